/*
 * Displays the user's activity list and drives it through the fragment-scoped view model: onCreate
 * restores a saved view state, onViewCreated binds the view and wires Glide, the list and the
 * observers, and onResume reloads the list from the cache. The viewState observer pushes the list
 * into the adapter, while the stateMessage observer either marks paging as finished or hands the
 * message to the host. Search, the filter dialog and pull to refresh all go through
 * onUserActivitySearchOrFilter, which reloads the first page and scrolls back to the top.
 * Scrolling to the last item asks for the next page, and the scroll position is saved in onPause
 * and reapplied through restoreListPosition.
 */
package online.quatatra.wiechat.presentation.main.activity

import android.app.SearchManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.util.Log
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.SearchView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.customview.customView
import com.afollestad.materialdialogs.customview.getCustomView
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestManager
import com.bumptech.glide.request.RequestOptions

import javax.inject.Inject

import online.quatatra.wiechat.R
import online.quatatra.wiechat.databinding.FragmentUserActivityBinding
import online.quatatra.wiechat.databinding.LayoutSettingsActivityBinding
import online.quatatra.wiechat.databinding.LayoutUserActivityFilterBinding
import online.quatatra.wiechat.fragments.main.messages.MessageNavHostFragment
import online.quatatra.wiechat.models.UserActivity
import online.quatatra.wiechat.presentation.main.activity.state.USER_ACTIVITY_VIEW_STATE_BUNDLE_KEY
import online.quatatra.wiechat.presentation.main.activity.state.UserActivityStateEvent
import online.quatatra.wiechat.presentation.main.activity.state.UserActivityViewState
import online.quatatra.wiechat.presentation.main.activity.viewmodel.getFilter
import online.quatatra.wiechat.presentation.main.activity.viewmodel.getOrder
import online.quatatra.wiechat.presentation.main.activity.viewmodel.loadFirstPage
import online.quatatra.wiechat.presentation.main.activity.viewmodel.nextPage
import online.quatatra.wiechat.presentation.main.activity.viewmodel.refreshFromCache
import online.quatatra.wiechat.presentation.main.activity.viewmodel.setLayoutManagerState
import online.quatatra.wiechat.presentation.main.activity.viewmodel.setQuery
import online.quatatra.wiechat.presentation.main.activity.viewmodel.setQueryExhausted
import online.quatatra.wiechat.presentation.main.activity.viewmodel.setUserActivity
import online.quatatra.wiechat.presentation.main.activity.viewmodel.setUserActivityFilter
import online.quatatra.wiechat.presentation.main.activity.viewmodel.setUserActivityOrder
import online.quatatra.wiechat.util.ErrorHandling
import online.quatatra.wiechat.util.StateMessageCallback
import online.quatatra.wiechat.util.TopSpacingItemDecoration

/**
 * Lists the user's activity (invites, approvals, replies) with search by author, filter and order,
 * paging and pull to refresh. Tapping an entry marks it read and opens its messages; the menu also
 * holds the notification setting.
 */
