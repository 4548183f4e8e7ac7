/*
 * Models a news post as a row of the news_posts Room table and as a Parcelable. writeToParcel and
 * createFromParcel share one fixed field order that mixes strings and longs. Changing a property's
 * type or position therefore requires the same change in both.
 */
package online.quatatra.wiechat.models

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

import android.os.Parcel
import android.os.Parcelable

/**
 * userId is stored in the column user and isLiked in liked. date_updated, viewedCount and
 * likesCount have no ColumnInfo, so they keep their property names as column names.
 */
@Entity(tableName = "news_posts")
data class NewsPost(
        @PrimaryKey var pk: Long,
        var title: String,
        @ColumnInfo(name = "user") var userId: Long,
        var body: String,
        var image: String,
        var date_updated: Long,
        var username: String,
        var viewedCount: Long,
        var likesCount: Long,
        @ColumnInfo(name = "liked") var isLiked: Boolean
) : Parcelable {
    override fun toString(): String {
        return "NewsPost(pk=$pk" +
                ", title='$title'" +
                ", userId='$userId'" +
                ", image='$image'" +
                ", date_updated=$date_updated" +
                ", viewed_count=$viewedCount" +
                ", likes_count=$likesCount" +
                ", viewedCount='$viewedCount'" +
                ")likesCount='$likesCount'" +
                "isLiked='$isLiked'\")"
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<NewsPost> = Creator()
    }

    class Creator : Parcelable.Creator<NewsPost> {
        // Fields are read in the order written by writeToParcel
        override fun createFromParcel(parcel: Parcel): NewsPost {
            // Reading follows write order: pk, title, userId, body, image, date_updated, username,
            // viewedCount, likesCount, then isLiked as an int where any nonzero value means true.
            return NewsPost(
                    parcel.readLong(),
                    parcel.readString()!!,
                    parcel.readLong(),
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readLong(),
                    parcel.readString()!!,
                    parcel.readLong(),
                    parcel.readLong(),
                    parcel.readInt() != 0)
        }

        /**
         * Parcel calls this when unpacking arrays of NewsPost, so the array starts with null
         * slots.
         */
        override fun newArray(size: Int): Array<NewsPost?> {
            return arrayOfNulls(size)
        }
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(pk)
        parcel.writeString(title)
        parcel.writeLong(userId)
        parcel.writeString(body)
        parcel.writeString(image)
        parcel.writeLong(date_updated)
        parcel.writeString(username)
        parcel.writeLong(viewedCount)
        parcel.writeLong(likesCount)
        parcel.writeInt(if (isLiked) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }
}
