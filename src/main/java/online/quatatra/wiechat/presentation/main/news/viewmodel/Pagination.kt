/*
 * Page handling for the news list, written as NewsViewModel extensions. Each dispatch first checks
 * that no search job is active. It then adjusts the page and the exhausted flag in the view state
 * before sending a NewsSearchEvent.
 */
package online.quatatra.wiechat.presentation.main.news.viewmodel

import android.util.Log
import online.quatatra.wiechat.presentation.main.news.state.NewsStateEvent
import online.quatatra.wiechat.presentation.main.news.state.NewsViewState

fun NewsViewModel.resetPage() {
    val update = getCurrentViewStateOrNew()
    update.newsFields.page = 1
    setViewState(update)
}

fun NewsViewModel.refreshFromCache() {
    if (!isJobAlreadyActive(NewsStateEvent.NewsSearchEvent())) {
        setQueryExhausted(false)
        // Keeps the current page, unlike loadFirstPage, which resets it to 1 and sends the event
        // with default arguments.
        setStateEvent(NewsStateEvent.NewsSearchEvent(false))
    }
}

fun NewsViewModel.loadFirstPage() {
    if (!isJobAlreadyActive(NewsStateEvent.NewsSearchEvent())) {
        setQueryExhausted(false)
        resetPage()
        setStateEvent(NewsStateEvent.NewsSearchEvent())
        Log.d("AppDebug", "NewsViewModel: loadFirstPage: $searchQuery")
    }
}

private fun NewsViewModel.incrementPageNumber() {
    val update = getCurrentViewStateOrNew()
    // A null page counts as 1, so null becomes 2 and 3 becomes 4.
    val page = update.newsFields.page ?: 1
    update.newsFields.page = page + 1
    setViewState(update)
}

fun NewsViewModel.nextPage() {
    if (!isJobAlreadyActive(NewsStateEvent.NewsSearchEvent())) {
        // Stops at an exhausted query; refreshFromCache and loadFirstPage call
        // setQueryExhausted(false) before their searches.
        if (!isQueryExhausted) {
            Log.d("AppDebug", "NewsViewModel: Attempting to load next page...")
            incrementPageNumber()
            setStateEvent(NewsStateEvent.NewsSearchEvent(false))
        }
    }
}

/**
 * The server refused the page past the last one: the query is exhausted, and the page steps back
 * to the last one that had results, so a later refresh reads that page again.
 */
fun NewsViewModel.setPaginationDone() {
    val update = getCurrentViewStateOrNew()
    // Page 4 becomes 3; page 1 or null stays at 1 after coerceAtLeast.
    update.newsFields.page = ((update.newsFields.page ?: 1) - 1).coerceAtLeast(1)
    update.newsFields.isQueryExhausted = true
    setViewState(update)
}

fun NewsViewModel.handleIncomingNewsListData(viewState: NewsViewState) {
    // A null list leaves the current list data as it is.
    viewState.newsFields.newsList?.let { setNewsListData(it) }
}
