/*
 * Turns the response to the view-count request into chat view state. Only the exact success
 * sentence from the server gives a success DataState, which carries a message and no view data.
 * Any other text becomes an error shown in a dialog.
 */
package online.quatatra.wiechat.repository.main.chat

import online.quatatra.wiechat.api.main.responses.common.GenericResponse
import online.quatatra.wiechat.presentation.main.chat.state.ChatViewState
import online.quatatra.wiechat.repository.buildError
import online.quatatra.wiechat.util.ApiResponseHandler
import online.quatatra.wiechat.util.ApiResult
import online.quatatra.wiechat.util.DataState
import online.quatatra.wiechat.util.MessageType
import online.quatatra.wiechat.util.Response
import online.quatatra.wiechat.util.StateEvent
import online.quatatra.wiechat.util.UIComponentType

class IncreaseViewedHandler(
    private val result: ApiResult<GenericResponse?>,
    private val stateEvent: StateEvent
) : ApiResponseHandler<ChatViewState, GenericResponse>(result, stateEvent) {

    override suspend fun handleSuccess(resultObj: GenericResponse): DataState<ChatViewState> {
        // The match is on the exact string, so any change in wording, spacing or case on the
        // server side falls through to the error branch.
        return when (resultObj.response) {
            "Chat viewed count has been successfully increased" -> DataState.data(
                response = Response(
                    "Chat viewed count has been successfully increased",
                    "",
                    UIComponentType.None,
                    MessageType.Success
                ),
                stateEvent = stateEvent
            )
            else -> {
                buildError(
                    "Unknown error",
                    UIComponentType.Dialog,
                    stateEvent
                )
            }
        }
    }
}
