package online.quatatra.wiechat.presentation.main.favority

import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.RadioGroup
import android.widget.TextView
import androidx.appcompat.widget.SearchView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.WhichButton
import com.afollestad.materialdialogs.actions.getActionButton
import com.afollestad.materialdialogs.customview.getCustomView
import online.quatatra.wiechat.AppStart
import online.quatatra.wiechat.AppStart.select
import online.quatatra.wiechat.AppStart.shown
import online.quatatra.wiechat.R
import online.quatatra.wiechat.TestBackend
import online.quatatra.wiechat.presentation.main.MainActivity
import online.quatatra.wiechat.presentation.main.messages.MessageFragment
import online.quatatra.wiechat.presentation.main.messages.viewmodel.getGroupId
import online.quatatra.wiechat.util.md5
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.fakes.RoboMenuItem
import org.robolectric.shadows.ShadowDialog

/** Favourite users from the app's start: sign in, Favourite users tab; the other side acts over HTTP. */
@RunWith(RobolectricTestRunner::class)
class FavUserScreenTest {

    private val app = AppStart.app

    private fun pk(name: String) =
        AppStart.send("account/login", AppStart.form("email", "$name@x.io", "password", "pw1".md5())).getLong("pk")

    private fun invite(token: String, to: String) =
        AppStart.send("invites/${pk(to)}/create", AppStart.form(), token, "PUT").getLong("group_id")

    private fun listed(token: String) = okhttp3.OkHttpClient().newCall(okhttp3.Request.Builder()
        .url(AppStart.baseUrl + "invites/list").header("Authorization", token).build()).execute().body()!!.string()

    private fun MainActivity.favList() = findViewById<RecyclerView>(R.id.fav_user_recyclerview)

    private fun View.name() = findViewById<TextView>(R.id.fav_user_username)?.text?.toString()

    /** The user shown at a position of the list (scrolled to). */
    private fun RecyclerView.nameAt(pos: Int): String? {
        scrollToPosition(pos)
        TestBackend.waitUntil { layoutManager!!.findViewByPosition(pos) != null }
        return layoutManager!!.findViewByPosition(pos)!!.name()
    }

    private fun RecyclerView.row(name: String): View =
        (0 until childCount).map { getChildAt(it) }.first { it.name() == name }

    /** Waits until the row of name shows the state text. */
    private fun MainActivity.rowShows(name: String, state: Int) = TestBackend.waitUntil {
        (0 until favList().childCount).map { favList().getChildAt(it) }.any {
            it.name() == name && it.findViewById<TextView>(R.id.fav_user_last_message_title).text.toString() == getString(state)
        }
    }

    private fun answer(question: Int, button: WhichButton = WhichButton.POSITIVE) =
        (AppStart.dialogShowing(app.getString(question)) as MaterialDialog).getActionButton(button).performClick()

    private fun SearchView.search(text: String) {
        findViewById<EditText>(R.id.search_src_text).setText(text)
        findViewById<View>(R.id.search_go_btn).performClick()
    }

    /** A drag on the list once it shows its last row: what asks for the next page. */
    private fun RecyclerView.dragAtEnd() {
        scrollToPosition(adapter!!.itemCount - 1)
        TestBackend.waitUntil { (layoutManager as LinearLayoutManager).findLastVisibleItemPosition() == adapter!!.itemCount - 1 }
        val t = SystemClock.uptimeMillis()
        for ((action, y) in listOf(MotionEvent.ACTION_DOWN to 300f, MotionEvent.ACTION_MOVE to 100f, MotionEvent.ACTION_UP to 100f))
            dispatchTouchEvent(MotionEvent.obtain(t, t, action, 10f, y, 0))
    }

