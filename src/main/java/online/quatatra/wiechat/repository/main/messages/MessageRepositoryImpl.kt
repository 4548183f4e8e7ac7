/*
 * Builds every message operation as a Flow of DataState<MessageViewState> for the caller to
 * collect. The two search operations pass a network-fetch object and a cache-query object to a
 * resource class and return that resource's result flow. Delete, update, deleted-key sync and
 * status change each wrap one API call in safeApiCall on the IO dispatcher and emit a single value
 * built by a response handler. Every helper is given the repository itself, so all of them share
 * its API service, DAO and session manager.
 */
package online.quatatra.wiechat.repository.main.messages

import javax.inject.Inject

import kotlinx.coroutines.Dispatchers.IO
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

import okhttp3.RequestBody

import online.quatatra.wiechat.api.main.OpenApiMainService
import online.quatatra.wiechat.datasource.cache.messages.MessagePostDao
import online.quatatra.wiechat.di.main.MainScope
import online.quatatra.wiechat.models.AuthToken
import online.quatatra.wiechat.presentation.main.messages.state.MessageViewState
import online.quatatra.wiechat.repository.safeApiCall
import online.quatatra.wiechat.session.SessionManager
import online.quatatra.wiechat.util.Constants
import online.quatatra.wiechat.util.DataState
import online.quatatra.wiechat.util.DateUtils
import online.quatatra.wiechat.util.StateEvent

/**
 * Its lifetime is tied to the MainScope DI scope, so the scope's components share one instance.
 */
@MainScope
class MessageRepositoryImpl
@Inject
constructor(
    val openApiMainService: OpenApiMainService,
    val messagePostDao: MessagePostDao,
    val sessionManager: SessionManager
): MessageRepository {

    val TAG: String = "AppDebug"

    // The fetch object gets the server-side arguments; the cache query gets kind, query, ordering,
    // page and slug. messageKind goes only to the resource itself.
    override fun searchMessagePosts(
        authToken: AuthToken,
        slug: Long,
        kind: Long,
        messageKind: Long,
        query: String,
        filterAndOrder: String,
        page: Int,
        stateEvent: StateEvent
    ): Flow<DataState<MessageViewState>> {
        // The resource sees only the two strategy objects and the IO dispatcher, so changes to
        // fetching or to cached reads belong in those classes.
        return SearchMessagePostsResource(
            stateEvent,
            this,
            messageKind,
            slug,
            IO,
            SearchMessagePostsFetch(this, authToken, slug, kind, query, filterAndOrder, page),
            SearchMessagePostsQuery(this, kind, query, filterAndOrder, page, slug)
        ).result
    }


    override fun deleteMessages(
        authToken: AuthToken,
        messagesPKs: List<Long>,
        stateEvent: StateEvent
    ): Flow<DataState<MessageViewState>> {
        // The flow builder is cold, so the delete request is sent again on each collection and not
        // at all if the flow is never collected.
        return flow {

            // safeApiCall takes the call off the collecting coroutine and hands back a wrapped
            // result, so both failure and success reach the handler below.
            val apiResult = safeApiCall(IO) {
                deleteMessagesApiCall(this@MessageRepositoryImpl, authToken, messagesPKs)
            }

            // Exactly one DataState is emitted per collection, and it reflects whatever the
            // handler makes of the wrapped result.
            emit(
                DeleteMessagesResponseHandler(apiResult, stateEvent, messagesPKs, this@MessageRepositoryImpl)
                    .getResult()
            )
        }
    }

    // On success the post from the server reply is cached under the state passed in and returned
    // as the viewed post.
    override fun updateMessagePost(
        authToken: AuthToken,
        messageId: String,
        chatId: Long,
        chatKind: Long,
        kind: Long,
        sender: Long,
        state: Int,
        body: RequestBody,
        stateEvent: StateEvent
    ): Flow<DataState<MessageViewState>> {
        return flow {

            // The call object is built first and then invoked with the trailing parentheses;
            // chatKind and state are not passed to it.
            val apiResult = safeApiCall(IO) {
                UpdateMessagePostApiCall(this@MessageRepositoryImpl, authToken, messageId, chatId, kind, sender, body)()
            }

            emit(
                UpdateMessagePostResponseHandler(apiResult, stateEvent, state, this@MessageRepositoryImpl)
                    .getResult()
            )
        }
    }

    override fun addToFav(
        selectedUsersPKs: List<Long>,
        stateEvent: StateEvent
    ): Flow<DataState<MessageViewState>> {
        // There is no apiCall, so this runs against the cache only. The result carries no data,
        // only the stateEvent.
        return AddToFavCacheOnlyResource(
            stateEvent,
            this,
            IO,
            AddToFavSelectedMessages(this, selectedUsersPKs)
        ).result
    }

    override fun searchMessagePostsForActivity(
        authToken: AuthToken,
        groupId: Long,
        kindId: Long,
        messageStartId: Long,
        page: Int,
        stateEvent: StateEvent
    ): Flow<DataState<MessageViewState>> {
        // Like the search above, this hands a network call and a cache load, both bound to this
        // repository, to a resource and returns its result flow.
        return SearchMessagePostsForActivityResource(
            stateEvent,
            this,
            IO,
            SearchMessagePostsForActivityNetworkCall(this, authToken, messageStartId, groupId, kindId, page),
            SearchMessagePostsForActivityCacheLoad(this, kindId, messageStartId, page, groupId)
        ).result
    }


    // The server returns the primary keys of messages deleted there, and the same keys are removed
    // from the cache.
    override fun getDeletedMessagePks(
        authToken: AuthToken,
        groupId: Long,
        kind: Long,
        stateEvent: StateEvent
    ): Flow<DataState<MessageViewState>> {
        return flow {

            val apiResult = safeApiCall(IO) {
                getDeletedMessagePksApiCall(this@MessageRepositoryImpl, authToken, groupId, kind)
            }

            emit(
                DeletedMessagePksResponseHandler(apiResult, stateEvent, this@MessageRepositoryImpl)
                    .getResult()
            )
        }
    }

    // The pkSubject is passed to both the API call and the handler, so the handler can act on the
    // same subject the server changed.
    override fun changeStatus(
        authToken: AuthToken,
        pkSubject: Long,
        eventType: Long,
        stateEvent: StateEvent
    ): Flow<DataState<MessageViewState>> {
        return flow {

            val apiResult = safeApiCall(IO) {
                ChangeStatusApiCall(this@MessageRepositoryImpl, authToken, pkSubject, eventType)()
            }

            emit(
                ChangeStatusResponseHandler(apiResult, stateEvent, this@MessageRepositoryImpl, pkSubject)
                    .getResult()
            )
        }
    }

    // Stamps the local-time access time on a cached chat row; any chatKind other than the town and
    // school constants leaves the cache unchanged.
    suspend fun updateAccessTime(chatKind: Long, chatId: Long) {
        if (chatKind == Constants.CHAT_KIND_TOWN) {
            messagePostDao.updateChatTownAccessTime(chatId, DateUtils.getLocalTimeStamp())
        } else if (chatKind == Constants.CHAT_KIND_SCHOOL) {
            messagePostDao.updateChatSchoolAccessTime(chatId, DateUtils.getLocalTimeStamp())
        }
    }

}
