/*
 * AuthActivity hosts the authentication navigation graph, gets its factories from the
 * application's auth component, and reacts to LiveData from AuthViewModel and the session manager.
 * onCreate injects, sets the layout, subscribes the observers, and adds the nav host only when the
 * container is empty. Each resume asks the view model to check for a previously authenticated
 * user, and the matching state message swaps the splash logo for the fragment container. A cached
 * token with a usable account pk triggers a version check. A non-null readyToNavigate value opens
 * MainActivity, schedules or cancels the notification worker, finishes this activity and releases
 * the auth component.
 */
package online.quatatra.wiechat.presentation.auth

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import androidx.activity.viewModels
import androidx.fragment.app.FragmentFactory
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.work.Constraints
import androidx.work.Data
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.NetworkType
import androidx.work.PeriodicWorkRequest
import androidx.work.WorkManager
import java.util.concurrent.TimeUnit
import javax.inject.Inject
import online.quatatra.wiechat.BaseApplication
import online.quatatra.wiechat.R
import online.quatatra.wiechat.domain.worker.WorkerRequest
import online.quatatra.wiechat.fragments.auth.AuthNavHostFragment
import online.quatatra.wiechat.presentation.BaseActivity
import online.quatatra.wiechat.presentation.auth.state.AuthStateEvent
import online.quatatra.wiechat.presentation.main.MainActivity
import online.quatatra.wiechat.util.MessageType
import online.quatatra.wiechat.util.StateMessageCallback
import online.quatatra.wiechat.util.Constants.Companion.NOTIFICATION_WORKER_DELAY
import online.quatatra.wiechat.util.Constants.Companion.NOTIFICATION_WORKER_DELAY_INTERVAL

class AuthActivity : BaseActivity() {

    @Inject
    lateinit var fragmentFactory: FragmentFactory

    @Inject
    lateinit var providerFactory: ViewModelProvider.Factory

