/*
 * Exercises the Favourite users tab end to end under Robolectric: other users invite or answer
 * over HTTP, one user signs in and the test drives the list, the global user search dialog and the
 * confirmation dialogs. Each row's status text tells where an invite stands, and tapRow waits for
 * a given name and status together before tapping, so each tap follows the state change that the
 * last action caused. Server state is read back with standInGet where the screen shows nothing.
 */
package online.quatatra.wiechat.presentation.main.favority

import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.SearchView
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.WhichButton
import com.afollestad.materialdialogs.actions.getActionButton
import online.quatatra.wiechat.AppStart
import online.quatatra.wiechat.AppStart.select
import online.quatatra.wiechat.AppStart.shown
import online.quatatra.wiechat.R
import online.quatatra.wiechat.TestBackend
import online.quatatra.wiechat.presentation.main.*
import online.quatatra.wiechat.presentation.main.messages.MessageFragment
import online.quatatra.wiechat.presentation.main.messages.viewmodel.getGroupId
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.fakes.RoboMenuItem
import org.robolectric.shadows.ShadowDialog

/** Favourite users from the app's start: sign in, Favourite users tab; the other users act over HTTP. */
@RunWith(RobolectricTestRunner::class)
class FavUserScreenTest {

    /**
     * Null for a row without the username view, such as the end-of-list row.
     */
    private fun View.name() = findViewById<TextView>(R.id.fav_user_username)?.text?.toString()

    private fun RecyclerView.nameAt(pos: Int) = rowAt(pos).name()

    /**
     * Only the children laid out now, not every adapter position.
     */
    private fun RecyclerView.rows() = (0 until childCount).map { getChildAt(it) }

    private fun MainActivity.favList() = findViewById<RecyclerView>(R.id.fav_user_recyclerview)

    /** Taps the row of name once it shows the state. */
    private fun MainActivity.tapRow(name: String, state: Int) {
        // Both name and status text must match, so a row still showing an earlier state is not
        // tapped.
        fun row() = favList().rows().firstOrNull {
            it.name() == name && it.findViewById<TextView>(R.id.fav_user_last_message_title).text.toString() == getString(state)
        }
        TestBackend.waitUntil { row() != null }
        row()!!.performClick()
    }

    private fun answer(question: Int, button: WhichButton = WhichButton.POSITIVE) =
        (AppStart.dialogShowing(AppStart.app.getString(question)) as MaterialDialog).getActionButton(button).performClick()

    @Test
    fun globalSearchFindsOneOfTwoAndTheAddedUserIsInvited() {
        AppStart.user("root")
        AppStart.user("ann")
        val bob = AppStart.user("bob")
        AppStart.user("cid")
        val main = AppStart.signIn("ann")
        main.select(R.id.menu_nav_fav)
        val fav = main.shown() as FavUserFragment

        // With null text nothing is typed and only the end-of-list row is expected; with "bo", bob
        // and then that row, since ann and cid do not match.
        fun searchDialog(text: String?): SearchGlobalUserDialog {
            fav.onOptionsItemSelected(RoboMenuItem(R.id.action_add_fav_user))
            val dialog = ShadowDialog.getLatestDialog() as SearchGlobalUserDialog
            text?.let { dialog.findViewById<SearchView>(R.id.searchString).search(it) }
            val found = dialog.findViewById<RecyclerView>(R.id.global_user_recyclerview)
            // the users found, then the end-of-list row
            TestBackend.waitUntil { found.rows().map { it.name() } == (if (text == null) listOf(null) else listOf("bob", null)) }
            return dialog
        }

        // Cancel drops the search: the next dialog starts empty
        searchDialog("bo").findViewById<View>(R.id.negative_button_global_user).performClick()
        searchDialog(null).dismiss()

        // OK adds the picked user; a tap on its row sends the invite after confirmation
        val dialog = searchDialog("bo")
        dialog.findViewById<RecyclerView>(R.id.global_user_recyclerview).getChildAt(0).performClick()
        dialog.findViewById<View>(R.id.positive_button_global_user).performClick()
        assertFalse(dialog.isShowing)
        // Added but not yet invited, bob's row waits for a chat to be created; the tap asks to
        // send the invite.
        main.tapRow("bob", R.string.messages_create_chat_awaiting)
        answer(R.string.are_you_sure_send_invite)
        main.tapRow("bob", R.string.messages_wait_to_accept_invite)
        // The first username in bob's invite list must be ann, the sender.
        assertEquals("ann", standInGet("invites/list", bob).substringAfter("\"username\":\"").substringBefore("\""))
    }

