/*
 * Handles a successful status-change reply for one message. It copies the returned liked flag into
 * the cached message row, then returns a success state carrying the server's response text and the
 * new flag. The base ApiResponseHandler takes the raw ApiResult, and this override receives the
 * unwrapped StatusResponse.
 */
package online.quatatra.wiechat.repository.main.messages

import online.quatatra.wiechat.api.main.responses.common.StatusResponse
import online.quatatra.wiechat.presentation.main.messages.state.MessageViewState
import online.quatatra.wiechat.util.ApiResponseHandler
import online.quatatra.wiechat.util.ApiResult
import online.quatatra.wiechat.util.DataState
import online.quatatra.wiechat.util.MessageType
import online.quatatra.wiechat.util.Response
import online.quatatra.wiechat.util.StateEvent
import online.quatatra.wiechat.util.UIComponentType

class ChangeStatusResponseHandler (
    response: ApiResult<StatusResponse?>,
    private val stateEvent: StateEvent,
    private val repository: MessageRepositoryImpl,
    private val pkSubject: Long,

) : ApiResponseHandler<MessageViewState, StatusResponse>
    (
    response = response,
    stateEvent = stateEvent
) {
    override suspend fun handleSuccess(resultObj: StatusResponse): DataState<MessageViewState> {
        // When isLiked is null, the cached row is left unchanged. updatedIsLiked below is still
        // set, and it is null in that case.
        resultObj.isLiked?.let { isLiked ->
            repository.messagePostDao.updateMessageStatusLiked(
                pk =  pkSubject,
                isLiked = isLiked
            )
        }
        return DataState.data(
            response = Response(
                resultObj.response,
                "",
                UIComponentType.None,
                MessageType.Success
            ),
            data = MessageViewState(
                updatedMessageFields = MessageViewState.UpdatedMessageFields(
                    updatedIsLiked = resultObj.isLiked
                )
            ),
            stateEvent = stateEvent
        )
    }
}
