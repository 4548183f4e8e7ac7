package online.quatatra.wiechat.repository.main.messages

import javax.inject.Inject

import kotlinx.coroutines.Dispatchers.IO
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

import okhttp3.RequestBody

import online.quatatra.wiechat.api.main.OpenApiMainService
import online.quatatra.wiechat.api.main.responses.MessageListSearchResponse
import online.quatatra.wiechat.datasource.cache.messages.MessagePostDao
import online.quatatra.wiechat.di.main.MainScope
import online.quatatra.wiechat.models.AuthToken
import online.quatatra.wiechat.models.MessagePost
import online.quatatra.wiechat.presentation.main.messages.state.MessageViewState
import online.quatatra.wiechat.presentation.main.messages.state.MessageViewState.MessageFields
import online.quatatra.wiechat.repository.ApiResponseHandler
import online.quatatra.wiechat.repository.NetworkBoundResource
import online.quatatra.wiechat.repository.safeApiCall
import online.quatatra.wiechat.session.SessionManager
import online.quatatra.wiechat.util.DataState
import online.quatatra.wiechat.util.DateUtils
import online.quatatra.wiechat.util.StateEvent

/**
 * Repository for message posts that pairs server calls with the local message cache. Every method
 * that writes the cache does so only after the server call succeeds, so a failed request leaves
 * cached rows untouched.
 */
