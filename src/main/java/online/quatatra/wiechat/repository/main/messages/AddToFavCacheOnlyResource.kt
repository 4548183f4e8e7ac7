/*
 * Adds the senders of already-cached messages to the local favourite users, with no network step.
 * The base class is given AddToFavSelectedMessages as its cache call, and handleCacheSuccess
 * receives the loaded message list. It writes one favourite-user row per message, then returns a
 * data state with empty view fields for the same stateEvent.
 */
package online.quatatra.wiechat.repository.main.messages

import android.util.Log
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import online.quatatra.wiechat.models.MessagePost
import online.quatatra.wiechat.presentation.main.messages.state.MessageViewState
import online.quatatra.wiechat.repository.NetworkBoundResourceCacheOnly
import online.quatatra.wiechat.repository.buildError
import online.quatatra.wiechat.util.DataState
import online.quatatra.wiechat.util.StateEvent
import online.quatatra.wiechat.util.UIComponentType

class AddToFavCacheOnlyResource (
    private val stateEvent: StateEvent,
    private val repository: MessageRepositoryImpl,
    dispatcher: CoroutineDispatcher,
    selectedMessages: AddToFavSelectedMessages,
): NetworkBoundResourceCacheOnly<List<MessagePost>, MessageViewState>(
    dispatcher = dispatcher,
    stateEvent = stateEvent,
    cacheCall = selectedMessages
) {

    override suspend fun handleCacheSuccess(resultObj: List<MessagePost>): DataState<MessageViewState> {
        val viewState = MessageViewState(
            viewMessageFields = MessageViewState.ViewMessageFields()
        )

        // An empty selection ends with an error state that uses no UI component, and nothing is
        // written.
        if (resultObj.isNullOrEmpty()) {
            return buildError("Unknown error", UIComponentType.None, stateEvent)
        }

        // withContext returns only after every launched child has finished. The success state
        // below is therefore sent after all inserts have run or failed.
        withContext(Dispatchers.IO) {
            resultObj.forEach { message ->
                launch {
                    // Each message is inserted in its own coroutine, and its failure is caught and
                    // logged there, so one bad row does not cancel the other inserts. The
                    // favourite's key is the sender's fromId, not the message pk.
                    try {
                        Log.d(repository.TAG, "Add to LocalDb FavUsers: d: ${message.pk}")
                        repository.messagePostDao.addFavUsers(
                            pk = message.fromId,
                            username = message.userFrom,
                            imageURI = message.imageURI
                        )
                    } catch (e: Exception) {
                        Log.e(repository.TAG, "Add to LocalDb: error add FavUser to db with key: ${message.pk} ${e.message}")
                    }
                }
            }
        }

        return DataState.data(
            null,
            viewState,
            stateEvent
        )
    }
}
