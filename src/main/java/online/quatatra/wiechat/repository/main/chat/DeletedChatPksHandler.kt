/*
 * Handles a successful deleted-posts response by putting the returned keys into chat view state
 * and removing each matching cached chat post from the local database. An empty list ends early
 * with null keys and no database work. Otherwise each key gets its own coroutine on the IO
 * dispatcher, and the method returns the state only after all of those coroutines have finished.
 * Failures during deletion are only logged, so the caller still gets a success result.
 */
package online.quatatra.wiechat.repository.main.chat

import android.util.Log
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import online.quatatra.wiechat.api.main.responses.common.DeletedListResponse
import online.quatatra.wiechat.presentation.main.chat.state.ChatViewState
import online.quatatra.wiechat.repository.buildError
import online.quatatra.wiechat.util.ApiResponseHandler
import online.quatatra.wiechat.util.ApiResult
import online.quatatra.wiechat.util.DataState
import online.quatatra.wiechat.util.StateEvent
import online.quatatra.wiechat.util.UIComponentType

class DeletedChatPksHandler(
    private val result: ApiResult<DeletedListResponse?>,
    private val stateEvent: StateEvent,
    private val repository: ChatRepositoryImpl,
) : ApiResponseHandler<ChatViewState, DeletedListResponse>(result, stateEvent) {

    override suspend fun handleSuccess(resultObj: DeletedListResponse): DataState<ChatViewState> {
        val state = ChatViewState(
            deletedPkFields = ChatViewState.DeletedPkFields(
                deletedPKs = resultObj.toList()
            )
        )
        // The !! relies on the list having just been set from the response two lines above.
        val deletedChatsPKs = state.deletedPkFields.deletedPKs!!
        if (deletedChatsPKs.isEmpty()) {
            return if (state.deletedPkFields.deletedPKs!!.isEmpty()) {
                // An empty list is turned into null in the returned state, so an empty response
                // and a response with no deletions look the same to the caller.
                state.deletedPkFields.deletedPKs = null
                DataState.data(
                    response = null,
                    data = state,
                    stateEvent = stateEvent
                )
            } else {
                buildError(
                    "Unknown error",
                    UIComponentType.None,
                    stateEvent
                )
            }
        }

        // withContext does not return until every child launched inside it has completed, so all
        // cache deletions finish before the success state is returned.
        withContext(Dispatchers.IO) {
            for (pk in deletedChatsPKs) {
                // The deletions run at the same time, one coroutine per key; their order is not
                // fixed.
                launch {
                    try {
                        Log.d(repository.TAG, "deletedfromLocalDb: deleting chat: ${pk}")
                        repository.chatPostDao.clearCacheDeletedChatPosts(pk.pk)
                    } catch (e: Exception) {
                        Log.e(repository.TAG, "deletedfromLocalDb: error deleting cache data on chat post with key: ${pk}. " +
                                "${e.message}")
                        // Just log it and continue
                    }
                }
            }
        }
        return DataState.data(
            response = null,
            data = state,
            stateEvent = stateEvent
        )
    }
}
