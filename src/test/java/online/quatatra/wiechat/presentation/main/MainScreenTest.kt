package online.quatatra.wiechat.presentation.main

import androidx.room.Room
import online.quatatra.wiechat.datasource.cache.AppDatabase
import android.content.Intent
import android.view.View
import android.view.Window
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.NavHostFragment
import com.google.android.material.bottomnavigation.BottomNavigationView
import kotlinx.coroutines.runBlocking
import online.quatatra.wiechat.AppStart
import online.quatatra.wiechat.R
import online.quatatra.wiechat.TestBackend
import online.quatatra.wiechat.fragments.main.account.AccountNavHostFragment
import online.quatatra.wiechat.fragments.main.news.NewsNavHostFragment
import online.quatatra.wiechat.models.AuthToken
import online.quatatra.wiechat.presentation.auth.AuthActivity
import online.quatatra.wiechat.presentation.main.account.AccountFragment
import online.quatatra.wiechat.presentation.main.account.ChangePasswordFragment
import online.quatatra.wiechat.presentation.main.account.UpdateAccountFragment
import online.quatatra.wiechat.util.md5
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import online.quatatra.wiechat.fragments.main.chat.ChatNavHostFragment
import online.quatatra.wiechat.fragments.main.favority.FavUserNavHostFragment
import online.quatatra.wiechat.fragments.main.activity.UserActivityNavHostFragment
import online.quatatra.wiechat.presentation.main.chat.ChatFragment
import online.quatatra.wiechat.presentation.main.favority.FavUserFragment
import online.quatatra.wiechat.presentation.main.activity.UserActivityFragment
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.fakes.RoboMenuItem
import org.robolectric.shadows.ShadowToast
import com.chivorn.smartmaterialspinner.SmartMaterialSpinner

/** The main screen from the app's start: sign in through AuthActivity against the stand-in. */
@RunWith(RobolectricTestRunner::class)
class MainScreenTest {

    private val app = AppStart.app

    /**
     * Runs before every test, so each starts with WorkManager set up through AppStart.
     */
    @Before
    fun initWorkManager() = AppStart.initWorkManager()

    private fun post(path: String, vararg kv: String): JSONObject = AppStart.send(path, AppStart.form(*kv))

    /** Registers ann, signs her in on the login screen and starts the MainActivity that AuthActivity asks for. */
    private fun signIn(password: String = "pw1"): ActivityController<MainActivity> {
        // Registration always uses "pw1", hashed with md5 as the app sends it; the password
        // parameter only changes what is typed into the login form.
        post("account/register", "email", "ann@x.io", "username", "ann", "password", "pw1".md5(),
            "password2", "pw1".md5(), "town_id", "410300000000000001")
        val controller = Robolectric.buildActivity(AuthActivity::class.java).setup()
        val auth = controller.get()
        // The login form is usable only once the fragment container is visible.
        TestBackend.waitUntil { auth.findViewById<View>(R.id.fragment_container).visibility == View.VISIBLE }
        auth.findViewById<EditText>(R.id.input_email).setText("ann@x.io")
        auth.findViewById<EditText>(R.id.input_password).setText(password)
        auth.findViewById<View>(R.id.login_button).performClick()
        // peekNextStartedActivity leaves the intent queued, so nextStartedActivity on the next
        // line can still take it.
        TestBackend.waitUntil { shadowOf(auth).peekNextStartedActivity() != null }
        val intent = shadowOf(auth).nextStartedActivity
        assertEquals(MainActivity::class.java.name, intent.component!!.className)
        // AuthActivity is torn down before MainActivity is built from the intent, as a finishing
        // activity would be.
        controller.pause().stop().destroy()
        return start(intent)
    }

    /**
     * Builds MainActivity with the given intent and runs it through create, start and resume.
     */
    private fun start(intent: Intent) = Robolectric.buildActivity(MainActivity::class.java, intent).setup()

    /**
     * The NavHostFragment in main_fragments_container changes with the selected tab, so tests
     * check its subclass to tell which tab is active.
     */
    private fun MainActivity.host() = supportFragmentManager.findFragmentById(R.id.main_fragments_container) as NavHostFragment

