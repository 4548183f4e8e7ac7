/*
 * Sealed hierarchy of StateEvent values for the create-chat screen: one event carries the privacy
 * flag, title, body and image part needed to create a chat, and None carries no request.
 */
package online.quatatra.wiechat.presentation.main.chat.create.state

import okhttp3.MultipartBody
import online.quatatra.wiechat.util.StateEvent

sealed class CreateChatStateEvent: StateEvent {

    data class CreateNewChatEvent(
        val isPrivate:Boolean,
        val title: String,
        val body: String,
        val image: MultipartBody.Part
    ): CreateChatStateEvent() {

        override fun errorInfo(): String {
            return "Unable to create a new chat."
        }

        /**
         * Fixed label replacing the data-class form, so the title, body and image part never
         * appear in the string.
         */
        override fun toString(): String {
            return "CreateChatStateEvent"
        }
    }

    object None : CreateChatStateEvent(){
        override fun errorInfo(): String {
            return "None."
        }
    }
}
