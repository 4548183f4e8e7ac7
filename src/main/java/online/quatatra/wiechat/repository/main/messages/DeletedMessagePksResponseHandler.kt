/*
 * Applies a server list of deleted message keys to the local cache and reports them through a
 * MessageViewState. handleSuccess wraps the list in a view state and clears each key's cached post
 * in its own IO coroutine, returning after all of them finish. An empty list is returned with
 * deletedPKs set to null.
 */
package online.quatatra.wiechat.repository.main.messages

import android.util.Log

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import online.quatatra.wiechat.api.main.responses.common.DeletedListResponse
import online.quatatra.wiechat.presentation.main.messages.state.MessageViewState
import online.quatatra.wiechat.repository.buildError
import online.quatatra.wiechat.util.ApiResponseHandler
import online.quatatra.wiechat.util.ApiResult
import online.quatatra.wiechat.util.DataState
import online.quatatra.wiechat.util.StateEvent
import online.quatatra.wiechat.util.UIComponentType

class DeletedMessagePksResponseHandler(
    result: ApiResult<DeletedListResponse?>,
    private val stateEvent: StateEvent,
    private val repository: MessageRepositoryImpl
) : ApiResponseHandler<MessageViewState, DeletedListResponse>(
    result,
    stateEvent
)
{
    override suspend fun handleSuccess(resultObj: DeletedListResponse): DataState<MessageViewState> {

        // Only deletedPkFields is filled here, so every other view-state field keeps its default.
        val viewState = MessageViewState(
            deletedPkFields = MessageViewState.DeletedPkFields(
                deletedPKs = resultObj.toList()
            )
        )

        viewState.deletedPkFields.apply {
            // The !! throws if the converted list is null. Each entry carries its numeric key in
            // pk.
            val keysToDeleteList = deletedPKs!!
            if (keysToDeleteList.isNotEmpty()) {
                // withContext waits for every launched child, so the cache clears are done before
                // the data state below is built.
                withContext(Dispatchers.IO) {
                    for (pk in keysToDeleteList) {
                        launch {
                            try {
                                Log.d(repository.TAG, "deletedfromLocalDb: deleting message: ${pk}")
                                // A failed clear is caught and logged, and the other keys still
                                // proceed.
                                repository.messagePostDao.clearCacheDeletedMessagePosts(pk.pk)
                            } catch (e: Exception) {
                                Log.e(
                                    repository.TAG,
                                    "deletedfrom LocalDb: error deleting cache data on message post with key: ${pk}" + ". ${e.message}",
                                )
                            }
                        }
                    }
                }
            } else if (deletedPKs!!.isEmpty()) {
                deletedPKs = null
                return DataState.data(
                    response = null,
                    data = viewState,
                    stateEvent = stateEvent
                )
            }
            else {
                return buildError(
                    "Unknown error",
                    UIComponentType.None,
                    stateEvent
                )
            }
        }

        // Reached for a non-empty list: the view state keeps the keys just cleared from the cache
        // (a clear that failed is only logged, and its key is kept too).
        return DataState.data(
            response = null,
            data = viewState,
            stateEvent = stateEvent
        )
    }

}
