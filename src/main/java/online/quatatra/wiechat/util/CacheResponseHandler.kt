/*
 * Turns a cache call's outcome into a DataState for the screen. A generic error, and a success
 * that holds null, both become an error dialog whose message is the event's errorInfo text, a
 * blank line and a reason. Only a non-null value reaches the subclass's handleSuccess, which
 * builds the view state.
 */
package online.quatatra.wiechat.util

import online.quatatra.wiechat.util.ErrorHandling.Companion.CACHE_DATA_NULL

abstract class CacheResponseHandler<ViewState, Data>(
    private val response: CacheResult<Data?>,
    private val stateEvent: StateEvent?
) {

    suspend fun getResult(): DataState<ViewState> {
        return when (response) {
            is CacheResult.GenericError -> {
                // With a null stateEvent or a null errorMessage, the string template prints the
                // word null in their place.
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
            is CacheResult.Success -> {
                if (response.value == null) {
                    DataState.error(
                        response = Response(
                            message = "${stateEvent?.errorInfo()}\n\nReason: $CACHE_DATA_NULL",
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

    abstract suspend fun handleSuccess(resultObj: Data): DataState<ViewState>
}
