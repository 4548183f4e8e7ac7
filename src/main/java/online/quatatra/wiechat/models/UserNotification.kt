/*
 * Carries a notification's sender, image, time and last message, with Gson annotations mapping
 * JSON keys and Parcelable support for passing it between Android components. All five fields
 * carry @Expose, so they are kept even when Gson excludes fields that lack it. writeToParcel and
 * createFromParcel must keep the same five-field order, and equals and hashCode compare the same
 * five fields.
 */
package online.quatatra.wiechat.models

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * timeStamp comes from JSON key time_stamp and lastMessage from last_message; the other keys match
 * the property names.
 */
data class UserNotification(
    @Expose
    @SerializedName("pk")
    var pk:Long,
    @Expose
    @SerializedName("username")
    var username: String,
    @Expose
    @SerializedName("imageURI")
    var imageURI: String,
    @Expose
    @SerializedName("time_stamp")
    var timeStamp: Long,
    @Expose
    @SerializedName("last_message")
    var lastMessage: String
) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Writes pk, username, imageURI, timeStamp, lastMessage; changing this order requires the same
     * change in createFromParcel.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(pk)
        parcel.writeString(username)
        parcel.writeString(imageURI)
        parcel.writeLong(timeStamp)
        parcel.writeString(lastMessage)
    }

    companion object CREATOR : Parcelable.Creator<UserNotification> {
        /**
         * Reads in write order; any null string in the parcel makes the !! throw
         * NullPointerException.
         */
        override fun createFromParcel(parcel: Parcel): UserNotification {
            return UserNotification(
                parcel.readLong(),
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readLong(),
                parcel.readString()!!
            )
        }

        /**
         * Returns size empty slots for the caller to fill.
         */
        override fun newArray(size: Int): Array<UserNotification?> {
            return arrayOfNulls(size)
        }
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is UserNotification) return false
        if (pk != other.pk) return false
        if (username != other.username) return false
        if (imageURI != other.imageURI) return false
        if (timeStamp != other.timeStamp) return false
        if (lastMessage != other.lastMessage) return false

        return true
    }

    /**
     * Folds fields with multiplier 31; pk=3 and a username hash of h give 31*3+h = 93+h after the
     * second step.
     */
    override fun hashCode(): Int {
        var result = pk.hashCode()
        result = 31 * result + username.hashCode()
        result = 31 * result + imageURI.hashCode()
        result = 31 * result + timeStamp.hashCode()
        result = 31 * result + lastMessage.hashCode()
        return result
    }

    /**
     * Unlike the parcel, this output is only for display and is not read back.
     */
    override fun toString(): String {
        return "UserNotification(pk=$pk, username=$username, imageURI=$imageURI, timeStamp=$timeStamp, lastMessage=$lastMessage)"
    }

}
