/*
 * Stores a favourited chat contact as a Room row in the fav_user table and lets it pass between
 * Android components as a Parcelable. The constructor properties define both the table columns and
 * the Parcel layout. writeToParcel writes the ten properties in declaration order, and
 * Creator.createFromParcel reads them back in that same order, so both must change together
 * whenever a property is added, removed or reordered.
 */
package online.quatatra.wiechat.models

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

import android.os.Parcel
import android.os.Parcelable

@Entity(tableName = "fav_user")
data class FavUser(
        @PrimaryKey var pk: Long,
        @ColumnInfo(name = "group_id") var groupID: Long,
        var username: String,
        @ColumnInfo(name = "date_last_message") var dateLastMessage: Long,
        @ColumnInfo(name = "last_message") var lastMessage: String,
        @ColumnInfo(name = "messages_count") var messagesCount: Int,
        var imageURI: String,
        @ColumnInfo(name = "invite_accepted") var isInviteAccepted: Boolean,
        var external: Boolean,
        @ColumnInfo(name = "time_stamp") var timeStamp: Long
) : Parcelable {

    override fun toString(): String {
        return "FavUser(pk=$pk" +
                ", groupID='$groupID'" +
                ", username='$username'" +
                ", dateLastMessage='$dateLastMessage'" +
                ", lastMessage='$lastMessage'" +
                ", messagesCount=$messagesCount" +
                ", imageURI='$imageURI'" +
                "isInviteAccepted='$isInviteAccepted'" +
                "external='$external'" +
                "timeStamp='$timeStamp')"
    }

    companion object {
        /**
         * JvmField exposes CREATOR as a static field, which is where the Android Parcelable
         * runtime looks for it.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<FavUser> = Creator()
    }

    class Creator : Parcelable.Creator<FavUser> {
        // Fields are read in the order written by writeToParcel
        override fun createFromParcel(parcel: Parcel): FavUser {
            return FavUser(
                    parcel.readLong(),
                    parcel.readLong(),
                    parcel.readString()!!,
                    parcel.readLong(),
                    parcel.readString()!!,
                    parcel.readInt(),
                    parcel.readString()!!,
                    parcel.readInt() != 0,
                    parcel.readInt() != 0,
                    parcel.readLong())
        }

        override fun newArray(size: Int): Array<FavUser?> {
            return arrayOfNulls(size)
        }
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(pk)
        parcel.writeLong(groupID)
        parcel.writeString(username)
        parcel.writeLong(dateLastMessage)
        parcel.writeString(lastMessage)
        parcel.writeInt(messagesCount)
        parcel.writeString(imageURI)
        // Booleans are written as 1 or 0 because the reader turns them back with != 0. For
        // example, isInviteAccepted=true and external=false write 1 then 0, and read back as true,
        // false.
        parcel.writeInt(if (isInviteAccepted) 1 else 0)
        parcel.writeInt(if (external) 1 else 0)
        parcel.writeLong(timeStamp)
    }

    override fun describeContents(): Int {
        return 0
    }
}
