/*
 * Holds one activity entry as Gson reads it from the activity list reply and turns it into the
 * app's UserActivity model. Each property is bound to a JSON key by @SerializedName, and
 * toUserActivity copies them across unchanged. UserActivityListSearchResponse.toList calls it for
 * each item, logging and skipping any item whose conversion throws.
 */
package online.quatatra.wiechat.api.main.responses.activity

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import online.quatatra.wiechat.models.UserActivity

/**
 * Most keys are snake_case, but imageURI is read under that exact camelCase key. Gson fills these
 * properties by reflection, so Kotlin's non-null types do not stop a missing key here.
 */
class UserActivitySearchResponse(
    @Expose
    @SerializedName("pk")
    var pk: Long,

    @Expose
    @SerializedName("type_id")
    var typeId: Long,

    @Expose
    @SerializedName("kind_id")
    var kindId: Long,

    @Expose
    @SerializedName("group_id")
    var groupID: Long,

    @Expose
    @SerializedName("username")
    var username: String,

    @Expose
    @SerializedName("imageURI")
    var imageURI: String,

    @Expose
    @SerializedName("user_id")
    var userId: Long,

    @Expose
    @SerializedName("message_id")
    var messageId: Long,

    @Expose
    @SerializedName("event_message")
    var eventMessage: String,

    @Expose
    @SerializedName("event_type")
    var eventType: Long,

    @Expose
    @SerializedName("time_stamp")
    var timeStamp: Long,

    @Expose
    @SerializedName("is_read")
    var isRead: Boolean,

    @Expose
    @SerializedName("last_message")
    var lastMessage: String,
) {
    /**
     * Named arguments tie each value to its parameter, so the order here need not match the
     * constructor's.
     */
    fun toUserActivity(): UserActivity {
        return UserActivity(
            pk = pk,
            groupID = groupID,
            typeId = typeId,
            kindId = kindId,
            username = username,
            userId = userId,
            messageId = messageId,
            eventMessage = eventMessage,
            eventType = eventType,
            imageURI = imageURI,
            timeStamp = timeStamp,
            isRead = isRead,
            lastMessage = lastMessage
        )
    }

    override fun toString(): String {
        // Every field except isRead is printed.
        return "UserActivitySearchResponse(pk=$pk, groupID='$groupID', typeId='$typeId'," +
                " kindId='$kindId', username='$username',  imageURI='$imageURI', userId='$userId', " +
                "messageId=$messageId eventMessage ='$eventMessage'," +
                "eventType='$eventType',  timeStamp ='$timeStamp'," +
                "lastMessage ='$lastMessage',)"
    }
}
