/*
 * Gson model for the reply to an invite action: a "response" text that may be null, plus the
 * invited user's fields. toFavUser turns those fields into a FavUser laid out the same way as
 * FavUserSearchResponse.toFavUser.
 */
package online.quatatra.wiechat.api.main.responses.favority

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import online.quatatra.wiechat.models.FavUser

class InviteResponse(
    @SerializedName("response")
    @Expose
    var response: String?,

    @SerializedName("pk")
    @Expose
    var pk: Long,

    @SerializedName("group_id")
    @Expose
    var groupID: Long,

    @SerializedName("username")
    @Expose
    var username: String,

    @SerializedName("imageURI")
    @Expose
    var imageURI: String,

    @SerializedName("invite_accepted")
    @Expose
    var isInviteAccepted: Boolean,

    @SerializedName("external")
    @Expose
    var external: Boolean,

    @SerializedName("time_stamp")
    @Expose
    var timeStamp: Long,



) {
    /**
     * The "response" text is not passed on, so only the user fields reach the FavUser; the
     * arguments are positional and must follow its constructor order, with timeStamp taken from
     * the "time_stamp" key.
     */
    fun toFavUser(): FavUser {
        // no last message data in this response: date, text and count start empty
        return FavUser(
            pk,
            groupID,
            username,
            0L,
            "",
            0,
            imageURI,
            isInviteAccepted,
            external,
            timeStamp

        )
    }

    override fun toString(): String {
        return "FavUserInviteSearchResponse(" +
                "pk=$pk, " +
                "username='$username', " +
                "imageURI='$imageURI',  " +
                "isInviteAccepted='$isInviteAccepted', " +
                "dateLastMessage='\$0', " +
                "lastMessage='' " +
                "messagesCount ='\$0'," +
                "external='$external',  " +
                "timeStamp ='$timeStamp'," +
                ")"
    }


}