    /**
     * viewModels is lazy, so this lambda reads providerFactory only on first access, which is in
     * subscribeObservers after inject has run.
     */
    val viewModel: AuthViewModel by viewModels {
        providerFactory
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Injection comes before super.onCreate so both lateinit fields are assigned before
        // anything later in onCreate reads them.
        inject()
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_auth)
        subscribeObservers()
        onRestoreInstanceState()
    }

    private fun onRestoreInstanceState(){
        val fragment = supportFragmentManager.findFragmentById(R.id.auth_fragments_container)
        // After recreation the fragment manager already holds the restored nav host, so a second
        // one is created only when the container is empty.
        if (fragment == null){
            createNavHost()
        }
    }

    private fun createNavHost(){
        val navHost = AuthNavHostFragment.create(R.navigation.auth_nav_graph)
        // Marking the nav host as the primary navigation fragment lets its child back stack take
        // back presses.
        supportFragmentManager.beginTransaction()
            .replace(R.id.auth_fragments_container, navHost,
                getString(R.string.AuthNavHost)
            )
            .setPrimaryNavigationFragment(navHost)
            .commit()
    }



    override fun onResume() {
        super.onResume()
        // This runs on every resume, not just the first start, so the previous-user check repeats
        // each time the activity returns.
        checkPreviousAuthUser()
    }

    private fun subscribeObservers(){
        viewModel.viewState.observe(this, Observer { viewState->
            Log.d(TAG, "AuthActivity, subscribeObservers: AuthViewState: $viewState")
            viewState.authToken?.let {
                sessionManager.login(it)
            }
        })
        viewModel.numActiveJobs.observe(this, Observer {
            // The emitted count is ignored; the view model decides whether any job is still
            // running.
            displayProgressBar(viewModel.areAnyJobsActive())
        })
        viewModel.stateMessage.observe(this, Observer {
            it?.let {
                // An exact text match; if the message text changes, the splash never gives way to
                // the content.
                if (it.response.message
                        .equals("Done checking for previously authenticated user.")
                ){
                    onFinishCheckPreviousAuthUser()
                }
                onResponseReceived(
                    response = it.response,
                    stateMessageCallback = object : StateMessageCallback {
                        override fun removeMessageFromStack() {
                            viewModel.clearStateMessage()
                        }

                    }
                )
                // Any success-typed message calls navLoginFragment, which acts only when the
                // current child is a RegisterFragment.
                if (it.response.messageType == MessageType.Success){

                    navLoginFragment()
                }
            }
        })
        sessionManager.cachedToken.observe(this, Observer { authToken ->
            if (authToken != null &&
                authToken.account_pk != -1L && authToken.token != null
            ) {
                checkLatestVersion()
            }
        })
        viewModel.readyToNavigate.observe(this, Observer {
            if (it != null){
                navMainActivity()
            }
        })
    }

    private fun onFinishCheckPreviousAuthUser() {
        // The splash becomes INVISIBLE, not GONE, so it still takes up layout space.
        findViewById<FrameLayout>(R.id.fragment_container).visibility = View.VISIBLE
        findViewById<ImageView>(R.id.splash_logo).visibility = View.INVISIBLE
    }

    internal fun navMainActivity(){
        val intent = Intent(this, MainActivity::class.java)
        // MainActivity is started inside checkIntent only when this activity's intent is non-null,
        // and the "wieChat" extra is forwarded only when it equals "START_ACTIVITIES".
        checkIntent(this.intent, intent)
        runNotificationWorker()
        finish()
        (application as BaseApplication).releaseAuthComponent()
    }

    private fun checkIntent(current: Intent?, target: Intent){
        current?.let {
            if (current.hasExtra("wieChat")){
                val extra = current.getStringExtra("wieChat")
                if (extra == "START_ACTIVITIES"){
                    target.putExtra("wieChat","START_ACTIVITIES")
                }
            }
            startActivity(target)
        }
    }

    fun navLoginFragment() {
        val navHost = supportFragmentManager.findFragmentById(R.id.auth_fragments_container)
        // This takes the first child of the nav host; if the nav host is null, the chain yields
        // null and nothing happens.
        val registerFragment = navHost?.childFragmentManager?.fragments?.get(0)
        if (registerFragment is RegisterFragment){
            registerFragment.navigateToLogin()
        }
    }

    override fun setEdit(pk: Long, state: Int, body: String) {
        // nothing to do here
    }

    override fun setReplyTo(replyTo: String, state: Int, reply_id: Long) {
        // nothing to do here
    }

    override fun collapseAppBar() {
        // nothing to do here
    }

    override fun expandAppBar() {
        // nothing to do here
    }

    override fun expandMessageBar() {
        // nothing to do here
    }

    override fun collapseMessageBar() {
        // nothing to do here
    }

    override fun expandNavView() {
        // nothing to do here
    }

    override fun collapseNavView() {
        // nothing to do here
    }

    override fun buildEmojy() {
        // nothing to do here
    }

    override fun setCurrentHostFragmentTag(fragmentId: String) {
        // nothing to do here
    }

    override fun addToNavBackStack(menuItemId: Int) {
        // nothing to do here
    }

    override fun getPreviousHostFragmentTag(): String {
        // nothing to do here
        return ""
    }

    private fun checkPreviousAuthUser(){
        viewModel.setStateEvent(
            AuthStateEvent.CheckPreviousAuthEvent
        )
    }

    private fun checkLatestVersion(){
        viewModel.checkLatestVersion()
    }

    override fun inject(){
        (application as BaseApplication).authComponent()
            .inject(this)
    }

    /**
     * GONE removes the progress bar from layout when no job is active.
     */
    override fun displayProgressBar(isLoading: Boolean) {
        if (isLoading){
            findViewById<ProgressBar>(R.id.progress_bar).visibility = View.VISIBLE
        } else {
            findViewById<ProgressBar>(R.id.progress_bar).visibility = View.GONE
        }
    }

    private fun runNotificationWorker(){
        // With notifications off, all work tagged "wieChat" is cancelled and no worker is
        // scheduled.
        if (!viewModel.getCurrentNotificationStatus()){
            WorkManager
                .getInstance(this)
                .cancelAllWorkByTag("wieChat")
            return
        }
        val workManager = WorkManager.getInstance(this)
        // This reads the LiveData's current value without observing it; a null value counts as
        // zero, and only a zero count leads to a new request.
        val status = workManager.getWorkInfosByTagLiveData("wieChat").value?.size?:0
        if (status == 0){
            val data = Data.Builder()
                .putString("TOKEN", viewModel.getToken()).build()
            // The repeat interval is NOTIFICATION_WORKER_DELAY minutes and the flex interval is
            // NOTIFICATION_WORKER_DELAY_INTERVAL minutes, and the current token goes to the worker
            // as "TOKEN" input data.
            val worker = PeriodicWorkRequest.Builder(
                WorkerRequest::class.java,
                NOTIFICATION_WORKER_DELAY,
                TimeUnit.MINUTES,
                NOTIFICATION_WORKER_DELAY_INTERVAL,
                TimeUnit.MINUTES
            ).setConstraints(setCons())
                .addTag("wieChat")
                .setInputData(data)
                .build()
            val entity = WorkManager.getInstance(this)
            // Because the unique name is "wieChat" and the policy is UPDATE, an existing periodic
            // work keeps running with the new request's settings instead of being duplicated.
            entity.enqueueUniquePeriodicWork(
                "wieChat",
                ExistingPeriodicWorkPolicy.UPDATE,
                worker
            )
        }
    }
    /**
     * The worker runs only while a network connection is available.
     */
    private fun setCons(): Constraints{
        return Constraints.Builder()
            .setRequiredNetworkType(NetworkType.CONNECTED).build()
    }
}
