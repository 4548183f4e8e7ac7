package online.quatatra.wiechat.presentation.main.activity

import android.app.NotificationManager
import android.content.Context
import android.graphics.drawable.StateListDrawable
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.RadioGroup
import android.widget.TextView
import androidx.appcompat.widget.SearchView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.workDataOf
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.customview.getCustomView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.switchmaterial.SwitchMaterial
import online.quatatra.wiechat.AppStart
import online.quatatra.wiechat.AppStart.select
import online.quatatra.wiechat.AppStart.shown
import online.quatatra.wiechat.R
import online.quatatra.wiechat.TestBackend
import online.quatatra.wiechat.domain.worker.WorkerRequest
import online.quatatra.wiechat.presentation.auth.AuthActivity
import online.quatatra.wiechat.presentation.main.MainActivity
import online.quatatra.wiechat.presentation.main.messages.MessageFragment
import online.quatatra.wiechat.presentation.main.messages.viewmodel.getGroupId
import online.quatatra.wiechat.presentation.main.messages.viewmodel.getMessageStartId
import online.quatatra.wiechat.util.md5
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.fakes.RoboMenuItem
import org.robolectric.shadows.ShadowDialog

/** User activity and its notifications from the app's start: sign in, Activity tab; other users act over HTTP. */
@RunWith(RobolectricTestRunner::class)
class UserActivityScreenTest {

    private val app = AppStart.app

    private fun invite(token: String, to: String): Long {
        val pk = AppStart.send("account/login", AppStart.form("email", "$to@x.io", "password", "pw1".md5())).getLong("pk")
        return AppStart.send("invites/$pk/create", AppStart.form(), token, "PUT").getLong("group_id")
    }

    private fun activities(token: String) = JSONObject(okhttp3.OkHttpClient().newCall(okhttp3.Request.Builder()
        .url(AppStart.baseUrl + "activity/list?search=hello").header("Authorization", token).build()).execute().body()!!.string())
        .getJSONArray("results").let { a -> (0 until a.length()).map { a.getJSONObject(it) } }

    private fun View.name() = findViewById<TextView>(R.id.username)?.text?.toString()

    private fun RecyclerView.nameAt(pos: Int): String? {
        scrollToPosition(pos)
        TestBackend.waitUntil { layoutManager!!.findViewByPosition(pos) != null }
        return layoutManager!!.findViewByPosition(pos)!!.name()
    }

    private fun RecyclerView.dragAtEnd() {
        scrollToPosition(adapter!!.itemCount - 1)
        TestBackend.waitUntil { (layoutManager as LinearLayoutManager).findLastVisibleItemPosition() == adapter!!.itemCount - 1 }
        val t = SystemClock.uptimeMillis()
        for ((action, y) in listOf(MotionEvent.ACTION_DOWN to 300f, MotionEvent.ACTION_MOVE to 100f, MotionEvent.ACTION_UP to 100f))
            dispatchTouchEvent(MotionEvent.obtain(t, t, action, 10f, y, 0))
    }

    private fun SearchView.search(text: String) {
        findViewById<EditText>(R.id.search_src_text).setText(text)
        findViewById<View>(R.id.search_go_btn).performClick()
    }

    private fun MainActivity.activityIcon() =
        findViewById<BottomNavigationView>(R.id.bottom_navigation_view).menu.findItem(R.id.menu_nav_activity).icon

