/*
 * Reads chat statistics from a JSON reply and copies them into a ChatStats model, leaving out the
 * response string.
 */
package online.quatatra.wiechat.api.main.responses.chat

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import online.quatatra.wiechat.models.ChatStats

/**
 * Note the near-identical keys: town_messages_count fills townMessagesCount while
 * town_message_count, without the s, fills lastTownMessageCount, and the school pair works the
 * same way.
 */
class ChatStatsResponse(
    @Expose
    @SerializedName("response")
    var response: String,

    @Expose
    @SerializedName("pk")
    var pk: Long,

    @Expose
    @SerializedName("town_messages_count")
    var townMessagesCount: Long,

    @Expose
    @SerializedName("school_messages_count")
    var schoolMessagesCount: Long,

    @Expose
    @SerializedName("town_users_count")
    var townUsersCount: Long,

    @Expose
    @SerializedName("school_users_count")
    var schoolUsersCount: Long,

    @Expose
    @SerializedName("town_message_count")
    var lastTownMessageCount: Long,

    @Expose
    @SerializedName("school_message_count")
    var lastSchoolMessageCount: Long
) {



    fun toChatStats(): ChatStats {
        // Passes the other seven values by name, so ChatStats can reorder its parameters without
        // breaking this call.
        return ChatStats(
            pk = pk,
            townMessagesCount = townMessagesCount,
            schoolMessagesCount = schoolMessagesCount,
            townUsersCount = townUsersCount,
            schoolUsersCount = schoolUsersCount,
            lastTownMessageCount = lastTownMessageCount,
            lastSchoolMessageCount = lastSchoolMessageCount
        )

    }
}
