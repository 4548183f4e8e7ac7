/*
 * Declares message operations whose methods all return a Flow of DataState wrapping a
 * MessageViewState and take the StateEvent that triggered them. Every method except addToFav needs
 * an AuthToken. The search methods page with an Int page number.
 */
package online.quatatra.wiechat.repository.main.messages

import kotlinx.coroutines.flow.Flow
import okhttp3.RequestBody
import online.quatatra.wiechat.di.main.MainScope
import online.quatatra.wiechat.models.AuthToken
import online.quatatra.wiechat.presentation.main.messages.state.MessageViewState
import online.quatatra.wiechat.util.DataState
import online.quatatra.wiechat.util.StateEvent

@MainScope
interface MessageRepository {
    /**
     * Takes only the selected user keys and no AuthToken.
     */
    fun addToFav(selectedUsersPKs: List<Long>, stateEvent: StateEvent): Flow<DataState<MessageViewState>>
    fun changeStatus(authToken: AuthToken, pkSubject: Long, eventType: Long, stateEvent: StateEvent): Flow<DataState<MessageViewState>>
    fun deleteMessages(authToken: AuthToken, messagesPKs: List<Long>, stateEvent: StateEvent): Flow<DataState<MessageViewState>>
    fun getDeletedMessagePks(authToken: AuthToken, groupId: Long, kind: Long, stateEvent: StateEvent): Flow<DataState<MessageViewState>>
    /**
     * slug, kind and messageKind are all Long values given together with a text query and a
     * filterAndOrder string.
     */
    fun searchMessagePosts(authToken: AuthToken, slug: Long, kind: Long, messageKind: Long, query: String, filterAndOrder: String, page: Int, stateEvent: StateEvent): Flow<DataState<MessageViewState>>
    /**
     * Takes a starting message id and a page in place of a text query.
     */
    fun searchMessagePostsForActivity(authToken: AuthToken, groupId: Long, kindId: Long, messageStartId: Long, page: Int, stateEvent: StateEvent): Flow<DataState<MessageViewState>>
    /**
     * messageId is a String while chatId, chatKind, kind and sender are Long. The new content is
     * sent as an okhttp RequestBody.
     */
    fun updateMessagePost(authToken: AuthToken, messageId: String, chatId: Long, chatKind: Long, kind: Long, sender: Long, state: Int, body: RequestBody, stateEvent: StateEvent): Flow<DataState<MessageViewState>>

}
