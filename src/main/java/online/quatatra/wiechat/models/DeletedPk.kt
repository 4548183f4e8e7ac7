/*
 * Wraps one pk value so it can pass through an Android Parcel, written and read as a single long.
 */
package online.quatatra.wiechat.models

import android.os.Parcel
import android.os.Parcelable

data class DeletedPk(val pk: Long) : Parcelable {

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeLong(this.pk)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<DeletedPk> {
        override fun createFromParcel(parcel: Parcel): DeletedPk {
            return DeletedPk(parcel.readLong())
        }

        /**
         * Builds the empty array Android needs when unparcelling a typed array of these.
         */
        override fun newArray(size: Int): Array<DeletedPk?> {
            return arrayOfNulls(size)
        }
    }
}
