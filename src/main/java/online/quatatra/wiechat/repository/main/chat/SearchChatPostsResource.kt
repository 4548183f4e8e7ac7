/*
 * Feeds chat-post search results into the cache and turns cached posts into view state for
 * NetworkBoundResource. The base class is handed the dispatcher and the network and cache calls.
 * This subclass supplies two steps: updateCache converts a network reply into ChatPost rows and
 * upserts each one, and handleCacheSuccess wraps the cached list in ChatViewState.
 */
package online.quatatra.wiechat.repository.main.chat

import android.util.Log

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import online.quatatra.wiechat.api.main.responses.chat.ChatListSearchResponse
import online.quatatra.wiechat.models.ChatPost
import online.quatatra.wiechat.presentation.main.chat.state.ChatViewState
import online.quatatra.wiechat.presentation.main.chat.state.ChatViewState.ChatFields
import online.quatatra.wiechat.repository.NetworkBoundResource
import online.quatatra.wiechat.util.DataState
import online.quatatra.wiechat.util.StateEvent

class SearchChatPostsResource(
    private val stateEvent: StateEvent,
    private val repository: ChatRepositoryImpl,
    dispatcher: CoroutineDispatcher,
    networkCall: suspend () -> ChatListSearchResponse,
    cacheCall: suspend () -> List<ChatPost>
) : NetworkBoundResource<ChatListSearchResponse, List<ChatPost>, ChatViewState>(
    dispatcher,
    stateEvent,
    networkCall,
    cacheCall
) {
    override suspend fun updateCache(networkObject: ChatListSearchResponse) {
        val chatPostList = networkObject.toList()
        // withContext returns only after every insert child finishes, so updateCache ends with
        // each post either written or logged as failed.
        withContext(Dispatchers.IO) {
            for (chatPost in chatPostList) {
                launch {
                    // The catch is per post, so one failing insert does not cancel the remaining
                    // children.
                    try {
                        Log.d(repository.TAG, "updateLocalDb: inserting chat: ${chatPost}")
                        repository.chatPostDao.insertOrUpdate(chatPost)
                    } catch (e: Exception) {
                        Log.e(
                            repository.TAG,
                            "updateLocalDb: error updating cache data on chat post with userId: ${chatPost.userId}. ${e.message}"
                        )
                    }
                }
            }
        }
    }

    /**
     * A null response means no message is shown. The cached list, which may be empty, goes into
     * the view unchanged.
     */
    override fun handleCacheSuccess(resultObj: List<ChatPost>): DataState<ChatViewState> {
        return DataState.data(
            response =  null,
            data = ChatViewState(
                ChatFields(resultObj) // update view
            ),
            stateEvent = stateEvent
        )
    }


}
