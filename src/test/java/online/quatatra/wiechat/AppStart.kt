package online.quatatra.wiechat

import android.app.Activity
import android.content.Intent
import android.graphics.Rect
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.NavHostFragment
import androidx.work.Configuration
import androidx.work.WorkManager
import com.canhub.cropper.CropImage
import com.google.android.material.bottomnavigation.BottomNavigationView
import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import online.quatatra.wiechat.presentation.auth.AuthActivity
import online.quatatra.wiechat.presentation.main.MainActivity
import online.quatatra.wiechat.util.md5
import org.json.JSONObject
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.io.File

/**
 * The app from its start for screen tests: users registered on the stand-in over HTTP, a user signed in
 * on AuthActivity's login screen, and the MainActivity AuthActivity asks for.
 */
object AppStart {
    val baseUrl: String = TestBackend.start("1")
    val app get() = RuntimeEnvironment.getApplication() as BaseApplication

    fun initWorkManager() {
        try {
            WorkManager.getInstance(app)
        } catch (notYet: IllegalStateException) {
            WorkManager.initialize(app, Configuration.Builder().build())
        }
    }

    fun send(path: String, body: RequestBody, token: String = "x", method: String = "POST"): JSONObject {
        val req = Request.Builder().url(baseUrl + path).header("Authorization", token).method(method, body).build()
        return JSONObject(OkHttpClient().newCall(req).execute().body()!!.string())
    }

    fun form(vararg kv: String): RequestBody = FormBody.Builder().apply { kv.toList().chunked(2).forEach { add(it[0], it[1]) } }.build()

    /** Registers name (the first user registered is the administrator) with password pw1 and returns its token. */
    fun user(name: String): String {
        send("account/register", form("email", "$name@x.io", "username", name, "password", "pw1".md5(),
            "password2", "pw1".md5(), "town_id", "410300000000000001"))
        return send("account/login", form("email", "$name@x.io", "password", "pw1".md5())).getString("token")
    }

    /** Signs name in on the login screen and starts the MainActivity that AuthActivity asks for. */
    fun signIn(name: String): MainActivity {
        initWorkManager()
        val auth = Robolectric.buildActivity(AuthActivity::class.java).setup().get()
        TestBackend.waitUntil { auth.findViewById<View>(R.id.fragment_container).visibility == View.VISIBLE }
        auth.findViewById<EditText>(R.id.input_email).setText("$name@x.io")
        auth.findViewById<EditText>(R.id.input_password).setText("pw1")
        auth.findViewById<View>(R.id.login_button).performClick()
        TestBackend.waitUntil { shadowOf(auth).peekNextStartedActivity() != null }
        mainController = Robolectric.buildActivity(MainActivity::class.java, shadowOf(auth).nextStartedActivity).setup()
        return mainController.get()
    }

    /** The lifecycle of the MainActivity signed in last: pause, resume, recreate. */
    lateinit var mainController: ActivityController<MainActivity>

    /** The screen shown in the current tab. */
    fun MainActivity.shown(): Fragment? {
        supportFragmentManager.executePendingTransactions()
        val host = supportFragmentManager.findFragmentById(R.id.main_fragments_container) as NavHostFragment?
        return host?.childFragmentManager?.primaryNavigationFragment
    }

    fun MainActivity.select(itemId: Int) {
        findViewById<BottomNavigationView>(R.id.bottom_navigation_view).selectedItemId = itemId
        TestBackend.waitUntil { shown() != null }
    }

    /** Taps view, which starts the cropper, and hands back the cropper's result: a small image in the cache dir. */
    fun MainActivity.pickImage(view: View) {
        view.performClick()
        val crop = shadowOf(this).nextStartedActivityForResult
        val image = File(cacheDir, "picked.webp").apply { writeBytes(byteArrayOf(1, 2, 3)) }
        val result = CropImage.ActivityResult(Uri.fromFile(image), Uri.fromFile(image), null, floatArrayOf(), Rect(), 0, Rect(), 1)
        shadowOf(this).receiveResult(crop.intent, Activity.RESULT_OK, Intent().putExtra(CropImage.CROP_IMAGE_EXTRA_RESULT, result))
    }

    fun texts(v: View): String = when (v) {
        is TextView -> v.text.toString()
        is ViewGroup -> (0 until v.childCount).joinToString(" ") { texts(v.getChildAt(it)) }
        else -> ""
    }

    /** Waits for a showing dialog whose text holds part, and returns it. */
    fun dialogShowing(part: String): android.app.Dialog {
        TestBackend.waitUntil {
            ShadowDialog.getLatestDialog()?.let { it.isShowing && texts(it.window!!.decorView).contains(part) } == true
        }
        return ShadowDialog.getLatestDialog()
    }
}
