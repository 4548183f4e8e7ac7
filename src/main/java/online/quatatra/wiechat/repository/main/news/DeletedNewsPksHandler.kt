package online.quatatra.wiechat.repository.main.news

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import online.quatatra.wiechat.api.main.responses.common.DeletedListResponse
import online.quatatra.wiechat.presentation.main.news.state.NewsViewState
import online.quatatra.wiechat.repository.buildError
import online.quatatra.wiechat.util.ApiResponseHandler
import online.quatatra.wiechat.util.ApiResult
import online.quatatra.wiechat.util.DataState
import online.quatatra.wiechat.util.StateEvent
import online.quatatra.wiechat.util.UIComponentType

/**
 * Turns a deleted-news response into a view state and removes the deleted posts from the cache.
 */
class DeletedNewsPksHandler(
    result: ApiResult<DeletedListResponse?>,
    private val stateEvent: StateEvent,
    private val repository: NewsRepositoryImpl,
) : ApiResponseHandler<NewsViewState, DeletedListResponse>(result, stateEvent) {

    override suspend fun handleSuccess(
        resultObj: DeletedListResponse
    ): DataState<NewsViewState> {

        val viewState = NewsViewState(
            deletedPkFields = NewsViewState.DeletedPkFields(
                deletedPKs = resultObj.toList()
            )
        )

        val deletedPKs = viewState.deletedPkFields.deletedPKs!!
        // The local cache is cleared only when the server reported at least one deleted pk.
        if (deletedPKs.size > 0) {
            // Clear the deleted posts from the cache before the view state is emitted; withContext
            // waits for every clear it launches.
            withContext(Dispatchers.IO) {
                DeleteCachedNewsPks(deletedPKs, repository).invoke(this)
            }
        } else if (viewState.deletedPkFields.deletedPKs!!.size == 0) {
            // An empty list is sent on as null rather than as an empty list.
            viewState.deletedPkFields.deletedPKs = null
        } else {
            return buildError("Unknown error", UIComponentType.None, stateEvent)
        }
        return DataState.data(
            response = null,
            data = viewState,
            stateEvent = stateEvent
        )
    }
}
