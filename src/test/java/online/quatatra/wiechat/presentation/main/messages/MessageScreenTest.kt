/*
 * Drives the message screen end to end under Robolectric: each test seeds a public chat and its
 * posts by direct requests through AppStart.send as chosen users, signs ann in, walks the UI to
 * the MessageFragment and asserts on the rows it shows. The helpers share the lateinit fields main
 * and list: open and enter set both, and bodies, message, send, filter and answer read them, so a
 * test must call open or enter first, or assign list itself. Loading is asynchronous, so every
 * check after an action polls with waitUntil rather than asserting at once. RecyclerView only
 * holds views for rows on screen, which is why find scrolls the list row by row.
 */
package online.quatatra.wiechat.presentation.main.messages

import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.WhichButton
import com.afollestad.materialdialogs.actions.getActionButton
import com.afollestad.materialdialogs.customview.getCustomView
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody
import online.quatatra.wiechat.AppStart
import online.quatatra.wiechat.AppStart.select
import online.quatatra.wiechat.AppStart.shown
import online.quatatra.wiechat.R
import online.quatatra.wiechat.TestBackend.waitUntil
import online.quatatra.wiechat.presentation.main.MainActivity
import online.quatatra.wiechat.presentation.main.chat.ChatFragment
import online.quatatra.wiechat.presentation.main.chat.ViewChatFragment
import online.quatatra.wiechat.presentation.main.favority.FavUserFragment
import online.quatatra.wiechat.util.md5
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.fakes.RoboMenuItem

/** A public chat's messages from the app's start: sign in, Chats tab, the chat, its messages; the message bar sends. */
@RunWith(RobolectricTestRunner::class)
class MessageScreenTest {
    private val ann = AppStart.user("ann") // the first user registered: an administrator, may open public chats
    private val bob = AppStart.user("bob")
    /**
     * Set by open and enter, or directly by tests that reach the MessageFragment another way;
     * reading either before that throws UninitializedPropertyAccessException.
     */
    private lateinit var main: MainActivity
    private lateinit var list: RecyclerView

    /** A public chat that ann is subscribed to (the message bar is shown to subscribers only); returns its pk. */
    private fun chat(title: String): Long {
        // The chat is created as ann with a multipart form that carries a one-byte image part; the
        // pk in the reply is what later posts and status calls address.
        val pk = AppStart.send("chat/create", MultipartBody.Builder().setType(MultipartBody.FORM)
            .addFormDataPart("type", "373473157937364993").addFormDataPart("is_private", "false")
            .addFormDataPart("title", title).addFormDataPart("body", "")
            .addFormDataPart("image", "c.webp", RequestBody.create(MediaType.parse("image/*"), byteArrayOf(1)))
            .build(), ann).getLong("pk")
        // This PUT on ann's status in the new chat is the subscription the doc comment refers to;
        // enter checks its effect by asserting that the bottom message panel is visible.
        AppStart.send("status/$pk/set", AppStart.form("event_type", "376816955669086209", "sender_type", "382934699435098113"), ann, "PUT")
        return pk
    }

    /** A town message (the kind a public chat opens on) from token's user. */
    private fun post(token: String, chat: Long, body: String, slug: String = "0") = AppStart.send("message/$slug/update",
        AppStart.form("group_id", "$chat", "kind", "410300000000000001", "sender", "376651053245923329", "body", body), token, "PUT")

    /** Signs ann in, opens the chat from the Chats tab and its messages from the chat's screen. */
    private fun open(title: String, vararg bodies: String): MessageFragment {
        // The activity returned by signIn is kept in main, and every later view lookup and dialog
        // check goes through it.
        main = AppStart.signIn("ann")
        main.select(R.id.menu_nav_chats)
        return enter(title, *bodies)
    }

