/*
 * Holds one chat message as a Room row in message_post and as a Parcelable for passing between
 * Android components. The constructor order fixes the Parcel layout. writeToParcel writes twelve
 * values: eight numbers, three strings and one boolean stored as an int. createFromParcel rebuilds
 * the object by reading the same sequence, so a type or position mismatch shifts every later
 * field.
 */
package online.quatatra.wiechat.models

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

import android.os.Parcel
import android.os.Parcelable

@Entity(tableName = "message_post")
data class MessagePost(
        @PrimaryKey var pk: Long,
        @ColumnInfo(name = "group_id") var groupId: Long,
        var kind: Long, //тип контента сообщения
        var state: Int,
        @ColumnInfo(name = "from_id") var fromId: Long,
        @ColumnInfo(name = "to_id") var toId: Long,
        @ColumnInfo(name = "user_from") var userFrom: String,
        var body: String,
        var imageURI: String,
        @ColumnInfo(name = "likes_count") var likesCount: Long,
        @ColumnInfo(name = "time_stamp") var timeStamp: Long,
        @ColumnInfo(name = "is_liked") var isLiked: Boolean
) : Parcelable {
    override fun toString(): String {
        return "MessagePost(pk=$pk" +
                ", groupId='$groupId'" +
                ", kind='$kind'" +
                ", state='$state'" +
                ", fromId='$fromId'" +
                ", toId='$toId'" +
                ", userFrom='$userFrom'" +
                ", body=$body" +
                ", imageURI=$imageURI" +
                ", likesCount=$likesCount" +
                ", timeStamp=$timeStamp" +
                ", isLiked=$isLiked" +
                ", )"
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<MessagePost> = Creator()
    }

    class Creator : Parcelable.Creator<MessagePost> {
        // Fields are read in the order written by writeToParcel
        override fun createFromParcel(parcel: Parcel): MessagePost {
            // readString()!! throws if the slot holds null. writeToParcel only writes the non-null
            // String properties, so the assertion holds for parcels this class produced.
            return MessagePost(
                    parcel.readLong(),
                    parcel.readLong(),
                    parcel.readLong(),
                    parcel.readInt(),
                    parcel.readLong(),
                    parcel.readLong(),
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readLong(),
                    parcel.readLong(),
                    parcel.readInt() != 0)
        }

        override fun newArray(size: Int): Array<MessagePost?> {
            return arrayOfNulls(size)
        }
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(pk)
        parcel.writeLong(groupId)
        parcel.writeLong(kind)
        // state is the only Int among the numeric fields, so it must stay paired with readInt in
        // createFromParcel. Reading it as a long would also consume bytes belonging to the
        // following field and misalign the rest.
        parcel.writeInt(state)
        parcel.writeLong(fromId)
        parcel.writeLong(toId)
        parcel.writeString(userFrom)
        parcel.writeString(body)
        parcel.writeString(imageURI)
        parcel.writeLong(likesCount)
        parcel.writeLong(timeStamp)
        parcel.writeInt(if (isLiked) 1 else 0)
    }

    /**
     * Returning 0 declares that the parcel carries no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }
}
