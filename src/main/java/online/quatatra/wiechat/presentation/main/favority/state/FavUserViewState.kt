/*
 * Holds the favourite-users screen state in four groups: the user's own favourites with search,
 * paging, sort and scroll state; one favourite being viewed; the global search results; and one
 * global user being viewed. It implements Parcelable by hand, so the whole state can be flattened
 * and rebuilt later. The outer class writes the groups in a fixed order and its Parcel constructor
 * reads them back in that same order. Each group does the same with its own fields, so the write
 * order and the read order must match exactly.
 */
package online.quatatra.wiechat.presentation.main.favority.state

import android.os.Parcel
import android.os.Parcelable

import online.quatatra.wiechat.models.FavUser

data class FavUserViewState(
    var favUserFields: FavUserFields = FavUserFields(),
    var viewFavUserFields: ViewFavUserFields = ViewFavUserFields(),
    var globalUserFields: GlobalUserFields = GlobalUserFields(),
    var viewGlobalUserFields: ViewGlobalUserFields = ViewGlobalUserFields()
): Parcelable {

    /**
     * The reads must follow the writes in writeToParcel one for one, because a Parcel has no field
     * names, and swapping two groups would decode one group's bytes as another.
     */
    constructor(parcel:Parcel):this(
        FavUserFields(parcel),
        ViewFavUserFields(parcel),
        GlobalUserFields(parcel),
        ViewGlobalUserFields(parcel)
    )

    override fun writeToParcel(parcel:Parcel, flags:Int) {
        favUserFields.writeToParcel(parcel, flags)
        viewFavUserFields.writeToParcel(parcel, flags)
        globalUserFields.writeToParcel(parcel, flags)
        viewGlobalUserFields.writeToParcel(parcel, flags)
    }

    /**
     * Returning 0 reports that the parcel contains no special objects such as file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<FavUserViewState> {
            override fun createFromParcel(parcel:Parcel): FavUserViewState {
                return FavUserViewState(parcel)
            }

            override fun newArray(size:Int): Array<FavUserViewState?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * Paging and search state for the user's own favourites, whose filter and order strings the
     * view model joins into the sort key of a search.
     */
    data class FavUserFields(
        var favUserList: List<FavUser>? = null,
        var searchQuery: String? = null,
        var page: Int? = null,
        var isQueryExhausted: Boolean? = null,
        var filter: String? = null,
        var order: String? = null,
        var layoutManagerState: Parcelable? = null
    ): Parcelable {

        // nullable values are preceded by a presence flag (0 = null)
        constructor(parcel:Parcel):this(
            parcel.run { readInt() }.let { if(it == 0) null else MutableList(parcel.readInt()) { FavUser.CREATOR.createFromParcel(parcel) } },
            parcel.readString(),
            parcel.run { readInt() }.let { if(it == 0) null else parcel.readInt() },
            parcel.run { readInt() }.let { if(it == 0) null else parcel.readInt() != 0 },
            parcel.readString(),
            parcel.readString(),
            parcel.readParcelable(FavUserFields::class.java.classLoader)
        )

        /**
         * For example, with a list of two users, page 3, isQueryExhausted null, and filter
         * "date_updated" and order "-", the parcel gets 1, 2, user, user, the query string, 1, 3,
         * 0, "date_updated", "-", and then the scroll state.
         */
        override fun writeToParcel(parcel:Parcel, flags:Int) {
            if(favUserList == null) parcel.writeInt(0)
            else {
                parcel.writeInt(1)
                parcel.writeInt(favUserList!!.size)
                favUserList!!.forEach { it.writeToParcel(parcel, flags) }
            }

            // Strings need no presence flag because writeString encodes null itself and readString
            // returns null for it.
            parcel.writeString(searchQuery)
            if(page == null) parcel.writeInt(0)
            else {
                parcel.writeInt(1)
                parcel.writeInt(page!!)
            }
            if(isQueryExhausted == null) parcel.writeInt(0)
            else {
                parcel.writeInt(1)
                // The boolean goes out as 1 or 0 after its presence flag, and the constructor
                // reads any nonzero value back as true.
                parcel.writeInt(if(isQueryExhausted == true) 1 else 0)
            }
            parcel.writeString(filter)
            parcel.writeString(order)
            // writeParcelable records the class of the scroll state, so readParcelable with this
            // class loader can rebuild it, and a null value is written and read back as null.
            parcel.writeParcelable(layoutManagerState, flags)
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object {
            @JvmField
            val CREATOR = object : Parcelable.Creator<FavUserFields> {
                override fun createFromParcel(parcel:Parcel): FavUserFields {
                    return FavUserFields(parcel)
                }

                override fun newArray(size:Int): Array<FavUserFields?> {
                    return arrayOfNulls(size)
                }
            }
        }
    }

    /**
     * The favourite currently opened, stored as a presence flag followed by the FavUser's own
     * parcel data.
     */
    data class ViewFavUserFields(
        var favUser: FavUser? = null
    ): Parcelable {

        constructor(parcel:Parcel):this(
            parcel.run { readInt() }.let { if(it == 0) null else FavUser.CREATOR.createFromParcel(parcel) }
        )

        override fun writeToParcel(parcel:Parcel, flags:Int) {
            if(favUser == null) parcel.writeInt(0)
            else {
                parcel.writeInt(1)
                favUser!!.writeToParcel(parcel, flags)
            }
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object {
            @JvmField
            val CREATOR = object : Parcelable.Creator<ViewFavUserFields> {
                override fun createFromParcel(parcel: Parcel): ViewFavUserFields {
                    return ViewFavUserFields(parcel)
                }

                override fun newArray(size: Int): Array<ViewFavUserFields?> {
                    return arrayOfNulls(size)
                }
            }
        }
    }

    /**
     * Uses the same flag, count and items encoding for its list as FavUserFields, but has no page,
     * filter or order.
     */
    data class GlobalUserFields(
        var globalUserList: List<FavUser>? = null,
        var searchQuery: String? = null,
        var layoutManagerState: Parcelable? = null
    ): Parcelable {

        constructor(parcel: Parcel):this(
            parcel.run { readInt() }.let { if(it == 0) null else MutableList(parcel.readInt()) { FavUser.CREATOR.createFromParcel(parcel) } },
            parcel.readString(),
            parcel.readParcelable(GlobalUserFields::class.java.classLoader)
        )

        override fun writeToParcel(parcel:Parcel, flags:Int) {
            if(globalUserList == null) parcel.writeInt(0)
            else {
                parcel.writeInt(1)
                parcel.writeInt(globalUserList!!.size)
                globalUserList!!.forEach { it.writeToParcel(parcel, flags) }
            }
            parcel.writeString(searchQuery)
            parcel.writeParcelable(layoutManagerState, flags)
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object {
            @JvmField
            val CREATOR = object : Parcelable.Creator<GlobalUserFields> {
                override fun createFromParcel(parcel:Parcel): GlobalUserFields {
                    return GlobalUserFields(parcel)
                }

                override fun newArray(size:Int): Array<GlobalUserFields?> {
                    return arrayOfNulls(size)
                }
            }
        }
    }

    /**
     * Has the same layout as ViewFavUserFields, but for the global user currently selected.
     */
    data class ViewGlobalUserFields(
        var favUser: FavUser? = null
    ): Parcelable {

        constructor(parcel:Parcel):this(
            parcel.run { readInt() }.let { if(it == 0) null else FavUser.CREATOR.createFromParcel(parcel) }
        )

        override fun writeToParcel(parcel:Parcel, flags:Int) {
            if(favUser == null) parcel.writeInt(0)
            else {
                parcel.writeInt(1)
                favUser!!.writeToParcel(parcel, flags)
            }
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object {
            @JvmField
            val CREATOR = object : Parcelable.Creator<ViewGlobalUserFields> {
                override fun createFromParcel(parcel:Parcel): ViewGlobalUserFields {
                    return ViewGlobalUserFields(parcel)
                }

                override fun newArray(size:Int): Array<ViewGlobalUserFields?> {
                    return arrayOfNulls(size)
                }
            }
        }
    }
}

/**
 * Holds the view state's fully qualified class name as a string key.
 */
const val FAV_USER_VIEW_STATE_BUNDLE_KEY =
    "online.quatatra.wiechat.presentation.main.favority.state.FavUserViewState"
