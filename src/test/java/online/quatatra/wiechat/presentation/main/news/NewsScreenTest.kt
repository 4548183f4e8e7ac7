package online.quatatra.wiechat.presentation.main.news

import android.os.Looper
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.RadioButton
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.WhichButton
import com.afollestad.materialdialogs.actions.getActionButton
import java.time.Duration
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody
import online.quatatra.wiechat.AppStart
import online.quatatra.wiechat.AppStart.pickImage
import online.quatatra.wiechat.AppStart.select
import online.quatatra.wiechat.AppStart.shown
import online.quatatra.wiechat.R
import online.quatatra.wiechat.TestBackend
import online.quatatra.wiechat.presentation.main.MainActivity
import online.quatatra.wiechat.presentation.main.account.AccountFragment
import online.quatatra.wiechat.presentation.main.news.create.CreateNewsFragment
import online.quatatra.wiechat.presentation.main.news.viewmodel.isAdmin
import online.quatatra.wiechat.presentation.main.news.viewmodel.newsPost
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.fakes.RoboMenuItem

/** The news screens from the app's start: sign in, News tab. The stand-in lives on across the tests. */
@RunWith(RobolectricTestRunner::class)
class NewsScreenTest {

    private fun publish(token: String, title: String) = AppStart.send("news/create", MultipartBody.Builder()
        .setType(MultipartBody.FORM).addFormDataPart("title", title).addFormDataPart("body", "$title text")
        .addFormDataPart("image", "n.webp", RequestBody.create(MediaType.parse("image/*"), byteArrayOf(1)))
        .build(), token)

    private fun MainActivity.titles(): List<String> {
        val list = findViewById<RecyclerView>(R.id.news_post_recyclerview) ?: return emptyList()
        return (0 until list.childCount).map { list.getChildAt(it).findViewById<TextView>(R.id.news_title).text.toString() }
    }

    private fun MainActivity.row(title: String): View {
        val list = findViewById<RecyclerView>(R.id.news_post_recyclerview)
        return (0 until list.childCount).map { list.getChildAt(it) }
            .first { it.findViewById<TextView>(R.id.news_title).text.toString() == title }
    }

    private fun MainActivity.open(title: String): View {
        TestBackend.waitUntil { shown() is NewsFragment && title in titles() }
        row(title).performClick()
        TestBackend.waitUntil { shown() is ViewNewsFragment }
        val view = shown()!!.requireView()
        assertEquals(title, view.findViewById<TextView>(R.id.news_title).text.toString())
        return view
    }

    private fun MainActivity.back(to: Class<*>) {
        onBackPressedDispatcher.onBackPressed()
        TestBackend.waitUntil { to.isInstance(shown()) }
    }

