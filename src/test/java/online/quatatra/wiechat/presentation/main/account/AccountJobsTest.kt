package online.quatatra.wiechat.presentation.main.account

import android.os.Looper
import androidx.room.Room
import backend.StubBackend
import com.google.gson.GsonBuilder
import kotlinx.coroutines.runBlocking
import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request
import online.quatatra.wiechat.api.main.OpenApiMainService
import online.quatatra.wiechat.datasource.cache.AppDatabase
import online.quatatra.wiechat.models.AccountProperties
import online.quatatra.wiechat.models.AuthToken
import online.quatatra.wiechat.presentation.main.account.state.AccountStateEvent
import online.quatatra.wiechat.repository.main.account.AccountRepositoryImpl
import online.quatatra.wiechat.session.SessionManager
import online.quatatra.wiechat.util.md5
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * The account jobs through AccountViewModel and AccountRepositoryImpl against the backend
 * stand-in, as di/main/MainModule joins them.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class AccountJobsTest {

    private val backend = StubBackend.start(0, "1")
    private val app = RuntimeEnvironment.getApplication()
    private val db = Room.inMemoryDatabaseBuilder(app, AppDatabase::class.java).allowMainThreadQueries().build()
    private val service = Retrofit.Builder().baseUrl(backend.baseUrl())
        .addConverterFactory(GsonConverterFactory.create(GsonBuilder().excludeFieldsWithoutExposeAnnotation().create()))
        .build().create(OpenApiMainService::class.java)

    @After
    fun stop() = backend.stop()

    private fun post(path: String, vararg kv: String): JSONObject {
        val form = FormBody.Builder()
        kv.toList().chunked(2).forEach { form.add(it[0], it[1]) }
        val req = Request.Builder().url(backend.baseUrl() + path).header("Authorization", "x").post(form.build()).build()
        return JSONObject(OkHttpClient().newCall(req).execute().body()!!.string())
    }

    /** Registers ann (password md5("pw1")), signs her in and caches her account as the login does. */
    private fun signedIn(): AccountViewModel {
        post("account/register", "email", "ann@x.io", "username", "ann", "password", "pw1".md5(),
            "password2", "pw1".md5(), "town_id", "410300000000000001")
        val login = post("account/login", "email", "ann@x.io", "password", "pw1".md5())
        val token = AuthToken(login.getLong("pk"), login.getString("token"))
        runBlocking {
            db.getAuthTokenDao().insert(token)
            db.getAccountPropertiesDao().insertAndReplace(
                AccountProperties(token.account_pk!!, "ann@x.io", "ann", 0, "", 0, "", "", false))
        }
        val sessionManager = SessionManager(db.getAuthTokenDao(), app).apply { setValue(token) }
        return AccountViewModel(sessionManager, AccountRepositoryImpl(service, db.getAccountPropertiesDao(), sessionManager))
    }

    private fun waitUntil(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 20_000
        while (!condition()) {
            assertTrue("timed out", System.currentTimeMillis() < end)
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }

    private fun AccountViewModel.message(): String {
        waitUntil { stateMessage.value != null }
        return stateMessage.value!!.response.message!!.also { clearStateMessage() }
    }

    private fun AccountViewModel.properties(): AccountProperties {
        setStateEvent(AccountStateEvent.GetAccountPropertiesEvent)
        waitUntil { !areAnyJobsActive() && viewState.value?.accountProperties != null }
        return viewState.value!!.accountProperties!!
    }

    @Test
    fun showsAndUpdatesTheAccountWithDictionaries() {
        val vm = signedIn()
        assertEquals("Lakeside", vm.properties().town)

        vm.setStateEvent(AccountStateEvent.GetDictionaryDataEvent(dictType = 373057583948234753L, dictionaryFilter = 410200000000000002L))
        waitUntil { vm.viewState.value?.accountDictionary?.accDictionary != null }
        assertEquals("Stonebridge", vm.viewState.value!!.accountDictionary.accDictionary!![0].value)

        vm.setStateEvent(AccountStateEvent.UpdateAccountPropertiesEvent(
            "ann@x.io", "anna", 410300000000000003L, "Stonebridge", 0L, "", null))
        assertEquals("successfully changed account", vm.message())
        val updated = vm.properties()
        assertEquals("anna" to "Stonebridge", updated.username to updated.town)
        // the cache holds what the server now holds
        assertEquals("anna", runBlocking { db.getAccountPropertiesDao().searchByPk(updated.pk) }!!.username)
    }

    @Test
    fun changesThePasswordOnlyWithTheRightOldOne() {
        val vm = signedIn()
        vm.setStateEvent(AccountStateEvent.ChangePasswordEvent("bad".md5(), "pw2".md5(), "pw2".md5()))
        assertTrue(vm.message().contains("Wrong password"))

        vm.setStateEvent(AccountStateEvent.ChangePasswordEvent("pw1".md5(), "pw2".md5(), "pw2".md5()))
        assertEquals("successfully changed password", vm.message())
        assertEquals("", post("account/login", "email", "ann@x.io", "password", "pw1".md5()).getString("token"))
        assertTrue(post("account/login", "email", "ann@x.io", "password", "pw2".md5()).getString("token").isNotEmpty())
    }
}
