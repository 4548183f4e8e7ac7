/*
 * Exercises the Activity tab end to end under Robolectric: other users are registered and act
 * through AppStart's HTTP helpers, then one user signs in and the test drives the real screens and
 * menu items. Every step whose outcome depends on a server answer or a background job is checked
 * with TestBackend.waitUntil rather than asserted at once. The first test follows the list through
 * paging, search, filter, refresh and opening a message. The second toggles the notification
 * setting and reads WorkManager's state for the "wieChat" tag. The third runs the notification
 * worker and follows its notification back into the tab.
 */
package online.quatatra.wiechat.presentation.main.activity

import android.app.NotificationManager
import android.content.Context
import android.graphics.drawable.StateListDrawable
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.work.*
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
import online.quatatra.wiechat.presentation.main.*
import online.quatatra.wiechat.presentation.main.messages.MessageFragment
import online.quatatra.wiechat.presentation.main.messages.viewmodel.getGroupId
import online.quatatra.wiechat.presentation.main.messages.viewmodel.getMessageStartId
import org.junit.Assert.*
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

    /**
     * Text of the TextView with the given id in the row at pos, username by default; null when
     * that row has no such view.
     */
    private fun RecyclerView.textAt(pos: Int, id: Int = R.id.username) = rowAt(pos).findViewById<TextView>(id)?.text?.toString()

    /**
     * The tests treat a StateListDrawable here as the plain icon and any other drawable as the
     * badge shown for unread activity.
     */
    private fun MainActivity.activityIcon() =
        findViewById<BottomNavigationView>(R.id.bottom_navigation_view).menu.findItem(R.id.menu_nav_activity).icon

    @Test
    fun listPagedSearchedFilteredRefreshedAndAMessageEntryOpensItsMessages() {
        // root is registered first in every test here, before the users the test works with.
        AppStart.user("root")
        val ann = AppStart.user("ann")
        val bob = AppStart.user("bob")
        // sendInvite returns the id of the group the invite creates; bob approves it next, so he
        // can post into that group.
        val group = sendInvite(ann, "bob")
        AppStart.send("invites/$group/approve", AppStart.form(), bob, "PUT")
        // The message's pk is kept so the message screen opened later can be checked to start at
        // this message.
        val message = AppStart.send("message/0/update", AppStart.form("group_id", "$group", "kind", "-1",
            "sender", "376657231489269761", "body", "hello ann"), bob, "PUT").getLong("pk")
        // kim09 is registered and invites last, so it heads the newest-first list.
        for (i in 1..9) sendInvite(AppStart.user("kim0$i"), "ann")
        val main = AppStart.signIn("ann")
        main.select(R.id.menu_nav_activity)
        val fragment = main.shown() as UserActivityFragment
        val list = main.findViewById<RecyclerView>(R.id.user_activity_recyclerview)

        // eleven entries, newest first, ten to a page; a drag at the end brings the eleventh
        TestBackend.waitUntil { list.adapter!!.itemCount == 10 && list.textAt(0) == "kim09" }
        // The eleventh entry comes only from the second page, so the count moves from 10 to 11
        // only after this drag.
        list.dragAtEnd()
        TestBackend.waitUntil { list.adapter!!.itemCount == 11 }

        // search by author (one found, then the end-of-list row), then all again
        main.toolbarSearch().search("kim05")
        TestBackend.waitUntil { list.adapter!!.itemCount == 2 && list.textAt(0) == "kim05" }
        main.toolbarSearch().search("")
        TestBackend.waitUntil { list.adapter!!.itemCount == 10 }

        // Author order, ascending: "bob" sorts ahead of every "kim0N" author.
        fragment.onOptionsItemSelected(RoboMenuItem(R.id.action_filter_settings))
        applyFilter(R.id.filter_author, R.id.filter_asc)
        TestBackend.waitUntil { list.textAt(0) == "bob" }

        // a new entry shows after a pull to refresh
        sendInvite(AppStart.user("abe"), "ann")
        (fragment as SwipeRefreshLayout.OnRefreshListener).onRefresh()
        // The author filter still holds after the refresh, so "abe" now sorts ahead of "bob".
        TestBackend.waitUntil { list.textAt(0) == "abe" }

        // bob's message: a tap marks it read and opens its messages around it
        list.rowAt((1..2).first { list.textAt(it, R.id.activity_last_message) == ">hello ann" }).performClick()
        TestBackend.waitUntil { main.shown() is MessageFragment }
        val messages = (main.shown() as MessageFragment).viewModel
        // Comparing the pairs checks the group and the start message in one assertion.
        assertEquals(group to message, messages.getGroupId() to messages.getMessageStartId())
        // The read mark is checked on the server, since the tap alone changes nothing visible in
        // the list.
        TestBackend.waitUntil { standInGet("activity/list?search=hello", ann).contains("\"is_read\":true") }
    }

    @Test
    fun notificationSettingSwitchedOffCancelsTheWorkAndOnSchedulesIt() {
        AppStart.user("root")
        AppStart.user("gil")
        val main = AppStart.signIn("gil")
        // States of every work request with the "wieChat" tag, read synchronously through the
        // future's get().
        fun work() = WorkManager.getInstance(AppStart.app).getWorkInfosByTag("wieChat").get().map { it.state }
        // Signing in alone leaves exactly one enqueued request.
        assertEquals(listOf(WorkInfo.State.ENQUEUED), work())

        fun switchTo(on: Boolean) {
            main.select(R.id.menu_nav_activity)
            main.shown()!!.onOptionsItemSelected(RoboMenuItem(R.id.action_notification_settings))
            val settings = (ShadowDialog.getLatestDialog() as MaterialDialog).getCustomView()
            val switch = settings.findViewById<SwitchMaterial>(R.id.switchNotfication)
            // The switch must first show the opposite of the wanted state, so the calls have to
            // alternate off and on.
            assertEquals(!on, switch.isChecked)
            switch.isChecked = on
            settings.findViewById<View>(R.id.positive_button).performClick()
            // the next start of the app acts on it
            val again = Robolectric.buildActivity(AuthActivity::class.java).setup().get()
            // A fresh AuthActivity finishing is the sign that this start has been handled and the
            // setting applied to the work.
            TestBackend.waitUntil { again.isFinishing }
        }
        switchTo(false)
        // Switching off leaves the request listed, but cancelled.
        assertEquals(listOf(WorkInfo.State.CANCELLED), work())
        switchTo(true)
        // "in" rather than equality, because the cancelled request may still be listed beside the
        // new one.
        assertTrue(WorkInfo.State.ENQUEUED in work())
    }

    @Test
    fun workerShowsTheBadgeAndItsNotificationOpensTheActivityTab() {
        AppStart.user("root")
        val hal = AppStart.user("hal")
        sendInvite(AppStart.user("jim"), "hal")
        val main = AppStart.signIn("hal")
        // Before the worker runs, the unread invite from jim does not yet change the icon.
        assertTrue(main.activityIcon() is StateListDrawable)

        // the notification worker, run by WorkManager, reports the unread entry
        val work = OneTimeWorkRequest.Builder(WorkerRequest::class.java)
            .addTag("wieChat").setInputData(workDataOf("TOKEN" to hal)).build()
        // The TOKEN input is hal's token as returned by AppStart.user, so the worker asks the
        // server about hal's activity.
        WorkManager.getInstance(AppStart.app).enqueue(work)
        TestBackend.waitUntil { main.activityIcon() !is StateListDrawable }
        // Waiting until the work has finished ensures its notification is posted before it is
        // read.
        TestBackend.waitUntil { WorkManager.getInstance(AppStart.app).getWorkInfoById(work.id).get().state.isFinished }
        val notifications = shadowOf(AppStart.app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)
        // single() fails unless exactly one notification was posted; its content intent is
        // replayed to start MainActivity.
        val tap = shadowOf(notifications.allNotifications.single().contentIntent).savedIntent

        // a tap on it opens the Activity tab, clears the notifications and shows the normal icon
        val opened = Robolectric.buildActivity(MainActivity::class.java, tap).setup()
        // The intent brings the app straight to the Activity tab, not to the default one.
        TestBackend.waitUntil { opened.get().shown() is UserActivityFragment }
        assertEquals(0, notifications.allNotifications.size)
        assertEquals(R.id.menu_nav_activity, opened.get().findViewById<BottomNavigationView>(R.id.bottom_navigation_view).selectedItemId)
        assertTrue(opened.get().activityIcon() is StateListDrawable)

        // an entry opened from there stays open when the app comes back to the front
        val list = opened.get().findViewById<RecyclerView>(R.id.user_activity_recyclerview)
        TestBackend.waitUntil { list.adapter!!.itemCount >= 1 && list.textAt(0) == "jim" }
        list.rowAt(0).performClick()
        TestBackend.waitUntil { opened.get().shown() is MessageFragment }
        // The message screen opened from the list must still be shown after the activity is paused
        // and resumed.
        opened.pause().resume()
        TestBackend.waitUntil { opened.get().shown() is MessageFragment }
    }
}