@MainScope
class MessageRepositoryImpl
@Inject
constructor(
    val openApiMainService: OpenApiMainService,
    val messagePostDao: MessagePostDao,
    val sessionManager: SessionManager
): MessageRepository {

    private val TAG: String = "AppDebug"

    // The cache query uses the same kind, query, ordering, page and slug as the request, so it
    // reads back the page that updateCache just stored. messageKind is never sent to the server;
    // it only chooses which access time updateAccessTime touches.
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
        return object: NetworkBoundResource<MessageListSearchResponse, List<MessagePost>, MessageViewState>(
            dispatcher = IO,
            stateEvent = stateEvent,
            apiCall = {
                openApiMainService.searchListMessagePosts(
                    "Token ${authToken.token}",
                    slug = slug,
                    kind = kind,
                    query = query,
                    ordering = filterAndOrder,
                    page = page
                )
            },
            cacheCall = {
                messagePostDao.returnOrderedMessageQuery(
                    kind = kind,
                    query = query,
                    filterAndOrder = filterAndOrder,
                    page = page,
                    slug = slug
                )
            }
        ){
            // Insert comes before the access-time update, so the access time changes only once a
            // network page has been stored.
            override suspend fun updateCache(networkObject: MessageListSearchResponse) {
                messagePostDao.insertList(networkObject.toList())
                // remember when this chat was last opened
                updateAccessTime(messageKind, slug)
            }

            override fun handleCacheSuccess(resultObj: List<MessagePost>): DataState<MessageViewState> {
                return DataState.data(
                    data = MessageViewState(messageFields = MessageFields(messageList = resultObj)),
                    response = null,
                    stateEvent = stateEvent
                )
            }

        }.getResult()
    }


    // Local rows are removed only inside handleSuccess, so when the server delete fails the
    // messages stay cached and the client still matches the server.
    override fun deleteMessages(
        authToken: AuthToken,
        messagesPKs: List<Long>,
        stateEvent: StateEvent
    ): Flow<DataState<MessageViewState>> {
        return flow {

            val apiResult = safeApiCall(IO) {
                openApiMainService.deleteMessages("Token ${authToken.token}", messagesPKs)
            }

            emit(
                object: ApiResponseHandler<MessageViewState, Any>(
                    response = apiResult,
                    stateEvent = stateEvent
                ){
                    override suspend fun handleSuccess(resultObj: Any): DataState<MessageViewState> {
                        messagePostDao.deleteMessages(messagesPKs)
                        return DataState.data(data = null, response = null, stateEvent = stateEvent)
                    }
                }.getResult()
            )
        }
    }

    // Nothing is written to the cache here. On success the state passed in is returned as
    // messageState, not a value read from the server response.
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

            val apiResult = safeApiCall(IO) {
                openApiMainService.updateMessagePost(
                    "Token ${authToken.token}",
                    messageId,
                    chatId,
                    kind,
                    sender,
                    body
                )
            }

            emit(
                object: ApiResponseHandler<MessageViewState, Any>(
                    response = apiResult,
                    stateEvent = stateEvent
                ){
                    override suspend fun handleSuccess(resultObj: Any): DataState<MessageViewState> {
                        return DataState.data(
                            data = MessageViewState(messageFields = MessageFields(messageState = state)),
                            response = null,
                            stateEvent = stateEvent
                        )
                    }
                }.getResult()
            )
        }
    }

    override fun addToFav(
        selectedUsersPKs: List<Long>,
        stateEvent: StateEvent
    ): Flow<DataState<MessageViewState>> {
        // There is no apiCall, so this runs against the cache only and updateCache has nothing to
        // store. The result carries no data, only the stateEvent.
        return object: NetworkBoundResource<Any, Any, MessageViewState>(
            dispatcher = IO,
            stateEvent = stateEvent,
            cacheCall = {
                messagePostDao.addToFav(selectedUsersPKs)
            }
        ){
            // nothing is fetched from the network here
            override suspend fun updateCache(networkObject: Any) {
            }

            override fun handleCacheSuccess(resultObj: Any): DataState<MessageViewState> {
                return DataState.data(data = null, response = null, stateEvent = stateEvent)
            }

        }.getResult()
    }

    override fun searchMessagePostsForActivity(
        authToken: AuthToken,
        groupId: Long,
        kindId: Long,
        messageStartId: Long,
        page: Int,
        stateEvent: StateEvent
    ): Flow<DataState<MessageViewState>> {
        // Same flow as searchMessagePosts, but updateCache only inserts and never touches access
        // times.
        return object: NetworkBoundResource<MessageListSearchResponse, List<MessagePost>, MessageViewState>(
            dispatcher = IO,
            stateEvent = stateEvent,
            apiCall = {
                openApiMainService.searchListMessagePostsForActivity(
                    "Token ${authToken.token}",
                    messageStartId = messageStartId,
                    groupId = groupId,
                    kindId = kindId,
                    page = page
                )
            },
            cacheCall = {
                messagePostDao.returnMessagesForActivity(
                    kindId = kindId,
                    messageStartId = messageStartId,
                    page = page,
                    groupId = groupId
                )
            }
        ){
            override suspend fun updateCache(networkObject: MessageListSearchResponse) {
                messagePostDao.insertList(networkObject.toList())
            }

            override fun handleCacheSuccess(resultObj: List<MessagePost>): DataState<MessageViewState> {
                return DataState.data(
                    data = MessageViewState(messageFields = MessageFields(messageList = resultObj)),
                    response = null,
                    stateEvent = stateEvent
                )
            }

        }.getResult()
    }


    // The server returns the primary keys of messages deleted there, and the same keys are removed
    // from the cache. An empty list is passed to the DAO unchanged.
    override fun getDeletedMessagePks(
        authToken: AuthToken,
        groupId: Long,
        kind: Long,
        stateEvent: StateEvent
    ): Flow<DataState<MessageViewState>> {
        return flow {

            val apiResult = safeApiCall(IO) {
                openApiMainService.getDeletedMessagePks("Token ${authToken.token}", groupId, kind)
            }

            emit(
                object: ApiResponseHandler<MessageViewState, List<Long>>(
                    response = apiResult,
                    stateEvent = stateEvent
                ){
                    override suspend fun handleSuccess(resultObj: List<Long>): DataState<MessageViewState> {
                        messagePostDao.deleteMessages(resultObj)
                        return DataState.data(data = null, response = null, stateEvent = stateEvent)
                    }
                }.getResult()
            )
        }
    }

    // eventType is sent to the server only. The local update uses just pkSubject.
    override fun changeStatus(
        authToken: AuthToken,
        pkSubject: Long,
        eventType: Long,
        stateEvent: StateEvent
    ): Flow<DataState<MessageViewState>> {
        return flow {

            val apiResult = safeApiCall(IO) {
                openApiMainService.changeStatus("Token ${authToken.token}", pkSubject, eventType)
            }

            emit(
                object: ApiResponseHandler<MessageViewState, Any>(
                    response = apiResult,
                    stateEvent = stateEvent
                ){
                    override suspend fun handleSuccess(resultObj: Any): DataState<MessageViewState> {
                        messagePostDao.changeStatus(pkSubject)
                        return DataState.data(data = null, response = null, stateEvent = stateEvent)
                    }
                }.getResult()
            )
        }
    }

    // Only these two exact kind values update an access time, each in its own DAO call. Any other
    // kind does nothing. The stored timestamp comes from DateUtils.getLocalTimeStamp(), read at
    // the moment of the call.
    private suspend fun updateAccessTime(chatKind: Long, chatId: Long) {
        if (chatKind == 373473124550705153L) {
            messagePostDao.updateChatTownAccessTime(chatId, DateUtils.getLocalTimeStamp())
        } else if (chatKind == 373481175064248321L) {
            messagePostDao.updateChatSchoolAccessTime(chatId, DateUtils.getLocalTimeStamp())
        }
    }

}
