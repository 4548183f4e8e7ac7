/*
 * Defines the closed set of requests the message screen can raise, each carrying only the data
 * that request needs. Every subtype supplies an error text through errorInfo() and most give a
 * short label through toString(). Events that take no arguments are singleton objects, while
 * search and update events are classes built per request.
 */
package online.quatatra.wiechat.presentation.main.messages.state

import online.quatatra.wiechat.util.StateEvent

/**
 * Being sealed, a `when` expression over MessageStateEvent must cover every subtype declared here,
 * so adding an event forces every such `when` to handle it.
 */
sealed class MessageStateEvent : StateEvent {

    /**
     * This event only carries clearLayoutManagerState, which is true unless the caller passes
     * false; what the flag does is up to whoever handles the event.
     */
    class MessageSearchEvent(
        val clearLayoutManagerState: Boolean = true
    ) :
        MessageStateEvent() {
        override fun errorInfo(): String {
            return "MessageSearchEvent: Error searching for message posts."
        }

        override fun toString(): String {
            return "MessageSearchEvent"
        }
    }

    class MessageSearchForActivityEvent(
        val clearLayoutManagerState: Boolean = true
    ) :
        MessageStateEvent() {
        override fun errorInfo(): String {
            return "MessageSearchForActivityEvent: Error searching for activity message posts."
        }

        override fun toString(): String {
            return "MessageSearchForActivityEvent"
        }
    }

    /**
     * As an object, every dispatch of this event is the same instance, so equality is identity and
     * there is nothing to pass along.
     */
    object DeleteMessagesEvent : MessageStateEvent() {
        override fun errorInfo(): String {
            return "Error deleting that message post."
        }

        override fun toString(): String {
            return "DeleteMessagesEvent:DeleteMessagesEvent"
        }
    }

    /**
     * A plain class rather than an object or data class, so each instance is distinct and two of
     * them never compare equal.
     */
    class ClearDeletedMessagePostsEvent : MessageStateEvent() {
        override fun errorInfo(): String {
            return "ClearDeletedMessagePostsEvent:Error deleting that message post."
        }

        override fun toString(): String {
            return "DeleteMessagesEvent"
        }
    }

    object AddToFavEvent : MessageStateEvent() {
        override fun errorInfo(): String {
            return "AddToFavEvent: Error adding that user to favorities."
        }

        override fun toString(): String {
            return "AddToFavEvent"
        }
    }

    /**
     * As a data class, two events with the same pk, state and body compare equal. The toString
     * override replaces the generated one, so the label shows no field values.
     */
    data class UpdateMessagePostEvent(
        val pk: String,
        val state: Int,
        val body: String
    ) : MessageStateEvent() {
        override fun errorInfo(): String {
            return "UpdateMessagePostEvent: Error updating that message post."

        }

        override fun toString(): String {
            return "UpdateMessagePostEvent"
        }
    }

    object ChangeStatusEvent : MessageStateEvent() {
        override fun errorInfo(): String {
            return "Error updating change of status of that message."
        }

        override fun toString(): String {
            return "ChangeStatusEvent: ChangeStatusEvent"
        }
    }

    /**
     * None overrides only errorInfo, so its toString falls back to the default implementation.
     */
    object None : MessageStateEvent() {
        override fun errorInfo(): String {
            return "None."
        }
    }
}
