package online.quatatra.wiechat.presentation.main.messages

import android.os.Bundle
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.FragmentFactory
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.request.RequestOptions
import kotlinx.coroutines.runBlocking
import online.quatatra.wiechat.BaseApplication
import online.quatatra.wiechat.R
import online.quatatra.wiechat.TestBackend.waitUntil
import online.quatatra.wiechat.presentation.UICommunicationListener
import online.quatatra.wiechat.presentation.main.chat.ChatTestEnv
import online.quatatra.wiechat.presentation.main.chat.ChatTestEnv.Companion.PUBLIC
import online.quatatra.wiechat.presentation.main.chat.ChatTestEnv.Companion.TOWN
import online.quatatra.wiechat.presentation.main.messages.viewmodel.MessageViewModel
import online.quatatra.wiechat.repository.main.messages.MessageRepositoryImpl
import online.quatatra.wiechat.util.Response
import online.quatatra.wiechat.util.StateMessageCallback
import online.quatatra.wiechat.util.UIComponentType
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.fakes.RoboMenuItem
import org.robolectric.shadows.ShadowLooper

/** Stands in for MainActivity: an action bar and the UICommunicationListener calls MessageFragment makes. */
class MessageHostActivity : AppCompatActivity(), UICommunicationListener {
    val responses = ArrayList<Response>()
    override fun onCreate(savedInstanceState: Bundle?) {
        setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light_DarkActionBar)
        super.onCreate(savedInstanceState)
        setContentView(FrameLayout(this).apply { id = R.id.main_fragments_container })
    }
    override fun onResponseReceived(response: Response, stateMessageCallback: StateMessageCallback) { responses.add(response) }
    override fun displayProgressBar(isLoading: Boolean) {}
    override fun hideSoftKeyboard() {}
    override fun showSoftKeyboard() {}
    override fun expandAppBar() {}
    override fun collapseAppBar() {}
    override fun expandMessageBar() {}
    override fun collapseMessageBar() {}
    override fun expandNavView() {}
    override fun collapseNavView() {}
    override fun isStoragePermissionGranted() = true
    override fun setCurrentHostFragmentTag(fragmentId: String) {}
    override fun getPreviousHostFragmentTag() = "menu_nav_chats"
    override fun buildEmojy() {}
    override fun setEdit(pk: Long, state: Int, body: String) {}
    override fun setReplyTo(replyTo: String, state: Int, reply_id: Long) {}
    override fun addToNavBackStack(menuItemId: Int) {}
}

@RunWith(RobolectricTestRunner::class)
@Config(application = BaseApplication::class)
class MessageFragmentTest {
    private val env = ChatTestEnv()
    private val ann = env.user("ann").also { env.signIn(it, admin = true) }

    @After
    fun stop() = env.server.stop()

    @Test
    fun selectedOwnMessageIsDeletedOnlyAfterConfirmation() {
        val chat = runBlocking { env.api.createChat(ann.token!!, PUBLIC, false, env.text("Town talk"), env.text(""), env.image()) }
        runBlocking { env.api.updateMessage(ann.token!!, "0", chat.pk, TOWN, 376651053245923329L, env.text("mine")) }
        env.prefs.edit().putLong("online.quatatra.wiechat.CHAT_TYPE_MESSAGING", PUBLIC)
            .putLong("online.quatatra.wiechat.CHAT_GROUP_ID_MESSAGE", chat.pk)
            .putLong("online.quatatra.wiechat.CHAT_KIND_SENDER", 376651053245923329L).commit()
        val vm = MessageViewModel(env.session, MessageRepositoryImpl(env.api, env.db.getMessagePostDao(), env.session), env.prefs, env.prefs.edit())
        val factory = object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>): T = vm as T
        }
        val activity = Robolectric.buildActivity(MessageHostActivity::class.java).setup().get()
        activity.supportFragmentManager.fragmentFactory = object : FragmentFactory() {
            override fun instantiate(classLoader: ClassLoader, className: String) =
                if (className == MessageFragment::class.java.name) MessageFragment(factory, RequestOptions())
                else super.instantiate(classLoader, className)
        }
        val host = NavHostFragment.create(R.navigation.nav_message)
        activity.supportFragmentManager.beginTransaction().add(R.id.main_fragments_container, host)
            .setPrimaryNavigationFragment(host).commitNow()
        val fragment = host.childFragmentManager.primaryNavigationFragment as MessageFragment
        val list = fragment.requireView().findViewById<RecyclerView>(R.id.message_post_recyclerview)
        fun rows(): Int { list.measure(0, 0); list.layout(0, 0, 1000, 2000); return list.adapter?.itemCount ?: 0 }
        activity.invalidateOptionsMenu()
        waitUntil { !vm.areAnyJobsActive() && rows() >= 1 && list.findViewHolderForAdapterPosition(0) != null }

        list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<android.view.View>(R.id.container_message).performClick()
        assertEquals(1, vm.selectedDeleteMessageList.size)
        fragment.onOptionsItemSelected(RoboMenuItem(R.id.action_delete))
        val ask = activity.responses.last().uiComponentType as UIComponentType.AreYouSureDialog
        ask.callback.cancel()
        ShadowLooper.idleMainLooper()
        assertEquals("mine", vm.viewState.value!!.messageFields.messageList!![0].body)

        fragment.onOptionsItemSelected(RoboMenuItem(R.id.action_delete))
        (activity.responses.last().uiComponentType as UIComponentType.AreYouSureDialog).callback.proceed()
        waitUntil { vm.viewState.value!!.messageFields.messageList!!.isEmpty() }
    }
}
