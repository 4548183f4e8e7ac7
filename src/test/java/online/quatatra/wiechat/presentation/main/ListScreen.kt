package online.quatatra.wiechat.presentation.main

import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.RadioGroup
import androidx.appcompat.widget.SearchView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.customview.getCustomView
import okhttp3.OkHttpClient
import okhttp3.Request
import online.quatatra.wiechat.AppStart
import online.quatatra.wiechat.R
import online.quatatra.wiechat.TestBackend
import online.quatatra.wiechat.util.md5
import org.robolectric.shadows.ShadowDialog

// The list screens (favourite users, activity) driven as a user would, and the other side's calls to the stand-in.

fun standInGet(path: String, token: String): String = OkHttpClient().newCall(Request.Builder().url(AppStart.baseUrl + path)
    .header("Authorization", token).build()).execute().body()!!.string()

/** token invites the user called to; returns the invite's group. */
fun sendInvite(token: String, to: String): Long {
    val pk = AppStart.send("account/login", AppStart.form("email", "$to@x.io", "password", "pw1".md5())).getLong("pk")
    return AppStart.send("invites/$pk/create", AppStart.form(), token, "PUT").getLong("group_id")
}

/** The row at pos, scrolled to. */
fun RecyclerView.rowAt(pos: Int): View {
    scrollToPosition(pos)
    TestBackend.waitUntil { layoutManager!!.findViewByPosition(pos) != null }
    return layoutManager!!.findViewByPosition(pos)!!
}

/** A drag on the list once it shows its last row: what asks for the next page. */
fun RecyclerView.dragAtEnd() {
    rowAt(adapter!!.itemCount - 1)
    TestBackend.waitUntil { (layoutManager as LinearLayoutManager).findLastVisibleItemPosition() == adapter!!.itemCount - 1 }
    val t = SystemClock.uptimeMillis()
    for ((action, y) in listOf(MotionEvent.ACTION_DOWN to 300f, MotionEvent.ACTION_MOVE to 100f, MotionEvent.ACTION_UP to 100f))
        dispatchTouchEvent(MotionEvent.obtain(t, t, action, 10f, y, 0))
}

fun SearchView.search(text: String) {
    findViewById<EditText>(R.id.search_src_text).setText(text)
    findViewById<View>(R.id.search_go_btn).performClick()
}

fun MainActivity.toolbarSearch() = findViewById<Toolbar>(R.id.tool_bar).menu.findItem(R.id.action_search).actionView as SearchView

/** Picks filter and order in the filter dialog shown and applies them. */
fun applyFilter(filter: Int, order: Int) {
    val view = (ShadowDialog.getLatestDialog() as MaterialDialog).getCustomView()
    view.findViewById<RadioGroup>(R.id.filter_group).check(filter)
    view.findViewById<RadioGroup>(R.id.order_group).check(order)
    view.findViewById<View>(R.id.positive_button).performClick()
}