    @Test
    fun globalSearchFindsOneOfTwoAndTheAddedUserIsInvited() {
        AppStart.user("root")
        AppStart.user("ann")
        val bob = AppStart.user("bob")
        AppStart.user("cid")
        val main = AppStart.signIn("ann")
        main.select(R.id.menu_nav_fav)
        val fav = main.shown() as FavUserFragment

        fun searchDialog(text: String): SearchGlobalUserDialog {
            fav.onOptionsItemSelected(RoboMenuItem(R.id.action_add_fav_user))
            val dialog = ShadowDialog.getLatestDialog() as SearchGlobalUserDialog
            dialog.findViewById<SearchView>(R.id.searchString).search(text)
            val found = dialog.findViewById<RecyclerView>(R.id.global_user_recyclerview)
            TestBackend.waitUntil { found.childCount > 1 }
            assertEquals(listOf("bob", null), (0 until found.childCount).map { found.getChildAt(it).name() })
            return dialog
        }

        // Cancel drops the search: the next dialog starts with an empty list
        searchDialog("bo").findViewById<View>(R.id.negative_button_global_user).performClick()
        fav.onOptionsItemSelected(RoboMenuItem(R.id.action_add_fav_user))
        val empty = (ShadowDialog.getLatestDialog() as SearchGlobalUserDialog).findViewById<RecyclerView>(R.id.global_user_recyclerview)
        TestBackend.waitUntil { (0 until empty.childCount).none { empty.getChildAt(it).name() != null } }
        ShadowDialog.getLatestDialog().dismiss()

        // the picked user is added with OK; a tap on the row sends the invite after confirmation
        val dialog = searchDialog("bo")
        dialog.findViewById<RecyclerView>(R.id.global_user_recyclerview).getChildAt(0).performClick()
        dialog.findViewById<View>(R.id.positive_button_global_user).performClick()
        assertFalse(dialog.isShowing)
        main.rowShows("bob", R.string.messages_create_chat_awaiting)
        main.favList().row("bob").performClick()
        answer(R.string.are_you_sure_send_invite)
        main.rowShows("bob", R.string.messages_wait_to_accept_invite)
        assertEquals("ann", listed(bob).substringAfter("\"username\":\"").substringBefore("\""))
    }

    @Test
    fun approvedInviteOpensTheConversation() {
        AppStart.user("root")
        val dan = AppStart.user("dan")
        AppStart.user("eve")
        val group = invite(dan, "eve")
        val main = AppStart.signIn("eve")
        main.select(R.id.menu_nav_fav)

        main.rowShows("dan", R.string.messages_accept_awaiting)
        main.favList().row("dan").performClick()
        answer(R.string.are_you_sure_approve_invite)
        main.rowShows("dan", R.string.messages_ready_to_start)

        main.favList().row("dan").performClick()
        TestBackend.waitUntil { main.shown() is MessageFragment }
        assertEquals(group, (main.shown() as MessageFragment).viewModel.getGroupId())
    }

    @Test
    fun listSearchedFilteredPagedRefreshedAndDeletedOnceCancelled() {
        AppStart.user("root")
        val fay = AppStart.user("fay")
        for (i in 1..11) invite(AppStart.user("kim%02d".format(i)), "fay")
        val main = AppStart.signIn("fay")
        main.select(R.id.menu_nav_fav)
        val fav = main.shown() as FavUserFragment
        val list = main.favList()

        // newest first, ten to a page; a drag at the end brings the eleventh
        TestBackend.waitUntil { list.adapter!!.itemCount == 10 }
        assertEquals("kim11", list.nameAt(0))
        list.dragAtEnd()
        TestBackend.waitUntil { list.adapter!!.itemCount == 11 }

        // search by name from the toolbar, then all again
        val search = main.findViewById<Toolbar>(R.id.tool_bar).menu.findItem(R.id.action_search).actionView as SearchView
        search.search("kim05")
        // one found, then the end-of-list row
        TestBackend.waitUntil { list.adapter!!.itemCount == 2 && list.nameAt(0) == "kim05" }
        search.search("")
        TestBackend.waitUntil { list.adapter!!.itemCount == 10 }

        // filter dialog: by name, ascending
        fav.onOptionsItemSelected(RoboMenuItem(R.id.action_filter_settings))
        val filter = (ShadowDialog.getLatestDialog() as MaterialDialog).getCustomView()
        filter.findViewById<RadioGroup>(R.id.filter_group).check(R.id.filter_author)
        filter.findViewById<RadioGroup>(R.id.order_group).check(R.id.filter_asc)
        filter.findViewById<View>(R.id.positive_button).performClick()
        TestBackend.waitUntil { list.nameAt(0) == "kim01" }

        // a new invite shows after a pull to refresh
        invite(AppStart.user("abe"), "fay")
        (fav as SwipeRefreshLayout.OnRefreshListener).onRefresh()
        TestBackend.waitUntil { list.nameAt(0) == "abe" }

        // select two rows; delete is cancelled once, then confirmed
        list.nameAt(1)
        for (name in listOf("abe", "kim01")) list.row(name).findViewById<View>(R.id.fav_user_image).performClick()
        fav.onOptionsItemSelected(RoboMenuItem(R.id.action_delete_fav_user))
        answer(R.string.are_you_sure_delete_invites, WhichButton.NEGATIVE)
        assertEquals(listOf("abe", "kim01"), listOf(list.nameAt(0), list.nameAt(1)))
        fav.onOptionsItemSelected(RoboMenuItem(R.id.action_delete_fav_user))
        answer(R.string.are_you_sure_delete_invites)
        TestBackend.waitUntil { list.nameAt(0) == "kim02" }
        assertFalse(listed(fay).contains("abe"))
    }
}
