/*
 * Holds the news screen's state in five nested groups and flattens it into an Android Parcel, then
 * rebuilds it from that Parcel. Each group is a Parcelable data class whose Parcel constructor
 * reads its fields in exactly the order its writeToParcel writes them. The outer state writes and
 * reads its groups in one fixed order. No class names or lengths are stored between groups, so any
 * change to one writer must be mirrored in its reader, or every later value is misread. All fields
 * are mutable vars that default to null or to an empty group.
 */
package online.quatatra.wiechat.presentation.main.news.state

import android.net.Uri
import android.os.Parcel
import android.os.Parcelable
import online.quatatra.wiechat.models.DeletedPk
import online.quatatra.wiechat.models.NewsPost

/**
 * Each group defaults to a new empty instance, so a default state writes only absent-flags and
 * null strings.
 */
data class NewsViewState(
    var newsFields: NewsFields = NewsFields(),
    var viewNewsFields: ViewNewsFields = ViewNewsFields(),
    var updatedNewsFields: UpdatedNewsFields = UpdatedNewsFields(),
    var deletedPkFields: DeletedPkFields = DeletedPkFields(),
    var updatedStatusFields: UpdatedStatusFields = UpdatedStatusFields()
) : Parcelable {
    /**
     * Calls each group's CREATOR directly rather than readParcelable, because writeToParcel stores
     * no class header. The groups must be read in the same order they are written: news, view,
     * updated, deleted, status.
     */
    constructor(parcel: Parcel) : this(
        NewsFields.CREATOR.createFromParcel(parcel),
        ViewNewsFields.CREATOR.createFromParcel(parcel),
        UpdatedNewsFields.CREATOR.createFromParcel(parcel),
        DeletedPkFields.CREATOR.createFromParcel(parcel),
        UpdatedStatusFields.CREATOR.createFromParcel(parcel)
    )

    // Nested states are written inline, without class headers.
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // The order here is the reading order of the constructor; note that deletedPkFields comes
        // before updatedStatusFields even though it is declared after it below.
        newsFields.writeToParcel(parcel, flags)
        viewNewsFields.writeToParcel(parcel, flags)
        updatedNewsFields.writeToParcel(parcel, flags)
        deletedPkFields.writeToParcel(parcel, flags)
        updatedStatusFields.writeToParcel(parcel, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Paging state for the news list, plus an optional saved Parcelable for the list layout.
     */
    data class NewsFields(
        var newsList: List<NewsPost>? = null,
        var searchQuery: String? = null,
        var page: Int? = null,
        var isQueryExhausted: Boolean? = null,
        var filter: String? = null,
        var order: String? = null,
        var layoutManagerState: Parcelable? = null
    ) : Parcelable {
        constructor(parcel: Parcel) : this(
            if (parcel.readInt() == 0) {
                null
            } else {
                val size = parcel.readInt()
                val list = ArrayList<NewsPost>(size)
                for (i in 0 until size) {
                    list.add(NewsPost.CREATOR.createFromParcel(parcel))
                }
                list
            },
            parcel.readString(),
            if (parcel.readInt() == 0) null else parcel.readInt(),
            if (parcel.readInt() == 0) null else parcel.readInt() != 0,
            parcel.readString(),
            parcel.readString(),
            parcel.readParcelable(NewsFields::class.java.classLoader)
        ) {
        }

        // Nullable values are preceded by a presence flag (0 = null, 1 = present).
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            // The local copy lets Kotlin smart-cast the var property to non-null for the rest of
            // the branch.
            val newsList = newsList
            if (newsList == null) {
                parcel.writeInt(0)
            } else {
                parcel.writeInt(1)
                // The size goes before the elements so the reader can allocate the list and knows
                // when to stop.
                parcel.writeInt(newsList.size)
                for (post in newsList) {
                    post.writeToParcel(parcel, flags)
                }
            }
            parcel.writeString(searchQuery)
            val page = page
            if (page == null) {
                parcel.writeInt(0)
            } else {
                parcel.writeInt(1)
                parcel.writeInt(page)
            }
            val isQueryExhausted = isQueryExhausted
            if (isQueryExhausted == null) {
                parcel.writeInt(0)
            } else {
                parcel.writeInt(1)
                parcel.writeInt(if (isQueryExhausted) 1 else 0)
            }
            parcel.writeString(filter)
            parcel.writeString(order)
            parcel.writeParcelable(layoutManagerState, flags)
        }

        override fun describeContents(): Int {
            return 0
        }

        /**
         * Naming the companion CREATOR gives the class the static CREATOR field that the
         * Parcelable mechanism looks up.
         */
        companion object CREATOR : Parcelable.Creator<NewsFields> {
            override fun createFromParcel(parcel: Parcel): NewsFields {
                return NewsFields(parcel)
            }

            /**
             * The array holds size null slots for the framework to fill.
             */
            override fun newArray(size: Int): Array<NewsFields?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * One post being viewed and an optional flag, each behind its own presence int.
     */
    data class ViewNewsFields(
        var newsPost: NewsPost? = null,
        var isAuthorOfNewsPost: Boolean? = null
    ) : Parcelable {
        constructor(parcel: Parcel) : this(
            if (parcel.readInt() == 0) null else NewsPost.CREATOR.createFromParcel(parcel),
            if (parcel.readInt() == 0) null else parcel.readInt() != 0
        ) {
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            val newsPost = newsPost
            if (newsPost == null) {
                parcel.writeInt(0)
            } else {
                parcel.writeInt(1)
                newsPost.writeToParcel(parcel, flags)
            }
            val isAuthorOfNewsPost = isAuthorOfNewsPost
            if (isAuthorOfNewsPost == null) {
                parcel.writeInt(0)
            } else {
                parcel.writeInt(1)
                parcel.writeInt(if (isAuthorOfNewsPost) 1 else 0)
            }
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object CREATOR : Parcelable.Creator<ViewNewsFields> {
            override fun createFromParcel(parcel: Parcel): ViewNewsFields {
                return ViewNewsFields(parcel)
            }

            override fun newArray(size: Int): Array<ViewNewsFields?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * Pending edit values; the title, body and Uri need no flags because their read and write
     * calls carry null themselves.
     */
    data class UpdatedNewsFields(
        var updatedNewsTitle: String? = null,
        var updatedNewsBody: String? = null,
        var updatedImageUri: Uri? = null,
        var updatedIsLiked: Boolean? = null
    ) : Parcelable {
        constructor(parcel: Parcel) : this(
            parcel.readString(),
            parcel.readString(),
            parcel.readParcelable<Uri>(UpdatedNewsFields::class.java.classLoader),
            if (parcel.readInt() == 0) null else parcel.readInt() != 0
        ) {
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(updatedNewsTitle)
            parcel.writeString(updatedNewsBody)
            parcel.writeParcelable(updatedImageUri, flags)
            // Same flag-then-int layout as the booleans in NewsFields.
            val updatedIsLiked = updatedIsLiked
            if (updatedIsLiked == null) {
                parcel.writeInt(0)
            } else {
                parcel.writeInt(1)
                parcel.writeInt(if (updatedIsLiked) 1 else 0)
            }
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object CREATOR : Parcelable.Creator<UpdatedNewsFields> {
            override fun createFromParcel(parcel: Parcel): UpdatedNewsFields {
                return UpdatedNewsFields(parcel)
            }

            override fun newArray(size: Int): Array<UpdatedNewsFields?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * A single optional Long, stored as an int flag followed by a long.
     */
    data class UpdatedStatusFields(
        var eventType: Long? = null
    ) : Parcelable {
        constructor(parcel: Parcel) : this(
            if (parcel.readInt() == 0) null else parcel.readLong()
        ) {
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            val eventType = eventType
            if (eventType == null) {
                parcel.writeInt(0)
            } else {
                parcel.writeInt(1)
                parcel.writeLong(eventType)
            }
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object CREATOR : Parcelable.Creator<UpdatedStatusFields> {
            override fun createFromParcel(parcel: Parcel): UpdatedStatusFields {
                return UpdatedStatusFields(parcel)
            }

            override fun newArray(size: Int): Array<UpdatedStatusFields?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * The same flag, size and inline-elements layout as newsList, here for DeletedPk items.
     */
    data class DeletedPkFields(
        var deletedPKs: List<DeletedPk>? = null
    ) : Parcelable {
        constructor(parcel: Parcel) : this(
            if (parcel.readInt() == 0) {
                null
            } else {
                val size = parcel.readInt()
                val list = ArrayList<DeletedPk>(size)
                for (i in 0 until size) {
                    list.add(DeletedPk.CREATOR.createFromParcel(parcel))
                }
                list
            }
        ) {
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            val deletedPKs = deletedPKs
            if (deletedPKs == null) {
                parcel.writeInt(0)
            } else {
                parcel.writeInt(1)
                // With three entries the Parcel holds 1, 3, then three DeletedPk records.
                parcel.writeInt(deletedPKs.size)
                for (pk in deletedPKs) {
                    pk.writeToParcel(parcel, flags)
                }
            }
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object CREATOR : Parcelable.Creator<DeletedPkFields> {
            override fun createFromParcel(parcel: Parcel): DeletedPkFields {
                return DeletedPkFields(parcel)
            }

            override fun newArray(size: Int): Array<DeletedPkFields?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * The entry point for rebuilding the whole state; it delegates to the Parcel constructor,
     * which reads every group in turn.
     */
    companion object CREATOR : Parcelable.Creator<NewsViewState> {
        override fun createFromParcel(parcel: Parcel): NewsViewState {
            return NewsViewState(parcel)
        }

        override fun newArray(size: Int): Array<NewsViewState?> {
            return arrayOfNulls(size)
        }
    }
}

/**
 * The key string equals the fully qualified name of NewsViewState.
 */
const val NEWS_VIEW_STATE_BUNDLE_KEY
    = "online.quatatra.wiechat.presentation.main.news.state.NewsViewState"
