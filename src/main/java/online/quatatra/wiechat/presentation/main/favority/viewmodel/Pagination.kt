/*
 * Drives paging of the favourite-user search: loadFirstPage clears the exhausted flag and resets
 * the page to 1 before setting a search event, nextPage raises the page only while the query is
 * not exhausted, and refreshFromCache sets a search event with false without touching the page.
 * Each of these does nothing while a search job is already active, so requests don't overlap on
 * the page number. Incoming view states are passed to the list setters only when their lists are
 * non-null.
 */
package online.quatatra.wiechat.presentation.main.favority.viewmodel

import android.util.Log
import online.quatatra.wiechat.presentation.main.favority.state.FavUserStateEvent
import online.quatatra.wiechat.presentation.main.favority.state.FavUserViewState

fun FavUserViewModel.resetPage() {
    val update = getCurrentViewStateOrNew()
    update.favUserFields.page = 1
    setViewState(update)

}

fun FavUserViewModel.refreshFromCache() {
    if (!isJobAlreadyActive(FavUserStateEvent.FavUserSearchEvent())) {
        setQueryExhausted(false)
        setStateEvent(FavUserStateEvent.FavUserSearchEvent(false))
    }
}

fun FavUserViewModel.loadFirstPage() {
    if (!isJobAlreadyActive(FavUserStateEvent.FavUserSearchEvent())) {
        setQueryExhausted(false) // reset
        // State is reset before the event is set, so the state already holds page 1 and a cleared
        // flag when the event is set.
        resetPage()
        setStateEvent(FavUserStateEvent.FavUserSearchEvent())


        Log.e(
            TAG,
            "FavUserViewModel: online.quatatra.wiechat.ui.main.favorite.viewmodel.loadFirstPage: ${viewState.value!!.favUserFields.searchQuery}"
        )
    }
}

private fun FavUserViewModel.incrementPageNumber() {
    val update = getCurrentViewStateOrNew()
    // A null page counts as 1, so the first call stores 2.
    val page = update.copy().favUserFields.page ?: 1
    update.favUserFields.page = page + 1
    setViewState(update)
}

fun FavUserViewModel.nextPage() {
    if (!isJobAlreadyActive(FavUserStateEvent.FavUserSearchEvent())) {
        // Paging stops once the query is marked exhausted; loadFirstPage and refreshFromCache
        // clear the flag again.
        if (!viewState.value!!.favUserFields.isQueryExhausted!!) {
            Log.d(TAG, "FavUserViewModel: Attempting to load next page...")
            incrementPageNumber()
            setStateEvent(FavUserStateEvent.FavUserSearchEvent())

        }
    }
}

fun FavUserViewModel.handleIncomingFavUserListData(viewState: FavUserViewState) {
    viewState.favUserFields.favUserList?.let { setFavUserListData(it) }
}

fun FavUserViewModel.handleIncomingGlobalUserListData(viewState: FavUserViewState) {
    viewState.globalUserFields.globalUserList?.let { setGlobalUserListData(it) }
}
