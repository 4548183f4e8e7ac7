/*
 * Gson model for one favorite-user search entry, turned into a FavUser by toFavUser.
 * FavUserListSearchResponse.toList calls that on each entry and skips entries whose conversion
 * throws. InviteResponse builds the same kind of FavUser from the same fields.
 */
package online.quatatra.wiechat.api.main.responses.favority

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import online.quatatra.wiechat.models.FavUser

class FavUserSearchResponse(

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

    @SerializedName("date_updated")
    @Expose
    var timeStamp: Long,

    ) {
    /**
     * The FavUser arguments are positional, so their order must match its constructor; timeStamp
     * here comes from the JSON key "date_updated", while InviteResponse fills the same slot from
     * "time_stamp".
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
