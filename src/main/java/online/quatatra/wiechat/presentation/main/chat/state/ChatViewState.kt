/*
 * Holds the chat screens' state as eight groups of fields and makes the whole tree Parcelable, so
 * it can be flattened into a Parcel and rebuilt. Each nested class writes its fields in a fixed
 * order, and its parcel constructor reads them back in exactly that order. The outer class does
 * the same with the eight groups. A nullable number or boolean is written as a presence int (0 for
 * null, 1 for present) followed by the value. A list is written as a presence int, a count, and
 * then each item.
 */
package online.quatatra.wiechat.presentation.main.chat.state

import android.net.Uri
import android.os.Parcel
import android.os.Parcelable
import online.quatatra.wiechat.models.ChatPost
import online.quatatra.wiechat.models.ChatStats
import online.quatatra.wiechat.models.DeletedPk
import online.quatatra.wiechat.models.FavUser

/**
 * The value equals the fully qualified name of ChatViewState.
 */
const val CHAT_VIEW_STATE_BUNDLE_KEY =
    "online.quatatra.wiechat.presentation.main.chat.state.ChatViewState"


/**
 * Each group defaults to a fresh instance whose fields are null, except ChatFields.isPrivate,
 * which is false. A new state therefore never has a null group, and callers only need to
 * null-check the fields inside.
 */
