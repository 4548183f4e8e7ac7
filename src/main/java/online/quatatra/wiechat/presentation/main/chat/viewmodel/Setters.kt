/*
 * Supplies ChatViewModel extension setters that each take the view state from
 * getCurrentViewStateOrNew, change one part of it and hand it back through setViewState, so every
 * change reaches observers as a whole ChatViewState. The fields fall into groups: chatFields for
 * the chat list and its paging, search, filter and order; favUserFields for a parallel
 * favourite-user list; viewChatFields for the post being viewed; and updatedChatFields and
 * updatedStatusFields for pending edits and events. removeDeletedChatPost and updateListItem read
 * the viewed post through getChatPost, so setChatPost must run first for the right entry to be
 * removed or replaced.
 */
package online.quatatra.wiechat.presentation.main.chat.viewmodel

import android.net.Uri
import android.os.Parcelable
import online.quatatra.wiechat.models.ChatPost
import online.quatatra.wiechat.models.FavUser
import online.quatatra.wiechat.presentation.main.chat.state.ChatViewState

fun ChatViewModel.setQuery(query: String) {
    getCurrentViewStateOrNew().also {
        it.chatFields.searchQuery = query
        setViewState(it)
    }
}

/**
 * Replaces the whole chat list; removeDeletedChatPost pushes its result through here.
 */
fun ChatViewModel.setChatListData(chatList: List<ChatPost>) {
    getCurrentViewStateOrNew().also {
        it.chatFields.chatList = chatList
        setViewState(it)
    }
}

fun ChatViewModel.setChatFavUserListData(chatFavUserList: List<FavUser>) {
    getCurrentViewStateOrNew().also {
        it.favUserFields.favUserList = chatFavUserList
        // An empty list is pushed too, so a search with no results clears the shown list.
        setViewState(it)
    }
}

fun ChatViewModel.setChatPost(chatPost: ChatPost) {
    getCurrentViewStateOrNew().also {
        it.viewChatFields.chatPost = chatPost
        setViewState(it)
    }
}

/**
 * Records whether paging of the chat list has reached its end; favUserFields keeps its own flag in
 * setFavUserQueryExhausted, so the two lists page independently.
 */
fun ChatViewModel.setQueryExhausted(isExhausted: Boolean) {
    getCurrentViewStateOrNew().also {
        it.chatFields.isQueryExhausted = isExhausted
        setViewState(it)
    }
}


fun ChatViewModel.setFavUserQueryExhausted(isExhausted: Boolean) {
    getCurrentViewStateOrNew().also {
        it.favUserFields.isQueryExhausted = isExhausted
        setViewState(it)
    }
}

fun ChatViewModel.setChatType(type: Long) {
    getCurrentViewStateOrNew().also {
        it.chatFields.type = type
        setViewState(it)
    }
}

/**
 * A null filter is ignored: the state is neither read nor pushed, so the previous filter stays in
 * effect. setChatFavUserFilter behaves the same way.
 */
fun ChatViewModel.setChatFilter(filter: String?) {
    filter?.let {
        getCurrentViewStateOrNew().also {
            it.chatFields.filter = filter
            setViewState(it)
        }
    }
}

fun ChatViewModel.setChatFavUserFilter(filter: String?) {
    filter?.let {
        getCurrentViewStateOrNew().also {
            it.favUserFields.filter = filter
            setViewState(it)
        }
    }
}

fun ChatViewModel.setChatFavUserOrder(order: String) {
    getCurrentViewStateOrNew().also {
        it.favUserFields.order = order
        setViewState(it)
    }
}

fun ChatViewModel.setChatOrder(order: String) {
    getCurrentViewStateOrNew().also {
        it.chatFields.order = order
        setViewState(it)
    }
}

/**
 * Keeps the Parcelable scroll state of the favourite-user list in the view state;
 * clearFavUserLayoutManagerState sets it back to null.
 */
fun ChatViewModel.setFavUserLayoutManagerState(layoutManagerState: Parcelable) {
    getCurrentViewStateOrNew().also {
        it.favUserFields.layoutManagerState = layoutManagerState
        setViewState(it)
    }
}

fun ChatViewModel.setLayoutManagerState(layoutManagerState: Parcelable) {
    getCurrentViewStateOrNew().also {
        it.chatFields.layoutManagerState = layoutManagerState
        setViewState(it)
    }
}

fun ChatViewModel.clearFavUserLayoutManagerState() {
    getCurrentViewStateOrNew().also {
        it.favUserFields.layoutManagerState = null
        setViewState(it)
    }
}

