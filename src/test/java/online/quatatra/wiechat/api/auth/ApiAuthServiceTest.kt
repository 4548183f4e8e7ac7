package online.quatatra.wiechat.api.auth

import backend.StubBackend
import com.google.gson.GsonBuilder
import kotlinx.coroutines.runBlocking
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody
import online.quatatra.wiechat.util.md5
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Test
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/** Registers and logs in through the app's own Retrofit interface against the backend stand-in. */
class ApiAuthServiceTest {

    private val server = StubBackend.start(0, "1")
    private val api = Retrofit.Builder().baseUrl(server.baseUrl())
        .addConverterFactory(GsonConverterFactory.create(GsonBuilder().excludeFieldsWithoutExposeAnnotation().create()))
        .build().create(ApiAuthService::class.java)

    private fun text(s: String) = RequestBody.create(MediaType.parse("text/plain"), s)

    @Test
    fun registerThenLogInAndWrongPasswordIsRefused() = runBlocking {
        val password = "Secret#123".md5()
        val image = MultipartBody.Part.createFormData("image", "a.jpg",
            RequestBody.create(MediaType.parse("image/jpeg"), byteArrayOf(1, 2, 3)))
        val registered = api.register("", "aid", "en", text("ann@example.com"), text("ann"),
            text("410300000000000001"), text("410400000000000001"), text(password), text(password), image)
        assertNotEquals("Error", registered.response)

        val login = api.login("", "en", "ann@example.com", password)
        assertEquals("ann", login.username)
        assertNotEquals("", login.token)

        val wrong = api.login("", "en", "ann@example.com", "Wrong#123".md5())
        assertEquals("", wrong.token)
        assertNotEquals("", wrong.errorMessage)
        server.stop()
    }
}
