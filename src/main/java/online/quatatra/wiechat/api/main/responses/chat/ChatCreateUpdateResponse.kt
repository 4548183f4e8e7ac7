/*
 * Holds the JSON body returned after a chat post is created or updated, as read by Gson through
 * the @SerializedName keys, and turns it into the app's two chat models. toChatPost builds a
 * ChatPost and toChatPostUpsert builds a ChatPostUpsert from the same fourteen values; the
 * response string is read but carried into neither.
 */
package online.quatatra.wiechat.api.main.responses.chat

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import online.quatatra.wiechat.models.ChatPost
import online.quatatra.wiechat.models.ChatPostUpsert

class ChatCreateUpdateResponse(

    @Expose
    @SerializedName("response")
    var response: String,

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
) {

    fun toChatPost() : ChatPost {
        // Arguments go by position, so they must follow the order of ChatPost's constructor;
        // title, body, image and username are all Strings and most counts are Long, so a mismatch
        // would still compile and silently swap values.
        return ChatPost(
            pk,
            type,
            title,
            body,
            image,
            date_updated,
            userId,
            username,
            viewedCount,
            likesCount,
            isPrivate,
            isSubscribed,
            isNotified,
            isLiked
        )
    }


    fun toChatPostUpsert() : ChatPostUpsert{
        // Named arguments keep this mapping independent of ChatPostUpsert's parameter order, which
        // is why userId can sit before body here.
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

}
