/*
 * Defines a row of the chat_post Room table that can also be passed between Android components as
 * a Parcelable. Room builds its columns from the constructor properties. The last eight counters
 * default to 0 both in Kotlin and in the SQL column default, so callers and rows that leave them
 * out read as zero. writeToParcel and Creator.createFromParcel share one field order, and the
 * static CREATOR field is how Android finds the Creator when it rebuilds a ChatPost.
 */
package online.quatatra.wiechat.models

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

import android.os.Parcel
import android.os.Parcelable

@Entity(tableName = "chat_post")
data class ChatPost(@PrimaryKey var pk: Long, var type: Long, var title: String, var body: String,
                    var image: String, var date_updated: Long, @ColumnInfo(name = "user_id") var userId: Long, var username: String,
                    @ColumnInfo(name = "viewed_count") var viewedCount: Long, @ColumnInfo(name = "likes_count") var likesCount: Long, @ColumnInfo(name = "is_private") var isPrivate: Boolean,
                    @ColumnInfo(name = "is_subscribed") var isSubscribed: Boolean, @ColumnInfo(name = "is_notified") var isNotified: Boolean, @ColumnInfo(name = "is_liked") var isLiked: Boolean,
                    @ColumnInfo(name = "town_messages_count", defaultValue = "0") var townMessagesCount: Long = 0, @ColumnInfo(name = "school_messages_count", defaultValue = "0") var schoolMessagesCount:Long = 0,
                    @ColumnInfo(name = "town_users_count", defaultValue = "0") var townUsersCount: Long = 0, @ColumnInfo(name = "school_users_count", defaultValue = "0") var schoolUsersCount: Long = 0,
                    @ColumnInfo(name = "last_town_message_count", defaultValue = "0") var lastTownMessageCount: Long=0, @ColumnInfo(name = "last_school_message_count", defaultValue = "0") var lastSchoolMessageCount: Long = 0,
                    @ColumnInfo(name = "last_access_town_time", defaultValue = "0") var lastAccessTownTime: Long = 0, @ColumnInfo(name = "last_access_school_time", defaultValue = "0") var lastAccessSchoolTime: Long = 0) : Parcelable {

    // Leaves out body and the eight counter fields, and the quotes around the numbers are literal
    // text, so this output is meant for logs rather than for parsing.
    override fun toString() = "ChatPost(pk=$pk, type='$type', title='$title', image='$image', date_updated=$date_updated, user_id='$userId', username='$username', viewed_count ='$viewedCount', likes_count = '$likesCount' , is_private = '$isPrivate', " +
            "is_subscribed = '$isSubscribed', " +
            "is_notified = '$isNotified', " +
            "is_liked = '$isLiked'" +
            ")"

    // The order of these writes is the parcel format: a field added here must be read at the same
    // position in createFromParcel, or every later field is read from the wrong bytes.
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(pk)
        parcel.writeLong(type)
        parcel.writeString(title)
        parcel.writeString(body)
        parcel.writeString(image)
        parcel.writeLong(date_updated)
        parcel.writeLong(userId)
        parcel.writeString(username)
        parcel.writeLong(viewedCount)
        parcel.writeLong(likesCount)
        // Each Boolean is written as the Int 1 or 0, and Creator reads it back with != 0.
        parcel.writeInt(if (isPrivate) 1 else 0)
        parcel.writeInt(if (isSubscribed) 1 else 0)
        parcel.writeInt(if (isNotified) 1 else 0)
        parcel.writeInt(if (isLiked) 1 else 0)
        parcel.writeLong(townMessagesCount)
        parcel.writeLong(schoolMessagesCount)
        parcel.writeLong(townUsersCount)
        parcel.writeLong(schoolUsersCount)
        parcel.writeLong(lastTownMessageCount)
        parcel.writeLong(lastSchoolMessageCount)
        parcel.writeLong(lastAccessTownTime)
        parcel.writeLong(lastAccessSchoolTime)
    }

    // Returns 0 because no file descriptors are written.
    override fun describeContents(): Int {
        return 0
    }

    // Reads the fields in the same order writeToParcel writes them
    class Creator : Parcelable.Creator<ChatPost> {
        /**
         * The four !! reads match the non-null String fields, which writeToParcel always writes as
         * non-null strings.
         */
        override fun createFromParcel(parcel: Parcel): ChatPost {
            return ChatPost(
                parcel.readLong(),
                parcel.readLong(),
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readLong(),
                parcel.readLong(),
                parcel.readString()!!,
                parcel.readLong(),
                parcel.readLong(),
                parcel.readInt() != 0,
                parcel.readInt() != 0,
                parcel.readInt() != 0,
                parcel.readInt() != 0,
                parcel.readLong(),
                parcel.readLong(),
                parcel.readLong(),
                parcel.readLong(),
                parcel.readLong(),
                parcel.readLong(),
                parcel.readLong(),
                parcel.readLong()
            )
        }

        override fun newArray(size: Int): Array<ChatPost?> {
            return arrayOfNulls(size)
        }
    }

    // @JvmField makes CREATOR a plain static field on ChatPost, which is where Android's
    // Parcelable lookup expects to find it.
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ChatPost> = Creator()
    }

}
