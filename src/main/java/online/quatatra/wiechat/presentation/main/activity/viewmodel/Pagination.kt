/*
 * Drives paged loading of the activity list. Each entry point first checks that no search job is
 * running. It then adjusts the page number and the exhausted flag in the view state and dispatches
 * a UserActivitySearchEvent. setStateEvent reads that state when it builds the repository search.
 * refreshFromCache keeps the current page and passes false to the event, while loadFirstPage
 * resets the page to 1.
 */
package online.quatatra.wiechat.presentation.main.activity.viewmodel

import android.util.Log

import online.quatatra.wiechat.presentation.main.activity.state.UserActivityStateEvent
import online.quatatra.wiechat.presentation.main.activity.state.UserActivityViewState

fun UserActivityViewModel.resetPage() {
    val update = getCurrentViewStateOrNew()
    update.userActivityFields.page = 1
    setViewState(update)
}

fun UserActivityViewModel.refreshFromCache() {
    if (!isJobAlreadyActive(UserActivityStateEvent.UserActivitySearchEvent())) {
        // Clearing the exhausted flag here lets nextPage fetch again after an earlier query ran
        // out of results.
        setQueryExhausted(false)
        setStateEvent(UserActivityStateEvent.UserActivitySearchEvent(false))
    }
}

fun UserActivityViewModel.loadFirstPage() {
    if (!isJobAlreadyActive(UserActivityStateEvent.UserActivitySearchEvent())) {
        setQueryExhausted(false)
        // The page must be reset before dispatch because setStateEvent reads getPage() when it
        // builds the search.
        resetPage()
        setStateEvent(UserActivityStateEvent.UserActivitySearchEvent())
        Log.e(TAG, "UserActivityViewModel: online.quatatra.wiechat.ui.main.activity.viewmodel.loadFirstPage: ${viewState.value!!.userActivityFields.searchQuery}")
    }
}

private fun UserActivityViewModel.incrementPageNumber() {
    val update = getCurrentViewStateOrNew()
    // A null page is treated as 1, so the first increment on a fresh state yields page 2.
    val page = update.copy().userActivityFields.page ?: 1
    update.userActivityFields.page = page.plus(1)
    setViewState(update)
}

fun UserActivityViewModel.nextPage() {
    if (!isJobAlreadyActive(UserActivityStateEvent.UserActivitySearchEvent())) {
        // Paging stops once a response has marked the query exhausted.
        if (!viewState.value!!.userActivityFields.isQueryExhausted!!) {
            Log.d(TAG, "UserActivityViewModel: Attempting to load next page...")
            // The increment comes before the event because the search reads its page from the
            // state. For example, page 3 becomes 4 and page 4 is then requested.
            incrementPageNumber()
            setStateEvent(UserActivityStateEvent.UserActivitySearchEvent())
        }
    }
}

/**
 * Only a non-null list replaces the stored one, and a null list leaves it unchanged.
 */
fun UserActivityViewModel.handleIncomingUserActivityListData(viewState: UserActivityViewState) {
    viewState.userActivityFields.userActivityList?.let { setUserActivityListData(it) }
}
