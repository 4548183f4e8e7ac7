/*
 * Turns an ApiResult into the DataState the UI consumes. getResult handles every failure itself,
 * each as a dialog error whose message is the state event's errorInfo() followed by the reason.
 * Only a non-null success value reaches the subclass's handleSuccess.
 */
package online.quatatra.wiechat.util

import online.quatatra.wiechat.util.ErrorHandling.Companion.ERROR_UNKNOWN
import online.quatatra.wiechat.util.ErrorHandling.Companion.NETWORK_ERROR

abstract class ApiResponseHandler<ViewState, Data>(
    private val response: ApiResult<Data?>,
    private val stateEvent: StateEvent?
) {

    suspend fun getResult(): DataState<ViewState> {
        return when (response) {
            is ApiResult.GenericError -> {
                // errorMessage is the text set by safeApiCall: the server's error body, the
                // timeout text or ERROR_UNKNOWN.
                DataState.error(
                    response = Response(
                        message = "${stateEvent?.errorInfo()}\n\nReason: ${response.errorMessage}",
                        status = "",
                        uiComponentType = UIComponentType.Dialog,
                        messageType = MessageType.Error
                    ),
                    stateEvent = stateEvent
                )
            }
            is ApiResult.NetworkError -> {
                DataState.error(
                    response = Response(
                        message = "${stateEvent?.errorInfo()}\n\nReason: $NETWORK_ERROR",
                        status = "",
                        uiComponentType = UIComponentType.Dialog,
                        messageType = MessageType.Error
                    ),
                    stateEvent = stateEvent
                )
            }
            is ApiResult.Success -> {
                // A Success holding null is reported as an unknown error, so handleSuccess never
                // receives null.
                if (response.value == null) {
                    DataState.error(
                        response = Response(
                            message = "${stateEvent?.errorInfo()}\n\nReason: $ERROR_UNKNOWN",
                            status = "",
                            uiComponentType = UIComponentType.Dialog,
                            messageType = MessageType.Error
                        ),
                        stateEvent = stateEvent
                    )
                } else {
                    handleSuccess(resultObj = response.value)
                }
            }
        }
    }

    /**
     * It is a suspend function, so implementations can write to the local database before building
     * the result, as UpdateChatPostResponseHandler does.
     */
    abstract suspend fun handleSuccess(resultObj: Data): DataState<ViewState>
}
