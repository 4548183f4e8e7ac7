/*
 * Holds the create-chat form's input as a Parcelable view state that can be saved in a Bundle and
 * restored.
 */
package online.quatatra.wiechat.presentation.main.chat.create.state

import android.net.Uri
import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

const val CREATE_CHAT_VIEW_STATE_BUNDLE_KEY =
    "online.quatatra.wiechat.ui.main.chat.create.state.CreateChatViewState"

@Parcelize
data class CreateChatViewState (
    var chatFields: NewChatFields = NewChatFields()
): Parcelable {

    /**
     * The fields are mutable and start empty: newType at -1L, the text and image at null,
     * newIsPrivate at false.
     */
    @Parcelize
    data class NewChatFields(
        var newType: Long = -1L,
        var newChatTitle: String? = null,
        var newChatBody: String? = null,
        var newImageUri: Uri? = null,
        var newIsPrivate: Boolean = false
    ) : Parcelable

}
