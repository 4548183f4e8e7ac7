package online.quatatra.wiechat.domain.worker

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build

import androidx.core.app.NotificationCompat
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import androidx.work.workDataOf

import java.util.Locale

import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.first

import online.quatatra.wiechat.R
import online.quatatra.wiechat.di.worker.ProvideServices
import online.quatatra.wiechat.domain.worker.state.NotificationStateEvent
import online.quatatra.wiechat.presentation.main.MainActivity
import online.quatatra.wiechat.util.Constants

/**
 * Periodic work scheduled by AuthActivity. WorkManager builds it with the default constructor, so
 * its services come from ProvideServices rather than Dagger.
 */
class WorkerRequest(
    context: Context,
    params: WorkerParameters
) : CoroutineWorker(context, params) {

    override suspend fun doWork(): Result {
        val token = inputData.getString(Constants.NOTIFICATION_WORKER_USER_TOKEN)
            ?: return Result.failure()

        val repository = ProvideServices.provideWorkerRepository(
            ProvideServices.provideApiWorkerService(
                ProvideServices.provideRetrofitBuilder(ProvideServices.provideGsonBuilder())
            )
        )
        val dataState = repository.getUnreadActivities(
            token,
            Locale.getDefault().language,
            NotificationStateEvent.GetNotificationStateEvent
        ).first()

        // An error (no network, bad token) is retried at the next period.
        val notifications = dataState.data?.userNotificationFields?.notificationList
            ?: return Result.success()

        if (notifications.isNotEmpty()) {
            postNotification(notifications.size, "${notifications[0].username}: ${notifications[0].lastMessage}")
            // MainActivity reads the flag from the progress of running work only, so the work
            // stays running for a moment after reporting it.
            setProgress(workDataOf(Constants.KEY_NOTIFICATION_DATA to true))
            delay(PROGRESS_VISIBLE_MS)
        }
        return Result.success()
    }

    private fun postNotification(count: Int, latest: String) {
        val manager = applicationContext.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(
                NotificationChannel(
                    Constants.NOTIFICATION_CHANNEL_NAME,
                    Constants.NOTIFICATION_CHANNEL_NAME,
                    NotificationManager.IMPORTANCE_DEFAULT
                )
            )
        }
        val intent = Intent(applicationContext, MainActivity::class.java)
            .putExtra("wieChat", Constants.NOTIFICATION_COMMAND)
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
        val pendingIntent = PendingIntent.getActivity(
            applicationContext,
            0,
            intent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )
        val notification = NotificationCompat.Builder(applicationContext, Constants.NOTIFICATION_CHANNEL_NAME)
            .setSmallIcon(android.R.drawable.stat_notify_chat)
            .setContentTitle(applicationContext.resources.getQuantityString(R.plurals.notification_unread_activities, count, count))
            .setContentText(latest)
            .setGroup(Constants.NOTIFICATION_GROUP_WIECHAT)
            .setContentIntent(pendingIntent)
            .setAutoCancel(true)
            .build()
        manager.notify(Constants.NOTIFICATION_TAG, 0, notification)
    }

    companion object {
        private const val PROGRESS_VISIBLE_MS = 3000L
    }
}
