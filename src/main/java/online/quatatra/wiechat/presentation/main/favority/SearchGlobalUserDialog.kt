/*
 * Shows a dialog that lists users through an adapter supplied by the caller and lets the person
 * search, then confirm or cancel. Queries sent from the keyboard or from the SearchView's go
 * button are handed to RunSearch.proceed; the dialog does not filter the list itself. The positive
 * and negative buttons call submit or cancel on the same callback and then dismiss the dialog.
 */
package online.quatatra.wiechat.presentation.main.favority

import android.app.Activity
import android.app.Dialog
import android.app.SearchManager
import android.content.ContentValues.TAG
import android.content.Context
import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView

import androidx.appcompat.widget.SearchView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import online.quatatra.wiechat.R
import online.quatatra.wiechat.presentation.RunSearch
import online.quatatra.wiechat.util.TopSpacingItemDecoration

class SearchGlobalUserDialog constructor(
    activity: Activity,
    globalUseradapter: RecyclerView.Adapter<*>,
    callback: RunSearch
) : Dialog(activity), View.OnClickListener{

    private var mLayoutManager: RecyclerView.LayoutManager? = null
    internal var recyclerView: RecyclerView? = null
    var dialog: Dialog? = null
    var activity: Activity = activity
    internal var globalUseradapter: RecyclerView.Adapter<*> = globalUseradapter
    internal var callback: RunSearch = callback

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Views are looked up after setContentView, so all of the wiring below depends on this
        // layout being set first.
        setContentView(R.layout.layout_search_global_user)

        val globalUserRecyclerView: RecyclerView = findViewById(R.id.global_user_recyclerview)
        globalUserRecyclerView.layoutManager = LinearLayoutManager(globalUserRecyclerView.context)
        val itemDecoration: RecyclerView.ItemDecoration = TopSpacingItemDecoration(10)
        globalUserRecyclerView.removeItemDecoration(itemDecoration)
        globalUserRecyclerView.addItemDecoration(itemDecoration)

        globalUserRecyclerView.adapter = globalUseradapter

        findViewById<TextView>(R.id.positive_button_global_user).setOnClickListener(this)
        findViewById<TextView>(R.id.negative_button_global_user).setOnClickListener(this)


        var searchView: SearchView = findViewById<View>(R.id.search_layout).findViewById<View>(R.id.searchString) as SearchView

        val searchManager: SearchManager = activity.getSystemService(Context.SEARCH_SERVICE) as SearchManager
        // Links the SearchView to the host activity's searchable configuration, obtained from the
        // system SearchManager.
        searchView.setSearchableInfo(searchManager.getSearchableInfo(activity.componentName))
        searchView.maxWidth = Int.MAX_VALUE
        searchView.setIconifiedByDefault(true)
        searchView.isSubmitButtonEnabled = true
        // The last iconified setting wins, so the field starts expanded.
        searchView.setIconifiedByDefault(false)

        // The inner text field is fetched so that keyboard actions can be caught directly.
        val searchPlate = searchView.findViewById<View>(R.id.search_src_text) as EditText

        //Set Listener on "OK button" on keyboard
        searchPlate.setOnEditorActionListener { v, actionId, event ->
            if (
                // If the action is an "enter" or the keyboard search action
                actionId == EditorInfo.IME_NULL
                || actionId == EditorInfo.IME_ACTION_SEARCH)  {

                val searchQuery = v.text.toString()
                Log.e(TAG, "SearchView: (keyboard or arrow) executing search...: $searchQuery")
                callback.proceed(searchQuery)
            }
            // Returns true for every editor action, so default keyboard handling is consumed even
            // for actions that start no search.
            true
        }

        //Set Listener on Magnifier glass Button on SearchView
        val searchButton = searchView.findViewById<View>(R.id.search_go_btn)
        // setOnClickListener replaces any handler already set on the go button, so a tap sends the
        // current text straight to the callback.
        searchButton.setOnClickListener{
            val searchQuery = searchPlate.text.toString()
            Log.e(TAG, "SearchView: (button) executing search...: $searchQuery")
            callback.proceed(searchQuery)

        }

    }

    /**
     * Each button informs the callback before dismissing, so the callback runs while the dialog is
     * still showing; clicks from any other view are ignored.
     */
    override fun onClick(v: View) {
        when (v.id) {
            R.id.positive_button_global_user -> {
                callback.submit()
                dismiss()
            }

            R.id.negative_button_global_user -> {
                callback.cancel()
                dismiss()
            }

            else -> {}
        }
    }

}
