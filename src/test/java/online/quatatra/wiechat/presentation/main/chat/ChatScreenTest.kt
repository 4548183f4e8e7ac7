/*
 * Exercises the chat screens end to end under Robolectric: chats are created over HTTP with
 * chat(), one user signs in and the test drives the Chats tab, a chat's own screen, the edit and
 * create screens. The extension helpers build on each other: list() is reread on every call
 * because a screen shown again has a new view, rowAt() forces the scrolled-to row to be bound,
 * titles() and row() walk the adapter through rowAt(), and open() waits for a settled list before
 * tapping a row. settled() guards each step that starts a search, filter or page. Private chats
 * are reached through privateChats(), which opens the members' tab from the Chats tab's menu.
 */
package online.quatatra.wiechat.presentation.main.chat

import android.os.Bundle
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.CheckBox
import android.widget.EditText
import android.widget.RadioButton
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.WhichButton
import com.afollestad.materialdialogs.actions.getActionButton
import com.afollestad.materialdialogs.customview.getCustomView
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody
import online.quatatra.wiechat.AppStart
import online.quatatra.wiechat.AppStart.form
import online.quatatra.wiechat.AppStart.pickImage
import online.quatatra.wiechat.AppStart.select
import online.quatatra.wiechat.AppStart.send
import online.quatatra.wiechat.AppStart.shown
import online.quatatra.wiechat.R
import online.quatatra.wiechat.TestBackend.waitUntil
import online.quatatra.wiechat.fragments.main.messages.MessageNavHostFragment
import online.quatatra.wiechat.presentation.main.MainActivity
import online.quatatra.wiechat.presentation.main.dragAtEnd
import online.quatatra.wiechat.presentation.main.sendInvite
import online.quatatra.wiechat.presentation.main.standInGet
import online.quatatra.wiechat.presentation.main.chat.create.CreateChatFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.fakes.RoboMenuItem
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import org.json.JSONObject

/** The chat screens from the app's start: sign in, Chats tab. */
@RunWith(RobolectricTestRunner::class)
class ChatScreenTest {
    /**
     * The two chat type ids the server accepts; chat() sends is_private as true only when the type
     * equals the private id.
     */
    private val public = 373473157937364993L
    private val private = 373475082804133889L

    /**
     * Posts a multipart create form with a one-byte image as "c.webp", the body set to the title
     * plus " text", and returns the new chat's pk.
     */
    private fun chat(token: String, title: String, type: Long = public) = send("chat/create", MultipartBody.Builder()
        .setType(MultipartBody.FORM).addFormDataPart("type", "$type").addFormDataPart("is_private", "${type == private}")
        .addFormDataPart("title", title).addFormDataPart("body", "$title text")
        .addFormDataPart("image", "c.webp", RequestBody.create(MediaType.parse("image/*"), byteArrayOf(1))).build(), token)
        .getLong("pk")

    /** No search running: a new search, type or page asked for while one runs is dropped, as the progress bar shows. */
    private fun MainActivity.settled() = !(shown() as ChatFragment).viewModel.areAnyJobsActive()

    private fun MainActivity.chats() {
        select(R.id.menu_nav_chats)
        waitUntil { shown() is ChatFragment }
    }

    /** The list of the chat screen shown now (a screen shown again has a new view). */
    private fun MainActivity.list() = findViewById<RecyclerView>(R.id.chat_post_recyclerview)

