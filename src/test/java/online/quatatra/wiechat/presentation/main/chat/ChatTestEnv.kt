package online.quatatra.wiechat.presentation.main.chat

import android.content.Context
import androidx.room.Room
import backend.StubBackend
import com.google.gson.GsonBuilder
import kotlinx.coroutines.runBlocking
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody
import online.quatatra.wiechat.TestBackend
import online.quatatra.wiechat.api.auth.ApiAuthService
import online.quatatra.wiechat.api.main.OpenApiMainService
import online.quatatra.wiechat.datasource.cache.AppDatabase
import online.quatatra.wiechat.models.AccountProperties
import online.quatatra.wiechat.models.AuthToken
import online.quatatra.wiechat.session.SessionManager
import online.quatatra.wiechat.util.md5
import org.robolectric.RuntimeEnvironment
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/** The stand-in backend, an in-memory database and a session, wired as di/main/MainModule wires them. */
class ChatTestEnv {
    val server: StubBackend = StubBackend.start(0, "1")
    val app = RuntimeEnvironment.getApplication()
    val db: AppDatabase = Room.inMemoryDatabaseBuilder(app, AppDatabase::class.java).allowMainThreadQueries().build()
    private val retrofit = Retrofit.Builder().baseUrl(server.baseUrl())
        .addConverterFactory(GsonConverterFactory.create(GsonBuilder().excludeFieldsWithoutExposeAnnotation().create()))
        .build()
    val api: OpenApiMainService = retrofit.create(OpenApiMainService::class.java)
    private val auth = retrofit.create(ApiAuthService::class.java)
    val prefs = app.getSharedPreferences("chat_test", Context.MODE_PRIVATE)
    val session = SessionManager(db.getAuthTokenDao(), app)

    fun text(s: String): RequestBody = RequestBody.create(MediaType.parse("text/plain"), s)
    fun image(): MultipartBody.Part = MultipartBody.Part.createFormData("image", "a.webp",
        RequestBody.create(MediaType.parse("image/webp"), byteArrayOf(1, 2, 3)))

    /** Registers and logs in; the first user registered is the administrator. */
    fun user(name: String): AuthToken = runBlocking {
        val password = "Secret#123".md5()
        auth.register("", "aid", "en", text("$name@example.com"), text(name), text(TOWN.toString()),
            text(SCHOOL.toString()), text(password), text(password), null)
        val login = auth.login("", "en", "$name@example.com", password)
        AuthToken(login.pk, login.token)
    }

    /** Makes token the signed-in user, with the account the message kinds are read from. */
    fun signIn(token: AuthToken, admin: Boolean) {
        runBlocking {
            db.getAccountPropertiesDao().insertAndReplace(
                AccountProperties(token.account_pk!!, "", "", TOWN, "", SCHOOL, "", "", admin))
            db.getAuthTokenDao().insert(token)
        }
        session.setValue(token)
        TestBackend.waitUntil { session.accountProperties.pk == token.account_pk }
    }

    companion object {
        const val TOWN = 410300000000000001L
        const val SCHOOL = 410400000000000001L
        const val PUBLIC = 373473157937364993L
        const val PRIVATE = 373475082804133889L
    }
}
