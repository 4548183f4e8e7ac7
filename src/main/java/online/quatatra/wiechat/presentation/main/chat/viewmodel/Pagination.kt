/*
 * Drives paging for two separate lists, chats and favourite users, each with its own page number
 * and query-exhausted flag stored in the view state. The load, refresh and next-page functions
 * first adjust those fields and then post a search state event. They do this only when
 * isJobAlreadyActive reports no job for that event, so calls made while a search is running are
 * dropped. Results that come back are written into the view state by the handleIncoming functions,
 * and chat stats are also merged into the matching post of the loaded chat list.
 */
package online.quatatra.wiechat.presentation.main.chat.viewmodel

import android.util.Log
import online.quatatra.wiechat.models.ChatStats
import online.quatatra.wiechat.presentation.main.chat.state.ChatStateEvent
import online.quatatra.wiechat.presentation.main.chat.state.ChatViewState

/**
 * Mutates the current state in place and pushes it back with setViewState so observers are
 * notified of page 1.
 */
fun ChatViewModel.resetPage() {
    val update = getCurrentViewStateOrNew()
    update.chatFields.page = 1
    setViewState(update)
}

fun ChatViewModel.resetFavUserPage() {
    val update = getCurrentViewStateOrNew()
    update.favUserFields.page = 1
    setViewState(update)
}

fun ChatViewModel.refreshFromCache() {
    // The fresh event instance serves only as the key for the active-job check.
    if (!isJobAlreadyActive(ChatStateEvent.ChatSearchEvent())) {
        // Keeps the current page and posts the search event with false, unlike loadFirstPage,
        // which resets to page 1.
        setQueryExhausted(false)
        setStateEvent(ChatStateEvent.ChatSearchEvent(false))
    }
}

fun ChatViewModel.refreshFavUserFromCache() {
    if (!isJobAlreadyActive(ChatStateEvent.ChatFavUserSearchEvent())) {
        setFavUserQueryExhausted(false)
        setStateEvent(ChatStateEvent.ChatFavUserSearchEvent(false))
    }
}

fun ChatViewModel.loadFirstPage() {
    if (!isJobAlreadyActive(ChatStateEvent.ChatSearchEvent())) {
        // reset page number & query in progress
        setQueryExhausted(false)
        // The page must be 1 before setStateEvent, because the search reads the page from the view
        // state.
        resetPage()
        setStateEvent(ChatStateEvent.ChatSearchEvent())
        Log.e(TAG, "ChatViewModel: online.quatatra.wiechat.ui.main.chat.viewmodel.loadFirstPage: ${viewState.value!!.chatFields.searchQuery}")
    }
}

fun ChatViewModel.loadFirstChatFavUserPage() {
    if (!isJobAlreadyActive(ChatStateEvent.ChatFavUserSearchEvent())) {
        // reset page number & query in progress
        setFavUserQueryExhausted(false)
        resetFavUserPage()
        setStateEvent(ChatStateEvent.ChatFavUserSearchEvent())
        Log.e(TAG, "ChatViewModel: online.quatatra.wiechat.ui.main.chat.viewmodel.loadFirstChatFavUserPage: ${viewState.value!!.favUserFields.searchQuery}")
    }
}

private fun ChatViewModel.incrementPageNumber() {
    val update = getCurrentViewStateOrNew()
    // A null page counts as 1, so the first increment stores 2, and page 3 becomes 4.
    val page = update.copy().chatFields.page ?: 1
    update.chatFields.page = page + 1
    Log.d("AppDebug", page.toString())
    setViewState(update)
}
private fun ChatViewModel.incrementChatFavUserPageNumber() {
    val update = getCurrentViewStateOrNew()
    val page = update.copy().favUserFields.page ?: 1
    update.favUserFields.page = page + 1
    setViewState(update)
}

fun ChatViewModel.handleIncomingChatFavUserListData(viewState: ChatViewState) {
    viewState.favUserFields.favUserList?.let { setChatFavUserListData(it) }
}

fun ChatViewModel.handleIncomingChatListData(viewState: ChatViewState) {
    viewState.chatFields.chatList?.let { setChatListData(it) }
}

fun ChatViewModel.handleIncomingChatStatsData(viewState: ChatViewState) {
    viewState.viewChatStatsFields.chatStats?.let { setChatStatsData(it) }
}

// Stores the stats and copies the counters onto the matching post in the chat list
private fun ChatViewModel.setChatStatsData(chatStats: ChatStats) {
    // For example, stats with pk 7 overwrite the six counters of the listed post whose pk is 7, in
    // place; when no post matches, only the stats are stored.
    val update = getCurrentViewStateOrNew()
    update.viewChatStatsFields.chatStats = chatStats
    update.chatFields.chatList?.let {
        it.find { chat ->
            chat.pk == chatStats.pk
        }?.let {
            it.townMessagesCount = chatStats.townMessagesCount
            it.schoolMessagesCount = chatStats.schoolMessagesCount
            it.townUsersCount = chatStats.townUsersCount
            it.schoolUsersCount = chatStats.schoolUsersCount
            it.lastTownMessageCount = chatStats.lastTownMessageCount
            it.lastSchoolMessageCount = chatStats.lastSchoolMessageCount
        }
    }
    setViewState(update)
}

fun ChatViewModel.nextPage() {
    if (!isJobAlreadyActive(ChatStateEvent.ChatSearchEvent())) {
        // The next page loads only when the flag is set and false, and the !! requires the flag to
        // be non-null here.
        if (!viewState.value!!.chatFields.isQueryExhausted!!) {
            Log.d(TAG, "ChatViewModel: Attempting to load next chat page...")
            // The page is advanced before the event is posted so the search requests the new page.
            incrementPageNumber()
            setStateEvent(ChatStateEvent.ChatSearchEvent())
        }
    }
}

fun ChatViewModel.nextFavUserPage() {
    if (!isJobAlreadyActive(ChatStateEvent.ChatFavUserSearchEvent())) {
        // A null flag is treated like an exhausted query, so nothing is loaded.
        if (viewState.value!!.favUserFields.isQueryExhausted != null &&
            !viewState.value!!.favUserFields.isQueryExhausted!!) {
            Log.d(TAG, "ChatViewModel: Attempting to load next FavUser page...")
            incrementChatFavUserPageNumber()
            setStateEvent(ChatStateEvent.ChatFavUserSearchEvent())
        }
    }
}