    /** From the chat list: the chat, then its messages. */
    private fun enter(title: String, vararg bodies: String): MessageFragment {
        // The wait covers both the switch to ChatFragment and the chat list's load; find scrolls,
        // so the chat is still found when other chats push it off screen.
        waitUntil { main.shown() is ChatFragment && find(main.findViewById(R.id.chat_post_recyclerview), title) != null }
        // The row is looked up again because the view found inside the wait is not kept.
        find(main.findViewById(R.id.chat_post_recyclerview), title)!!.performClick()
        waitUntil { main.shown() is ViewChatFragment }
        main.shown()!!.requireView().findViewById<View>(R.id.messages_ic).performClick()
        waitUntil { main.shown() is MessageFragment }
        // Each entry builds a new MessageFragment with its own RecyclerView, so list must be
        // reassigned here; the old reference would go on showing the rows of a fragment that is
        // gone.
        list = main.shown()!!.requireView().findViewById(R.id.message_post_recyclerview)
        // Comparing lists checks order as well as content: with bodies "a", "b" the wait only ends
        // once the rows read a then b. With no bodies given nothing is awaited, so callers such as
        // the paging test wait on itemCount themselves.
        if (bodies.isNotEmpty()) waitUntil { bodies() == bodies.toList() }
        // The panel is shown to subscribers only, so this confirms that the status call in chat()
        // took effect.
        assertEquals(View.VISIBLE, main.findViewById<View>(R.id.bottom_message_panel).visibility)
        return main.shown() as MessageFragment
    }

    /**
     * Only attached children are searched, so a row scrolled off screen gives null; the first
     * child whose texts contain text is returned.
     */
    private fun row(rv: RecyclerView, text: String): View? =
        (0 until rv.childCount).map { rv.getChildAt(it) }.firstOrNull { AppStart.texts(it).contains(text) }

    /** The row showing text, scrolled into view (earlier tests' chats are listed too). */
    private fun find(rv: RecyclerView, text: String): View? {
        // Each pass checks the attached rows, then scrolls to position i and idles the main looper
        // so that layout attaches new rows. With 5 items and the target at position 4, passes 0 to
        // 3 miss, the last pass scrolls to 4 and the check after the loop finds it. An empty
        // adapter skips the loop and leaves the single check.
        for (i in 0 until (rv.adapter?.itemCount ?: 0)) {
            row(rv, text)?.let { return it }
            rv.scrollToPosition(i)
            shadowOf(Looper.getMainLooper()).idle()
        }
        return row(rv, text)
    }

    /**
     * mapNotNull skips children without a message_body view; the texts come in the order the rows
     * are laid out, and only attached rows count.
     */
    private fun bodies() = (0 until list.childCount).mapNotNull { list.getChildAt(it).findViewById<TextView>(R.id.message_body)?.text?.toString() }

    /**
     * The !! fails the test when no row on screen shows body.
     */
    private fun message(body: String) = row(list, body)!!

    /** Types into the message bar and presses its send view. */
    private fun send(text: String, append: Boolean = false) {
        val edit = main.findViewById<EditText>(R.id.edit_message)
        // Appending keeps text the reply button already put in the bar: "bob, " followed by
        // "answer" is sent as "bob, answer".
        if (append) edit.append(text) else edit.setText(text)
        main.findViewById<View>(R.id.ic_send).performClick()
    }

    /** Chooses a kind and an order in the filter dialog and applies them. */
    private fun filter(fragment: MessageFragment, kind: Int, order: Int) {
        // The fragment's menu handler is called directly with a RoboMenuItem instead of tapping
        // the toolbar.
        fragment.onOptionsItemSelected(RoboMenuItem(R.id.action_filter_settings))
        // The dialog is found by its title and cast to MaterialDialog to reach its custom view,
        // where the choices and the apply button live.
        val view = (AppStart.dialogShowing(main.getString(R.string.filter_title)) as MaterialDialog).getCustomView()
        view.findViewById<View>(kind).performClick()
        view.findViewById<View>(order).performClick()
        view.findViewById<View>(R.id.positive_button).performClick()
    }

    private fun answer(dialogText: Int, button: WhichButton) =
        (AppStart.dialogShowing(main.getString(dialogText)) as MaterialDialog).getActionButton(button).performClick()

