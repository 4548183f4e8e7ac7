/*
 * Describes one message item inside MessageListSearchResponse.results and converts it to a
 * MessagePost. Unlike the create/update response, it has no response field and reads kind from the
 * key "kind".
 */
package online.quatatra.wiechat.api.main.responses.messages

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import online.quatatra.wiechat.models.MessagePost

class MessageSearchResponse (

        @SerializedName("pk")
        @Expose
        var pk: Long,
        @SerializedName("group_id")
        @Expose
        var groupId: Long,
        @SerializedName("kind")
        @Expose
        var kind: Long,
        @SerializedName("state")
        @Expose
        var state: Int,
        @SerializedName("from_id")
        @Expose
        var fromId: Long,
        @SerializedName("to_id")
        @Expose
        var toId: Long,
        @SerializedName("user_from")
        @Expose
        var userFrom: String,
        @SerializedName("body")
        @Expose
        var body: String,
        @SerializedName("imageURI")
        @Expose
        var imageURI: String,
        @SerializedName("likes_count")
        @Expose
        var likesCount: Long,
        @SerializedName("date_updated")
        @Expose
        var timeStamp: Long,
        @SerializedName("is_liked")
        @Expose
        var isLiked: Boolean
)
{
    /**
     * The timeStamp passed here comes from the JSON key date_updated, not time_stamp. Arguments
     * are positional in MessagePost's order. MessageListSearchResponse.toList calls this once per
     * item and skips any item that throws.
     */
    fun toMessagePost()  : MessagePost {
        return MessagePost(pk,groupId,kind,state,fromId,toId,userFrom,body,imageURI,likesCount,timeStamp,isLiked)
    }
    /**
     * Debug text only; isLiked is not included.
     */
    override fun toString(): String {
        return "MessageSearchResponse(pk=$pk,groupId='$groupId', kind='$kind', state='$state', fromId='$fromId',  toId='$toId', userFrom='$userFrom, " +
                "body='$body', imageURI='$imageURI', likesCount='$likesCount', timeStamp='$timeStamp')"
    }
}
