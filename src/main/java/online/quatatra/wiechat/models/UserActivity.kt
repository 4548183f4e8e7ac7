/*
 * Holds one activity record for a group, stored by Room in the user_activity table and passed
 * between Android components as a Parcelable. Flattening and rebuilding go through writeToParcel
 * and CREATOR.createFromParcel, which must handle all thirteen fields in the same order and with
 * the same types. Equality and hashing cover every field, so two instances with the same pk but
 * any other differing value are unequal.
 */
package online.quatatra.wiechat.models

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

import android.os.Parcel
import android.os.Parcelable

/**
 * The primary key is pk; username is stored in column author, timeStamp in date_updated and isRead
 * in is_read, while the other properties keep their own names as columns.
 */
@Entity(tableName = "user_activity")
data class UserActivity(
    @PrimaryKey var pk:Long,
    var groupID:Long,
    var typeId: Long,
    var kindId: Long,
    @ColumnInfo(name = "author") var username: String,
    var userId: Long,
    var messageId: Long,
    var eventMessage: String,
    var eventType: Long,
    var imageURI : String,
    @ColumnInfo(name = "date_updated") var timeStamp: Long,
    @ColumnInfo(name = "is_read") var isRead: Boolean,
    var lastMessage: String) : Parcelable{

    override fun toString(): String {
        return "UserActivity(pk=$pk, groupID='$groupID', typeId='$typeId', kindId='$kindId', username='$username', userId='$userId', messageId='$messageId', eventType=$eventType, imageURI='$imageURI'" +
                "eventMessage='$eventMessage'" +
                "timeStamp='$timeStamp'" +
                "isRead='$isRead'" +
                "lastMessage='$lastMessage')"
    }
    /**
     * No field is a file descriptor, so no content flags are reported.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * The write order here is a contract with createFromParcel: moving, adding or retyping one
     * write without the matching read shifts every later value.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(pk)
        parcel.writeLong(groupID)
        parcel.writeLong(typeId)
        parcel.writeLong(kindId)
        parcel.writeString(username)
        parcel.writeLong(userId)
        parcel.writeLong(messageId)
        parcel.writeString(eventMessage)
        parcel.writeLong(eventType)
        parcel.writeString(imageURI)
        parcel.writeLong(timeStamp)
        // The boolean is stored as an int, 1 for true and 0 for false; createFromParcel treats any
        // nonzero int as true.
        parcel.writeInt(if (isRead) 1 else 0)
        parcel.writeString(lastMessage)
    }

    /**
     * Checks fields in declaration order and returns false at the first mismatch; it uses the same
     * fields as hashCode, so equal objects hash equally.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is UserActivity) return false
        if (pk != other.pk) return false
        if (groupID != other.groupID) return false
        if (typeId != other.typeId) return false
        if (kindId != other.kindId) return false
        if (username != other.username) return false
        if (userId != other.userId) return false
        if (messageId != other.messageId) return false
        if (eventMessage != other.eventMessage) return false
        if (eventType != other.eventType) return false
        if (imageURI != other.imageURI) return false
        if (timeStamp != other.timeStamp) return false
        if (isRead != other.isRead) return false
        if (lastMessage != other.lastMessage) return false

        return true
    }

    /**
     * Each step multiplies the running result by 31 and adds the next field's hash; with pk=1 and
     * groupID=2 the result is 1 and then 31*1+2=33.
     */
    override fun hashCode(): Int {
        var result = pk.hashCode()
        result = 31 * result + groupID.hashCode()
        result = 31 * result + typeId.hashCode()
        result = 31 * result + kindId.hashCode()
        result = 31 * result + username.hashCode()
        result = 31 * result + userId.hashCode()
        result = 31 * result + messageId.hashCode()
        result = 31 * result + eventMessage.hashCode()
        result = 31 * result + eventType.hashCode()
        result = 31 * result + imageURI.hashCode()
        result = 31 * result + timeStamp.hashCode()
        // isRead adds 1 or 0, the same encoding used in the parcel.
        result = 31 * result + (if (isRead) 1 else 0)
        result = 31 * result + lastMessage.hashCode()
        return result
    }

    /**
     * Android rebuilds parcels through a static field named CREATOR, which naming the companion
     * object provides.
     */
    companion object CREATOR : Parcelable.Creator<UserActivity> {
        /**
         * Reads values in exactly the order writeToParcel wrote them; each readString()!! throws
         * NullPointerException if that slot holds a null string.
         */
        override fun createFromParcel(parcel: Parcel): UserActivity {
            return UserActivity(
                parcel.readLong(),
                parcel.readLong(),
                parcel.readLong(),
                parcel.readLong(),
                parcel.readString()!!,
                parcel.readLong(),
                parcel.readLong(),
                parcel.readString()!!,
                parcel.readLong(),
                parcel.readString()!!,
                parcel.readLong(),
                parcel.readInt() != 0,
                parcel.readString()!!
            )
        }

        /**
         * Returns size empty slots for the caller to fill.
         */
        override fun newArray(size: Int): Array<UserActivity?> {
            return arrayOfNulls(size)
        }
    }
}