    /** The row at position i, scrolled to (a row is taller than Robolectric's screen). */
    private fun MainActivity.rowAt(i: Int): View? = list().let { l ->
        l.scrollToPosition(i)
        // Without a measure and layout pass nothing binds the scrolled-to position, and
        // findViewHolderForAdapterPosition would return null.
        l.measure(View.MeasureSpec.makeMeasureSpec(l.width, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(l.height, View.MeasureSpec.EXACTLY))
        l.layout(l.left, l.top, l.right, l.bottom)
        // Null when the position still has no bound view holder.
        l.findViewHolderForAdapterPosition(i)?.itemView
    }

    /**
     * Visits every adapter position, scrolling to each, so rows beyond the screen are included;
     * positions that cannot be bound are skipped.
     */
    private fun MainActivity.titles() = (0 until list().adapter!!.itemCount)
        .mapNotNull { rowAt(it)?.findViewById<TextView>(R.id.chat_title)?.text?.toString() }

    /**
     * A sequence stops scrolling at the first match; first() throws when no row has that title.
     */
    private fun MainActivity.row(title: String): View = (0 until list().adapter!!.itemCount).asSequence()
        .mapNotNull { rowAt(it) }.first { it.findViewById<TextView>(R.id.chat_title)?.text?.toString() == title }

    /**
     * The list must be settled and show the title first, or the tap could land on a row that a
     * running search is about to replace.
     */
    private fun MainActivity.open(title: String): View {
        waitUntil { shown() is ChatFragment && settled() && title in titles() }
        row(title).performClick()
        // A non-null view is awaited as well, because requireView() would throw on a fragment not
        // yet created.
        waitUntil { shown() is ViewChatFragment && shown()!!.view != null }
        return shown()!!.requireView()
    }

    private fun dialog() = ShadowDialog.getLatestDialog() as MaterialDialog

    /**
     * Finds the dialog showing that text and presses its positive button.
     */
    private fun confirm(part: String) = (AppStart.dialogShowing(part) as MaterialDialog).getActionButton(WhichButton.POSITIVE).performClick()

    /** Registers name (not the administrator: root is registered first) and returns its token. */
    private fun member(name: String): String {
        // AppStart.user is called for root in each test, so the user registered after it is an
        // ordinary member.
        AppStart.user("root")
        return AppStart.user(name)
    }

    /** The private chats tab, where a member creates and finds the chats only they may see. */
    private fun MainActivity.privateChats() {
        chats()
        // The menu action is sent only once the list is settled, since a request made while a
        // search runs is dropped.
        waitUntil { settled() }
        shown()!!.onOptionsItemSelected(RoboMenuItem(R.id.action_users_chat))
    }

    /**
     * Twelve chats in all: Alpha, Gone, Chat 1 to Chat 9 and Beta, created in that order.
     */
    @Test
    fun listPagesShowsStatsSearchesFiltersAndPurges() {
        val root = AppStart.user("root")
        val alpha = chat(root, "Alpha talk")
        // One message posted into Alpha, which its stats later show as a count of "1".
        send("message/0/update", MultipartBody.Builder().setType(MultipartBody.FORM).addFormDataPart("group_id", "$alpha")
            .addFormDataPart("kind", "410300000000000001").addFormDataPart("sender", "376651053245923329")
            .addFormDataPart("body", "hi").build(), root, "PUT")
        val gone = chat(root, "Gone talk")
        for (i in 1..9) chat(root, "Chat $i")
        chat(root, "Beta talk")
        val main = AppStart.signIn("root")
        main.chats()
        // The first page holds ten of the twelve chats.
        waitUntil { main.list().adapter!!.itemCount == 10 }

        // the last row reached asks for the next page
        main.list().smoothScrollToPosition(9)
        // Reaching row 9, the last of the first page, loads the remaining two.
        waitUntil { main.list().adapter!!.itemCount == 12 }

        // stats of a chat shown in its row
        main.list().scrollToPosition(0)
        waitUntil { "Alpha talk" in main.titles() }
        main.row("Alpha talk").findViewById<View>(R.id.container_stats).performClick()
        // The stats panel appears only once the row's stats have been fetched, hence the wait.
        waitUntil { main.row("Alpha talk").findViewById<View>(R.id.sl_town_panel).visibility == View.VISIBLE }
        assertEquals("1", main.row("Alpha talk").findViewById<TextView>(R.id.sl_town_messages_count).text.toString())
        main.row("Alpha talk").findViewById<View>(R.id.container_stats).performClick() // and hidden again
        // selected again, the selection stays with its chat when the row's view is bound to another
        main.row("Alpha talk").findViewById<View>(R.id.container_stats).performClick()
        waitUntil { main.settled() }
        // Only Alpha's row may carry a tag on its stat view; every other bound row must have none.
        assertTrue((0 until main.list().adapter!!.itemCount).mapNotNull { main.rowAt(it) }
            .filter { it.findViewById<TextView>(R.id.chat_title)?.text?.toString() != "Alpha talk" }
            .all { it.findViewById<View>(R.id.chat_stat)?.tag == null })

        // search from the tool bar
        val searchItem = main.findViewById<Toolbar>(R.id.tool_bar).menu.findItem(R.id.action_search)
        // The search field lives in the action view, which exists only once the item is expanded.
        searchItem.expandActionView()
        val search = searchItem.actionView!!.findViewById<EditText>(R.id.search_src_text)
        search.setText("Alph")
        // The search runs on the IME search action, not on each text change.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        // Of the twelve titles only "Alpha talk" contains "Alph".
        waitUntil { main.titles() == listOf("Alpha talk") && main.settled() }
        search.setText("talk")
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        // "talk" matches Alpha, Gone and Beta.
        waitUntil { main.titles().size == 3 }

        // filter and order: by date, ascending
        main.shown()!!.onOptionsItemSelected(RoboMenuItem(R.id.action_filter_settings))
        waitUntil { ShadowDialog.getLatestDialog()?.isShowing == true }
        val filter = dialog().getCustomView()
        filter.findViewById<RadioButton>(R.id.filter_date).isChecked = true
        filter.findViewById<RadioButton>(R.id.filter_asc).isChecked = true
        filter.findViewById<View>(R.id.positive_button).performClick()
        // Date ascending gives the order of creation: Alpha, Gone, then Beta.
        waitUntil { main.titles() == listOf("Alpha talk", "Gone talk", "Beta talk") }

        // a chat deleted on the server is purged from the cache when the list opens again
        send("chat/$gone/delete", form(), root, "DELETE")
        // Leaving the tab and coming back reopens the list, which is when the cached copy of the
        // deleted chat is purged.
        main.select(R.id.menu_nav_news)
        main.chats()
        // The first wait only lets the reload start and drop Gone; the second requires the exact
        // remaining list.
        waitUntil { "Alpha talk" in main.titles() && "Gone talk" !in main.titles() }
        waitUntil { main.titles() == listOf("Alpha talk", "Beta talk") }
    }

    @Test
    fun viewCountedOnRefreshLikeSubscribeNotifyAndMessages() {
        val ann = member("ann")
        chat(ann, "Ann's corner", private)
        val main = AppStart.signIn("ann")
        main.privateChats()
        // The first opening shows no count yet.
        assertEquals("", main.open("Ann's corner").findViewById<TextView>(R.id.chat_views_count).text.toString())
        // the view counted shows when the chat is opened again from the list pulled to refresh
        main.onBackPressedDispatcher.onBackPressed()
        waitUntil { main.shown() is ChatFragment && main.shown()!!.view != null }
        (main.shown() as SwipeRefreshLayout.OnRefreshListener).onRefresh()
        val view = main.open("Ann's corner")
        waitUntil { view.findViewById<TextView>(R.id.chat_views_count).text.toString() == "1" }
        // the state saved when the app goes to the background leaves the shared chat list as it is
        main.shown()!!.onSaveInstanceState(Bundle())
        // After the save, the view state's chat list still holds only this chat.
        assertEquals(listOf("Ann's corner"), (main.shown() as ViewChatFragment).viewModel.viewState.value!!.chatFields.chatList!!.map { it.title })

        view.findViewById<View>(R.id.likes_ic).performClick()
        // The like is sent to the server and the count follows once it answers.
        waitUntil { view.findViewById<TextView>(R.id.chat_likes_count).text.toString() == "1" }
        view.findViewById<View>(R.id.subscribe_image).performClick()
        // The confirmation dialog must appear before the tag is checked, and is dismissed so later
        // taps are not blocked.
        AppStart.dialogShowing(main.getString(R.string.subscribed_message)).dismiss()
        // The tag holds the id returned for the subscription, as a string.
        assertEquals("${376816955669086209L}", view.findViewById<View>(R.id.subscribe_image).tag)
        view.findViewById<View>(R.id.subscribe_notify).performClick()
        AppStart.dialogShowing(main.getString(R.string.notified_message)).dismiss()
        assertEquals("${376817097369452545L}", view.findViewById<View>(R.id.subscribe_notify).tag)

        // the way into the chat's messages
        view.findViewById<View>(R.id.messages_ic).performClick()
        // The messages open in a nav host that replaces the whole main container, not as a
        // fragment inside the Chats tab.
        waitUntil { main.supportFragmentManager.findFragmentById(R.id.main_fragments_container) is MessageNavHostFragment }
    }

    @Test
    fun membersOfAPrivateChatAreSaved() {
        val cid = member("cid")
        val dan = member("dan")
        // The approved invite makes dan the user offered in cid's private chat panel.
        sendInvite(cid, "dan").let { send("invites/$it/approve", form(), dan, "PUT") }
        val secret = chat(cid, "Secret", private)
        val main = AppStart.signIn("cid")
        main.privateChats()
        val view = main.open("Secret")
        assertEquals(View.VISIBLE, view.findViewById<View>(R.id.private_chat_panel).visibility)
        val users = view.findViewById<RecyclerView>(R.id.chat_fav_user_recyclerview)
        // dan is cid's only listed user, so he is the first child once the list fills.
        waitUntil { users.childCount > 0 && users.getChildAt(0).findViewById<TextView>(R.id.fav_user_username)?.text?.toString() == "dan" }
        val box = users.getChildAt(0).findViewById<CheckBox>(R.id.selected_fav_user_checkBox)
        assertTrue(!box.isChecked)
        box.performClick()
        view.findViewById<View>(R.id.save_fav_user_button).performClick()
        // The saved selection is checked on the server: the first result must carry a group id
        // above zero.
        waitUntil {
            JSONObject(standInGet("invites/$secret/selected_fav_user_list?page=1", cid))
                .getJSONArray("results").getJSONObject(0).getLong("group_id") > 0
        }

        // opened again, the member is checked; unchecked, he stays so when his row is bound again
        main.onBackPressedDispatcher.onBackPressed()
        val again = main.open("Secret").findViewById<RecyclerView>(R.id.chat_fav_user_recyclerview)
        waitUntil { again.childCount > 0 && again.getChildAt(0).findViewById<CheckBox>(R.id.selected_fav_user_checkBox).isChecked }
        again.getChildAt(0).findViewById<CheckBox>(R.id.selected_fav_user_checkBox).performClick()
        // Rebinding row 0 checks that the unchecked state comes from the current selection, not
        // from the saved one.
        again.adapter!!.notifyItemChanged(0)
        // The wait lasts until the pending layout has run, so the child read next is the rebound
        // one.
        waitUntil { !again.isLayoutRequested && again.childCount > 0 }
        assertTrue(!again.getChildAt(0).findViewById<CheckBox>(R.id.selected_fav_user_checkBox).isChecked)
    }

    @Test
    fun authorUpdatesAndDeletesAChat() {
        val eve = member("eve")
        chat(eve, "Old title", private)
        val main = AppStart.signIn("eve")
        main.privateChats()
        main.open("Old title")
        main.shown()!!.onOptionsItemSelected(RoboMenuItem(R.id.edit))
        // The edit screen shows the chat's current title before it is changed.
        waitUntil { main.shown() is UpdateChatFragment && main.shown()!!.view != null }
        val update = main.shown()!!
        assertEquals("Old title", update.requireView().findViewById<EditText>(R.id.chat_title).text.toString())
        update.requireView().findViewById<EditText>(R.id.chat_title).setText("New title")
        update.onOptionsItemSelected(RoboMenuItem(R.id.save))
        // Saving shows the success toast and returns to the chat's own screen.
        waitUntil { ShadowToast.getTextOfLatestToast() == "Chat post has been successfully updated." && main.shown() is ViewChatFragment }
        val view = main.shown()!!.requireView()
        waitUntil { view.findViewById<TextView>(R.id.chat_title).text.toString() == "New title" }
        main.onBackPressedDispatcher.onBackPressed()
        // The list now finds the chat under its new title.
        main.open("New title")

        main.shown()!!.requireView().findViewById<View>(R.id.delete_button).performClick()
        confirm(main.getString(R.string.are_you_sure_delete))
        waitUntil { main.shown() is ChatFragment && main.shown()!!.view != null }
        // The deleted chat was eve's only one, so her private list ends up empty.
        waitUntil { main.titles().isEmpty() }
    }

    @Test
    fun createChatWantsATitleAndIsListed() {
        chat(member("fay"), "Fay's den", private)
        val main = AppStart.signIn("fay")
        main.privateChats()
        // the list asks for page 2, which the stand-in refuses: the list has paged past its end
        waitUntil { "Fay's den" in main.titles() && main.settled() }
        // The page asked for past the end must leave the list settled and usable, so creating
        // still works after it.
        main.list().dragAtEnd()
        waitUntil { main.settled() }
        main.shown()!!.onOptionsItemSelected(RoboMenuItem(R.id.action_create_new))
        waitUntil { main.shown() is CreateChatFragment && main.shown()!!.view != null }
        val create = main.shown()!!.requireView()

        // the image arrives the way the cropper returns it: a file uri in the cache dir, while the
        // screen is paused; the private box ticked before stays ticked
        create.findViewById<CheckBox>(R.id.create_chat_is_private).isChecked = true
        // The picked image arrives while the screen is paused, as it does when the cropper
        // returns.
        AppStart.mainController.pause()
        main.pickImage(create.findViewById(R.id.chat_image))
        AppStart.mainController.resume()
        // The private box keeps the tick it was given before the pause.
        assertTrue(create.findViewById<CheckBox>(R.id.create_chat_is_private).isChecked)

        main.shown()!!.onOptionsItemSelected(RoboMenuItem(R.id.publish))
        confirm(main.getString(R.string.are_you_sure_publish))
        // Publishing without a title brings up the server's "'title' is required" error, which is
        // dismissed.
        AppStart.dialogShowing("'title' is required").dismiss()

        create.findViewById<EditText>(R.id.chat_title).setText("Fay's room")
        create.findViewById<EditText>(R.id.chat_body).setText("Come in")
        main.shown()!!.onOptionsItemSelected(RoboMenuItem(R.id.publish))
        confirm(main.getString(R.string.are_you_sure_publish))
        // The form is cleared only after a successful publish.
        waitUntil { create.findViewById<EditText>(R.id.chat_title).text.isEmpty() } // published: the form is cleared

        main.onBackPressedDispatcher.onBackPressed()
        // The new chat appears in the list once the form is left.
        waitUntil { main.shown() is ChatFragment && "Fay's room" in main.titles() }
    }
}
