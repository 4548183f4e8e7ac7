/*
 * Declares how a new chat is posted: callers pass the auth token, multipart fields and the
 * triggering state event, and collect a flow of view-state results.
 */
package online.quatatra.wiechat.repository.main.chat.create

import kotlinx.coroutines.flow.Flow
import okhttp3.MultipartBody
import okhttp3.RequestBody
import online.quatatra.wiechat.di.main.MainScope
import online.quatatra.wiechat.models.AuthToken
import online.quatatra.wiechat.presentation.main.chat.create.state.CreateChatViewState
import online.quatatra.wiechat.util.DataState
import online.quatatra.wiechat.util.StateEvent

@MainScope
interface CreateChatRepository {

    /**
     * The image part is nullable, so a chat can be posted without one; results in the flow are
     * tagged with the given stateEvent.
     */
    fun createNewChatPost(
        authToken: AuthToken,
        type: Long,
        isPrivate: Boolean,
        title: RequestBody,
        body: RequestBody,
        image: MultipartBody.Part?,
        stateEvent: StateEvent
    ): Flow<DataState<CreateChatViewState>>
}
