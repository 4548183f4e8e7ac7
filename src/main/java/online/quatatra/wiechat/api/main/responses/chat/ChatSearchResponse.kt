/*
 * Describes one chat post in a search result as Gson reads it, and converts it into a
 * ChatPostUpsert, the form ChatListSearchResponse collects item by item. It carries one more value
 * than the upsert model, messagesCount, which only toString uses.
 */
package online.quatatra.wiechat.api.main.responses.chat

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import online.quatatra.wiechat.models.ChatPostUpsert

/**
 * Keys match ChatCreateUpdateResponse except that there is no response field and messages_count is
 * added.
 */
class ChatSearchResponse(
    @Expose
    @SerializedName("pk")
    var pk: Long,

        @Expose
        @SerializedName("chat_type")
        var type: Long,

        @Expose
        @SerializedName("title")
        var title: String,

        @Expose
        @SerializedName("body")
        var body: String,

        @Expose
        @SerializedName("image")
        var image: String,

        @Expose
        @SerializedName("date_updated")
        var date_updated: Long,

        @Expose
        @SerializedName("user_id")
        var userId: Long,

        @Expose
        @SerializedName("username")
        var username: String,

        @Expose
        @SerializedName("viewed_count")
        var viewedCount: Long,

        @Expose
        @SerializedName("likes_count")
        var likesCount: Long,

        @Expose
        @SerializedName("messages_count")
        var messagesCount: Long,

        @Expose
        @SerializedName("is_private")
        var isPrivate: Boolean,

        @Expose
        @SerializedName("is_subscribed")
        var isSubscribed: Boolean,

        @Expose
        @SerializedName("is_notified")
        var isNotified: Boolean,

        @Expose
        @SerializedName("is_liked")
        var isLiked: Boolean
){

    /**
     * Copies the fourteen shared values by name; messagesCount is left out, so a count received
     * here is not kept in the upsert.
     */
    fun toChatPostUpsert(): ChatPostUpsert{
        return ChatPostUpsert(
            pk = pk,
            type = type,
            title = title,
            userId = userId,
            body = body,
            image = image,
            date_updated = date_updated,
            username = username,
            viewedCount = viewedCount,
            likesCount = likesCount,
            isPrivate = isPrivate,
            isSubscribed = isSubscribed,
            isNotified = isNotified,
            isLiked = isLiked
        )
    }


    override fun toString(): String {
        // Lists every field except body; the counts and is_private appear under their JSON key
        // spellings, the other flags under Kotlin names.
        return "ChatSearchResponse(pk=$pk, type=$type, title='$title', userId='$userId',  image='$image', date_updated='$date_updated', username='$username', viewed_count ='$viewedCount'," +
                "likes_count = '$likesCount' , messages_count = '$messagesCount' is_private = '$isPrivate' isSubscribed = '$isSubscribed' isNotified = '$isNotified' isLiked = '$isLiked' )"
    }
}