fun ChatViewModel.clearLayoutManagerState() {
    getCurrentViewStateOrNew().also {
        it.chatFields.layoutManagerState = null
        setViewState(it)
    }
}

fun ChatViewModel.setIsPrivate(isPrivate: Boolean) {
    getCurrentViewStateOrNew().also {
        it.chatFields.isPrivate = isPrivate
        setViewState(it)
    }
}

/**
 * Removes the first entry equal to getChatPost() from a copy of the chat list and pushes the copy
 * through setChatListData. If no entry matches, the unchanged copy is still pushed, and if
 * chatList is null nothing happens.
 */
fun ChatViewModel.removeDeletedChatPost() {
    val list = getCurrentViewStateOrNew().chatFields.chatList?.toMutableList()
    list?.apply {
        for (i in 0 until size) {
            if (get(i) == getChatPost()) {
                // remove(element) drops the first equal element, which is the one found at index
                // i. The break is needed because the range was fixed at the old size, so
                // continuing would index past the end of the shortened list.
                remove(getChatPost())
                break
            }
        }
        setChatListData(this)
    }
}

/**
 * Unlike removeDeletedChatPost, entries match by pk, so an edited post whose other fields differ
 * still replaces its old entry. Example: with entries of pk 1, 2, 3 and getChatPost() having pk 2,
 * index 1 is set to the new post and the loop stops.
 */
fun ChatViewModel.updateListItem() {
    getCurrentViewStateOrNew().also { viewState ->
        val list = viewState.chatFields.chatList?.toMutableList()
        list?.apply {
            val chatPost = getChatPost()
            for (i in 0 until size) {
                if (get(i).pk == chatPost.pk) {
                    set(i, chatPost)
                    break
                }
            }
            // The list is written back and pushed even when no pk matched; a null chatList skips
            // both steps.
            viewState.chatFields.chatList = this
            setViewState(viewState)
        }
    }
}

/**
 * Each setUpdated setter changes one field of updatedChatFields, assigns the group back and pushes
 * the state. Pending edits to the image, title, body, privacy, likes, subscription and
 * notification therefore build up one call at a time.
 */
fun ChatViewModel.setUpdatedUri(uri: Uri) {
    getCurrentViewStateOrNew().also { viewState ->
        val update = viewState.updatedChatFields
        update.updatedImageUri = uri
        viewState.updatedChatFields = update
        setViewState(viewState)
    }
}

fun ChatViewModel.setUpdatedTitle(title: String) {
    getCurrentViewStateOrNew().also { viewState ->
        val update = viewState.updatedChatFields
        update.updatedChatTitle = title
        viewState.updatedChatFields = update
        setViewState(viewState)
    }
}

fun ChatViewModel.setUpdatedBody(body: String) {
    getCurrentViewStateOrNew().also { viewState ->
        val update = viewState.updatedChatFields
        update.updatedChatBody = body
        viewState.updatedChatFields = update
        setViewState(viewState)
    }
}

fun ChatViewModel.setUpdatedPrivate(isPrivate: Boolean) {
    getCurrentViewStateOrNew().also { viewState ->
        val update = viewState.updatedChatFields
        update.updatedIsPrivate = isPrivate
        viewState.updatedChatFields = update
        setViewState(viewState)
    }
}

/**
 * Follows the same pattern as the setUpdated setters, but on updatedStatusFields.
 */
fun ChatViewModel.setEventType(eventType: Long) {
    getCurrentViewStateOrNew().also { viewState ->
        val update = viewState.updatedStatusFields
        update.eventType = eventType
        viewState.updatedStatusFields = update
        setViewState(viewState)
    }
}

fun ChatViewModel.setUpdatedLikes(isLiked: Boolean) {
    getCurrentViewStateOrNew().also { viewState ->
        val update = viewState.updatedChatFields
        update.updatedIsLiked = isLiked
        viewState.updatedChatFields = update
        setViewState(viewState)
    }
}

fun ChatViewModel.setUpdatedSubscribed(isSubscribed: Boolean) {
    getCurrentViewStateOrNew().also { viewState ->
        val update = viewState.updatedChatFields
        update.updatedIsSubscribed = isSubscribed
        viewState.updatedChatFields = update
        setViewState(viewState)
    }
}

fun ChatViewModel.setUpdatedNotified(isNotified: Boolean) {
    getCurrentViewStateOrNew().also { viewState ->
        val update = viewState.updatedChatFields
        update.updatedIsNotified = isNotified
        viewState.updatedChatFields = update
        setViewState(viewState)
    }
}
