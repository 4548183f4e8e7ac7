/*
 * Handles the server's reply to a news post delete. The cached copy is removed only when the reply
 * text equals the exact success message, and a data state carrying that message is returned. Any
 * other reply text becomes an error state shown in a dialog.
 */
package online.quatatra.wiechat.repository.main.news

import online.quatatra.wiechat.api.main.responses.common.GenericResponse
import online.quatatra.wiechat.models.NewsPost
import online.quatatra.wiechat.presentation.main.news.state.NewsViewState
import online.quatatra.wiechat.repository.buildError
import online.quatatra.wiechat.util.ApiResponseHandler
import online.quatatra.wiechat.util.ApiResult
import online.quatatra.wiechat.util.DataState
import online.quatatra.wiechat.util.MessageType
import online.quatatra.wiechat.util.Response
import online.quatatra.wiechat.util.StateEvent
import online.quatatra.wiechat.util.UIComponentType

class DeleteNewsPostHandler (
    result: ApiResult<GenericResponse?>,
    private val stateEvent: StateEvent,
    private val repository: NewsRepositoryImpl,
    private val newsPost: NewsPost
): ApiResponseHandler<NewsViewState, GenericResponse>(
    response = result,
    stateEvent = stateEvent
) {

    override suspend fun handleSuccess(resultObj: GenericResponse): DataState<NewsViewState> {
        // This is an exact string comparison, so any other wording or casing from the server goes
        // to the error branch.
        return if (resultObj.response == "News post has been successfully deleted.") {
            // The cached row is removed only after the match, so the cache stays unchanged when
            // the reply differs.
            repository.newsPostDao.deleteNewsPost(newsPost)
            // The view state is null because a delete brings no new fields, so only the message
            // and stateEvent are returned.
            DataState.data(
                Response(
                    "News post has been successfully deleted.",
                    "",
                    uiComponentType = UIComponentType.None,
                    messageType = MessageType.Success
                ),
                null,
                stateEvent
            )
        } else {
            // The server's own reply text is dropped here, and the user sees only "Unknown error".
            buildError(
                message = "Unknown error",
                uiComponentType = UIComponentType.Dialog,
                stateEvent = stateEvent
            )
        }
    }

}
