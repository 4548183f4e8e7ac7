/*
 * Defines the user activity screen's state events: a search, which can clear saved list layout
 * state, and a read-marking event, each with an error message and a readable name.
 */
package online.quatatra.wiechat.presentation.main.activity.state

import online.quatatra.wiechat.util.StateEvent

sealed class UserActivityStateEvent: StateEvent {

    class UserActivitySearchEvent(
        val clearLayoutManagerState: Boolean = true
    ): UserActivityStateEvent(){

        override fun errorInfo(): String {
            return "Error searching for User Activities."
        }

        override fun toString(): String {
            return "UserActivitySearchEvent"
        }
    }

    /**
     * A singleton object, since it carries no data.
     */
    object setReadEvent : UserActivityStateEvent(){

        override fun errorInfo(): String {
            return "Error sending read event."
        }

        override fun toString(): String {
            return "setReadEvent"
        }

    }


}
