package online.quatatra.wiechat.presentation.main.messages

import kotlinx.coroutines.runBlocking
import online.quatatra.wiechat.BaseApplication
import online.quatatra.wiechat.TestBackend.waitUntil
import online.quatatra.wiechat.datasource.cache.messages.returnOrderedMessageQuery
import online.quatatra.wiechat.models.MessagePost
import online.quatatra.wiechat.presentation.main.chat.ChatTestEnv
import online.quatatra.wiechat.presentation.main.chat.ChatTestEnv.Companion.PUBLIC
import online.quatatra.wiechat.presentation.main.chat.ChatTestEnv.Companion.TOWN
import online.quatatra.wiechat.presentation.main.messages.state.MessageStateEvent
import online.quatatra.wiechat.presentation.main.messages.viewmodel.*
import online.quatatra.wiechat.repository.main.messages.MessageRepositoryImpl
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = BaseApplication::class)
class MessageViewModelTest {
    private val env = ChatTestEnv()
    private val dao = env.db.getMessagePostDao()
    private val ann = env.user("ann").also { env.signIn(it, admin = true) }
    private val chat = runBlocking {
        env.api.createChat(ann.token!!, PUBLIC, false, env.text("Town talk"), env.text(""), env.image())
    }
    private val vm = MessageViewModel(env.session, MessageRepositoryImpl(env.api, dao, env.session), env.prefs, env.prefs.edit())

    init {
        // what ChatViewModel.saveGroupIdForMessaging leaves for the messages screen, town kind chosen
        env.prefs.edit().putLong("online.quatatra.wiechat.CHAT_TYPE_MESSAGING", PUBLIC)
            .putLong("online.quatatra.wiechat.CHAT_GROUP_ID_MESSAGE", chat.pk)
            .putLong("online.quatatra.wiechat.MESSAGE_START_ID", -1)
            .putLong("online.quatatra.wiechat.CHAT_KIND_SENDER", 376651053245923329L)
            .putLong("online.quatatra.wiechat.CHAT_KIND_CHAT_MESSAGING", 373473124550705153L).commit()
        vm.initDataFromSharedPrefs()
    }

    @After
    fun stop() = env.server.stop()

    private fun list() = vm.viewState.value?.messageFields?.messageList ?: emptyList()
    private fun message() = vm.stateMessage.value?.response?.message

    private fun post(token: String, body: String) = runBlocking {
        env.api.updateMessage(token, "0", chat.pk, TOWN, 376651053245923329L, env.text(body)).toMessagePost()
    }

    private fun load(size: Int) {
        vm.loadFirstPage()
        waitUntil { !vm.areAnyJobsActive() && list().size == size }
    }

    /** What MessageFragment.updateMessage sends, as the message bar calls it. */
    private fun send(slug: String, state: Int, body: String, reply: String) {
        vm.clearStateMessage()
        vm.setStateEvent(MessageStateEvent.UpdateMessagePostEvent(slug, state, body))
        waitUntil { message() == reply }
    }

    @Test
    fun messagesAreListedAndOneIsFoundBySearch() {
        post(ann.token!!, "first words")
        post(ann.token!!, "second words")
        load(2)
        vm.setQuery("second")
        load(1)
        assertEquals("second words", list()[0].body)
    }

    @Test
    fun sentMessageIsAddedAndAReplyLandsUnderItsParent() {
        val parent = post(ann.token!!, "question")
        post(ann.token!!, "later")
        load(2)
        send("0", 1, "hello", "Message post has been successfully created.")
        vm.createListItem("ASC")
        assertEquals("hello", list().last().body)

        send("R${parent.pk}", parent.state + 1, "answer", "Message post has been successfully replied.")
        assertEquals(1, vm.addListItem())
        assertEquals(listOf("question", "answer", "later", "hello"), list().map { it.body })
        load(4)
        assertEquals(listOf("question", "answer", "later", "hello"), list().map { it.body })
        assertEquals(2, list()[1].state)
    }

    @Test
    fun ownMessageIsEditedAndLiked() {
        val mine = post(ann.token!!, "typo")
        load(1)
        send(mine.pk.toString(), mine.state, "fixed", "Message post has been successfully updated.")
        vm.updateListItem()
        assertEquals("fixed", list()[0].body)

        vm.setMessagePost(list()[0])
        vm.setEventType(376817078931292161L)
        vm.setStateEvent(MessageStateEvent.ChangeStatusEvent)
        waitUntil { vm.getIsLiked() == true }
        load(1)
        assertTrue(list()[0].isLiked)
    }

    @Test
    fun selectedOwnMessageIsDeleted() {
        val mine = post(ann.token!!, "to delete")
        post(ann.token!!, "to keep")
        load(2)
        vm.selectedDeleteMessageList.add(MessageListAdapter.SelectedDeleteMessage(mine.pk))
        vm.setStateEvent(MessageStateEvent.DeleteMessagesEvent)
        waitUntil { message() == "Message post has been successfully deleted." }
        vm.removeListItem(mine.pk)
        assertEquals(listOf("to keep"), list().map { it.body })
        load(1)
    }

    @Test
    fun senderIsAddedToFavouriteUsers() {
        val bob = env.user("bob")
        post(bob.token!!, "hi from bob")
        load(1)
        vm.selectedAddUserList.add(MessageListAdapter.SelectedAddUser(list()[0].fromId))
        vm.setStateEvent(MessageStateEvent.AddToFavEvent)
        waitUntil { runBlocking { env.db.getFavUserDao().searchFavUsersOrderByDateDESC("", 1) }.isNotEmpty() }
        val fav = runBlocking { env.db.getFavUserDao().searchFavUsersOrderByDateDESC("", 1) }
        assertEquals(listOf(bob.account_pk to "bob"), fav.map { it.pk to it.username })
    }

    @Test
    fun repliesFollowTheirParentWithTheirDepth() = runBlocking {
        fun m(pk: Long, to: Long, time: Long) = MessagePost(pk, 7, TOWN, 0, 1, to, "u", "m$pk", "", 0, time, false)
        listOf(m(1, 0, 100), m(2, 0, 200), m(3, 1, 300), m(4, 3, 400), m(5, 1, 500), m(6, 0, 50).apply { groupId = 8 })
            .forEach { dao.insert(it) }
        val asc = dao.returnOrderedMessageQuery(TOWN, "", "time_stamp", 1, 7)
        assertEquals(listOf(1L, 3L, 4L, 5L, 2L), asc.map { it.pk })
        assertEquals(listOf(1, 2, 3, 2, 1), asc.map { it.state })
        val desc = dao.returnOrderedMessageQuery(TOWN, "", "-time_stamp", 1, 7)
        assertEquals(listOf(2L, 1L, 5L, 3L, 4L), desc.map { it.pk })
    }
}
