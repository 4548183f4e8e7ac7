/*
 * Events the create-news screen dispatches; errorInfo supplies the failure message for each.
 */
package online.quatatra.wiechat.presentation.main.news.create.state

import okhttp3.MultipartBody
import online.quatatra.wiechat.util.StateEvent

sealed class CreateNewsStateEvent: StateEvent {

    /**
     * Requires a non-null image part. toString returns the same fixed text for every instance,
     * whatever the title or body.
     */
    data class CreateNewNewsEvent(
        val title: String,
        val body: String,
        val image: MultipartBody.Part
    ): CreateNewsStateEvent() {

        override fun errorInfo(): String {
            return "Unable to create a new news post."
        }

        override fun toString(): String {
            return "CreateNewsStateEvent"
        }
    }

    object None : CreateNewsStateEvent(){
        override fun errorInfo(): String {
            return "None."
        }
    }
}
