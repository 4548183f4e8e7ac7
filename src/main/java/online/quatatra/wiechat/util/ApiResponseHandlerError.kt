/*
 * Maps an ApiResult to a DataState in the same message format as ApiResponseHandler. getResult
 * builds each dialog error through buildErrorState. For server errors and null success values it
 * then returns whatever handleError gives back, not the state it built.
 */
package online.quatatra.wiechat.util

import online.quatatra.wiechat.util.ErrorHandling.Companion.ERROR_UNKNOWN
import online.quatatra.wiechat.util.ErrorHandling.Companion.NETWORK_ERROR

/**
 * As ApiResponseHandler, but an error reply from the server (or a reply that could not be read)
 * goes through handleError. A missing connection does not: it stays a plain error.
 */
abstract class ApiResponseHandlerError<ViewState, Data>(
    private val response: ApiResult<Data?>,
    private val stateEvent: StateEvent?
) {

    suspend fun getResult(): DataState<ViewState> {
        return when (response) {
            is ApiResult.GenericError -> {
                handleError(
                    buildErrorState("${stateEvent?.errorInfo()}\n\nReason: ${response.errorMessage}")
                )
            }
            is ApiResult.NetworkError -> {
                buildErrorState("${stateEvent?.errorInfo()}\n\nReason: $NETWORK_ERROR")
            }
            is ApiResult.Success -> {
                if (response.value == null) {
                    handleError(
                        buildErrorState("${stateEvent?.errorInfo()}\n\nReason: $ERROR_UNKNOWN")
                    )
                } else {
                    // Only non-null values reach handleSuccess.
                    handleSuccess(resultObj = response.value)
                }
            }
        }
    }

    private fun buildErrorState(message: String): DataState<ViewState> {
        return DataState.error(
            response = Response(
                message = message,
                status = "",
                uiComponentType = UIComponentType.Dialog,
                messageType = MessageType.Error
            ),
            stateEvent = stateEvent
        )
    }

    abstract suspend fun handleSuccess(resultObj: Data): DataState<ViewState>

    /**
     * Receives the finished error state, not the ApiResult, so the HTTP status code is not
     * available here. It may return that state unchanged or any other DataState.
     */
    abstract suspend fun handleError(resultObj: DataState<ViewState>): DataState<ViewState>
}