data class ChatViewState (
    var chatFields: ChatFields = ChatFields(),
    var viewChatFields: ViewChatFields = ViewChatFields(),
    var updatedChatFields: UpdatedChatFields = UpdatedChatFields(),
    var deletedPkFields: DeletedPkFields = DeletedPkFields(),
    var favUserFields: FavUserFields = FavUserFields(),
    var viewFavUserFields: ViewFavUserFields = ViewFavUserFields(),
    var updatedStatusFields: UpdatedStatusFields = UpdatedStatusFields(),
    var viewChatStatsFields: ViewChatStatsFields = ViewChatStatsFields()
) : Parcelable {
    /**
     * Reads the groups in the same order writeToParcel writes them. If only one side were
     * reordered, each group would parse the bytes of a different group and the values would be
     * corrupted.
     */
    constructor(parcel: Parcel) : this(
        ChatFields.CREATOR.createFromParcel(parcel),
        ViewChatFields.CREATOR.createFromParcel(parcel),
        UpdatedChatFields.CREATOR.createFromParcel(parcel),
        DeletedPkFields.CREATOR.createFromParcel(parcel),
        FavUserFields.CREATOR.createFromParcel(parcel),
        ViewFavUserFields.CREATOR.createFromParcel(parcel),
        UpdatedStatusFields.CREATOR.createFromParcel(parcel),
        ViewChatStatsFields.CREATOR.createFromParcel(parcel)
    ) {
    }


    /**
     * isPrivate is the only field here that defaults to false instead of null. A null that was
     * explicitly assigned is still written as flag 0 and read back as null.
     */
    data class ChatFields(
        var chatList: List<ChatPost>? = null,
        var searchQuery: String? = null,
        var page: Int? = null,
        var isQueryExhausted: Boolean? = null,
        var type: Long? = null,
        var filter: String? = null,
        var order: String? = null,
        var layoutManagerState: Parcelable? = null,
        var isPrivate: Boolean? = false
    ) : Parcelable {
        /**
         * Kotlin evaluates constructor arguments left to right, so the reads below consume the
         * parcel in the same sequence writeToParcel produced. The list comes first: a flag, a
         * count, then that many ChatPost items. For example, two posts arrive as 1, 2, post, post;
         * an empty list is 1, 0; a null list is a single 0.
         */
        constructor(parcel: Parcel) : this(
            if (parcel.readInt() == 0) null else mutableListOf<ChatPost>().apply {
                parcel.readInt().let {
                    for (x in 0 until it) add(ChatPost.CREATOR.createFromParcel(parcel))
                }
            },
            parcel.readString(),
            if (parcel.readInt() == 0) null else parcel.readInt(),
            if (parcel.readInt() == 0) null else parcel.readInt() != 0,
            if (parcel.readInt() == 0) null else parcel.readLong(),
            parcel.readString(),
            parcel.readString(),
            parcel.readParcelable(ChatFields::class.java.classLoader),
            if (parcel.readInt() == 0) null else parcel.readInt() != 0
        ) {
        }

        /**
         * Must mirror the parcel constructor exactly. Each let block ends in a write call that
         * returns Unit, which is non-null, so the elvis branch writes the 0 flag only when the
         * field itself is null.
         */
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            chatList?.let {
                parcel.writeInt(1)
                parcel.writeInt(it.size)
                for (x in 0 until it.size) it[x].writeToParcel(parcel, flags)
            } ?: parcel.writeInt(0)
            // writeString accepts null, and readString returns it as null, so string fields need
            // no separate presence flag.
            parcel.writeString(searchQuery)
            page?.let {
                parcel.writeInt(1)
                parcel.writeInt(it)
            } ?: parcel.writeInt(0)
            isQueryExhausted?.let { parcel.writeInt(1); parcel.writeInt(if (it) 1 else 0) } ?: parcel.writeInt(
                0
            )
            type?.let {
                parcel.writeInt(1)
                parcel.writeLong(it)
            } ?: parcel.writeInt(0)
            parcel.writeString(filter)
            parcel.writeString(order)
            // writeParcelable stores the concrete class name together with the data, which is why
            // the reader needs a class loader rather than a known CREATOR.
            parcel.writeParcelable(layoutManagerState, flags)
            isPrivate?.let { parcel.writeInt(1); parcel.writeInt(if (it) 1 else 0) } ?: parcel.writeInt(
                0
            )

        }

        override fun describeContents(): Int {
            return 0
        }

        /**
         * The companion is named CREATOR because Android's Parcelable lookup expects a static
         * field of that name. It delegates to the parcel constructor, and newArray returns an
         * array of the requested size filled with nulls.
         */
        companion object CREATOR : Parcelable.Creator<ChatFields> {
            override fun createFromParcel(parcel: Parcel): ChatFields {
                return ChatFields(parcel)
            }

            override fun newArray(size: Int): Array<ChatFields?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * Holds the opened post and the author flag. The post is written inline with ChatPost's own
     * writeToParcel after a presence flag, without a class name, so the reader must use
     * ChatPost.CREATOR.
     */
    data class ViewChatFields(
        var chatPost: ChatPost? = null,
        var isAuthorOfChatPost: Boolean? = null
    ) : Parcelable {
        /**
         * Reads the post flag and post, then the boolean flag and value, matching the write order
         * below.
         */
        constructor(parcel: Parcel) : this(
            if (parcel.readInt() == 0) null else ChatPost.CREATOR.createFromParcel(parcel),
            if (parcel.readInt() == 0) null else parcel.readInt() != 0
        ) {
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            chatPost?.let {
                parcel.writeInt(1)
                it.writeToParcel(parcel, flags)
            } ?: parcel.writeInt(0)
            isAuthorOfChatPost?.let { parcel.writeInt(1); parcel.writeInt(if (it) 1 else 0) } ?: parcel.writeInt(
                0
            )
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object CREATOR : Parcelable.Creator<ViewChatFields> {
            override fun createFromParcel(parcel: Parcel): ViewChatFields {
                return ViewChatFields(parcel)
            }

            override fun newArray(size: Int): Array<ViewChatFields?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * Holds a single stats object using the same presence-flag-then-inline pattern as
     * ViewChatFields.
     */
    data class ViewChatStatsFields(
        var chatStats: ChatStats? = null
    ) : Parcelable {
        constructor(parcel: Parcel) : this(
            if (parcel.readInt() == 0) null else ChatStats.CREATOR.createFromParcel(parcel)
        ) {
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            chatStats?.let {
                parcel.writeInt(1)
                it.writeToParcel(parcel, flags)
            } ?: parcel.writeInt(0)
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object CREATOR : Parcelable.Creator<ViewChatStatsFields> {
            override fun createFromParcel(parcel: Parcel): ViewChatStatsFields {
                return ViewChatStatsFields(parcel)
            }

            override fun newArray(size: Int): Array<ViewChatStatsFields?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * Holds edited values for a post. Title, body and image Uri use null-aware writers; the four
     * booleans use the flag-plus-value pattern. With every field null, the parcel gets two null
     * strings, a null parcelable, then 0, 0, 0, 0.
     */
    data class UpdatedChatFields(
        var updatedChatTitle: String? = null,
        var updatedChatBody: String? = null,
        var updatedImageUri: Uri? = null,
        var updatedIsPrivate: Boolean? = null,
        var updatedIsLiked: Boolean? = null,
        var updatedIsSubscribed: Boolean? = null,
        var updatedIsNotified: Boolean? = null
    ) : Parcelable {
        /**
         * The three reads before the booleans must stay string, string, parcelable to match
         * writeToParcel.
         */
        constructor(parcel: Parcel) : this(
            parcel.readString(),
            parcel.readString(),
            parcel.readParcelable(UpdatedChatFields::class.java.classLoader),
            if (parcel.readInt() == 0) null else parcel.readInt() != 0,
            if (parcel.readInt() == 0) null else parcel.readInt() != 0,
            if (parcel.readInt() == 0) null else parcel.readInt() != 0,
            if (parcel.readInt() == 0) null else parcel.readInt() != 0
        ) {
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(updatedChatTitle)
            parcel.writeString(updatedChatBody)
            parcel.writeParcelable(updatedImageUri, flags)
            updatedIsPrivate?.let { parcel.writeInt(1); parcel.writeInt(if (it) 1 else 0) } ?: parcel.writeInt(0)
            updatedIsLiked?.let { parcel.writeInt(1); parcel.writeInt(if (it) 1 else 0) } ?: parcel.writeInt(0)
            updatedIsSubscribed?.let { parcel.writeInt(1); parcel.writeInt(if (it) 1 else 0) } ?: parcel.writeInt(0)
            updatedIsNotified?.let { parcel.writeInt(1); parcel.writeInt(if (it) 1 else 0) } ?: parcel.writeInt(0)
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object CREATOR : Parcelable.Creator<UpdatedChatFields> {
            override fun createFromParcel(parcel: Parcel): UpdatedChatFields {
                return UpdatedChatFields(parcel)
            }

            override fun newArray(size: Int): Array<UpdatedChatFields?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * A null eventType writes only 0; a value writes 1 followed by the long.
     */
    data class UpdatedStatusFields(
        var eventType: Long? = null
    ) : Parcelable {
        constructor(parcel: Parcel) : this(
            if (parcel.readInt() == 0) null else parcel.readLong()
        )

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            eventType?.let {
                parcel.writeInt(1)
                parcel.writeLong(it)
            } ?: parcel.writeInt(0)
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
     * Uses the same list layout as ChatFields.chatList: a flag, a count, then each DeletedPk
     * written by its own writeToParcel.
     */
    data class DeletedPkFields(
        var deletedPKs: List<DeletedPk>? = null
    ) : Parcelable {
        constructor(parcel: Parcel) : this(
            if (parcel.readInt() == 0) null else mutableListOf<DeletedPk>().apply {
                parcel.readInt().let {
                    for (x in 0 until it) add(DeletedPk.CREATOR.createFromParcel(parcel))
                }
            }
        ) {
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            deletedPKs?.let {
                parcel.writeInt(1)
                parcel.writeInt(it.size)
                for (x in 0 until it.size) it[x].writeToParcel(parcel, flags)
            } ?: parcel.writeInt(0)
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
     * Mirrors ChatFields without type and isPrivate. The wire order is list, query, page,
     * exhausted flag, filter, order, layout state.
     */
    data class FavUserFields(
        var favUserList: List<FavUser>? = null,
        var searchQuery: String? = null,
        var page: Int? = null,
        var isQueryExhausted: Boolean? = null,
        var filter: String? = null,
        var order: String? = null,
        var layoutManagerState: Parcelable? = null
    ) : Parcelable {
        /**
         * The list is rebuilt with FavUser.CREATOR. The count read after a 1 flag decides how many
         * items are consumed before the search query string.
         */
        constructor(parcel: Parcel) : this(
            if (parcel.readInt() == 0) null else mutableListOf<FavUser>().apply {
                parcel.readInt().let {
                    for (x in 0 until it) add(FavUser.CREATOR.createFromParcel(parcel))
                }
            },
            parcel.readString(),
            if (parcel.readInt() == 0) null else parcel.readInt(),
            if (parcel.readInt() == 0) null else parcel.readInt() != 0,
            parcel.readString(),
            parcel.readString(),
            parcel.readParcelable(FavUserFields::class.java.classLoader)
        ) {
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            favUserList?.let {
                parcel.writeInt(1)
                parcel.writeInt(it.size)
                for (x in 0 until it.size) it[x].writeToParcel(parcel, flags)
            } ?: parcel.writeInt(0)
            parcel.writeString(searchQuery)
            page?.let {
                parcel.writeInt(1)
                parcel.writeInt(it)
            } ?: parcel.writeInt(0)
            isQueryExhausted?.let { parcel.writeInt(1); parcel.writeInt(if (it) 1 else 0) } ?: parcel.writeInt(
                0
            )
            parcel.writeString(filter)
            parcel.writeString(order)
            parcel.writeParcelable(layoutManagerState, flags)
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object CREATOR : Parcelable.Creator<FavUserFields> {
            override fun createFromParcel(parcel: Parcel): FavUserFields {
                return FavUserFields(parcel)
            }

            override fun newArray(size: Int): Array<FavUserFields?> {
                return arrayOfNulls(size)
            }
        }

    }

    /**
     * Holds one selected fav user, written as a presence flag followed by the user inline.
     */
    data class ViewFavUserFields(
        var favUser: FavUser? = null
    ) : Parcelable {
        constructor(parcel: Parcel) : this(
            if (parcel.readInt() == 0) null else FavUser.CREATOR.createFromParcel(parcel)
        ) {

        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            favUser?.let {
                parcel.writeInt(1)
                it.writeToParcel(parcel, flags)
            } ?: parcel.writeInt(0)
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object CREATOR : Parcelable.Creator<ViewFavUserFields> {
            override fun createFromParcel(parcel: Parcel): ViewFavUserFields {
                return ViewFavUserFields(parcel)
            }

            override fun newArray(size: Int): Array<ViewFavUserFields?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * Writes the groups in the same order the parcel constructor reads them. A new group must be
     * added at the same position on both sides.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        chatFields.writeToParcel(parcel, flags)
        viewChatFields.writeToParcel(parcel, flags)
        updatedChatFields.writeToParcel(parcel, flags)
        deletedPkFields.writeToParcel(parcel, flags)
        favUserFields.writeToParcel(parcel, flags)
        viewFavUserFields.writeToParcel(parcel, flags)
        updatedStatusFields.writeToParcel(parcel, flags)
        viewChatStatsFields.writeToParcel(parcel, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Rebuilds the whole tree by delegating to the parcel constructor, which reads every nested
     * group in turn.
     */
    companion object CREATOR : Parcelable.Creator<ChatViewState> {
        override fun createFromParcel(parcel: Parcel): ChatViewState {
            return ChatViewState(parcel)
        }

        override fun newArray(size: Int): Array<ChatViewState?> {
            return arrayOfNulls(size)
        }
    }

}
