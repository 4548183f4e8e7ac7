/*
 * Gson-mapped wrapper for the unread-activities reply: a results array of NotificationResponse
 * items, a message and a count. toList turns the items into UserNotification models for the rest
 * of the app.
 */
package online.quatatra.wiechat.api.worker.responces

import android.util.Log

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import online.quatatra.wiechat.models.UserNotification

class NotificationsListResponse(

    @SerializedName("results")
    @Expose
    var results: List<NotificationResponse>,

    @SerializedName("message")
    @Expose
    var message: String,

    @SerializedName("count")
    @Expose
    val count: Int
) {

    private val TAG: String = "AppDebug"

    /**
     * Converts items in server order. Any exception during the loop is logged under TAG, and the
     * items converted before it are returned, so the caller gets a shorter list rather than an
     * error.
     */
    fun toList(): List<UserNotification> {
        val list: MutableList<UserNotification> = ArrayList()
        try {
            for (response in results) {
                list.add(response.toNotification())
            }
        } catch (e: Exception) {
            Log.e(
                TAG,
               "Error converting received data on notifications  to notificationsList" + e.message
            )
        }
        return list
    }

    override fun toString(): String {
        return "Unread ActivityListResponse(results=$results, detail='$message')"
    }
}
