/*
 * Pairs a long key with a string value and passes the pair through an Android Parcel, key first.
 */
package online.quatatra.wiechat.models

import android.os.Parcel
import android.os.Parcelable

class Dictionary(val key: Long, val value: String) : Parcelable {

    override fun toString(): String {
        // Prints the key under the label pk.
        return "Dictionary(pk=$key, value=$value)"
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeLong(this.key)
        dest.writeString(this.value)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Dictionary> {
        override fun createFromParcel(parcel: Parcel): Dictionary {
            // Reads in the same order as writeToParcel, and the !! throws if the stored string was
            // null.
            return Dictionary(parcel.readLong(), parcel.readString()!!)
        }

        override fun newArray(size: Int): Array<Dictionary?> {
            return arrayOfNulls(size)
        }
    }
}
