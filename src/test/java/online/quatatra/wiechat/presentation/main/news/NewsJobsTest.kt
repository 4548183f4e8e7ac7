/*
 * Exercises the news view models without any screen: NewsViewModel and CreateNewsViewModel are
 * built by hand over a Retrofit OpenApiMainService pointed at StubBackend and over an in-memory
 * Room database. A test sets a state event, pumps the main looper with settle until no job is
 * active, and then checks the state messages collected on the way and the list held in viewState.
 * JUnit builds a new instance for each test, so each one gets its own backend, database and three
 * registered users, and stop shuts the backend down afterwards.
 */
package online.quatatra.wiechat.presentation.main.news

import android.content.Context
import android.os.Looper
import androidx.room.Room
import backend.StubBackend
import com.google.gson.GsonBuilder
import okhttp3.FormBody
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import online.quatatra.wiechat.api.main.OpenApiMainService
import online.quatatra.wiechat.datasource.cache.AppDatabase
import online.quatatra.wiechat.models.AuthToken
import online.quatatra.wiechat.presentation.BaseViewModel
import online.quatatra.wiechat.presentation.main.news.create.CreateNewsViewModel
import online.quatatra.wiechat.presentation.main.news.create.state.CreateNewsStateEvent
import online.quatatra.wiechat.presentation.main.news.state.NewsStateEvent
import online.quatatra.wiechat.presentation.main.news.viewmodel.NewsViewModel
import online.quatatra.wiechat.presentation.main.news.viewmodel.loadFirstPage
import online.quatatra.wiechat.presentation.main.news.viewmodel.removeDeletedNewsPost
import online.quatatra.wiechat.presentation.main.news.viewmodel.setNewsPost
import online.quatatra.wiechat.presentation.main.news.viewmodel.updateListItem
import online.quatatra.wiechat.repository.main.news.NewsRepositoryImpl
import online.quatatra.wiechat.repository.main.news.create.CreateNewsRepositoryImpl
import online.quatatra.wiechat.session.SessionManager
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
 * The news rules the screens don't reach (NewsScreenTest drives the jobs): a delete refused to a
 * user who is not the author, and an update without a new image; through NewsViewModel and its
 * repository against the backend stand-in, as di/main/MainModule joins them.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class NewsJobsTest {

    private val backend = StubBackend.start(0, "1")
    private val http = OkHttpClient()
    private val app = RuntimeEnvironment.getApplication()
    private val db = Room.inMemoryDatabaseBuilder(app, AppDatabase::class.java).build()
    private val service = Retrofit.Builder().baseUrl(backend.baseUrl())
        .addConverterFactory(GsonConverterFactory.create(GsonBuilder().excludeFieldsWithoutExposeAnnotation().create())).build()
        .create(OpenApiMainService::class.java)

    /**
     * Initializers run in declaration order, so this registration comes before author and other,
     * which keeps those two from being the first user.
     */
    init {
        register("admin@x.io") // the first user is the administrator
    }
    private val author = register("author@x.io")
    private val other = register("other@x.io")

    @After
    fun stop() = backend.stop()

    private fun register(email: String): AuthToken {
        // The pairs are read two at a time with chunked(2): ("email", e, "password", "pw") gives
        // two form fields; an odd count would leave a final chunk of one, and it[1] would throw.
        fun post(path: String, vararg kv: String): JSONObject {
            val form = FormBody.Builder()
            kv.toList().chunked(2).forEach { form.add(it[0], it[1]) }
            val req = Request.Builder().url(backend.baseUrl() + path).header("Authorization", "x").post(form.build()).build()
            // The reply body is parsed as a JSON object; a missing body fails on the !!.
            return JSONObject(http.newCall(req).execute().body()!!.string())
        }
        post("account/register", "email", email, "username", email.substringBefore('@'), "password", "pw",
            "password2", "pw", "town_id", "410300000000000001")
        val login = post("account/login", "email", email, "password", "pw")
        // The token is built from the pk and token fields of the login reply.
        return AuthToken(login.getLong("pk"), login.getString("token"))
    }

    private fun session(token: AuthToken) =
        SessionManager(db.getAuthTokenDao(), app).apply { setValue(token) }

    private fun newsViewModel(token: AuthToken): NewsViewModel {
        // Both users' view models share the same preferences file in a test.
        val prefs = app.getSharedPreferences("news_test", Context.MODE_PRIVATE)
        val sessionManager = session(token)
        return NewsViewModel(sessionManager, NewsRepositoryImpl(service, db.getNewsPostDao(), sessionManager), prefs, prefs.edit())
    }

    /** Runs the main looper until the view model has no job left; returns the messages it showed. */
    private fun BaseViewModel<*>.settle(): List<String> {
        val messages = ArrayList<String>()
        // Waiting is capped at 10 seconds; on timeout the loop just ends and returns what it
        // collected, without failing.
        val until = System.currentTimeMillis() + 10_000
        do {
            shadowOf(Looper.getMainLooper()).idle()
            // Each message is recorded and then cleared, so that the next one can be seen; a null
            // message text is recorded as "".
            stateMessage.value?.let { messages.add(it.response.message ?: ""); clearStateMessage() }
            Thread.sleep(5)
        } while ((areAnyJobsActive() || stateMessage.value != null) && System.currentTimeMillis() < until)
        return messages
    }

    private fun create(title: String, body: String = "text"): List<String> {
        // Posts are always created by author, which the delete and update tests depend on.
        val vm = CreateNewsViewModel(CreateNewsRepositoryImpl(service, db.getNewsPostDao(), session(author)), session(author))
        val image = MultipartBody.Part.createFormData("image", "news.webp",
            RequestBody.create(MediaType.parse("image/*"), byteArrayOf(1, 2, 3)))
        vm.setStateEvent(CreateNewsStateEvent.CreateNewNewsEvent(title, body, image))
        return vm.settle()
    }

    /**
     * Throws through !! when the view state has no list yet.
     */
    private fun NewsViewModel.list() = viewState.value!!.newsFields.newsList!!

    private fun listed(vm: NewsViewModel): List<String> {
        vm.loadFirstPage()
        vm.settle()
        return vm.list().map { it.title }
    }

    @Test
    fun deleteIsRefusedToAnotherUserAndDoneByTheAuthor() {
        create("Doomed")
        val stranger = newsViewModel(other)
        listed(stranger)
        // The new backend holds only the post just created, so it is the first in the list.
        stranger.setNewsPost(stranger.list()[0])
        stranger.setStateEvent(NewsStateEvent.DeleteNewsPostEvent)
        // single() also checks that exactly one message came back.
        assertTrue(stranger.settle().single().startsWith("Error deleting that news post."))

        val vm = newsViewModel(author)
        listed(vm)
        vm.setNewsPost(vm.list()[0])
        vm.setStateEvent(NewsStateEvent.DeleteNewsPostEvent)
        assertEquals(listOf("News post has been successfully deleted."), vm.settle())
        // The successful delete leaves the author's own list unchanged until removeDeletedNewsPost
        // drops the post.
        vm.removeDeletedNewsPost()
        assertEquals(emptyList<Any>(), vm.list())

        // the other user's cache still holds the post until the deleted posts are purged
        assertEquals(1, stranger.list().size)
        // This event purges from the stranger's list the posts deleted on the server.
        stranger.setStateEvent(NewsStateEvent.ClearDeletedPostsEvent())
        stranger.settle()
        assertEquals(emptyList<Any>(), stranger.list())
    }

    @Test
    fun updateWithoutANewImageChangesTheListedPost() {
        create("Old title")
        val vm = newsViewModel(author)
        listed(vm)
        vm.setNewsPost(vm.list()[0])
        // A null image updates the title and body only.
        vm.setStateEvent(NewsStateEvent.UpdateNewsPostEvent("New title", "New body", null))
        assertEquals(listOf("News post has been successfully updated."), vm.settle())
        // updateListItem copies the updated post into the listed one, so the body changes without
        // a reload.
        vm.updateListItem()
        assertEquals("New body", vm.list()[0].body)
        // Loading again brings the new title back from the server.
        assertEquals(listOf("New title"), listed(vm))
    }
}