    /**
     * The primary navigation fragment of the host's child manager is the screen the tab currently
     * shows; null until navigation has settled.
     */
    private fun MainActivity.shown(): Fragment? = host().childFragmentManager.primaryNavigationFragment

    private fun MainActivity.select(itemId: Int) {
        // Setting selectedItemId acts like tapping the bottom item.
        findViewById<BottomNavigationView>(R.id.bottom_navigation_view).selectedItemId = itemId
        // Pending transactions run inside the wait so the host swap is finished before shown() is
        // read.
        TestBackend.waitUntil { supportFragmentManager.executePendingTransactions(); shown() != null }
    }

    /**
     * Spins the main looper for 1.5 s with no condition, giving delayed work such as a token check
     * or a redirect time to run before asserting that nothing happened.
     */
    private fun pause() {
        val end = System.currentTimeMillis() + 1500
        TestBackend.waitUntil { System.currentTimeMillis() > end }
    }

    @Test
    fun validTokenStaysAndRefusedOneReturnsToSignInForGood() {
        val main = signIn()
        pause()
        assertFalse(main.get().isFinishing)
        val sessionManager = app.appComponent.sessionManager
        // The account pk of the signed-in token is kept so a refused token can be written for the
        // same account.
        val pk = sessionManager.cachedToken.value!!.account_pk!!
        main.pause().stop().destroy()

        // a token the stand-in refuses
        val authTokenDao = Room.databaseBuilder(app, AppDatabase::class.java, AppDatabase.DATABASE_NAME).build().getAuthTokenDao()
        runBlocking { authTokenDao.insert(AuthToken(pk, "refused")) }
        // The refused token goes into both the stored row and the session manager's cached value,
        // so either place hands it to MainActivity.
        sessionManager.setValue(AuthToken(pk, "refused"))
        val refused = start(Intent(app, MainActivity::class.java))
        TestBackend.waitUntil { refused.get().isFinishing }
        assertEquals(AuthActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
        refused.pause().stop().destroy()
        // The row for the account stays, but its token is now null.
        assertNull(runBlocking { authTokenDao.searchByPk(pk) }!!.token)

        // the sign-in screen stays
        val auth = Robolectric.buildActivity(AuthActivity::class.java).setup().get()
        TestBackend.waitUntil { auth.findViewById<View>(R.id.fragment_container).visibility == View.VISIBLE }
        pause()
        // After the pause nothing was started, so the nulled token does not sign the user back in.
        assertNull(shadowOf(auth).peekNextStartedActivity())
    }

    @Test
    fun tabsKeepTheirStacksBackWalksThemAndReselectReturnsHome() {
        val main = signIn().get()
        // News is the host shown right after sign-in.
        assertTrue(main.host() is NewsNavHostFragment)
        main.select(R.id.menu_nav_account)
        assertTrue(main.host() is AccountNavHostFragment)
        TestBackend.waitUntil { main.findViewById<TextView>(R.id.account_username)?.text == "ann" }

        main.findViewById<View>(R.id.update_account_button).performClick()
        TestBackend.waitUntil { main.shown() is UpdateAccountFragment }
        main.select(R.id.menu_nav_news)
        main.select(R.id.menu_nav_account)
        // the account tab kept its own stack
        assertTrue(main.shown() is UpdateAccountFragment)

        // reselecting the tab on a detail screen returns to its home
        main.select(R.id.menu_nav_account)
        TestBackend.waitUntil { main.shown() is AccountFragment }

        // Back walks the tabs visited: account -> news
        main.onBackPressedDispatcher.onBackPressed()
        // Back switches hosts through a fragment transaction, so pending ones are run inside the
        // wait before the host is checked.
        TestBackend.waitUntil { main.supportFragmentManager.executePendingTransactions(); main.host() is NewsNavHostFragment }
        // The bottom bar follows Back and shows news as selected again.
        assertEquals(R.id.menu_nav_news, main.findViewById<BottomNavigationView>(R.id.bottom_navigation_view).selectedItemId)
    }

    @Test
    fun eachTabOpensItsHostAndHome() {
        val main = signIn().get()
        main.select(R.id.menu_nav_chats)
        assertTrue(main.host() is ChatNavHostFragment && main.shown() is ChatFragment)
        main.select(R.id.menu_nav_fav)
        assertTrue(main.host() is FavUserNavHostFragment && main.shown() is FavUserFragment)
        main.select(R.id.menu_nav_activity)
        assertTrue(main.host() is UserActivityNavHostFragment && main.shown() is UserActivityFragment)
    }

    /** Waits for a dialog that shows part, and closes it. */
    private fun dialogShows(part: String) = AppStart.dialogShowing(part).dismiss()

    /**
     * Matches the whole text of the most recent toast, polling until it appears.
     */
    private fun toastShows(text: String) = TestBackend.waitUntil { ShadowToast.getTextOfLatestToast() == text }

    /**
     * Null when the view is not in the current screen, so waits can poll before the screen
     * arrives.
     */
    private fun MainActivity.text(id: Int) = findViewById<TextView>(id)?.text?.toString()

    private fun MainActivity.type(id: Int, text: String) = findViewById<EditText>(id).setText(text)

    @Test
    fun accountHomeShowsTheAccountAndUpdateChangesUsernameAndTown() {
        val main = signIn().get()
        main.select(R.id.menu_nav_account)
        TestBackend.waitUntil { main.text(R.id.account_username) == "ann" && main.text(R.id.account_town) == "Lakeside" }

        main.findViewById<View>(R.id.update_account_button).performClick()
        TestBackend.waitUntil { main.shown() is UpdateAccountFragment && main.text(R.id.input_username) == "ann" }
        // region -> district -> town lists follow the first item of each level
        @Suppress("UNCHECKED_CAST")
        val towns = main.findViewById<SmartMaterialSpinner<String>>(R.id.input_town_spinner)
        // The town list fills only after the levels above it load, so the test waits for a
        // Pinewood entry and then selects it by its index.
        TestBackend.waitUntil { towns.item.any { it.startsWith("Pinewood") } }
        towns.setSelection(towns.item.indexOfFirst { it.startsWith("Pinewood") })

        main.type(R.id.input_email, "not-an-email")
        // A RoboMenuItem with the save id, passed to onMenuItemSelected, acts as the toolbar's
        // save action.
        main.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, RoboMenuItem(R.id.save))
        // An invalid email stops the save with an error dialog, which is closed so the next
        // attempt can go ahead.
        dialogShows(main.getString(R.string.error_not_valid_email))

        main.type(R.id.input_email, "ann@x.io")
        main.type(R.id.input_username, "anna")
        main.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, RoboMenuItem(R.id.save))
        toastShows("successfully changed account")
        TestBackend.waitUntil { main.shown() is AccountFragment && main.text(R.id.account_username) == "anna" }
        // The account screen shows just "Pinewood", the town chosen in the spinner.
        assertEquals("Pinewood", main.text(R.id.account_town))
    }

    @Test
    fun changePasswordRefusesAWrongOldOneThenSignInTakesOnlyTheNewOne() {
        val main = signIn().get()
        main.select(R.id.menu_nav_account)
        main.findViewById<View>(R.id.change_password_button).performClick()
        TestBackend.waitUntil { main.shown() is ChangePasswordFragment }
        main.type(R.id.input_current_password, "bad")
        main.type(R.id.input_new_password, "pw2")
        main.type(R.id.input_confirm_new_password, "pw2")
        main.findViewById<View>(R.id.update_password_button).performClick()
        // The wrong current password brings a dialog containing "Wrong password"; the new password
        // fields keep what was typed.
        dialogShows("Wrong password")

        // Only the current password is corrected before the second attempt.
        main.type(R.id.input_current_password, "pw1")
        main.findViewById<View>(R.id.update_password_button).performClick()
        toastShows("successfully changed password")
        TestBackend.waitUntil { main.shown() is AccountFragment }

        assertEquals("", post("account/login", "email", "ann@x.io", "password", "pw1".md5()).getString("token"))
        assertTrue(post("account/login", "email", "ann@x.io", "password", "pw2".md5()).getString("token").isNotEmpty())
    }
}
