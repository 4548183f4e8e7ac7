/*
 * Declares post creation for the main DI scope, emitting CreateNewsViewState DataState updates as
 * a Flow.
 */
package online.quatatra.wiechat.repository.main.news.create

import kotlinx.coroutines.flow.Flow

import okhttp3.MultipartBody
import okhttp3.RequestBody

import online.quatatra.wiechat.di.main.MainScope
import online.quatatra.wiechat.models.AuthToken
import online.quatatra.wiechat.presentation.main.news.create.state.CreateNewsViewState
import online.quatatra.wiechat.util.DataState
import online.quatatra.wiechat.util.StateEvent

@MainScope
interface CreateNewsRepository {

    /**
     * The image part is non-null here, unlike in updateNewsApi.
     */
    fun createNewNewsPost(
        authToken: AuthToken,
        title: RequestBody,
        body: RequestBody,
        image: MultipartBody.Part,
        stateEvent: StateEvent
    ): Flow<DataState<CreateNewsViewState>>

}
