/*
 * Defines every chat request the chat view model can dispatch. Each variant gives a user-facing
 * error text through errorInfo and a fixed name through toString. The view model matches on these
 * variants to choose a repository call, so a new request needs both a variant here and a branch
 * there; without the branch it gets the invalid-event error.
 */
package online.quatatra.wiechat.presentation.main.chat.state

import okhttp3.MultipartBody

import online.quatatra.wiechat.util.StateEvent

sealed class ChatStateEvent: StateEvent
{
    // When clearLayoutManagerState is true, the view model clears the saved list layout state
    // before it runs the search.
    class ChatSearchEvent(val clearLayoutManagerState: Boolean = true): ChatStateEvent()

    {
        override fun errorInfo(): String = "Error searching for chat posts."

        override fun toString(): String
        {
            return "ChatSearchEvent"
        }
    }

    // Same pattern as ChatSearchEvent, but the flag clears the fav-user list's saved layout state
    // instead.
    class ChatFavUserSearchEvent(val clearFavUserLayoutManagerState: Boolean = true): ChatStateEvent()

    {
        override fun errorInfo(): String ="Error searching for FavUsers."

        override fun toString(): String
        {
            return "ChatFavUserSearchEvent"
        }
    }

    class ClearDeletedPostsEvent(val clearLayoutManagerState: Boolean = true): ChatStateEvent()

    {
        override fun errorInfo(): String ="Error cleaning the chats cache. No API response!"

        override fun toString(): String
        {
            return "ClearDeletedPostsEvent"
        }
    }

    object SaveChatFavUserEvent: ChatStateEvent()
    {
        override fun errorInfo(): String
        {
            return "Error saving selected users."
        }

        override fun toString(): String
        {
            return "SaveChatFavUserEvent"
        }
    }

    object DeleteChatPostEvent: ChatStateEvent()
    {
        override fun errorInfo(): String
        {
            return "Error deleting that chat post."
        }

        override fun toString(): String
        {
            return "DeleteChatPostEvent"
        }
    }

    // As a data class, two instances with equal title, body, image and flag compare equal. Its
    // toString still prints only the event name and none of the fields. image is nullable and is
    // passed to the repository unchanged.
    data class UpdateChatPostEvent(
        val title: String,
        val body: String,
        val image: MultipartBody.Part?,
        val isPrivate: Boolean
    ): ChatStateEvent()
    {
        override fun errorInfo(): String = "Error updating that chat post."

        override fun toString(): String = "UpdateChatPostEvent"
    }

    object IncreaseViewedEvent: ChatStateEvent()
    {
        override fun errorInfo(): String = "Error getting viewed count. No API response!"

        override fun toString(): String = "IncreaseViewedEvent"
    }

    object ChangeStatusEvent: ChatStateEvent()
    {
        override fun errorInfo(): String = "Error updating change of status of that chat post."

        override fun toString(): String = "ChangeStatusEvent"
    }

    object getChatStatEvent: ChatStateEvent()
    {
        override fun errorInfo(): String = "Error updating statistics of that chat post."

        override fun toString(): String = "ChatStatEvent"
    }

    // The view model has no branch for this object, so dispatching it produces the generic
    // invalid-event error state.
    object None: ChatStateEvent()
    {
        override fun errorInfo(): String = "None."
    }
}
