/*
 * Handles a successful status-change reply. The liked flag from the reply is written to the cached
 * news post, then returned in a view state with the reply's message. The raw result and stateEvent
 * are passed to ApiResponseHandler, and only the success path is overridden here.
 */
package online.quatatra.wiechat.repository.main.news

import online.quatatra.wiechat.api.main.responses.common.StatusResponse
import online.quatatra.wiechat.presentation.main.news.state.NewsViewState
import online.quatatra.wiechat.util.ApiResponseHandler
import online.quatatra.wiechat.util.ApiResult
import online.quatatra.wiechat.util.DataState
import online.quatatra.wiechat.util.MessageType
import online.quatatra.wiechat.util.Response
import online.quatatra.wiechat.util.StateEvent
import online.quatatra.wiechat.util.UIComponentType

class ChangeStatusHandler (
    result: ApiResult<StatusResponse?>,
    private val stateEvent: StateEvent,
    private val repository: NewsRepositoryImpl,
    private val pkSubject: Long
): ApiResponseHandler<NewsViewState, StatusResponse>(
    response = result,
    stateEvent = stateEvent
) {

    override suspend fun handleSuccess(resultObj: StatusResponse): DataState<NewsViewState> {
        // The cache is updated before the data state is built. isLiked!! throws if the reply has
        // no liked flag, so neither the cache write nor a state happens then.
        repository.newsPostDao.updateNewsLikedStatus(
            pkSubject,
            resultObj.isLiked!!
        )
        // The message comes from the reply, with an empty second field and no UI component. Only
        // updatedIsLiked is set in the new view state.
        return DataState.data(
            Response(
                resultObj.response,
                "",
                uiComponentType = UIComponentType.None,
                messageType = MessageType.Success
            ),
            NewsViewState(
                 updatedNewsFields = NewsViewState.UpdatedNewsFields(
                     updatedIsLiked = resultObj.isLiked
                 )
            ),
            stateEvent
        )
    }
}
