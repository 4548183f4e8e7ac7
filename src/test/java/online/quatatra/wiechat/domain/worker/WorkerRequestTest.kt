/*
 * Builds WorkerParameters by hand with a user's token as input and a progress updater that records
 * each Data it gets, runs WorkerRequest.doWork and reads the posted notifications through the
 * shadow NotificationManager. A user without unread activity gets success, no notification and no
 * progress; a user invited by two others gets one notification counting both, one progress value
 * and a tap intent for MainActivity.
 */
package online.quatatra.wiechat.domain.worker

import android.app.NotificationManager
import android.content.Context
import androidx.work.Data
import androidx.work.ListenableWorker
import androidx.work.ProgressUpdater
import androidx.work.WorkerFactory
import androidx.work.WorkerParameters
import androidx.work.impl.utils.futures.SettableFuture
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor
import androidx.work.workDataOf
import java.util.UUID
import java.util.concurrent.Executors
import kotlinx.coroutines.runBlocking
import online.quatatra.wiechat.FavTestUser
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * Runs the notification worker as WorkManager would build it (the work-testing helpers are not
 * served, so its parameters are put together here) against the backend stand-in.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class WorkerRequestTest {

    /**
     * Shared by both runWorker calls in the test; it is empty after dan's run, so the single value
     * read later comes from ann's run.
     */
    private val progress = mutableListOf<Data>()

    private fun runWorker(u: FavTestUser): ListenableWorker.Result {
        // One thread serves as the worker's executor and also behind the task executor.
        val executor = Executors.newSingleThreadExecutor()
        // The token string goes in under "TOKEN"; both update callbacks hand back an already
        // completed future, and only the progress one records its data.
        val params = WorkerParameters(
            UUID.randomUUID(), workDataOf("TOKEN" to u.token.token), listOf("wieChat"),
            WorkerParameters.RuntimeExtras(), 1, 0, executor, WorkManagerTaskExecutor(executor),
            WorkerFactory.getDefaultWorkerFactory(),
            ProgressUpdater { _, _, data -> progress.add(data); SettableFuture.create<Void>().apply { set(null) } },
            { _, _, _ -> SettableFuture.create<Void>().apply { set(null) } }
        )
        // runBlocking waits on the test thread until doWork returns its Result.
        return runBlocking { WorkerRequest(u.app, params).doWork() }
    }

    /**
     * Reads every notification posted through the NotificationManager of the user's app context.
     */
    private fun notifications(u: FavTestUser) =
        shadowOf(u.app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).allNotifications

    @Test
    fun oneNotificationForTwoUnreadEntriesAndNoneWithout() {
        val ann = FavTestUser("ann")
        // two other users invite ann: two unread activity entries
        for (name in listOf("bob", "cid")) {
            val other = FavTestUser(name)
            runBlocking { other.api.createInvite(other.token.token!!, ann.token.account_pk!!) }
        }
        // Dan receives no invites, so his run has nothing to report.
        val dan = FavTestUser("dan")

        assertEquals(ListenableWorker.Result.success(), runWorker(dan))
        assertEquals(0, notifications(dan).size)
        assertEquals(0, progress.size)

        assertEquals(ListenableWorker.Result.success(), runWorker(ann))
        val posted = notifications(ann)
        assertEquals(1, posted.size)
        // The title carries the count of unread entries, 2 from the two invites.
        assertEquals("2 new activities", posted[0].extras.getString("android.title"))
        assertEquals(true, progress.single().getBoolean("WORKER_OUTPUT", false))
        // The shadow of the PendingIntent gives the intent a tap would send: "START_ACTIVITIES"
        // under the "wieChat" extra, aimed at MainActivity.
        val tap = shadowOf(posted[0].contentIntent).savedIntent
        assertEquals("START_ACTIVITIES", tap.getStringExtra("wieChat"))
        assertEquals("online.quatatra.wiechat.presentation.main.MainActivity", tap.component!!.className)
    }
}
