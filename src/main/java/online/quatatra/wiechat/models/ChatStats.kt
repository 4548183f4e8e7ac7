/*
 * Carries seven chat counters, split into town and school figures, and passes them through an
 * Android Parcel as seven longs in one fixed order.
 */
package online.quatatra.wiechat.models

import android.os.Parcel
import android.os.Parcelable

data class ChatStats(
    var pk: Long,
    var townMessagesCount: Long,
    var schoolMessagesCount: Long,
    var townUsersCount: Long,
    var schoolUsersCount: Long,
    var lastTownMessageCount: Long,
    var lastSchoolMessageCount: Long
) : Parcelable {

    /**
     * The write order must match the argument order read back in createFromParcel; swapping any
     * two lines would silently exchange the matching fields.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeLong(this.pk)
        dest.writeLong(this.townMessagesCount)
        dest.writeLong(this.schoolMessagesCount)
        dest.writeLong(this.townUsersCount)
        dest.writeLong(this.schoolUsersCount)
        dest.writeLong(this.lastTownMessageCount)
        dest.writeLong(this.lastSchoolMessageCount)
    }

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ChatStats> {
        override fun createFromParcel(source: Parcel): ChatStats {
            return ChatStats(
                source.readLong(),
                source.readLong(),
                source.readLong(),
                source.readLong(),
                source.readLong(),
                source.readLong(),
                source.readLong()
            )
        }

        override fun newArray(size: Int): Array<ChatStats?> {
            return arrayOfNulls(size)
        }
    }
}
