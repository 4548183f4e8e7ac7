/*
 * Binds a message search to a network-bound resource: the fetch object supplies the API call and
 * the query object the cache read. A network response is stored by stamping the access time for
 * this kind and slug, then inserting each post; cached rows become the view state's message list.
 */
package online.quatatra.wiechat.repository.main.messages

import android.util.Log

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import online.quatatra.wiechat.api.main.responses.messages.MessageListSearchResponse
import online.quatatra.wiechat.models.MessagePost
import online.quatatra.wiechat.presentation.main.messages.state.MessageViewState
import online.quatatra.wiechat.repository.NetworkBoundResource
import online.quatatra.wiechat.util.DataState
import online.quatatra.wiechat.util.StateEvent

class SearchMessagePostsResource internal constructor(
  private val stateEvent: StateEvent,
  private val repository: MessageRepositoryImpl,
  private val messageKind: Long,
  private val slug: Long,
  dispatcher: CoroutineDispatcher,
  fetch: SearchMessagePostsFetch,
  query: SearchMessagePostsQuery) :
  NetworkBoundResource<MessageListSearchResponse, List<MessagePost>,
    MessageViewState>(
    dispatcher = dispatcher,
    stateEvent = stateEvent,
    apiCall = { fetch.invoke() },
    cacheCall = { query.invoke() }
  ) {

  override suspend fun updateCache(networkObject: MessageListSearchResponse) {
    val messagePostList = networkObject.toList()
    repository.updateAccessTime(messageKind, slug)
    // withContext returns only after every launched insert finishes, so the cache is filled when
    // updateCache returns.
    withContext(Dispatchers.IO) {
      for (messagePost in messagePostList) {
        // Launch each insert as a separate job to be executed in parallel
        launch {
          // Each insert catches its own exception, so one bad post is logged and the rest still go
          // in.
          try {
            Log.d(repository.TAG, "updateLocalDb: inserting message: ${messagePost}")
            repository.messagePostDao.insert(messagePost)
          } catch (e: Exception) {
            Log.e(repository.TAG, "updateLocalDb: error updating cache data on message post with id: ${messagePost.pk}. ${e.message}")
          }
        }
      }
    }
  }

  override fun handleCacheSuccess(resultObj: List<MessagePost>): DataState<MessageViewState> {
    // No response message is attached; only the list is sent.
    return DataState.data(
      response = null,
      data = MessageViewState(
        MessageViewState.MessageFields(
          messageList = resultObj,
        )
      ),
      stateEvent = stateEvent
    )
  }
}
