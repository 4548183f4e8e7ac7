/*
 * Turns the reply to an increase-viewed request into a news view state result. An exact success
 * text becomes a success response, and any other text becomes an error.
 */
package online.quatatra.wiechat.repository.main.news

import online.quatatra.wiechat.api.main.responses.common.GenericResponse
import online.quatatra.wiechat.presentation.main.news.state.NewsViewState
import online.quatatra.wiechat.repository.buildError
import online.quatatra.wiechat.util.ApiResponseHandler
import online.quatatra.wiechat.util.ApiResult
import online.quatatra.wiechat.util.DataState
import online.quatatra.wiechat.util.MessageType
import online.quatatra.wiechat.util.Response
import online.quatatra.wiechat.util.StateEvent
import online.quatatra.wiechat.util.UIComponentType

class IncreaseViewedHandler(
    result: ApiResult<GenericResponse?>,
    private val stateEvent: StateEvent
) : ApiResponseHandler<NewsViewState, GenericResponse>(result, stateEvent){

    override suspend fun handleSuccess(
        resultObj: GenericResponse
    ): DataState<NewsViewState> {
        // Success is recognized only by an exact string match, so any other wording from the
        // server falls through to the error branch.
        if (resultObj.response == "Viewed count has been successfully increased") {
            // No view state data is set; the message goes out with UIComponentType.None.
            return DataState.data(
                response = Response(
                    "Viewed count has been successfully increased",
                    "",
                    UIComponentType.None,
                    MessageType.Success,
                ),
                stateEvent = stateEvent
            )
        }
        // Every other reply text yields an "Unknown error" shown as a dialog.
        return buildError("Unknown error", UIComponentType.Dialog, stateEvent)
    }
}