    /** Waits with the clock running, so the list's scroll animations end. */
    private fun settle(condition: () -> Boolean) =
        TestBackend.waitUntil { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); condition() }

    private fun confirm(text: String) = (AppStart.dialogShowing(text) as MaterialDialog)
        .getActionButton(WhichButton.POSITIVE).performClick()

    @Test
    fun searchNarrowsTheListAndAPostOpensWhereLikeCounts() {
        AppStart.user("root")
        val bob = AppStart.user("bob")
        AppStart.user("ann")
        publish(bob, "Alpha news")
        publish(bob, "Beta news")
        val main = AppStart.signIn("ann")
        TestBackend.waitUntil { main.shown() is NewsFragment && main.titles().containsAll(listOf("Alpha news", "Beta news")) }
        assertEquals("Beta news", main.titles()[0])

        // the search field in the tool bar's menu narrows the list
        val searchPlate = main.findViewById<Toolbar>(R.id.tool_bar).menu.findItem(R.id.action_search)
            .actionView!!.findViewById<EditText>(R.id.search_src_text)
        searchPlate.setText("Alpha")
        searchPlate.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        TestBackend.waitUntil { main.titles() == listOf("Alpha news") }

        // ann is neither its author nor an admin: no delete; a like counts
        val view = main.open("Alpha news")
        assertEquals(View.GONE, view.findViewById<View>(R.id.delete_button).visibility)
        assertNull(main.findViewById<Toolbar>(R.id.tool_bar).menu.findItem(R.id.edit))
        view.findViewById<View>(R.id.likes).performClick()
        TestBackend.waitUntil { view.findViewById<TextView>(R.id.news_likes_count).text.toString() == "1" }
        view.findViewById<View>(R.id.likes).performClick()
        TestBackend.waitUntil { view.findViewById<TextView>(R.id.news_likes_count).text.toString() == "" }

        // the list refreshed on return holds the view counted on opening; opened again, the post shows it
        main.back(NewsFragment::class.java)
        TestBackend.waitUntil { (main.shown() as NewsFragment).viewModel.viewState.value!!.newsFields.newsList!!.single().viewedCount == 1L }
        val settled = System.currentTimeMillis() + 1000 // the list's differ rebinds the row on its own thread
        TestBackend.waitUntil { System.currentTimeMillis() > settled }
        assertEquals("1", main.open("Alpha news").findViewById<TextView>(R.id.news_views_count).text.toString())
    }

    @Test
    fun theListPagesRefreshesPurgesDeletedPostsAndReorders() {
        AppStart.user("root")
        val eve = AppStart.user("eve")
        val pks = (1..12).map { publish(eve, "Epsilon %02d".format(it)).getLong("pk") }
        AppStart.user("fay")
        val main = AppStart.signIn("fay")
        TestBackend.waitUntil { main.shown() is NewsFragment }
        val list = main.findViewById<RecyclerView>(R.id.news_post_recyclerview)
        val searchPlate = main.findViewById<Toolbar>(R.id.tool_bar).menu.findItem(R.id.action_search)
            .actionView!!.findViewById<EditText>(R.id.search_src_text)
        searchPlate.setText("Epsilon")
        searchPlate.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        TestBackend.waitUntil { list.adapter!!.itemCount == 10 && main.titles()[0] == "Epsilon 12" }

        // scrolled to its end, the list loads the next page
        list.smoothScrollToPosition(9)
        settle { list.adapter!!.itemCount == 12 }

        // pull to refresh shows a post published meanwhile; one that comes after the scroll to the top is
        // put above the row in view (RecyclerView's anchor), so the test scrolls up as a user would
        publish(eve, "Epsilon 13")
        (main.shown() as NewsFragment).onRefresh()
        settle { list.scrollToPosition(0); main.titles()[0] == "Epsilon 13" }

        // a post deleted on the server leaves the list when the screen is built again
        AppStart.send("news/${pks[10]}/delete", AppStart.form(), eve, "DELETE")
        main.select(R.id.menu_nav_chats)
        main.select(R.id.menu_nav_news)
        TestBackend.waitUntil { main.shown() is NewsFragment && main.titles().isNotEmpty() }
        val news = main.shown() as NewsFragment
        settle { !news.viewModel.areAnyJobsActive() && news.viewModel.viewState.value!!.newsFields.newsList!!.none { it.title == "Epsilon 11" } }

        // the filter dialog orders the list oldest first
        news.onOptionsItemSelected(RoboMenuItem(R.id.action_filter_settings))
        val filter = AppStart.dialogShowing("")
        filter.findViewById<RadioButton>(R.id.filter_asc).isChecked = true
        filter.findViewById<View>(R.id.positive_button).performClick()
        // the reordered list keeps its place on the row it showed before (RecyclerView's anchor); scrolled up, it starts oldest first
        settle { main.findViewById<RecyclerView>(R.id.news_post_recyclerview).scrollToPosition(0); main.titles().take(2) == listOf("Epsilon 01", "Epsilon 02") }
    }

    @Test
    fun anAdministratorMayEditAndDeleteAnotherUsersPost() {
        AppStart.user("root")
        publish(AppStart.user("gil"), "Zeta news")
        val main = AppStart.signIn("root")
        // the login reply has no is_admin: the Account tab fetches the account that carries it
        main.select(R.id.menu_nav_account)
        TestBackend.waitUntil { main.shown() is AccountFragment }
        main.select(R.id.menu_nav_news)
        TestBackend.waitUntil { (main.shown() as NewsFragment).viewModel.isAdmin }
        val view = main.open("Zeta news")
        TestBackend.waitUntil { view.findViewById<View>(R.id.delete_button).visibility == View.VISIBLE }
        TestBackend.waitUntil { main.findViewById<Toolbar>(R.id.tool_bar).menu.findItem(R.id.edit) != null }
    }

    @Test
    fun theAuthorUpdatesThenDeletesAPost() {
        AppStart.user("root")
        val cid = AppStart.user("cid")
        publish(cid, "Gamma news")
        val main = AppStart.signIn("cid")

        // edit from the view screen's menu, with a new image: the view and the list show the new title
        main.open("Gamma news")
        main.shown()!!.onOptionsItemSelected(RoboMenuItem(R.id.edit))
        TestBackend.waitUntil { main.shown() is UpdateNewsFragment }
        val image = (main.shown() as UpdateNewsFragment).viewModel.newsPost.image
        main.pickImage(main.shown()!!.requireView().findViewById(R.id.image_container))
        main.shown()!!.requireView().findViewById<EditText>(R.id.news_title).setText("Gamma edited")
        main.shown()!!.onOptionsItemSelected(RoboMenuItem(R.id.save))
        TestBackend.waitUntil { main.shown() is ViewNewsFragment }
        assertNotEquals(image, (main.shown() as ViewNewsFragment).viewModel.newsPost.image)
        TestBackend.waitUntil { main.shown()!!.requireView().findViewById<TextView>(R.id.news_title).text.toString() == "Gamma edited" }
        main.back(NewsFragment::class.java)
        TestBackend.waitUntil { "Gamma edited" in main.titles() && "Gamma news" !in main.titles() }

        // the author sees delete; after confirming, the screen closes and the list loses the post
        val view = main.open("Gamma edited")
        view.findViewById<View>(R.id.delete_button).apply { assertEquals(View.VISIBLE, visibility) }.performClick()
        confirm(main.getString(R.string.are_you_sure_delete))
        TestBackend.waitUntil { main.shown() is NewsFragment && "Gamma edited" !in main.titles() }
    }

    @Test
    fun createWantsAnImageAndThenTheListShowsThePost() {
        AppStart.user("root")
        AppStart.user("dan")
        val main = AppStart.signIn("dan")
        TestBackend.waitUntil { main.shown() is NewsFragment }
        main.shown()!!.onOptionsItemSelected(RoboMenuItem(R.id.action_create_new))
        TestBackend.waitUntil { main.shown() is CreateNewsFragment }
        val create = main.shown()!!.requireView()
        main.shown()!!.onOptionsItemSelected(RoboMenuItem(R.id.publish))
        confirm(main.getString(R.string.are_you_sure_publish))
        AppStart.dialogShowing(main.getString(R.string.error_must_select_an_image)).dismiss()

        // a tap on the image starts the cropper; its result carries a small image from the cache dir
        main.pickImage(create.findViewById(R.id.news_image))
        // typed after the crop: here no cropper screen pauses this one, so nothing stages earlier text
        create.findViewById<EditText>(R.id.news_title).setText("Delta news")
        create.findViewById<EditText>(R.id.news_body).setText("Delta body")
        // recreated, as on rotation, the screen keeps the draft and the picked image
        val again = AppStart.mainController.recreate().get()
        TestBackend.waitUntil { again.shown() is CreateNewsFragment && again.shown()!!.view != null }
        val restored = again.shown()!!.requireView()
        assertEquals("Delta news", restored.findViewById<EditText>(R.id.news_title).text.toString())
        again.shown()!!.onOptionsItemSelected(RoboMenuItem(R.id.publish))
        confirm(again.getString(R.string.are_you_sure_publish))
        TestBackend.waitUntil { restored.findViewById<EditText>(R.id.news_title).text.isEmpty() }
        again.back(NewsFragment::class.java)
        TestBackend.waitUntil { "Delta news" in again.titles() }
    }
}
