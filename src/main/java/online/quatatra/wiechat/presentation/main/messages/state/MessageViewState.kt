/*
 * Holds everything the message screen keeps across recreation in five groups and flattens them
 * into an Android Parcel by hand. The outer writeToParcel writes the groups in a fixed order, and
 * the Parcel constructor reads them back in that same order. Within each group, writeToParcel and
 * the Parcel constructor must mirror each other field by field, because a Parcel is a flat stream
 * with no field names. Nullable numbers, booleans and lists are preceded by an Int presence flag,
 * while strings rely on Parcel's own null handling.
 */
package online.quatatra.wiechat.presentation.main.messages.state

import android.os.Parcel
import android.os.Parcelable
import online.quatatra.wiechat.models.DeletedPk
import online.quatatra.wiechat.models.MessagePost

/**
 * Key string for this state; restoring it needs the same string that was used when saving it.
 */
const val MESSAGE_VIEW_STATE_BUNDLE_KEY = "online.quatatra.wiechat.presentation.main.message.state.MessageViewState"


/**
 * A new MessageViewState() starts with every group at its defaults. Because this is a data class
 * with var fields, copy() is shallow and shares the same group instances.
 */
data class MessageViewState(

    var messageFields: MessageFields = MessageFields(),

    var viewMessageFields: ViewMessageFields = ViewMessageFields(),

    var updatedMessageFields: UpdatedMessageFields = UpdatedMessageFields(),

    var deletedPkFields: DeletedPkFields = DeletedPkFields(),

    var updatedStatusFields: UpdatedStatusFields = UpdatedStatusFields()

) : Parcelable {
    /**
     * Reads the groups in exactly the order the outer writeToParcel writes them. Swapping two
     * lines would make each group parse the bytes of another.
     */
    constructor(parcel: Parcel) : this(
        MessageFields.CREATOR.createFromParcel(parcel),
        ViewMessageFields.CREATOR.createFromParcel(parcel),
        UpdatedMessageFields.CREATOR.createFromParcel(parcel),
        DeletedPkFields.CREATOR.createFromParcel(parcel),
        UpdatedStatusFields.CREATOR.createFromParcel(parcel)
    ) {
    }

    /**
     * The defaults are group 0; type, kind, sender and messageStartId -1; everything else null.
     * The getters fall back to the same values on null, so an unset field and a null field read
     * alike.
     */
    data class MessageFields(

        var messageList: List<MessagePost>? = null,

        var group: Long? = 0,

        var type: Long? = -1,

        var kind: Long? = -1,

        var sender: Long? = -1,

        var searchQuery: String? = null,

        var page: Int? = null,

        var isQueryExhausted: Boolean? = null,

        var filter: String? = null,

        var order: String? = null,

        var layoutManagerState: Parcelable? = null,

        var messageStartId: Long? = -1

    ) : Parcelable {
        // Each nullable value is preceded by a presence flag (0 = null, 1 = present)
        constructor(parcel: Parcel) : this(
            if (parcel.readInt() == 0) null else MutableList(parcel.readInt()) { MessagePost.CREATOR.createFromParcel(parcel) },
            if (parcel.readInt() == 0) null else parcel.readLong(),
            if (parcel.readInt() == 0) null else parcel.readLong(),
            if (parcel.readInt() == 0) null else parcel.readLong(),
            if (parcel.readInt() == 0) null else parcel.readLong(),
            parcel.readString(),
            if (parcel.readInt() == 0) null else parcel.readInt(),
            if (parcel.readInt() == 0) null else parcel.readInt() != 0,
            parcel.readString(),
            parcel.readString(),
            parcel.readParcelable(MessageFields::class.java.classLoader),
            if (parcel.readInt() == 0) null else parcel.readLong()
        ) {
        }

        /**
         * Mirrors the Parcel constructor one field at a time. For example, a messageList of three
         * posts writes 1, then 3, then the three post records, while a null list writes only 0.
         * Changing the order or adding a field here needs the same change in the constructor.
         */
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            if (messageList == null) parcel.writeInt(0) else
            { parcel.writeInt(1); parcel.writeInt(messageList!!.size); messageList!!.forEach { it.writeToParcel(parcel, flags) } }
            if (group == null) parcel.writeInt(0) else
            { parcel.writeInt(1); parcel.writeLong(group!!) }
            if (type == null) parcel.writeInt(0) else
            { parcel.writeInt(1); parcel.writeLong(type!!) }
            if (kind == null) parcel.writeInt(0) else
            { parcel.writeInt(1); parcel.writeLong(kind!!) }
            if (sender == null) parcel.writeInt(0) else
            { parcel.writeInt(1); parcel.writeLong(sender!!) }
            // searchQuery, filter and order get no presence flag, because writeString accepts null
            // and readString returns it.
            parcel.writeString(searchQuery)
            if (page == null) parcel.writeInt(0) else
            { parcel.writeInt(1); parcel.writeInt(page!!) }
            // The flag plus a 1/0 Int keeps three distinct states: null, true and false.
            if (isQueryExhausted == null) parcel.writeInt(0) else
            { parcel.writeInt(1); parcel.writeInt(if (isQueryExhausted!!) 1 else 0) }
            parcel.writeString(filter)
            parcel.writeString(order)
            // writeParcelable records the object's class name before its contents, and the
            // constructor reads it back with this class's class loader; a null value is written as
            // a null marker.
            parcel.writeParcelable(layoutManagerState, flags)
            if (messageStartId == null) parcel.writeInt(0) else
            { parcel.writeInt(1); parcel.writeLong(messageStartId!!) }
        }

        /**
         * Returns 0 because no group writes file descriptors.
         */
        override fun describeContents(): Int {
            return 0
        }

        /**
         * The companion is named CREATOR so the class exposes the static CREATOR field that
         * Android looks up when unparcelling.
         */
        companion object CREATOR : Parcelable.Creator<MessageFields> {
            override fun createFromParcel(parcel: Parcel): MessageFields {
                return MessageFields(parcel)
            }

            override fun newArray(size: Int): Array<MessageFields?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * Holds a single post behind a presence flag; when the post is null, only 0 is written.
     */
    data class ViewMessageFields(

        var messagePost: MessagePost? = null

    ) : Parcelable {
        constructor(parcel: Parcel) : this(
            if (parcel.readInt() == 0) null else MessagePost.CREATOR.createFromParcel(parcel)
        ) {
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            if (messagePost == null) parcel.writeInt(0) else
            { parcel.writeInt(1); messagePost!!.writeToParcel(parcel, flags) }
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object CREATOR : Parcelable.Creator<ViewMessageFields> {
            override fun createFromParcel(parcel: Parcel): ViewMessageFields {
                return ViewMessageFields(parcel)
            }

            override fun newArray(size: Int): Array<ViewMessageFields?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * The body uses Parcel's own null handling, while isLiked uses a flag followed by 1 or 0,
     * matching the layout of isQueryExhausted.
     */
    data class UpdatedMessageFields(

        var updatedMessageBody: String? = null,

        var updatedIsLiked: Boolean? = null

    ) : Parcelable {
        constructor(parcel: Parcel) : this(
            parcel.readString(),
            if (parcel.readInt() == 0) null else parcel.readInt() != 0
        ) {
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(updatedMessageBody)
            if (updatedIsLiked == null) parcel.writeInt(0) else
            { parcel.writeInt(1); parcel.writeInt(if (updatedIsLiked!!) 1 else 0) }
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object CREATOR : Parcelable.Creator<UpdatedMessageFields> {
            override fun createFromParcel(parcel: Parcel): UpdatedMessageFields {
                return UpdatedMessageFields(parcel)
            }

            override fun newArray(size: Int): Array<UpdatedMessageFields?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * Uses the same count-prefixed list layout as messageList: a flag, then the size, then each
     * DeletedPk record.
     */
    data class DeletedPkFields(

        var deletedPKs: List<DeletedPk>? = null

    ) : Parcelable {
        constructor(parcel: Parcel) : this(
            if (parcel.readInt() == 0) null else MutableList(parcel.readInt()) { DeletedPk.CREATOR.createFromParcel(parcel) }
        ) {
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            if (deletedPKs == null) parcel.writeInt(0) else
            { parcel.writeInt(1); parcel.writeInt(deletedPKs!!.size); deletedPKs!!.forEach { it.writeToParcel(parcel, flags) } }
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
     * Writes eventType as a flagged Long, so null survives the round trip.
     */
    data class UpdatedStatusFields(

        var eventType: Long? = null

    ) : Parcelable {
        constructor(parcel: Parcel) : this(
            if (parcel.readInt() == 0) null else parcel.readLong()
        ) {
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            if (eventType == null) parcel.writeInt(0) else
            { parcel.writeInt(1); parcel.writeLong(eventType!!) }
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
     * The groups are non-null properties, so no presence flag precedes them; each group is written
     * in full in this fixed order.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        messageFields.writeToParcel(parcel, flags)
        viewMessageFields.writeToParcel(parcel, flags)
        updatedMessageFields.writeToParcel(parcel, flags)
        deletedPkFields.writeToParcel(parcel, flags)
        updatedStatusFields.writeToParcel(parcel, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * This is the entry point Android uses to rebuild the whole state from a Parcel.
     */
    companion object CREATOR : Parcelable.Creator<MessageViewState> {
        override fun createFromParcel(parcel: Parcel): MessageViewState {
            return MessageViewState(parcel)
        }

        override fun newArray(size: Int): Array<MessageViewState?> {
            return arrayOfNulls(size)
        }
    }

}