class UserActivityFragment
@Inject
constructor(
    viewModelFactory: ViewModelProvider.Factory,
    private val requestOptions: RequestOptions
) : BaseUserActivityFragment(
    R.layout.fragment_user_activity,
    viewModelFactory
), UserActivityListAdapter.Interaction, SwipeRefreshLayout.OnRefreshListener {

    // Non-null only between onViewCreated and onDestroyView; the !! uses below rely on being
    // called in that window.
    private var binding: FragmentUserActivityBinding? = null

    // Set in setupGlide only when the fragment has an activity; the adapter and the viewState
    // observer dereference it with !!.
    private var requestManager: RequestManager? = null

    // Assigned in initRecyclerView, which onViewCreated runs before subscribeObservers, so the
    // observers always find it set.
    private lateinit var recyclerAdapter: UserActivityListAdapter

    // Assigned from the inflated menu in initSearchView, which runs each time the options menu is
    // created.
    private lateinit var searchView: SearchView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // On a first launch savedInstanceState is null and nothing is restored; a missing key
        // casts to null and is skipped the same way.
        savedInstanceState?.let { inState ->
            (inState[USER_ACTIVITY_VIEW_STATE_BUNDLE_KEY] as UserActivityViewState?)?.let {
                Log.d(TAG, "UserActivityViewState: restoring view state: $it")
                viewModel.setViewState(it)
            }
        }
    }

    // The same call also removes the parcel's list, so the bundle stays small and the list comes
    // back through onResume.
    override fun onSaveInstanceState(outState: Bundle) {
        // If the view state has no value yet, null is stored under the key and onCreate later
        // finds nothing to restore.
        val viewState = viewModel.viewState.value
        // The list is not saved to the bundle: it is read again from the cache on resume.
        outState.putParcelable(
            USER_ACTIVITY_VIEW_STATE_BUNDLE_KEY,
            viewState?.copy(
                userActivityFields = viewState.userActivityFields.copy(userActivityList = ArrayList())
            )
        )
        super.onSaveInstanceState(outState)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding = FragmentUserActivityBinding.bind(view)
        (activity as AppCompatActivity).supportActionBar?.setDisplayShowTitleEnabled(true)
        // Without this flag onCreateOptionsMenu is not called, and the search view and filter menu
        // never get set up.
        setHasOptionsMenu(true)
        binding!!.swipeRefresh.setOnRefreshListener(this)
        // requestManager is needed by the adapter, and the adapter by the observers.
        setupGlide()
        initRecyclerView()
        subscribeObservers()
        uiCommunicationListener.setCurrentHostFragmentTag("menu_nav_activity")
    }

    override fun onResume() {
        super.onResume()
        // The saved state carries an empty list, so this reload is what repopulates the adapter
        // after a restore or a return from another screen.
        viewModel.refreshFromCache()
    }

    override fun onPause() {
        super.onPause()
        // Stored in the view model, so restoreListPosition can reapply the scroll offset after the
        // view is rebuilt.
        saveLayoutManagerState()
    }

    private fun saveLayoutManagerState() {
        // Each safe call means nothing is saved once the view or its layout manager is gone.
        binding?.userActivityRecyclerview?.layoutManager?.onSaveInstanceState()?.let { lmState ->
            viewModel.setLayoutManagerState(lmState)
        }
    }

    private fun subscribeObservers() {
        viewModel.viewState.observe(viewLifecycleOwner) { viewState ->
            viewState.userActivityFields.userActivityList?.let {
                // Images are preloaded before the list is submitted, so rows can draw from Glide's
                // cache.
                recyclerAdapter.preloadGlideImages(requestManager!!, it)
            }
            // A null exhausted flag counts as true, so the adapter treats the query as finished
            // until the view model says otherwise.
            recyclerAdapter.submitList(
                userActivityList = viewState.userActivityFields.userActivityList,
                isQueryExhausted = viewState.userActivityFields.isQueryExhausted ?: true
            )
        }
        viewModel.numActiveJobs.observe(viewLifecycleOwner) {
            // The count itself is ignored; the bar shows whenever any job is still running.
            uiCommunicationListener.displayProgressBar(viewModel.areAnyJobsActive())
        }
        viewModel.stateMessage.observe(viewLifecycleOwner) { stateMessage ->
            stateMessage?.let {
                // The end-of-pagination message only marks the query exhausted.
                if (ErrorHandling.isPaginationDone(stateMessage.response.message)) {
                    // Setting the flag and clearing the message keeps the end-of-list notice from
                    // ever reaching the user as a dialog.
                    viewModel.setQueryExhausted(true)
                    viewModel.clearStateMessage()
                } else {
                    // Any other message goes to the host, and the callback clears it from the view
                    // model once it is dismissed.
                    uiCommunicationListener.onResponseReceived(
                        response = it.response,
                        stateMessageCallback = object : StateMessageCallback {
                            override fun removeMessageFromStack() {
                                viewModel.clearStateMessage()
                            }
                        }
                    )
                }
            }
        }
    }

    private fun initSearchView(menu: Menu) {
        activity?.apply {
            val searchManager: SearchManager = getSystemService(Context.SEARCH_SERVICE) as SearchManager
            searchView = menu.findItem(R.id.action_search).actionView as SearchView
            searchView.apply {
                // The searchable configuration is looked up for the host activity's component.
                setSearchableInfo(searchManager.getSearchableInfo(componentName))
                maxWidth = Integer.MAX_VALUE
                setIconifiedByDefault(true)
                isSubmitButtonEnabled = true
            }
        }
        // Relies on searchView having been assigned above, which happens only while the fragment
        // has an activity.
        val searchPlate = searchView.findViewById<EditText>(R.id.search_src_text)
        // The listener returns true for every action, so the editor consumes even the actions that
        // do not start a search.
        searchPlate.setOnEditorActionListener { v, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_UNSPECIFIED
                || actionId == EditorInfo.IME_ACTION_SEARCH
            ) {
                viewModel.setQuery(v.text.toString())
                onUserActivitySearchOrFilter()
            }
            true
        }
        // The submit button follows the same path as the keyboard action: set the query, then
        // reload from page one.
        searchView.findViewById<View>(R.id.search_go_btn).setOnClickListener {
            viewModel.setQuery(searchPlate.text.toString())
            onUserActivitySearchOrFilter()
        }
    }

    private fun onUserActivitySearchOrFilter() {
        // The first page loads with whatever query, filter and order are in the view state at this
        // moment.
        viewModel.loadFirstPage()
        resetUI()
    }

    private fun resetUI() {
        binding?.userActivityRecyclerview?.smoothScrollToPosition(0)
        uiCommunicationListener.hideSoftKeyboard()
        // Moving focus to focusableView takes it off the search text field once the keyboard is
        // hidden.
        binding?.focusableView?.requestFocus()
    }

    private fun initRecyclerView() {
        binding!!.userActivityRecyclerview.apply {
            layoutManager = LinearLayoutManager(this@UserActivityFragment.context)
            val topSpacingDecorator = TopSpacingItemDecoration(10)
            removeItemDecoration(topSpacingDecorator)
            addItemDecoration(topSpacingDecorator)
            recyclerAdapter = UserActivityListAdapter(
                requestManager = requestManager!!,
                interaction = this@UserActivityFragment
            )
            addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    super.onScrollStateChanged(recyclerView, newState)
                    // With 20 items, itemCount minus 1 is 19, so a next page is requested when
                    // position 19 is the last visible one as the scroll state changes.
                    val lastPosition = (recyclerView.layoutManager as LinearLayoutManager).findLastVisibleItemPosition()
                    if (lastPosition == recyclerAdapter.itemCount.minus(1)) {
                        Log.d(TAG, "UserActivityFragment: attempting to load next page...")
                        viewModel.nextPage()
                    }
                }
            })
            adapter = recyclerAdapter
        }
    }

    private fun setupGlide() {
        activity?.let {
            // The default request options injected through the constructor apply to every load
            // made by this manager.
            requestManager = Glide.with(it).applyDefaultRequestOptions(requestOptions)
        }
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        inflater.inflate(R.menu.user_activity_menu, menu)
        initSearchView(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.action_filter_settings -> {
                showFilterDialog()
                return true
            }
            R.id.action_notification_settings -> {
                showSettingsDialog()
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }

    // The entry is marked read, then its messages open around it.
    override fun onItemSelected(position: Int, item: UserActivity, tag: String) {
        // The item is stored in the view state first, then the read event is dispatched, the ids
        // for messaging are saved, and the message screen opens.
        viewModel.setUserActivity(item)
        viewModel.setStateEvent(UserActivityStateEvent.setReadEvent)
        viewModel.saveGroupIdForMessaging(item.groupID, item.typeId, item.kindId, item.messageId)
        navigateMessageFragment()
    }

    private fun navigateMessageFragment() {
        uiCommunicationListener.setCurrentHostFragmentTag("menu_nav_activity")
        // A new nav host for the message graph replaces the main container and is added to the
        // back stack, so Back returns to this list.
        val navHostFragment = MessageNavHostFragment.create(R.navigation.nav_message)
        requireActivity().supportFragmentManager
            .beginTransaction()
            .setCustomAnimations(
                R.anim.fade_in,
                R.anim.fade_out,
                R.anim.fade_in,
                R.anim.fade_out
            )
            .replace(R.id.main_fragments_container, navHostFragment)
            .addToBackStack(null)
            .commit()
    }

    override fun restoreListPosition() {
        // Nothing happens when no layout manager state was saved yet.
        viewModel.viewState.value?.userActivityFields?.layoutManagerState?.let { lmState ->
            binding?.userActivityRecyclerview?.layoutManager?.onRestoreInstanceState(lmState)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Detaching the adapter before dropping the binding stops the RecyclerView from holding on
        // to the adapter after the view is destroyed.
        binding?.userActivityRecyclerview?.adapter = null
        binding = null
        requestManager = null
    }

    // Pull to refresh reuses the search path, so it reloads page one with the current query and
    // filter.
    override fun onRefresh() {
        onUserActivitySearchOrFilter()
        // Progress is shown by the numActiveJobs observer, not the swipe spinner.
        binding?.swipeRefresh?.isRefreshing = false
    }

    private fun showFilterDialog() {
        activity?.let {
            val dialog = MaterialDialog(it)
                .noAutoDismiss()
                .customView(R.layout.layout_user_activity_filter)
            val filterView = LayoutUserActivityFilterBinding.bind(dialog.getCustomView())

            // Preselects the saved filter; any other value leaves the filter group with nothing
            // checked.
            when (viewModel.getFilter()) {
                "date_updated" -> filterView.filterGroup.check(R.id.filter_date)
                "username" -> filterView.filterGroup.check(R.id.filter_author)
                "unread" -> filterView.filterGroup.check(R.id.filter_unread)
            }
            // An empty string means ascending and "-" means descending; other values leave both
            // unchecked.
            when (viewModel.getOrder()) {
                "" -> filterView.orderGroup.check(R.id.filter_asc)
                "-" -> filterView.orderGroup.check(R.id.filter_desc)
            }

            filterView.positiveButton.setOnClickListener {
                // Any other choice, including nothing checked, maps to "date_updated".
                val filter = when (filterView.filterGroup.checkedRadioButtonId) {
                    R.id.filter_author -> "username"
                    R.id.filter_unread -> "unread"
                    else -> "date_updated"
                }
                // Only the descending button yields "-"; with nothing checked the order is
                // ascending ("").
                val order = if (filterView.orderGroup.checkedRadioButtonId == R.id.filter_desc) "-" else ""
                // The choice is saved and also written into the view state before the reload, so
                // the first page uses the new filter and order.
                viewModel.saveFilterOptions(filter, order)
                viewModel.setUserActivityFilter(filter)
                viewModel.setUserActivityOrder(order)
                onUserActivitySearchOrFilter()
                dialog.dismiss()
            }
            // With noAutoDismiss, the dialog closes only through these explicit dismiss calls.
            filterView.negativeButton.setOnClickListener {
                dialog.dismiss()
            }
            dialog.show()
        }
    }

    // The choice is kept in the preferences; AuthActivity schedules or cancels the notification
    // work from it when the app starts.
    private fun showSettingsDialog() {
        activity?.let {
            val dialog = MaterialDialog(it)
                .noAutoDismiss()
                .customView(R.layout.layout_settings_activity)
            val settingsView = LayoutSettingsActivityBinding.bind(dialog.getCustomView())

            // The switch starts from the stored status, so leaving it untouched and saving keeps
            // the setting as it was.
            settingsView.switchNotfication.isChecked = viewModel.currentNotificationStatus

            // Opens the system details screen for this app's package, where the user manages its
            // permissions and startup behaviour.
            settingsView.startupButton.setOnClickListener {
                startActivity(
                    Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                        .setData(Uri.fromParts("package", requireContext().packageName, null))
                )
            }
            settingsView.positiveButton.setOnClickListener {
                // The switch is read only when the positive button is pressed, so toggling it
                // alone changes nothing.
                viewModel.saveSettings(settingsView.switchNotfication.isChecked)
                dialog.dismiss()
            }
            dialog.show()
        }
    }
}
