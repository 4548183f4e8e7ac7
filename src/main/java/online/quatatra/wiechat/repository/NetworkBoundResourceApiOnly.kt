/*
 * Wraps one suspend network call in a cold Flow that emits a single DataState for the caller's
 * view state. The outcome from safeApiCall, run on the given dispatcher, is matched against
 * generic error, network error and success. Network errors and null success bodies become dialog
 * errors directly. Generic errors and non-null bodies go through an anonymous
 * ApiResponseHandlerError, whose overrides forward to the subclass's handleApiSuccess and
 * handleApiError hooks.
 */
package online.quatatra.wiechat.repository

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import online.quatatra.wiechat.util.ApiResponseHandlerError
import online.quatatra.wiechat.util.ApiResult
import online.quatatra.wiechat.util.DataState
import online.quatatra.wiechat.util.StateEvent
import online.quatatra.wiechat.util.UIComponentType

abstract class NetworkBoundResourceApiOnly<NetworkObj, ViewState>(
    private val dispatcher: CoroutineDispatcher,
    private val stateEvent: StateEvent,
    private val apiCall: suspend () -> NetworkObj?
) {
    private val TAG = "AppDebug"

    /**
     * Because this uses the flow builder, apiCall runs only when the flow is collected, and it
     * runs again on each new collection.
     */
    val result: Flow<DataState<ViewState>> = flow {
        // NETWORK CALL
        when (val apiResult = safeApiCall(dispatcher) { apiCall.invoke() }) {
            is ApiResult.GenericError -> {
                // For a generic error, the success hook still has to be supplied. It yields a
                // "Network error" with UIComponentType.None instead of any view state.
                emit(
                    object : ApiResponseHandlerError<ViewState, NetworkObj?>(
                        response = apiResult,
                        stateEvent = stateEvent
                    ) {
                        override suspend fun handleSuccess(resultObj: NetworkObj?): DataState<ViewState> {
                            return buildError(
                                "Network error",
                                UIComponentType.None,
                                stateEvent
                            )
                        }

                        override suspend fun handleError(resultObj: DataState<ViewState>): DataState<ViewState> {
                            return handleApiError(resultObj)
                        }
                    }.getResult()
                )
            }
            is ApiResult.NetworkError -> {
                // A network error skips the handler and emits a dialog error straight away.
                emit(buildError("Network error", UIComponentType.Dialog, stateEvent))
            }
            is ApiResult.Success -> {
                // A null body is turned into an error here, so the unchecked cast to NetworkObj
                // below only ever sees a non-null value.
                if (apiResult.value == null) {
                    emit(buildError("Unknown error", UIComponentType.Dialog, stateEvent))
                } else {
                    emit(
                        object : ApiResponseHandlerError<ViewState, NetworkObj?>(
                            response = apiResult,
                            stateEvent = stateEvent
                        ) {
                            override suspend fun handleSuccess(resultObj: NetworkObj?): DataState<ViewState> {
                                return handleApiSuccess(resultObj as NetworkObj)
                            }

                            override suspend fun handleError(resultObj: DataState<ViewState>): DataState<ViewState> {
                                return handleApiError(resultObj)
                            }
                        }.getResult()
                    )
                }
            }
        }
    }

    /**
     * Subclasses map a non-null response body to the view state to emit.
     */
    abstract fun handleApiSuccess(resultObj: NetworkObj): DataState<ViewState>
    /**
     * Subclasses receive the error DataState built by the handler and return the value that is
     * actually emitted.
     */
    abstract fun handleApiError(resultObj: DataState<ViewState>): DataState<ViewState>
}
