/*
 * Paging helpers for MessageViewModel. The page number lives in the view state's messageFields.
 * Each helper changes that page and then calls runSearch, which sends a state event through
 * setStateEvent. A search is skipped while a MessageSearchEvent job is already active.
 */
package online.quatatra.wiechat.presentation.main.messages.viewmodel

import android.util.Log

import online.quatatra.wiechat.presentation.main.messages.state.MessageStateEvent
import online.quatatra.wiechat.presentation.main.messages.state.MessageViewState

fun MessageViewModel.resetPage() {
    val update = getCurrentViewStateOrNew()
    update.messageFields.page = 1
    setViewState(update)
}

/**
 * Sets the page to 1, exactly as resetPage does.
 */
fun MessageViewModel.navigatePage() {
    val update = getCurrentViewStateOrNew()
    update.messageFields.page = 1
    setViewState(update)
}

/**
 * Searches again with the current page, keeping the layout manager state.
 */
fun MessageViewModel.refreshFromCache() {
    if (!isJobAlreadyActive(MessageStateEvent.MessageSearchEvent())) {
        setQueryExhausted(false)
        runSearch(clearLayoutManagerState = false)
    }
}

/**
 * Starts again from page 1 and clears the layout manager state, since runSearch defaults to true.
 */
fun MessageViewModel.loadFirstPage() {
    if (!isJobAlreadyActive(MessageStateEvent.MessageSearchEvent())) {
        setQueryExhausted(false)
        resetPage()
        runSearch()

        Log.e(
            TAG,
            "MessageViewModel: " +
                    "online.quatatra.wiemessage.ui.main.message.viewmodel.loadFirstPage: ${viewState.value!!.messageFields.searchQuery}"
        )
    }
}

private fun MessageViewModel.incrementPageNumber() {
    val update = getCurrentViewStateOrNew()
    val page = update.copy().messageFields.page
    // A null page counts as 1, so the next page becomes 2.
    update.messageFields.page = (page ?: 1) + 1
    setViewState(update)
}

fun MessageViewModel.nextPage() {
    // Needs a view state with isQueryExhausted already set, or the !! calls throw.
    if (!isJobAlreadyActive(MessageStateEvent.MessageSearchEvent())
        && !viewState.value!!.messageFields.isQueryExhausted!!
    ) {
        Log.d(TAG, "MessageViewModel: Attempting to load next page...")
        incrementPageNumber()
        runSearch()
    }
}

fun MessageViewModel.handleIncomingMessageListData(viewState: MessageViewState) {
    viewState.messageFields.messageList?.let { setMessageListData(it) }
}

fun MessageViewModel.runSearch(clearLayoutManagerState: Boolean = true) {
    // A start id of -1 selects the plain search; any other value selects the activity search.
    if(getMessageStartId() == -1L){
        setStateEvent(MessageStateEvent.MessageSearchEvent(clearLayoutManagerState))
    }else{
        setStateEvent(MessageStateEvent.MessageSearchForActivityEvent(clearLayoutManagerState))
    }
}
