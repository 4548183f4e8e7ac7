/*
 * Runs the main screen: a bottom navigation bar whose tabs swap nav-host fragments into one
 * container, a collapsible app bar, and a message panel shared by message fragments. On create it
 * injects dependencies and starts a token validity check. It also restores the saved token and tab
 * back stack. Both the session observer and the validity result send the user to AuthActivity when
 * the token is missing or invalid. The panel keeps its mode in view tags: setReplyTo, setEdit and
 * setAddNew write them, and saveMessage reads them to call MessageFragment.updateMessage. A
 * WorkManager observer and a notification intent extra control the red alert icon on the activity
 * tab and the opening of the activities host.
 */
package online.quatatra.wiechat.presentation.main

import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Selection
import android.util.Log
import android.view.MenuItem
import android.view.View
import android.widget.ImageButton
import android.widget.ProgressBar
import androidx.activity.OnBackPressedCallback
import androidx.appcompat.widget.AppCompatImageButton
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentFactory
import androidx.lifecycle.lifecycleScope
import androidx.navigation.NavController
import androidx.navigation.fragment.NavHostFragment
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat
import androidx.work.WorkInfo
import androidx.work.WorkManager
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.vanniktech.emoji.EmojiEditText
import com.vanniktech.emoji.EmojiPopup
import javax.inject.Inject
import javax.inject.Named
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.plus
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import online.quatatra.wiechat.BaseApplication
import online.quatatra.wiechat.R
import online.quatatra.wiechat.fragments.main.activity.UserActivityNavHostFragment
import online.quatatra.wiechat.fragments.main.chat.ChatNavHostFragment
import online.quatatra.wiechat.fragments.main.favority.FavUserNavHostFragment
import online.quatatra.wiechat.fragments.main.news.NewsNavHostFragment
import online.quatatra.wiechat.models.AuthToken
import online.quatatra.wiechat.presentation.BaseActivity
import online.quatatra.wiechat.presentation.auth.AuthActivity
import online.quatatra.wiechat.presentation.main.account.ChangePasswordFragment
import online.quatatra.wiechat.presentation.main.account.UpdateAccountFragment
import online.quatatra.wiechat.presentation.main.account.state.TokenStateEvent
import online.quatatra.wiechat.presentation.main.account.state.TokenViewState
import online.quatatra.wiechat.presentation.main.chat.UpdateChatFragment
import online.quatatra.wiechat.presentation.main.chat.ViewChatFragment
import online.quatatra.wiechat.presentation.main.messages.MessageFragment
import online.quatatra.wiechat.presentation.main.news.UpdateNewsFragment
import online.quatatra.wiechat.presentation.main.news.ViewNewsFragment
import online.quatatra.wiechat.repository.main.account.AccountRepository
import online.quatatra.wiechat.util.BottomNavController
import online.quatatra.wiechat.util.DataState
import online.quatatra.wiechat.util.StateEvent
import online.quatatra.wiechat.util.getClassNameKotlin
import online.quatatra.wiechat.util.setUpNavigation
import online.quatatra.wiechat.util.Constants.Companion.DIFF_WIDTH

/**
 * Implements the BottomNavController callbacks, so the controller can report graph changes and
 * reselection of the current tab back to this activity.
 */
