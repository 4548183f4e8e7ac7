/*
 * Wires message search into NetworkBoundResource by handing the parent the network call and the
 * local DAO query as lambdas. updateCache converts the server's search response into MessagePost
 * models and writes them to the local store. handleCacheSuccess wraps the rows read back from the
 * store into a MessageViewState for this state event.
 */
package online.quatatra.wiechat.repository.main.messages

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import online.quatatra.wiechat.api.main.responses.messages.MessageListSearchResponse
import online.quatatra.wiechat.models.MessagePost
import online.quatatra.wiechat.presentation.main.messages.state.MessageViewState
import online.quatatra.wiechat.repository.NetworkBoundResource
import online.quatatra.wiechat.util.DataState
import online.quatatra.wiechat.util.StateEvent

class SearchMessagePostsForActivityResource
constructor(
    private val stateEvent: StateEvent,
    private val impl: MessageRepositoryImpl,
    dispatcher: CoroutineDispatcher,
    networkCall: SearchMessagePostsForActivityNetworkCall,
    cacheLoad: SearchMessagePostsForActivityCacheLoad
) : NetworkBoundResource<MessageListSearchResponse, List<MessagePost>, MessageViewState>(
    dispatcher = dispatcher,
    stateEvent = stateEvent,
    apiCall = { networkCall() },
    cacheCall = { cacheLoad() }
) {
    override fun handleCacheSuccess(resultObj: List<MessagePost>): DataState<MessageViewState> {
        // No Response is attached, so only the message list of the view state carries data.
        return DataState.data(
            response = null,
            data = MessageViewState(MessageViewState.MessageFields(messageList = resultObj)),
            stateEvent = stateEvent
        )
    }

    override suspend fun updateCache(networkObject: MessageListSearchResponse) {
        // toList turns the search response into the MessagePost list that gets stored.
        val messageList= networkObject.toList()
        // update the cache
        withContext(Dispatchers.IO){
            // The write runs on Dispatchers.IO whatever dispatcher was given to the resource, and
            // the current coroutine scope is handed to cache.
            CacheMessagePostsForActivity(messageList, impl).cache(this)
        }
    }

}