    @Test
    fun approvedInviteOpensTheConversation() {
        AppStart.user("root")
        AppStart.user("eve")
        // dan invites eve, so eve's row for dan awaits her acceptance.
        val group = sendInvite(AppStart.user("dan"), "eve")
        val main = AppStart.signIn("eve")
        main.select(R.id.menu_nav_fav)

        main.tapRow("dan", R.string.messages_accept_awaiting)
        answer(R.string.are_you_sure_approve_invite)
        // Once approved, a tap on the ready row opens the conversation in that invite's group.
        main.tapRow("dan", R.string.messages_ready_to_start)
        TestBackend.waitUntil { main.shown() is MessageFragment }
        assertEquals(group, (main.shown() as MessageFragment).viewModel.getGroupId())
    }

    @Test
    fun listPagedSearchedFilteredRefreshedAndDeletedOnceCancelled() {
        AppStart.user("root")
        val fay = AppStart.user("fay")
        // Zero-padded names make author order match the number order; kim11 invites last and so
        // heads the newest-first list.
        for (i in 1..11) sendInvite(AppStart.user("kim%02d".format(i)), "fay")
        val main = AppStart.signIn("fay")
        main.select(R.id.menu_nav_fav)
        val fav = main.shown() as FavUserFragment
        val list = main.favList()

        // newest first, ten to a page; a drag at the end brings the eleventh
        TestBackend.waitUntil { list.adapter!!.itemCount == 10 && list.nameAt(0) == "kim11" }
        list.dragAtEnd()
        TestBackend.waitUntil { list.adapter!!.itemCount == 11 }

        // search from the toolbar (one found, then the end-of-list row), then all again
        main.toolbarSearch().search("kim05")
        TestBackend.waitUntil { list.adapter!!.itemCount == 2 && list.nameAt(0) == "kim05" }
        main.toolbarSearch().search("")
        TestBackend.waitUntil { list.adapter!!.itemCount == 10 }

        fav.onOptionsItemSelected(RoboMenuItem(R.id.action_filter_settings))
        applyFilter(R.id.filter_author, R.id.filter_asc)
        // Author ascending puts kim01 first.
        TestBackend.waitUntil { list.nameAt(0) == "kim01" }

        // a new invite shows after a pull to refresh
        sendInvite(AppStart.user("abe"), "fay")
        (fav as SwipeRefreshLayout.OnRefreshListener).onRefresh()
        // The author order still holds after the refresh, so "abe" sorts ahead of "kim01".
        TestBackend.waitUntil { list.nameAt(0) == "abe" }

        // two rows selected; delete is cancelled once, then confirmed
        for (pos in 0..1) list.rowAt(pos).findViewById<View>(R.id.fav_user_image).performClick()
        fav.onOptionsItemSelected(RoboMenuItem(R.id.action_delete_fav_user))
        answer(R.string.are_you_sure_delete_invites, WhichButton.NEGATIVE)
        // Cancelling leaves both selected rows in place.
        assertEquals(listOf("abe", "kim01"), listOf(list.nameAt(0), list.nameAt(1)))
        fav.onOptionsItemSelected(RoboMenuItem(R.id.action_delete_fav_user))
        answer(R.string.are_you_sure_delete_invites)
        // With abe and kim01 deleted, kim02 comes first.
        TestBackend.waitUntil { list.nameAt(0) == "kim02" }
        assertFalse(standInGet("invites/list", fay).contains("abe"))
    }
}
