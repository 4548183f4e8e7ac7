/*
 * Maps the JSON body returned after a message is created or updated onto typed properties, then
 * turns it into a MessagePost model. Gson reads each key named in @SerializedName, and
 * toMessagePost copies every property except response into the model.
 */
package online.quatatra.wiechat.api.main.responses.messages

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import online.quatatra.wiechat.models.MessagePost

/**
 * Gson sets these properties by reflection rather than through this constructor. A key missing
 * from the JSON therefore leaves its property null or zero, even though the types are non-null.
 */
class MessageCreateUpdateResponse (

        @SerializedName("response")
        @Expose
        var response: String,
        @SerializedName("pk")
        @Expose
        var pk: Long,
        @SerializedName("group_id")
        @Expose
        var groupId: Long,
        @SerializedName("type")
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
        @SerializedName("time_stamp")
        @Expose
        var timeStamp: Long,
        @SerializedName("is_liked")
        @Expose
        var isLiked: Boolean
) {
    /**
     * Arguments are positional and must follow MessagePost's parameter order. The JSON key "type"
     * arrives here as kind.
     */
    fun toMessagePost()  : MessagePost{
        return MessagePost(pk,groupId,kind,state,fromId,toId,userFrom,body,imageURI,likesCount,timeStamp,isLiked)
    }
    override fun toString(): String {
        return "MessageSearchResponse(pk=$pk,groupId='$groupId', kind='$kind', state='$state', fromId='$fromId',  toId='$toId', userFrom='$userFrom, " +
                "body='$body', imageURI='$imageURI', likesCount='$likesCount', timeStamp='$timeStamp')"
    }
}
