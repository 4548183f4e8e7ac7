/*
 * Holds the screen state for a list of user activities and one selected activity, and flattens it
 * into an Android Parcel so it can be written out and rebuilt later. The outer state writes its
 * two nested field groups one after the other, and its creator reads them back in that same order,
 * so each group's reader consumes exactly the values its writer produced. Each nullable non-string
 * field is preceded by an int flag, 0 for null and 1 for present, which the readers test before
 * reading the value. A writer and its reader must change together, since any difference in order
 * or flags shifts every later read.
 */
package online.quatatra.wiechat.presentation.main.activity.state

import android.os.Parcel
import android.os.Parcelable
import online.quatatra.wiechat.models.UserActivity

/**
 * Both groups default to all-null fields, so a fresh state parcels as null flags and null strings
 * only.
 */
data class UserActivityViewState(
    var userActivityFields: UserActivityFields = UserActivityFields(),

    var viewUserActivityFields: ViewUserActivityFields = ViewUserActivityFields(),
): Parcelable {

    data class UserActivityFields(
        var userActivityList: List<UserActivity>? = null,

        var searchQuery: String? = null,

        var page: Int? = null,

        var isQueryExhausted: Boolean? = null,

        var filter:String? = null,

        var order:String? = null,

        var layoutManagerState: Parcelable? = null,
    ): Parcelable {

        /**
         * Fields go out in a fixed order: list flag, size and elements, query, page flag and
         * value, exhausted flag and value, filter, order, then the layout manager state.
         */
        override fun writeToParcel(out: Parcel, flags: Int) {
            // An empty list writes 1 and then size 0, so it comes back as an empty list rather
            // than null.
            val userActivityListSize = userActivityList?.size
            if (userActivityListSize == null)
                out.writeInt(0)
            else {
                out.writeInt(1)
                out.writeInt(userActivityListSize)
                userActivityList?.forEach {
                    it.writeToParcel(out, flags)
                }
            }
            out.writeString(searchQuery)
            // The let argument runs before the outer writeInt, so a page of 3 writes 1 then 3,
            // while a null page writes only 0.
            out.writeInt(page?.let {
                out.writeInt(1)
                it
            } ?: 0)
            // The inner if yields Unit, which is not null, so the elvis branch runs only for a
            // null value; true is written as 1,1 and false as 1,0.
            isQueryExhausted?.let { value ->
                out.writeInt(1)
                if (value)
                    out.writeInt(1)
                else
                    out.writeInt(0)
            } ?: out.writeInt(0)
            out.writeString(filter)
            out.writeString(order)
            // writeParcelable records the concrete class, so the reader can rebuild whatever
            // Parcelable the layout manager supplied.
            out.writeParcelable(layoutManagerState, flags)
        }

        /**
         * Zero means no file descriptors are carried in this parcel.
         */
        override fun describeContents(): Int {
            return 0
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<UserActivityFields> =
                object : Parcelable.Creator<UserActivityFields> {
                    override fun createFromParcel(parcel: Parcel): UserActivityFields {
                        // Constructor arguments are evaluated in parameter order, which mirrors
                        // the write order, so each flag is read just before the value it guards.
                        return UserActivityFields(
                            if (parcel.readInt() != 0) {
                                // The size follows the 1 flag, and exactly that many entries are
                                // then read by UserActivity's own creator.
                                val size = parcel.readInt()
                                val readList = ArrayList<UserActivity>(size)
                                repeat(size) {
                                    readList.add(UserActivity.CREATOR.createFromParcel(parcel))
                                }
                                readList
                            }
                            else
                                null,
                            parcel.readString(),
                            if (parcel.readInt() != 0)
                                parcel.readInt()
                            else
                                null,
                            if (parcel.readInt() != 0)
                                parcel.readInt() != 0
                            else
                                null,
                            parcel.readString(),
                            parcel.readString(),
                            parcel.readParcelable(UserActivityFields::class.java.classLoader),
                        )
                    }

                    override fun newArray(size: Int): Array<UserActivityFields?> {
                        return arrayOfNulls(size)
                    }
                }
        }
    }

    data class ViewUserActivityFields(
        var userActivity: UserActivity? = null,
    ) : Parcelable {
        override fun writeToParcel(out: Parcel, flags: Int) {
            // A null activity writes only 0; otherwise the 1 flag precedes the activity's own
            // fields.
            if (userActivity == null)
                out.writeInt(0)
            else {
                out.writeInt(1)
                userActivity?.writeToParcel(out, flags)
            }
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<ViewUserActivityFields> =
                object : Parcelable.Creator<ViewUserActivityFields> {
                    override fun createFromParcel(parcel: Parcel): ViewUserActivityFields {
                        return ViewUserActivityFields(
                            if (parcel.readInt() == 0)
                                null
                            else
                                UserActivity.CREATOR.createFromParcel(parcel)
                        )
                    }

                    override fun newArray(size: Int): Array<ViewUserActivityFields?> {
                        return arrayOfNulls(size)
                    }
                }
        }
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        // The creator reads these two groups back from the same parcel in this exact order.
        userActivityFields.writeToParcel(out, flags)
        viewUserActivityFields.writeToParcel(out, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<UserActivityViewState> =
            object : Parcelable.Creator<UserActivityViewState> {
                override fun createFromParcel(parcel: Parcel): UserActivityViewState {
                    return UserActivityViewState(
                        UserActivityFields.CREATOR.createFromParcel(parcel),
                        ViewUserActivityFields.CREATOR.createFromParcel(parcel)
                    )
                }

                override fun newArray(size: Int): Array<UserActivityViewState?> {
                    return arrayOfNulls(size)
                }
            }
    }
}

/**
 * Holds the fully qualified name of UserActivityViewState as a plain string constant.
 */
const val USER_ACTIVITY_VIEW_STATE_BUNDLE_KEY = "online.quatatra.wiechat.presentation.main.activity.state.UserActivityViewState"