class MainActivity : BaseActivity(),
    BottomNavController.OnNavigationGraphChanged,
    BottomNavController.OnNavigationReselectedListener {

    @Inject
    @Named("ChatFragmentFactory")
    lateinit var chatFragmentFactory: FragmentFactory

    @Inject
    @Named("NewsFragmentFactory")
    lateinit var newsFragmentFactory: FragmentFactory

    @Inject
    @Named("FavUserFragmentFactory")
    lateinit var favUserFragmentFactory: FragmentFactory

    @Inject
    @Named("UserActivityFragmentFactory")
    lateinit var userActivityFragmentFactory: FragmentFactory

    @Inject
    @Named("AccountFragmentFactory")
    lateinit var accountFragmentFactory: FragmentFactory

    @Inject
    @Named("MessageFragmentFactory")
    lateinit var messageFragmentFactory: FragmentFactory

    @Inject
    @Named("CreateNewsFragmentFactory")
    lateinit var createNewsFragmentFactory: FragmentFactory

    @Inject
    @Named("CreateChatFragmentFactory")
    lateinit var createChatFragmentFactory: FragmentFactory

    @Inject
    lateinit var accountRepository: AccountRepository

    private var isTokenValid: Boolean = false

    /**
     * Tag of the current tab host, written through setCurrentHostFragmentTag. The back callback
     * compares it with the four tab names, and navigateActivitiesFragment reuses it as the tag of
     * the fragment it adds. It starts empty, so back goes to bottomNavController until a tab sets
     * it.
     */
    private var currentFragmentTag: String = ""

    private lateinit var bottomNavigationView: BottomNavigationView

    /**
     * Built on first access. LazyThreadSafetyMode.NONE skips locking, so it must only be touched
     * from the main thread. It receives the fragment container id, the news menu item and this
     * activity as its listener.
     */
    private val bottomNavController: BottomNavController by lazy(LazyThreadSafetyMode.NONE) {
        BottomNavController(
            this,
            R.id.main_fragments_container,
            R.id.menu_nav_news,
            this
        )
    }

    /**
     * Re-expands the app bar when the tab graph changes, so a bar collapsed on one tab does not
     * stay hidden on the next.
     */
    override fun onGraphChange() {

        expandAppBar()
    }

    override fun onReselectNavItem(
        navController: NavController,
        fragment: Fragment
    ) {
        Log.d(TAG, "logInfo: onReSelectItem")
        // Reselecting the current tab while a detail or edit screen is showing follows that
        // graph's action back to its home. Any other fragment is left where it is.
        when (fragment) {

            is ViewNewsFragment -> {
                navController.navigate(R.id.action_viewNewsFragment_to_home)
            }
            is UpdateNewsFragment -> {
                navController.navigate(R.id.action_updateNewsFragment_to_home)
            }
            is ViewChatFragment -> {
                navController.navigate(R.id.action_viewChatFragment_to_home)
            }
            is UpdateChatFragment -> {
                navController.navigate(R.id.action_updateChatFragment_to_home)
            }
            is UpdateAccountFragment -> {
                navController.navigate(R.id.action_updateAccountFragment_to_home)

            }
            is ChangePasswordFragment -> {
                navController.navigate(R.id.action_changePasswordFragment_to_home)
            }
        }
    }

    /**
     * Calls moveLast with the item on the controller's back stack, then reports the item to
     * navItemChangeListener so the selected item stays in step.
     */
    override fun addToNavBackStack(menuItemId: Int) {

        bottomNavController.navigationBackStack.moveLast(menuItemId)
        bottomNavController.navItemChangeListener.onItemChanged(menuItemId)
    }

    override fun setCurrentHostFragmentTag(fragmentId: String) {
        currentFragmentTag = fragmentId
    }

    override fun getPreviousHostFragmentTag(): String {
        return currentFragmentTag
    }

    /**
     * The toolbar up arrow goes through onBackPressed, so the dispatcher callback added in
     * addBackPressedCallback handles it. The item is still passed to super.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home ->
                onBackPressed()
        }
        return super.onOptionsItemSelected(item)
    }

    override fun inject() {
        (application as BaseApplication).mainComponent().inject(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Injection runs before super.onCreate because fragments restored inside super.onCreate
        // may already need the injected members.
        inject()
        super.onCreate(savedInstanceState)
        // When no token is cached, an empty AuthToken is checked instead. The result arrives
        // asynchronously through launchJob and handleNewData.
        checkTokenValidity(sessionManager.cachedToken.value ?: AuthToken())
        setContentView(R.layout.activity_main)
        setupActionBar()
        setupBottomNavigationView(savedInstanceState)
        restoreSession(savedInstanceState)
        subscribeObservers()
        findViewById<ImageButton>(R.id.ic_send).setOnClickListener(View.OnClickListener {
            saveMessage()
        })
        addBackPressedCallback()
        setAddNew()
        // The input field is sized from the screen width. For example, on a 1080 px wide screen it
        // is 1080 - DIFF_WIDTH pixels wide.
        findViewById<EmojiEditText>(R.id.edit_message).layoutParams.width = resources.displayMetrics.widthPixels-DIFF_WIDTH
    }

    private fun setupBottomNavigationView(savedInstanceState: Bundle?){
        bottomNavigationView = findViewById(R.id.bottom_navigation_view)
        bottomNavigationView.setUpNavigation(bottomNavController, this)
        // A null tint list draws the menu icons in their own colors, which lets the red alert icon
        // set by enableNotificationAlert show as red.
        bottomNavigationView.itemIconTintList = null
        // On a fresh start the controller gets a new back stack and selects an item. On recreation
        // the back stack is rebuilt from the IntArray written in onSaveInstanceState under the
        // same key. If that key is absent, no back stack is set up.
        if (savedInstanceState == null) {
            bottomNavController.setupBottomNavigationBackStack(null)
            bottomNavController.onNavigationItemSelected()
        }
        else{
            (savedInstanceState.get("online.quatatra.wiechat.util.BottomNavController.bottom_nav_backstack") as IntArray?)?.let{
                val newBackstack = BottomNavController.BackStack()
                newBackstack.addAll(it.toTypedArray())
                bottomNavController.setupBottomNavigationBackStack(newBackstack)
            }
        }
    }

    /**
     * Runs before subscribeObservers, so the token observer sees the restored token. The key must
     * match the one written in onSaveInstanceState.
     */
    private fun restoreSession(savedInstanceState: Bundle?){
        savedInstanceState?.let { inState ->
            (inState["online.quatatra.wiechat.models.AuthToken"] as AuthToken?)?.let { authToken ->
                Log.d(TAG, "restoreSession: Restoring token: $authToken")
                sessionManager.setValue(authToken)
            }
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putParcelable("online.quatatra.wiechat.models.AuthToken", sessionManager.cachedToken.value)
        // The tab back stack is saved as an IntArray of menu ids and rebuilt in
        // setupBottomNavigationView.
        outState.putIntArray(
            "online.quatatra.wiechat.util.BottomNavController.bottom_nav_backstack",
            bottomNavController.navigationBackStack.toIntArray()
        )
    }

    fun subscribeObservers() {

        // A null token, an account_pk of -1 or a null token string all end this activity and open
        // the auth screen.
        sessionManager.cachedToken.observe(this) { authToken ->

            Log.d(TAG, "MainActivity, subscribeObservers: ViewState: $authToken")
            if (authToken != null) {
                if (authToken.account_pk == -1L || authToken.token == null) {
                    navAuthActivity()
                    this.finish()
                }
            } else {
                navAuthActivity()
                this.finish()
            }
        }

        // Only the first RUNNING work item tagged "wieChat" is examined; the loop breaks after it.
        // If its progress holds WORKER_OUTPUT true, the red alert icon is set. This observer never
        // clears the icon; navigateActivitiesFragment does that.
        WorkManager.getInstance(this)
            .getWorkInfosByTagLiveData("wieChat")
            .observe(this) { workInfoList ->


                for (workInfo in workInfoList) {
                    Log.d("async", "MainActivity: Worker status: ${workInfo.state}")
                    if (workInfo.state == WorkInfo.State.RUNNING) {
                        val isCompleted =
                            workInfo.progress.getBoolean("WORKER_OUTPUT", false)
                        Log.d("async", "MainActivity: Worker Job Completed in status: ${workInfo.state}")
                        Log.d("async", "MainActivity: $isCompleted")
                        if (isCompleted) {
                            enableNotificationAlert()
                        }
                        break
                    }
                }
            }
    }
    /**
     * Builds the validation flow from the repository and hands it to launchJob, which collects it
     * tied to this activity's lifecycle.
     */
    private fun checkTokenValidity(authToken: AuthToken) {
        val jobFunction = accountRepository.validateToken(
            authToken,
            TokenStateEvent.GetTokenValidityEvent
        )

        launchJob(
            TokenStateEvent.GetTokenValidityEvent,
            jobFunction
        )
    }

    private fun launchJob(
        stateEvent: StateEvent,
        jobFunction: Flow<DataState<TokenViewState>>
    ) {
        // The flow is collected on IO in this activity's lifecycle scope, so it is cancelled when
        // the activity is destroyed. Each emission switches to Main because handleNewData touches
        // the session and starts an activity. Emissions with null data are ignored.
        jobFunction.onEach { dataState ->
            withContext(Dispatchers.Main){
                dataState.data?.let { tokenViewState ->
                    handleNewData(tokenViewState)
                }
            }
        }.launchIn(lifecycleScope + Dispatchers.IO)
    }

    fun handleNewData(data: TokenViewState) {

        // On an invalid token, the token string on the cached value is set to null in place before
        // leaving for the auth screen.
        if (!data.authTokenValidity) {
            sessionManager.cachedToken.value?.token = null
            navAuthActivity()
            this.finish()
        }
    }


    /**
     * These overrides show or hide the app bar, bottom navigation and message panel. GONE removes
     * a view from layout, so the container can take its space.
     */
    override fun expandAppBar() {
        findViewById<AppBarLayout>(R.id.app_bar).setExpanded(true)
    }

    override fun collapseAppBar() {
        findViewById<AppBarLayout>(R.id.app_bar).setExpanded(false)
    }

    override fun collapseNavView() {
        findViewById<BottomNavigationView>(R.id.bottom_navigation_view).visibility = View.GONE
    }

    override fun expandNavView() {
        findViewById<BottomNavigationView>(R.id.bottom_navigation_view).visibility = View.VISIBLE
    }

    override fun collapseMessageBar() {
        findViewById<ConstraintLayout>(R.id.bottom_message_panel).visibility = View.GONE
    }

    override fun expandMessageBar() {
        findViewById<ConstraintLayout>(R.id.bottom_message_panel).visibility = View.VISIBLE
    }

    private fun addBackPressedCallback(){
        onBackPressedDispatcher.addCallback(
            this,
            object : OnBackPressedCallback(true){
                override fun handleOnBackPressed() {
                    // These strings must match the tags passed to setCurrentHostFragmentTag. While a
                    // host opened from a tab (messages, create) fills the container, it has no tag,
                    // and back recreates the host of the tab it was opened from. Otherwise back is
                    // handled by bottomNavController.
                    val fragmentsDefaultFlow = listOf("menu_nav_news", "menu_nav_fav", "menu_nav_chats", "menu_nav_activity")
                    // Example: with tag "menu_nav_chats" and an untagged fragment in the
                    // container, the chat host is recreated. With a tagged fragment in the
                    // container, bottomNavController handles back instead.
                    if (currentFragmentTag !in fragmentsDefaultFlow ||
                        supportFragmentManager.findFragmentById(R.id.main_fragments_container)?.tag != null){
                        bottomNavController.onBackPressed()
                    }else{
                        val hostFragment : NavHostFragment
                        when(currentFragmentTag){
                            fragmentsDefaultFlow[0] -> hostFragment = NewsNavHostFragment.create(R.navigation.nav_news)
                            fragmentsDefaultFlow[1] -> hostFragment = FavUserNavHostFragment.create(R.navigation.nav_fav_user)
                            fragmentsDefaultFlow[2] -> hostFragment = ChatNavHostFragment.create(R.navigation.nav_chat)
                            fragmentsDefaultFlow[3] -> hostFragment = UserActivityNavHostFragment.create(R.navigation.nav_user_activity)
                            else -> hostFragment = NewsNavHostFragment.create(R.navigation.nav_news)
                        }
                        Log.d("AppDebug", hostFragment.getClassNameKotlin()!!)
                        // Only recreating the news host moves the news item to the end of the
                        // navigation back stack.
                        if (hostFragment.getClassNameKotlin() == "NewsNavHostFragment") {
                            addToNavBackStack(R.id.menu_nav_news)
                        }
                        // The host is added under currentFragmentTag, so on the next back press
                        // the container holds a tagged fragment and back goes to
                        // bottomNavController. The transaction is also pushed on the fragment back
                        // stack.
                        supportFragmentManager.beginTransaction()
                            .setCustomAnimations(
                                R.anim.fade_in,
                                R.anim.fade_out,
                                R.anim.fade_in,
                                R.anim.fade_out
                            )
                            .replace(R.id.main_fragments_container, hostFragment, currentFragmentTag)
                            .addToBackStack(null)
                            .commit()
                        // Any reply or edit in progress is dropped: the panel goes back to
                        // new-message mode and the text is cleared.
                        setAddNew()
                        findViewById<EmojiEditText>(R.id.edit_message).setText("")
                    }
                }
            }
        )
    }


    private fun setupActionBar() {
        setSupportActionBar(findViewById(R.id.tool_bar))
    }

    /**
     * Starts the auth screen, finishes this activity, then releases the main component held by
     * BaseApplication.
     */
    private fun navAuthActivity() {
        startActivity(
            Intent(this, AuthActivity::class.java)
        )
        finish()

        (application as BaseApplication).releaseMainComponent()
    }

    override fun displayProgressBar(isLoading: Boolean) {
        if (isLoading) {
            findViewById<ProgressBar>(R.id.progress_bar).visibility = View.VISIBLE
        } else {
            findViewById<ProgressBar>(R.id.progress_bar).visibility = View.GONE
        }
    }

    /**
     * Prefills the field with the first word of replyTo followed by ", ". For example, "Hello
     * there" gives "Hello, ". The field tag becomes "reply_id|state+1", so reply_id 42 with state
     * 1 gives "42|2". The send tag is set to REPLY and the cursor moves to the end.
     */
    override fun setReplyTo(replyTo: String, state:Int, reply_id: Long) {
        val text = ((replyTo.split("[ \\t\\n\\,\\?\\;\\.\\:\\!]".toRegex()))[0]) + ", "
        findViewById<EmojiEditText>(R.id.edit_message).setText(text)
        findViewById<EmojiEditText>(R.id.edit_message).setTag("${reply_id}|${state+1}")
        findViewById<ImageButton>(R.id.ic_send).setTag("REPLY")
        val length = findViewById<EmojiEditText>(R.id.edit_message).length()
        Selection.setSelection(findViewById<EmojiEditText>(R.id.edit_message).text, length)
        findViewById<EmojiEditText>(R.id.edit_message).requestFocus()
    }

    /**
     * Loads the body for editing. The field tag keeps state unchanged as "pk|state", and the send
     * tag ADDEDIT makes saveMessage pass pk without a prefix.
     */
    override fun setEdit(pk: Long, state: Int, body: String) {
        findViewById<EmojiEditText>(R.id.edit_message).setText(body)
        val spanText = findViewById<EmojiEditText>(R.id.edit_message).text
        findViewById<EmojiEditText>(R.id.edit_message).setTag("$pk|$state")
        findViewById<ImageButton>(R.id.ic_send).setTag("ADDEDIT")

        val length = findViewById<EmojiEditText>(R.id.edit_message).length()
        Selection.setSelection(spanText, length)
        findViewById<EmojiEditText>(R.id.edit_message).requestFocus()
    }

    /**
     * The field tag is the Int 0 with no "|", so saveMessage reads pk "0" and keeps its default
     * state of 1.
     */
    private fun setAddNew() {
        findViewById<EmojiEditText>(R.id.edit_message).setTag(0)
        findViewById<ImageButton>(R.id.ic_send).setTag("ADDEDIT")
    }

    //Emoji fuctions

    override fun buildEmojy() {
        // The popup is rooted at the message panel and writes into the message field. Its shown
        // and dismissed listeners swap the toggle icon between keyboard and emoji.
        val popup = EmojiPopup
            .Builder
            .fromRootView(findViewById(R.id.bottom_message_panel))
            .setOnEmojiPopupShownListener { showKeyboardIcon() }
            .setOnEmojiPopupDismissListener { showEmojiIcon() }
            .setKeyboardAnimationStyle(R.style.emoji_fade_animation_style)
            .build(findViewById<EmojiEditText>(R.id.edit_message))

        findViewById<AppCompatImageButton>(R.id.emoji_toggle).setOnClickListener(View.OnClickListener { popup.toggle() })

        // Tapping the field closes an open popup so typing can go on with the keyboard.
        findViewById<EmojiEditText>(R.id.edit_message).setOnClickListener(View.OnClickListener {
            if (popup.isShowing)
                popup.dismiss()
        })
    }

    private fun showEmojiIcon() {
        findViewById<AppCompatImageButton>(R.id.emoji_toggle).setImageResource(R.drawable.ic_emoji_toggle)
    }

    private fun showKeyboardIcon() {
        findViewById<AppCompatImageButton>(R.id.emoji_toggle).setImageResource(R.drawable.ic_keyboard)
    }

    //Emoji end

    private fun saveMessage(){
        // Empty text sends nothing, but the reset steps below still run.
        if (findViewById<EmojiEditText>(R.id.edit_message).text.toString().length > 0) {
            displayProgressBar(true)
            var pk: String = ""
            var state: Int = 1
            val fragment = supportFragmentManager.findFragmentById(R.id.main_fragments_container)

            val childFragments = fragment?.childFragmentManager?.fragments
            // The tag holds "pk|state" or only the pk
            if (findViewById<EmojiEditText>(R.id.edit_message).tag.toString().contains("|")) {
                pk = findViewById<EmojiEditText>(R.id.edit_message).tag.toString().split("|")[0]
            } else {
                pk = findViewById<EmojiEditText>(R.id.edit_message).tag.toString()
            }
            if (findViewById<EmojiEditText>(R.id.edit_message).tag.toString().contains("|")) {
                state = findViewById<EmojiEditText>(R.id.edit_message).tag.toString().split("|")[1].toInt()
            }
            // Only MessageFragment children of the current host are sent the message. The send
            // button tag chooses between a plain pk and a reply.
            childFragments!!.forEach { fragment ->
                if (fragment is MessageFragment) {

                    when (findViewById<ImageButton>(R.id.ic_send).tag) {
                        "ADDEDIT" -> {
                            fragment.updateMessage(
                                pk,
                                state,
                                findViewById<EmojiEditText>(R.id.edit_message).text.toString()
                            )
                        }
                        "REPLY" -> {
                            // Replies prefix the pk with "R", so pk "42" is sent as "R42".
                            fragment.updateMessage(
                                "R" + pk,
                                state,
                                findViewById<EmojiEditText>(R.id.edit_message).text.toString()
                            )
                        }
                    }
                }
            }
        }

        // The panel always returns to new-message mode after a send attempt. The progress bar is
        // shown and hidden within this same call.
        findViewById<EmojiEditText>(R.id.edit_message).setText("")
        findViewById<ImageButton>(R.id.ic_send).setTag("")
        setAddNew()
        hideSoftKeyboard()
        displayProgressBar(false)
    }

    override fun onResume() {
        super.onResume()
        // This runs on every resume with the activity's current intent. A START_ACTIVITIES extra
        // is acted on once: checkIntent removes it.
        checkIntent(intent)
    }

    /**
     * A "wieChat" extra equal to START_ACTIVITIES clears every notification, removes the extra so
     * later resumes skip it, and opens the activities host.
     */
    private fun checkIntent(intent: Intent?) {
        intent?.let {
            if (it.hasExtra("wieChat")) {
                val command = it.getStringExtra("wieChat")
                if (command == "START_ACTIVITIES") {
                    val notificationManager =
                        getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
                    notificationManager.cancelAll()
                    it.removeExtra("wieChat")
                    navigateActivitiesFragment()
                }
            }
        }
    }

    /**
     * Swaps the activity tab icon for the red vector. disableNotificationAlert restores the
     * selector drawable.
     */
    private fun enableNotificationAlert(){
        val redIconNotification = VectorDrawableCompat.create(
            resources, R.drawable.ic_activity_red, null
        )
        bottomNavigationView.menu.findItem(R.id.menu_nav_activity)?.setIcon(redIconNotification)
    }

    private fun disableNotificationAlert(){
        bottomNavigationView.menu.findItem(R.id.menu_nav_activity)?.setIcon(ContextCompat.getDrawable(this, R.drawable.activity_selector))

    }

    /**
     * Replaces the container with a new activities host tagged with currentFragmentTag and pushes
     * it on the back stack. It then clears the red alert and marks the activity tab as checked.
     */
    private fun navigateActivitiesFragment() {
        val transaction = supportFragmentManager.beginTransaction().setCustomAnimations(R.anim.fade_in, R.anim.fade_out, R.anim.fade_in, R.anim.fade_out
            ).replace(
            R.id.main_fragments_container,
            UserActivityNavHostFragment.create(R.navigation.nav_user_activity),
            currentFragmentTag
        )
        transaction.addToBackStack(null).commit()
        disableNotificationAlert()
        bottomNavigationView.menu.findItem(R.id.menu_nav_activity)?.setChecked(true)
    }
}