    @Test
    fun messagesAreListedAndOneIsFoundBySearch() {
        val chat = chat("Search talk")
        post(bob, chat, "first words")
        post(bob, chat, "second words")
        val fragment = open("Search talk", "first words", "second words")
        // A public chat opens on the town kind, and the action bar title names the current kind.
        assertEquals(main.getString(R.string.filter_town), main.supportActionBar!!.title)

        // the filter dialog switches the kind (its title with it) and the order
        filter(fragment, R.id.filter_school, R.id.filter_desc)
        assertEquals(main.getString(R.string.filter_school), main.supportActionBar!!.title)
        // None of the posts is of the school kind, so the list empties.
        waitUntil { bodies().isEmpty() }
        filter(fragment, R.id.filter_town, R.id.filter_desc)
        assertEquals(main.getString(R.string.filter_town), main.supportActionBar!!.title)
        // Descending order reverses the posting order: "second words" comes before "first words".
        waitUntil { bodies() == listOf("second words", "first words") }

        val search = main.findViewById<Toolbar>(R.id.tool_bar).menu.findItem(R.id.action_search)
        search.expandActionView()
        // search_src_text is the edit field inside the appcompat SearchView, and IME_ACTION_SEARCH
        // submits the query as the keyboard's search key would.
        search.actionView!!.findViewById<EditText>(androidx.appcompat.R.id.search_src_text).apply {
            setText("second")
            onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH)
        }
        waitUntil { bodies() == listOf("second words") }
        assertTrue(fragment.isResumed)
    }

    @Test
    fun nextPageLoadsAndMessagesDeletedOnTheServerArePurged() {
        val chat = chat("Page talk")
        // The first message's pk is kept for the later delete; with m02 to m11 there are 11
        // messages in all.
        val first = post(bob, chat, "m01").getLong("pk")
        (2..11).forEach { post(bob, chat, "m%02d".format(it)) }
        open("Page talk")
        // Only 10 of the 11 arrive at first, so a page holds 10.
        waitUntil { list.adapter!!.itemCount == 10 }
        // the list's end scrolled into view asks for the next page
        list.scrollToPosition(9)
        shadowOf(Looper.getMainLooper()).idle()
        list.smoothScrollBy(0, 1) // a scroll state change with the last row shown
        list.stopScroll()
        // The next page brings in the eleventh message.
        waitUntil { list.adapter!!.itemCount >= 11 }

        // bob deletes m01 on the server; entering the messages again purges it from the cache
        AppStart.send("message/delete", AppStart.form("messages_pks", "[$first]"), bob)
        // Back from the messages leads to the chat list, which is where enter starts.
        main.onBackPressedDispatcher.onBackPressed()
        val fragment = enter("Page talk")
        // The refresh waits until the load started on entering has finished.
        waitUntil { !fragment.viewModel.areAnyJobsActive() }
        fragment.onRefresh()
        // Once m01 is purged, m02 is the oldest message and heads the list.
        waitUntil { bodies().firstOrNull() == "m02" }
    }

    @Test
    fun aReplyOpenedFromTheActivityTabShowsItsThread() {
        val chat = chat("Thread talk")
        val question = post(ann, chat, "my question").getLong("pk")
        // The slug "R" followed by the question's pk posts bob's message as a reply to ann's
        // question.
        post(bob, chat, "thread answer", "R$question")
        main = AppStart.signIn("ann")
        main.select(R.id.menu_nav_activity)
        // The reply to ann's message appears in her Activity tab, and tapping it opens the thread.
        waitUntil { find(main.findViewById(R.id.user_activity_recyclerview), "thread answer") != null }
        find(main.findViewById(R.id.user_activity_recyclerview), "thread answer")!!.performClick()
        waitUntil { main.shown() is MessageFragment }
        list = main.shown()!!.requireView().findViewById(R.id.message_post_recyclerview)
        // The thread shows the parent first, then its reply.
        waitUntil { bodies() == listOf("my question", "thread answer") }
    }

    @Test
    fun aConversationOpenedFromFavouriteUsersShowsAndSends() {
        val cy = AppStart.user("cy")
        // ann's pk comes from a login reply; the password is sent md5-hashed.
        val annPk = AppStart.send("account/login", AppStart.form("email", "ann@x.io", "password", "pw1".md5())).getLong("pk")
        // cy's invite to ann returns a group_id, and ann's approval makes that group the
        // conversation in which cy then posts.
        val group = AppStart.send("invites/$annPk/create", AppStart.form(), cy, "PUT").getLong("group_id")
        AppStart.send("invites/$group/approve", AppStart.form(), ann, "PUT")
        AppStart.send("message/0/update", AppStart.form("group_id", "$group", "kind", "-1", "sender", "376657231489269761", "body", "hi ann"), cy, "PUT")
        main = AppStart.signIn("ann")
        main.select(R.id.menu_nav_fav)
        waitUntil { main.shown() is FavUserFragment && find(main.findViewById(R.id.fav_user_recyclerview), "cy") != null }
        find(main.findViewById(R.id.fav_user_recyclerview), "cy")!!.performClick()
        waitUntil { main.shown() is MessageFragment }
        list = main.shown()!!.requireView().findViewById(R.id.message_post_recyclerview)
        waitUntil { bodies() == listOf("hi ann") }
        // A conversation's action bar title is the private chat type rather than a message kind.
        assertEquals(main.getString(R.string.chat_type_private), main.supportActionBar!!.title)
        send("hi cy")
        waitUntil { bodies() == listOf("hi ann", "hi cy") }
    }

    @Test
    fun sentMessageIsAddedAndAReplyLandsUnderItsParent() {
        val chat = chat("Reply talk")
        post(bob, chat, "question")
        post(bob, chat, "later")
        open("Reply talk", "question", "later")

        send("hello")
        waitUntil { bodies() == listOf("question", "later", "hello") }

        message("question").findViewById<View>(R.id.message_reply_to).performClick()
        // The reply button fills the bar with the parent's sender name followed by ", ".
        assertEquals("bob, ", main.findViewById<EditText>(R.id.edit_message).text.toString())
        send("answer", append = true)
        // Although it was sent last, the reply is placed right under its parent "question", not at
        // the end.
        waitUntil { bodies() == listOf("question", "bob, answer", "later", "hello") }
    }

    @Test
    fun ownMessageIsEditedAndLiked() {
        val chat = chat("Edit talk")
        post(ann, chat, "typo")
        open("Edit talk", "typo")

        message("typo").findViewById<View>(R.id.message_edit).performClick()
        // Edit copies the current body into the bar, and the next send replaces that message
        // instead of adding one, so a single row remains.
        assertEquals("typo", main.findViewById<EditText>(R.id.edit_message).text.toString())
        send("fixed")
        waitUntil { bodies() == listOf("fixed") }

        message("fixed").findViewById<View>(R.id.ic_likes).performClick()
        // the row redrawn on entering again (Back leads to the chat list) shows the stand-in's like
        waitUntil { !(main.shown() as MessageFragment).viewModel.areAnyJobsActive() }
        main.onBackPressedDispatcher.onBackPressed()
        enter("Edit talk", "fixed")
        waitUntil { message("fixed").findViewById<TextView>(R.id.message_likes_count).text.toString() == "1" }
        // The like icon's tag records that the current user has liked the message.
        assertEquals("liked", message("fixed").findViewById<View>(R.id.ic_likes).tag)
    }

    @Test
    fun ownMessageIsDeletedOnlyOnceConfirmed() {
        val chat = chat("Delete talk")
        post(ann, chat, "mine")
        post(bob, chat, "theirs")
        val fragment = open("Delete talk", "mine", "theirs")

        // Tapping a row selects it, which its tag "selected" shows.
        message("mine").findViewById<View>(R.id.container_message).performClick()
        // bound again, as when scrolled off and back, the row still shows the selection
        list.adapter!!.notifyDataSetChanged()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("selected", message("mine").findViewById<View>(R.id.container_message).tag)
        fragment.onOptionsItemSelected(RoboMenuItem(R.id.action_delete))
        // Declining keeps both messages.
        answer(R.string.are_you_sure_delete_messages, WhichButton.NEGATIVE)
        waitUntil { bodies() == listOf("mine", "theirs") }

        fragment.onOptionsItemSelected(RoboMenuItem(R.id.action_delete))
        answer(R.string.are_you_sure_delete_messages, WhichButton.POSITIVE)
        // Confirming deletes only the selected message; bob's stays.
        waitUntil { bodies() == listOf("theirs") }
    }

    @Test
    fun senderIsAddedToFavouriteUsers() {
        val chat = chat("Fav talk")
        post(bob, chat, "hi from bob")
        val fragment = open("Fav talk", "hi from bob")

        // Tapping the sender's image selects the message, so action_add offers bob as a favourite
        // user.
        message("hi from bob").findViewById<View>(R.id.message_image).performClick()
        fragment.onOptionsItemSelected(RoboMenuItem(R.id.action_add))
        answer(R.string.are_you_sure_add_fav_messages, WhichButton.POSITIVE)

        main.select(R.id.menu_nav_fav)
        // The favourite list holds few rows, so row suffices without scrolling.
        waitUntil { main.shown() is FavUserFragment && row(main.findViewById(R.id.fav_user_recyclerview), "bob") != null }
    }
}
