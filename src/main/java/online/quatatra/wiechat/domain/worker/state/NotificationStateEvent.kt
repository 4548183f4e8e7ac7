/*
 * Declares the state events for loading notifications; the single event supplies an error message
 * and a string name through its StateEvent overrides.
 */
package online.quatatra.wiechat.domain.worker.state

import online.quatatra.wiechat.util.StateEvent

sealed class NotificationStateEvent: StateEvent {

    object GetNotificationStateEvent : NotificationStateEvent() {
        override fun errorInfo(): String {
            return "Error retrieving unread activities  !"
        }

        override fun toString(): String {
            return "UnreadActivitiesStateEvent"
        }


    }

}
