package online.quatatra.wiechat.presentation.main.favority

import android.widget.FrameLayout
import com.bumptech.glide.Glide
import kotlinx.coroutines.runBlocking
import online.quatatra.wiechat.FavTestUser
import online.quatatra.wiechat.models.FavUser
import online.quatatra.wiechat.presentation.main.favority.state.FavUserStateEvent
import online.quatatra.wiechat.presentation.main.favority.viewmodel.FavUserViewModel
import online.quatatra.wiechat.presentation.main.favority.viewmodel.refreshFromCache
import online.quatatra.wiechat.presentation.main.favority.viewmodel.setClearSearchList
import online.quatatra.wiechat.presentation.main.favority.viewmodel.setFavUser
import online.quatatra.wiechat.presentation.main.favority.viewmodel.setGlobalUserSearchQuery
import online.quatatra.wiechat.presentation.main.favority.viewmodel.updateListItem
import online.quatatra.wiechat.repository.main.favority.FavUserRepositoryImpl
import online.quatatra.wiechat.util.UniqueList
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * Two users against the backend stand-in, each with their own cache: one finds the other by name,
 * adds and invites them, the other approves, then the first deletes the contact. Row states are
 * read from FavUserListAdapter's own binding.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class FavUserFlowTest {

    private fun viewModel(u: FavTestUser) = FavUserViewModel(
        u.session, FavUserRepositoryImpl(u.api, u.db.getFavUserDao(), u.session), u.prefs, u.prefs.edit()
    )

    private fun list(vm: FavUserViewModel) = vm.viewState.value!!.favUserFields.favUserList!!

    private fun message(vm: FavUserViewModel) = vm.stateMessage.value?.response?.message.also { vm.clearStateMessage() }

    /** The tag a tap on the bound row reports: INVITE, WAIT_APPROVE, APPROVE or MESSAGING. */
    private fun rowTag(u: FavTestUser, item: FavUser): String {
        var tag = ""
        val adapter = FavUserListAdapter(Glide.with(u.app), object : FavUserListAdapter.Interaction {
            override fun onItemSelected(position: Int, item: FavUser, tag2: String) { tag = tag2 }
            override fun restoreListPosition() {}
        }, object : FavUserListAdapter.FavUserViewHolder.DeleteListener {
            override fun getSelectedDeleteFavUserList(list: UniqueList<FavUserListAdapter.SelectedDeleteFavUser, Long>) {}
        })
        val holder = adapter.onCreateViewHolder(FrameLayout(u.app), 0) as FavUserListAdapter.FavUserViewHolder
        holder.bind(item, adapter)
        holder.itemView.performClick()
        return tag
    }

    @Test
    fun findAddInviteApproveAndDelete() {
        val ann = FavTestUser("ann")
        val bob = FavTestUser("bob")
        FavTestUser("carl")
        val annVm = viewModel(ann)
        val bobVm = viewModel(bob)

        // global search by name finds one of the two other users; OK adds the picked one
        ann.run(annVm) {
            annVm.setGlobalUserSearchQuery("bo")
            annVm.setStateEvent(FavUserStateEvent.SearchGlobalUserEvent)
        }
        val found = annVm.viewState.value!!.globalUserFields.globalUserList!!
        assertEquals(listOf("bob"), found.map { it.username })
        annVm.selectedGlobalUserUqList.add(GlobalUserListAdapter.SelectedGlobalUser(found[0]))
        ann.run(annVm) {
            annVm.setStateEvent(FavUserStateEvent.AddGlobalUsersToFavUsersEvent)
            annVm.setClearSearchList()
        }
        ann.run(annVm) { annVm.refreshFromCache() }
        assertEquals("INVITE", rowTag(ann, list(annVm).single()))

        // send the invite
        ann.run(annVm) {
            annVm.setFavUser(list(annVm).single())
            annVm.setStateEvent(FavUserStateEvent.CreateInviteEvent)
        }
        assertEquals("An invite has been successfully created.", message(annVm))
        ann.run(annVm) { annVm.refreshFromCache() }
        assertEquals("WAIT_APPROVE", rowTag(ann, list(annVm).single()))

        // the other side sees it to approve, and approves it
        bob.run(bobVm) { bobVm.refreshFromCache() }
        val invite = list(bobVm).single()
        assertEquals("ann" to "APPROVE", invite.username to rowTag(bob, invite))
        bob.run(bobVm) {
            bobVm.setFavUser(invite)
            bobVm.setStateEvent(FavUserStateEvent.ApproveInviteEvent)
        }
        assertEquals("An invite has been successfully approved.", message(bobVm))
        bobVm.updateListItem()
        assertEquals("MESSAGING", rowTag(bob, list(bobVm).single()))
        assertTrue(runBlocking { bob.db.getFavUserDao().searchFavUsersOrderByDateDESC("", 1) }.single().isInviteAccepted)

        ann.run(annVm) { annVm.refreshFromCache() }
        val contact = list(annVm).single()
        assertEquals("MESSAGING", rowTag(ann, contact))

        // select the row and delete it: gone from the cache and from the server's list
        annVm.selectedDeleteFavUserList.add(FavUserListAdapter.SelectedDeleteFavUser(contact.pk, contact.groupID))
        ann.run(annVm) { annVm.setStateEvent(FavUserStateEvent.DeleteFavUsersEvent) }
        assertEquals("Invites has been successfully deleted.", message(annVm))
        ann.run(annVm) { annVm.refreshFromCache() }
        assertEquals(emptyList<FavUser>(), list(annVm))
    }
}
