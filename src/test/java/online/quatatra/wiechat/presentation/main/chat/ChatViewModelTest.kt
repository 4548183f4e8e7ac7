package online.quatatra.wiechat.presentation.main.chat

import kotlinx.coroutines.runBlocking
import online.quatatra.wiechat.BaseApplication
import online.quatatra.wiechat.TestBackend.waitUntil
import online.quatatra.wiechat.datasource.cache.chat.returnOrderedChatQuery
import online.quatatra.wiechat.models.ChatPostUpsert
import online.quatatra.wiechat.presentation.main.chat.ChatTestEnv.Companion.PRIVATE
import online.quatatra.wiechat.presentation.main.chat.ChatTestEnv.Companion.PUBLIC
import online.quatatra.wiechat.presentation.main.chat.ChatTestEnv.Companion.TOWN
import online.quatatra.wiechat.presentation.main.chat.create.CreateChatViewModel
import online.quatatra.wiechat.presentation.main.chat.create.state.CreateChatStateEvent
import online.quatatra.wiechat.presentation.main.chat.state.ChatStateEvent
import online.quatatra.wiechat.presentation.main.chat.viewmodel.*
import online.quatatra.wiechat.repository.main.chat.ChatRepositoryImpl
import online.quatatra.wiechat.repository.main.chat.create.CreateChatRepositoryImpl
import online.quatatra.wiechat.util.MessageType
import online.quatatra.wiechat.util.UniqueList
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = BaseApplication::class)
class ChatViewModelTest {
    private val env = ChatTestEnv()
    private val dao = env.db.getChatPostDao()
    private val ann = env.user("ann").also { env.signIn(it, admin = true) }
    private val vm = ChatViewModel(env.session, ChatRepositoryImpl(env.api, dao, env.session), env.prefs, env.prefs.edit())

    @After
    fun stop() = env.server.stop()

    private fun chatList() = vm.viewState.value?.chatFields?.chatList ?: emptyList()
    private fun message() = vm.stateMessage.value?.response?.message

    private fun createChat(type: Long, title: String, isPrivate: Boolean = false) = runBlocking {
        env.api.createChat(ann.token!!, type, isPrivate, env.text(title), env.text("body"), env.image())
    }

    private fun openChat(title: String) {
        vm.loadFirstPage()
        waitUntil { chatList().any { it.title == title } }
        vm.setChatPost(chatList().first { it.title == title })
    }

    @Test
    fun createdChatsAreListedAndOneIsFoundBySearch() {
        val create = CreateChatViewModel(CreateChatRepositoryImpl(env.api, dao, env.session), env.prefs, env.session)
        create.initChat()
        create.setStateEvent(CreateChatStateEvent.CreateNewChatEvent(false, "", "no title", env.image()))
        waitUntil { create.stateMessage.value != null }
        assertEquals(MessageType.Error, create.stateMessage.value!!.response.messageType)
        create.clearStateMessage()
        for (title in listOf("Alpha", "Beta")) {
            create.setStateEvent(CreateChatStateEvent.CreateNewChatEvent(false, title, "text", env.image()))
            waitUntil { !create.areAnyJobsActive() && create.stateMessage.value != null }
            assertEquals("Chat post has been successfully created.", create.stateMessage.value!!.response.message)
            create.clearStateMessage()
        }
        vm.loadFirstPage()
        waitUntil { chatList().size == 2 }
        vm.setQuery("Alph")
        vm.loadFirstPage()
        waitUntil { chatList().size == 1 }
        assertEquals("Alpha", chatList()[0].title)
    }

    @Test
    fun statsAreShownInTheChatRow() {
        val chat = createChat(PUBLIC, "Town talk")
        runBlocking { env.api.updateMessage(ann.token!!, "0", chat.pk, TOWN, 376651053245923329L, env.text("hi")) }
        openChat("Town talk")
        vm.setStateEvent(ChatStateEvent.getChatStatEvent)
        waitUntil { chatList()[0].townMessagesCount == 1L }
        assertEquals(1L, chatList()[0].townUsersCount)
    }

    @Test
    fun likeAndSubscribeAreToggled() {
        createChat(PUBLIC, "Likeable")
        openChat("Likeable")
        vm.setEventType(376817078931292161L)
        vm.setStateEvent(ChatStateEvent.ChangeStatusEvent)
        waitUntil { vm.getIsLiked() == true }
        vm.setEventType(376816955669086209L)
        vm.setStateEvent(ChatStateEvent.ChangeStatusEvent)
        waitUntil { vm.getIsSubscribed() == true }
        val cached = runBlocking { dao.returnOrderedChatQuery(PUBLIC, "", "-date_updated", 1) }[0]
        assertTrue(cached.isLiked && cached.isSubscribed)
    }

    @Test
    fun membersOfAPrivateChatAreSaved() {
        val bob = env.user("bob")
        val invite = runBlocking { env.api.createInvite(ann.token!!, bob.account_pk!!) }
        runBlocking { env.api.approveInvite(bob.token!!, invite.groupID) }
        vm.setChatType(PRIVATE)
        createChat(PRIVATE, "Secret", isPrivate = true)
        openChat("Secret")
        vm.loadFirstChatFavUserPage()
        waitUntil { vm.viewState.value?.favUserFields?.favUserList?.size == 1 }
        assertEquals(0L, vm.viewState.value!!.favUserFields.favUserList!![0].groupID)

        vm.selectedFavUserList = UniqueList<ChatFavUserListAdapter.SelectedFavUser, Long>()
            .apply { add(ChatFavUserListAdapter.SelectedFavUser(bob.account_pk!!)) }
        vm.setStateEvent(ChatStateEvent.SaveChatFavUserEvent)
        waitUntil { message() == "Invites has been successfully assigned." }
        vm.loadFirstChatFavUserPage()
        waitUntil { vm.viewState.value!!.favUserFields.favUserList!![0].groupID > 0 }
    }

    @Test
    fun chatIsUpdatedAndDeleted() {
        createChat(PUBLIC, "Old title")
        openChat("Old title")
        vm.setStateEvent(ChatStateEvent.UpdateChatPostEvent("New title", "new body", null, false))
        waitUntil { message() == "Chat post has been successfully updated." }
        vm.updateListItem()
        assertEquals("New title", chatList()[0].title)
        vm.clearStateMessage()

        vm.setStateEvent(ChatStateEvent.DeleteChatPostEvent)
        waitUntil { message() == "Chat post has been successfully deleted." }
        assertTrue(runBlocking { dao.returnOrderedChatQuery(PUBLIC, "", "-date_updated", 1) }.isEmpty())
    }

    @Test
    fun cachedChatsAreOrderedAndPaged() = runBlocking {
        for (i in 1..12) dao.insert(ChatPostUpsert(i.toLong(), PUBLIC, "t$i", "", "", i * 100L, 1, "u${'a' + (12 - i)}", 0, 0, false, false, false, false))
        dao.insert(ChatPostUpsert(99, PRIVATE, "other type", "", "", 5000, 1, "z", 0, 0, false, false, false, false))
        val newest = dao.returnOrderedChatQuery(PUBLIC, "", "-date_updated", 1)
        assertEquals((12 downTo 3).map { it.toLong() }, newest.map { it.pk })
        assertEquals(12, dao.returnOrderedChatQuery(PUBLIC, "", "-date_updated", 2).size)
        assertEquals(12L, dao.returnOrderedChatQuery(PUBLIC, "", "username", 1)[0].pk)
        assertEquals(1L, dao.returnOrderedChatQuery(PUBLIC, "", "date_updated", 1)[0].pk)
    }
}
