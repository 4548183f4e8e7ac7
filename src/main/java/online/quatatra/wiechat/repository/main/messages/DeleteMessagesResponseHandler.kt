/*
 * Turns the server reply to a message deletion into a DataState. A reply matching one exact
 * success text removes each deleted key from the local cache and yields a success response. Any
 * other reply yields an error shown as a dialog.
 */
package online.quatatra.wiechat.repository.main.messages

import android.util.Log

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import online.quatatra.wiechat.api.main.responses.common.GenericResponse
import online.quatatra.wiechat.presentation.main.messages.state.MessageViewState
import online.quatatra.wiechat.repository.buildError
import online.quatatra.wiechat.util.ApiResponseHandler
import online.quatatra.wiechat.util.ApiResult
import online.quatatra.wiechat.util.DataState
import online.quatatra.wiechat.util.MessageType
import online.quatatra.wiechat.util.Response
import online.quatatra.wiechat.util.StateEvent
import online.quatatra.wiechat.util.UIComponentType

class DeleteMessagesResponseHandler(
    result: ApiResult<GenericResponse?>,
    private val stateEvent: StateEvent,
    private val messagesPKs: List<Long>,
    private val repository: MessageRepositoryImpl,
) : ApiResponseHandler<MessageViewState, GenericResponse>(
    result,
    stateEvent
)
{
    /**
     * One child coroutine per key runs on the IO dispatcher, and withContext returns only after
     * all of them finish. A failure on one key is logged and does not stop the others.
     */
    private suspend fun updateCache() {
        withContext(Dispatchers.IO) {
            for (pk in messagesPKs) {
                launch {
                    try {
                        DeleteMessageCacheAction(repository, pk)(this)
                    } catch (e: Exception) {
                        Log.e(
                            repository.TAG,
                            "updateLocalDb: error updating cache data on messages with PK: ${pk}." + " ${e.message}",
                        )
                    }
                }
            }
        }
    }

    override suspend fun handleSuccess(resultObj: GenericResponse): DataState<MessageViewState> {
        // Success is judged by an exact string match. A reply worded any other way is reported as
        // an error and leaves the cache untouched.
        if (resultObj.response != "Message post has been successfully deleted.") {
            return buildError(
                "Unknown error",
                UIComponentType.Dialog,
                stateEvent
            )
        } else {
            // The cache is cleared before the success state is built, so the returned state
            // follows the local removal.
            updateCache()
            return DataState.data(
                response = Response(
                    "Message post has been successfully deleted.",
                    "",
                    UIComponentType.None,
                    MessageType.Success
                ),
                stateEvent = stateEvent
            )
        }
    }

}
