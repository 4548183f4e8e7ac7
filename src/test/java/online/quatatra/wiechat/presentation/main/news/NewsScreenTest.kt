package online.quatatra.wiechat.presentation.main.news

import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.RecyclerView
import androidx.work.Configuration
import androidx.work.WorkManager
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.WhichButton
import com.afollestad.materialdialogs.actions.getActionButton
import okhttp3.FormBody
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import online.quatatra.wiechat.BaseApplication
import online.quatatra.wiechat.R
import online.quatatra.wiechat.TestBackend
import online.quatatra.wiechat.presentation.auth.AuthActivity
import online.quatatra.wiechat.presentation.main.MainActivity
import online.quatatra.wiechat.presentation.main.news.create.CreateNewsFragment
import online.quatatra.wiechat.util.md5
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.fakes.RoboMenuItem
import org.robolectric.shadows.ShadowDialog

/** The news screens from the app's start: sign in, News tab. */
@RunWith(RobolectricTestRunner::class)
class NewsScreenTest {

    private val baseUrl = TestBackend.start("1")
    private val app = RuntimeEnvironment.getApplication() as BaseApplication

    @Before
    fun initWorkManager() {
        try {
            WorkManager.getInstance(app)
        } catch (notYet: IllegalStateException) {
            WorkManager.initialize(app, Configuration.Builder().build())
        }
    }

    private fun send(path: String, body: okhttp3.RequestBody, token: String = "x"): JSONObject {
        val req = Request.Builder().url(baseUrl + path).header("Authorization", token).post(body).build()
        return JSONObject(OkHttpClient().newCall(req).execute().body()!!.string())
    }

    /** Registers a user (the first one is the administrator) and returns its token. */
    private fun user(name: String): String {
        fun form(vararg kv: String) = FormBody.Builder().apply { kv.toList().chunked(2).forEach { add(it[0], it[1]) } }.build()
        send("account/register", form("email", "$name@x.io", "username", name, "password", "pw1".md5(),
            "password2", "pw1".md5(), "town_id", "410300000000000001"))
        return send("account/login", form("email", "$name@x.io", "password", "pw1".md5())).getString("token")
    }

    private fun publish(token: String, title: String) = send("news/create", MultipartBody.Builder()
        .setType(MultipartBody.FORM).addFormDataPart("title", title).addFormDataPart("body", "$title text")
        .addFormDataPart("image", "n.webp", RequestBody.create(MediaType.parse("image/*"), byteArrayOf(1)))
        .build(), token)

    /** Signs ann in on the login screen and starts the MainActivity that AuthActivity asks for. */
    private fun signIn(): MainActivity {
        val auth = Robolectric.buildActivity(AuthActivity::class.java).setup().get()
        TestBackend.waitUntil { auth.findViewById<View>(R.id.fragment_container).visibility == View.VISIBLE }
        auth.findViewById<EditText>(R.id.input_email).setText("ann@x.io")
        auth.findViewById<EditText>(R.id.input_password).setText("pw1")
        auth.findViewById<View>(R.id.login_button).performClick()
        TestBackend.waitUntil { shadowOf(auth).peekNextStartedActivity() != null }
        return Robolectric.buildActivity(MainActivity::class.java, shadowOf(auth).nextStartedActivity).setup().get()
    }

    private fun MainActivity.shown(): Fragment? {
        supportFragmentManager.executePendingTransactions()
        val host = supportFragmentManager.findFragmentById(R.id.main_fragments_container) as NavHostFragment?
        return host?.childFragmentManager?.primaryNavigationFragment
    }

    private fun latestDialog(): MaterialDialog? = ShadowDialog.getLatestDialog() as MaterialDialog?

    @Test
    fun listOpensAPostWhereLikeCountsAndCreateWantsAnImage() {
        user("root")
        val bob = user("bob")
        user("ann")
        publish(bob, "First news")
        publish(bob, "Second news")
        val main = signIn()

        TestBackend.waitUntil { main.shown() is NewsFragment && main.findViewById<RecyclerView>(R.id.news_post_recyclerview).childCount == 2 }
        val list = main.findViewById<RecyclerView>(R.id.news_post_recyclerview)
        assertEquals("Second news", list.getChildAt(0).findViewById<TextView>(R.id.news_title).text.toString())

        // a tap opens the post; ann is neither its author nor an admin
        list.getChildAt(0).performClick()
        TestBackend.waitUntil { main.shown() is ViewNewsFragment }
        val view = main.shown()!!.requireView()
        assertEquals("Second news", view.findViewById<TextView>(R.id.news_title).text.toString())
        assertEquals(View.GONE, view.findViewById<View>(R.id.delete_button).visibility)
        view.findViewById<View>(R.id.likes).performClick()
        TestBackend.waitUntil { view.findViewById<TextView>(R.id.news_likes_count).text.toString() == "1" }

        // Back returns to the list; its menu reaches the create screen, which wants an image
        main.onBackPressedDispatcher.onBackPressed()
        TestBackend.waitUntil { main.shown() is NewsFragment }
        main.shown()!!.onOptionsItemSelected(RoboMenuItem(R.id.action_create_new))
        TestBackend.waitUntil { main.shown() is CreateNewsFragment }
        val create = main.shown()!!
        create.requireView().findViewById<EditText>(R.id.news_title).setText("No picture")
        create.onOptionsItemSelected(RoboMenuItem(R.id.publish))
        TestBackend.waitUntil { latestDialog()?.isShowing == true }
        latestDialog()!!.getActionButton(WhichButton.POSITIVE).performClick()
        TestBackend.waitUntil {
            latestDialog()?.let { d -> d.isShowing && d.view.findViewById<TextView>(R.id.md_text_message)?.text?.toString() == app.getString(R.string.error_must_select_an_image) } == true
        }
    }
}