    @Test
    fun listSearchedFilteredPagedRefreshedAndAMessageEntryOpensItsMessages() {
        AppStart.user("root")
        val ann = AppStart.user("ann")
        val bob = AppStart.user("bob")
        val group = invite(ann, "bob")
        AppStart.send("invites/$group/approve", AppStart.form(), bob, "PUT")
        val message = AppStart.send("message/0/update", AppStart.form("group_id", "$group", "kind", "-1",
            "sender", "376657231489269761", "body", "hello ann"), bob, "PUT")
        for (i in 1..9) invite(AppStart.user("kim0$i"), "ann")
        val main = AppStart.signIn("ann")
        main.select(R.id.menu_nav_activity)
        val fragment = main.shown() as UserActivityFragment
        val list = main.findViewById<RecyclerView>(R.id.user_activity_recyclerview)

        // eleven entries, newest first, ten to a page; a drag at the end brings the eleventh
        TestBackend.waitUntil { list.adapter!!.itemCount == 10 }
        assertEquals("kim09", list.nameAt(0))
        list.dragAtEnd()
        TestBackend.waitUntil { list.adapter!!.itemCount == 11 }

        // search by author, then all again
        val search = main.findViewById<Toolbar>(R.id.tool_bar).menu.findItem(R.id.action_search).actionView as SearchView
        search.search("kim05")
        TestBackend.waitUntil { list.adapter!!.itemCount == 2 && list.nameAt(0) == "kim05" }
        search.search("")
        TestBackend.waitUntil { list.adapter!!.itemCount == 10 }

        // filter dialog: by author, ascending
        fragment.onOptionsItemSelected(RoboMenuItem(R.id.action_filter_settings))
        val filter = (ShadowDialog.getLatestDialog() as MaterialDialog).getCustomView()
        filter.findViewById<RadioGroup>(R.id.filter_group).check(R.id.filter_author)
        filter.findViewById<RadioGroup>(R.id.order_group).check(R.id.filter_asc)
        filter.findViewById<View>(R.id.positive_button).performClick()
        TestBackend.waitUntil { list.nameAt(0) == "bob" }

        // a new entry shows after a pull to refresh
        invite(AppStart.user("abe"), "ann")
        (fragment as SwipeRefreshLayout.OnRefreshListener).onRefresh()
        TestBackend.waitUntil { list.nameAt(0) == "abe" }

        // bob's message: a tap marks it read and opens its messages around it
        fun row(pos: Int) = list.layoutManager!!.findViewByPosition(pos)!!
        val pos = (1..2).first { list.nameAt(it); row(it).findViewById<TextView>(R.id.activity_last_message).text.toString() == ">hello ann" }
        row(pos).performClick()
        TestBackend.waitUntil { main.shown() is MessageFragment }
        val messages = (main.shown() as MessageFragment).viewModel
        assertEquals(group to message.getLong("pk"), messages.getGroupId() to messages.getMessageStartId())
        TestBackend.waitUntil { activities(ann).single { it.getString("last_message") == "hello ann" }.getBoolean("is_read") }
    }

    @Test
    fun notificationSettingSwitchedOffCancelsTheWorkAndOnSchedulesIt() {
        AppStart.user("root")
        AppStart.user("gil")
        val main = AppStart.signIn("gil")
        fun work() = WorkManager.getInstance(app).getWorkInfosByTag("wieChat").get().map { it.state }
        assertEquals(listOf(WorkInfo.State.ENQUEUED), work())

        fun switchTo(on: Boolean) {
            main.select(R.id.menu_nav_activity)
            main.shown()!!.onOptionsItemSelected(RoboMenuItem(R.id.action_notification_settings))
            val settings = (ShadowDialog.getLatestDialog() as MaterialDialog).getCustomView()
            val switch = settings.findViewById<SwitchMaterial>(R.id.switchNotfication)
            assertEquals(!on, switch.isChecked)
            switch.isChecked = on
            settings.findViewById<View>(R.id.positive_button).performClick()
            // the next start of the app acts on it
            val again = Robolectric.buildActivity(AuthActivity::class.java).setup().get()
            TestBackend.waitUntil { again.isFinishing }
        }
        switchTo(false)
        assertEquals(listOf(WorkInfo.State.CANCELLED), work())
        switchTo(true)
        assertTrue(WorkInfo.State.ENQUEUED in work())
    }

    @Test
    fun workerShowsTheBadgeAndItsNotificationOpensTheActivityTab() {
        AppStart.user("root")
        val hal = AppStart.user("hal")
        invite(AppStart.user("jim"), "hal")
        val main = AppStart.signIn("hal")
        assertTrue(main.activityIcon() is StateListDrawable)

        // the notification worker, run by WorkManager, reports unread entries
        val work = OneTimeWorkRequest.Builder(WorkerRequest::class.java)
            .addTag("wieChat").setInputData(workDataOf("TOKEN" to hal)).build()
        WorkManager.getInstance(app).enqueue(work)
        TestBackend.waitUntil { main.activityIcon() !is StateListDrawable }
        TestBackend.waitUntil { WorkManager.getInstance(app).getWorkInfoById(work.id).get().state.isFinished }
        val notifications = shadowOf(app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)
        val tap = shadowOf(notifications.allNotifications.single().contentIntent).savedIntent

        // a tap on it opens the Activity tab, clears the notifications and shows the normal icon
        val opened = Robolectric.buildActivity(MainActivity::class.java, tap).setup()
        TestBackend.waitUntil { opened.get().shown() is UserActivityFragment }
        assertEquals(0, notifications.allNotifications.size)
        assertEquals(R.id.menu_nav_activity, opened.get().findViewById<BottomNavigationView>(R.id.bottom_navigation_view).selectedItemId)
        assertTrue(opened.get().activityIcon() is StateListDrawable)

        // an entry opened from there stays open when the app comes back to the front
        val list = opened.get().findViewById<RecyclerView>(R.id.user_activity_recyclerview)
        TestBackend.waitUntil { list.adapter!!.itemCount >= 1 && list.nameAt(0) == "jim" }
        list.layoutManager!!.findViewByPosition(0)!!.performClick()
        TestBackend.waitUntil { opened.get().shown() is MessageFragment }
        opened.pause().resume()
        TestBackend.waitUntil { opened.get().shown() is MessageFragment }
    }
}
