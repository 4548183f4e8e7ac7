/*
 * Gson-mapped model of one notification item from the server, with each property bound to its JSON
 * key, plus a converter into the app's UserNotification model.
 */
package online.quatatra.wiechat.api.worker.responces

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import online.quatatra.wiechat.models.UserNotification

/**
 * The properties are non-null Kotlin types, but Gson sets fields reflectively, so a missing JSON
 * key can still leave one null at runtime.
 */
class NotificationResponse (

    @SerializedName("pk")
    @Expose
    var pk: Long,

    @SerializedName("username")
    @Expose
    var username: String,

    @SerializedName("imageURI")
    @Expose
    var imageURI: String,

    @SerializedName("time_stamp")
    @Expose
    var timeStamp: Long,

    @SerializedName("last_message")
    @Expose
    var lastMessage: String,

    ) {

    /**
     * Copies all five fields by name with no checks or conversion, so timeStamp stays the raw Long
     * sent by the server.
     */
    fun toNotification(): UserNotification{
        return UserNotification(
            pk = this.pk,
            username = this.username,
            imageURI = this.imageURI,
            timeStamp = this.timeStamp,
            lastMessage = this.lastMessage
        )
    }

    override fun toString(): String {
        return "UserActivitySearchResponse(" +
                "pk=$pk, " +
                "username='$username',  " +
                "imageURI='$imageURI', " +
                "timeStamp ='$timeStamp'," +
                "lastMessage ='$lastMessage'," +
                ")"
    }

}
