/*
 * Turns a successful news create or update response into screen state after writing the changed
 * post into the local cache. The base ApiResponseHandler takes the raw result and state event, and
 * this subclass supplies only the success branch.
 */
package online.quatatra.wiechat.repository.main.news

import online.quatatra.wiechat.api.main.responses.news.NewsCreateUpdateResponse
import online.quatatra.wiechat.presentation.main.news.state.NewsViewState
import online.quatatra.wiechat.util.ApiResponseHandler
import online.quatatra.wiechat.util.ApiResult
import online.quatatra.wiechat.util.DataState
import online.quatatra.wiechat.util.MessageType
import online.quatatra.wiechat.util.Response
import online.quatatra.wiechat.util.StateEvent
import online.quatatra.wiechat.util.UIComponentType

class UpdateNewsPostResponseHandler (
    response: ApiResult<NewsCreateUpdateResponse?>,
    private val stateEvent: StateEvent,
    private val newsRepositoryImpl: NewsRepositoryImpl
): ApiResponseHandler<NewsViewState, NewsCreateUpdateResponse>(
    response =response,
    stateEvent = stateEvent
){
    override suspend fun handleSuccess(
        resultObj: NewsCreateUpdateResponse
    ): DataState<NewsViewState> {
        // The response is converted once, and that same post feeds both the cache update and the
        // returned state, so the cache and the screen agree.
        val post = resultObj.toNewsPost()
        // The cache write is awaited before the data state is built.
        newsRepositoryImpl.newsPostDao.updateNewsPost(
            pk = post.pk,
            title = post.title,
            body = post.body,
            image = post.image,
            userId = post.userId,
            username = post.username,
            dateUpdated = post.date_updated
        )
        // The server's message is passed with no UI component, and the image in the updated fields
        // is set to null.
        return DataState.data(
            response = Response(
                resultObj.response,
                "",
                UIComponentType.None,
                MessageType.Success
            ),
            data = NewsViewState(
                viewNewsFields = NewsViewState.ViewNewsFields(
                    newsPost = post
                ),
                updatedNewsFields = NewsViewState.UpdatedNewsFields(
                    post.title,
                    post.body,
                    null
                )
            ),
            stateEvent = stateEvent
        )
    }
}
