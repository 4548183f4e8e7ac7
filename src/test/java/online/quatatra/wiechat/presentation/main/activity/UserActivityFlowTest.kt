package online.quatatra.wiechat.presentation.main.activity

import kotlinx.coroutines.runBlocking
import okhttp3.MediaType
import okhttp3.RequestBody
import online.quatatra.wiechat.FavTestUser
import online.quatatra.wiechat.presentation.main.activity.state.UserActivityStateEvent
import online.quatatra.wiechat.presentation.main.activity.viewmodel.UserActivityViewModel
import online.quatatra.wiechat.presentation.main.activity.viewmodel.loadFirstPage
import online.quatatra.wiechat.presentation.main.activity.viewmodel.setUserActivity
import online.quatatra.wiechat.repository.main.activity.UserActivityRepositoryImpl
import online.quatatra.wiechat.util.Constants
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * An activity entry made by another user's message: listed from the stand-in through the cache,
 * marked read on the server and in the cache, and its messages found around it.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class UserActivityFlowTest {

    @Test
    fun messageEntryListedMarkedReadAndOpensItsMessages() {
        val ann = FavTestUser("ann")
        val bob = FavTestUser("bob")
        val group = runBlocking {
            val invite = ann.api.createInvite(ann.token.token!!, bob.token.account_pk!!)
            bob.api.approveInvite(bob.token.token!!, invite.groupID)
            bob.api.updateMessage(bob.token.token!!, "0", invite.groupID, -1, Constants.CHAT_KIND_SENDER_FAVORITY,
                RequestBody.create(MediaType.parse("text/plain"), "hello ann"))
            invite.groupID
        }
        val vm = UserActivityViewModel(
            ann.session, UserActivityRepositoryImpl(ann.api, ann.db.getUserActivityDao(), ann.session), ann.prefs, ann.prefs.edit()
        )

        ann.run(vm) { vm.loadFirstPage() }
        val entry = vm.viewState.value!!.userActivityFields.userActivityList!!.single { it.messageId > 0 }
        assertEquals("bob" to "hello ann", entry.username to entry.lastMessage)
        assertFalse(entry.isRead)

        ann.run(vm) {
            vm.setUserActivity(entry)
            vm.setStateEvent(UserActivityStateEvent.setReadEvent)
        }
        assertEquals("Activity successfully set read", vm.stateMessage.value!!.response.message)
        ann.run(vm) { vm.loadFirstPage() }
        assertTrue(vm.viewState.value!!.userActivityFields.userActivityList!!.single { it.pk == entry.pk }.isRead)

        // what the message screen is opened with, and the messages the stand-in gives around it
        vm.saveGroupIdForMessaging(entry.groupID, entry.typeId, entry.kindId, entry.messageId)
        assertEquals(group, ann.prefs.getLong("online.quatatra.wiechat.CHAT_GROUP_ID_MESSAGE", 0))
        val around = runBlocking {
            ann.api.searchMessagePostsForActivity(ann.token.token!!,
                ann.prefs.getLong("online.quatatra.wiechat.MESSAGE_START_ID", 0), group, entry.kindId, 1)
        }
        assertEquals("hello ann", around.results.single().body)
    }
}
