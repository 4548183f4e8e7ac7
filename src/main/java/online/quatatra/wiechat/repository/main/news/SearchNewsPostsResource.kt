/*
 * Runs a news search on the network-bound resource base, which receives the API and cache lambdas
 * unchanged. A fetched response is stored post by post in the local news table, and cached posts
 * are wrapped into a news view state.
 */
package online.quatatra.wiechat.repository.main.news

import android.util.Log

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import online.quatatra.wiechat.api.main.responses.news.NewsListSearchResponse
import online.quatatra.wiechat.models.NewsPost
import online.quatatra.wiechat.presentation.main.news.state.NewsViewState
import online.quatatra.wiechat.repository.NetworkBoundResource
import online.quatatra.wiechat.util.DataState
import online.quatatra.wiechat.util.StateEvent

/**
 * Type arguments name the network response, the cached list type and the view state that is
 * emitted.
 */
class SearchNewsPostsResource(
    private val stateEvent: StateEvent,
    private val repository: NewsRepositoryImpl,
    dispatcher: CoroutineDispatcher,
    apiCall: suspend () -> NewsListSearchResponse?,
    cacheCall: suspend () -> List<NewsPost>?
) : NetworkBoundResource<NewsListSearchResponse, List<NewsPost>, NewsViewState>(
    dispatcher,
    stateEvent,
    apiCall,
    cacheCall
) {

    // Cache the received news posts in our local database
    override suspend fun updateCache(networkObject: NewsListSearchResponse) {
        // A null list from the response becomes empty, so nothing is inserted and no coroutine is
        // launched.
        val newsPostList = networkObject.toList().orEmpty()

        // 'withContext' suspends coroutine until its completed
        // !!!'this' represents the 'CoroutineScope'!!!
        withContext(Dispatchers.IO) {
            // All inserts run concurrently as children of the withContext scope.
            for (newsPost in newsPostList) {
                // launch a new coroutine and insert the data in a non-blocking way
                launch {
                    // Each failing insert is caught and logged on its own, so one bad row neither
                    // cancels the sibling inserts nor fails the whole update.
                    try {
                        Log.d(repository.TAG, "updateLocalDb: inserting news: $newsPost")
                        repository.newsPostDao.insert(newsPost)
                    } catch (e: Exception) {
                        Log.e(
                            repository.TAG,
                            "updateLocalDb: error updating cache data on news post with slug: " +
                                    "${newsPost.pk}. " +
                                    e.message
                        )
                    }
                }
            }
        }
    }

    // Wraps the cached news posts into a view state
    override fun handleCacheSuccess(
        resultObj: List<NewsPost>
    ): DataState<NewsViewState> {

        // Only newsFields is filled; an empty cached list still gives a view state with an empty
        // news list.
        val viewState = NewsViewState(
            newsFields = NewsViewState.NewsFields(
                newsList = resultObj
            )
        )

        // No response message is attached, only the view state and the triggering state event.
        return DataState.data(
            response = null,
            data = viewState,
            stateEvent = stateEvent
        )
    }
}
