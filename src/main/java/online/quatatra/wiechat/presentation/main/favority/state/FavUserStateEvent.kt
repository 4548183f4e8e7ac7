/*
 * Defines every request the favourite-users screen can send to its view model. Each request gives
 * an error message through errorInfo and a fixed name through toString. FavUserSearchEvent and
 * CreateFavUserEvent carry data, and every other event is a singleton object, so two requests of
 * the same kind compare equal.
 */
package online.quatatra.wiechat.presentation.main.favority.state

import online.quatatra.wiechat.util.StateEvent

/**
 *  Clearing the RecyclerView when the Filter or Order is changed is used
 *  FavUserSearchEvent(true)
 */
sealed class FavUserStateEvent: StateEvent {

    /**
     * The default of true makes the view model clear the saved list scroll state before it
     * searches, so a search gets this reset unless the caller passes false.
     */
    class FavUserSearchEvent(
        val clearLayoutManagerState: Boolean = true): FavUserStateEvent() {

        override fun errorInfo(): String {
            return "Error searching for FavUser posts."
        }

        override fun toString(): String {
            return "FavUserSearchEvent"
        }
    }


    object DeleteFavUsersEvent : FavUserStateEvent() {

        override fun errorInfo(): String {
            return "Error deleting those FavUsers."
        }

        override fun toString(): String {
            return "DeleteFavUsersEvent"
        }
    }


    object AddGlobalUsersToFavUsersEvent : FavUserStateEvent() {

        override fun errorInfo(): String {
            return "Error adding those FavUsers."
        }

        override fun toString(): String {
            return "AddGlobalUsersToFavUsersEvent"
        }
    }


    object SearchGlobalUserEvent : FavUserStateEvent() {

        override fun errorInfo(): String {
            return "Error adding selected user to the FavUsers."
        }

        override fun toString(): String {
            return "SearchGlobalUserEvent"
        }
    }


    /**
     * As a data class, two CreateFavUserEvent instances with the same username, dateLastMessage
     * and imageURI are equal, and its toString still returns the fixed name below rather than
     * listing the fields.
     */
    data class CreateFavUserEvent(
        val username: String,
        val dateLastMessage: Long,
        val imageURI: String
    ): FavUserStateEvent() {

        override fun errorInfo(): String {
            return "Error updating that FavUser post."
        }

        override fun toString(): String {
            return "UpdateFavUserPostEvent"
        }
    }


    object CreateInviteEvent : FavUserStateEvent() {

        override fun errorInfo(): String {
            return "Error sending invite."
        }

        override fun toString(): String {
            return "ShowInviteEvent"
        }
    }


    object ApproveInviteEvent : FavUserStateEvent() {

        override fun errorInfo(): String {
            return "Error approving an invite."
        }

        override fun toString(): String {
            return "ApproveInviteEvent"
        }
    }

    /**
     * None overrides only errorInfo, so its toString is the language default for an object, not a
     * fixed name like the other events.
     */
    object None: FavUserStateEvent() {

        override fun errorInfo(): String {
            return "None."

        }
    }
}
