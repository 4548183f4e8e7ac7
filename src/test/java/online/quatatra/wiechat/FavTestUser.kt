/*
 * Sets up one signed-in test user. It registers and logs in through Retrofit against the test
 * backend, then gives the user an in-memory Room database, a SharedPreferences file named after
 * them, and a SessionManager holding their token. Tests build repositories from api, db, prefs and
 * session, and use run to wait for a view model's work.
 */
package online.quatatra.wiechat

import android.content.Context
import androidx.room.Room
import com.google.gson.GsonBuilder
import kotlinx.coroutines.runBlocking
import okhttp3.MediaType
import okhttp3.RequestBody
import online.quatatra.wiechat.api.auth.ApiAuthService
import online.quatatra.wiechat.api.main.OpenApiMainService
import online.quatatra.wiechat.datasource.cache.AppDatabase
import online.quatatra.wiechat.models.AuthToken
import online.quatatra.wiechat.presentation.BaseViewModel
import online.quatatra.wiechat.session.SessionManager
import online.quatatra.wiechat.util.md5
import org.robolectric.RuntimeEnvironment
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * A user registered on the backend stand-in, signed in, with their own in-memory cache and session,
 * the way di/main/MainModule builds the pieces a repository takes.
 */
class FavTestUser(val name: String) {
    private val retrofit = Retrofit.Builder().baseUrl(TestBackend.start("1"))
        .addConverterFactory(GsonConverterFactory.create(GsonBuilder().excludeFieldsWithoutExposeAnnotation().create()))
        .build()
    val app = RuntimeEnvironment.getApplication()
    val api: OpenApiMainService = retrofit.create(OpenApiMainService::class.java)
    /**
     * Room refuses queries on the main thread unless allowMainThreadQueries is set, and tests call
     * it from there.
     */
    val db: AppDatabase = Room.inMemoryDatabaseBuilder(app, AppDatabase::class.java).allowMainThreadQueries().build()
    /**
     * The name in the file keeps two users' preferences apart within one test.
     */
    val prefs = app.getSharedPreferences("fav-test-$name", Context.MODE_PRIVATE)
    val session = SessionManager(db.getAuthTokenDao(), app)
    val token: AuthToken

    init {
        val auth = retrofit.create(ApiAuthService::class.java)
        fun text(s: String) = RequestBody.create(MediaType.parse("text/plain"), s)
        val password = "Secret#123".md5()
        // runBlocking lets the constructor wait for the suspend service calls; the login reply
        // supplies the pk and token.
        token = runBlocking {
            auth.register("", "aid-$name", "en", text("$name@example.com"), text(name),
                text("410300000000000001"), text("410400000000000001"), text(password), text(password), null)
            val login = auth.login("", "en", "$name@example.com", password)
            AuthToken(login.pk, login.token)
        }
        session.setValue(token)
    }

    /** Sends an event and runs the main looper until the view model has no job left. */
    fun <VS> run(viewModel: BaseViewModel<VS>, send: () -> Unit) {
        send()
        // If send starts no job, the count may already be 0, and the wait ends at once.
        TestBackend.waitUntil { viewModel.numActiveJobs.value == 0 }
    }
}
