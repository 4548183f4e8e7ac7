/*
 * Declares the news-post operations: search, delete, update, view counting, fetching deleted keys
 * and status changes. Every method takes an AuthToken and a StateEvent and returns a Flow of
 * DataState wrapping NewsViewState, so callers collect results as a stream rather than getting one
 * return value.
 */
package online.quatatra.wiechat.repository.main.news

import kotlinx.coroutines.flow.Flow

import okhttp3.MultipartBody
import okhttp3.RequestBody

import online.quatatra.wiechat.di.main.MainScope
import online.quatatra.wiechat.models.AuthToken
import online.quatatra.wiechat.models.NewsPost
import online.quatatra.wiechat.presentation.main.news.state.NewsViewState
import online.quatatra.wiechat.util.DataState
import online.quatatra.wiechat.util.StateEvent

@MainScope
interface NewsRepository {
    fun searchNewsPosts(
        authToken: AuthToken,
        query: String,
        filterAndOrder: String,
        page: Int,
        stateEvent: StateEvent
    ): Flow<DataState<NewsViewState>>

    fun deleteNewsPost(
        authToken: AuthToken,
        newsPost: NewsPost,
        stateEvent: StateEvent,
    ): Flow<DataState<NewsViewState>>

    /**
     * Title and body come in as prebuilt RequestBody values, and image is nullable, so callers can
     * leave out the image part.
     */
    fun updateNewsPost(
        authToken: AuthToken,
        slug: Long,
        title: RequestBody,
        body: RequestBody,
        image: MultipartBody.Part?,
        stateEvent: StateEvent
    ): Flow<DataState<NewsViewState>>

    fun increaseViewed(
        authToken: AuthToken,
        pkSubject: Long,
        stateEvent: StateEvent
    ): Flow<DataState<NewsViewState>>

    fun getDeletedNewsPks(
        authToken: AuthToken,
        stateEvent: StateEvent
    ): Flow<DataState<NewsViewState>>

    /**
     * eventType is a plain Long passed with the subject key, and this signature puts no limit on
     * its values.
     */
    fun changeStatus(
        authToken: AuthToken,
        pkSubject: Long,
        eventType: Long,
        stateEvent: StateEvent
    ): Flow<DataState<NewsViewState>>
}
