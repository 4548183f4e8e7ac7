/*
 * Exposes the chat operations as cold Flows that emit DataState<ChatViewState>. Searches for chat
 * posts and favourite users go through resource objects that pair a network fetch with a cache
 * query on the IO dispatcher. Every other operation wraps one network call in safeApiCall on IO,
 * then hands the result to a matching handler and emits that handler's getResult() value once.
 * Most helpers receive the repository itself, so they reach the API service, the post DAO and the
 * session manager through its public constructor properties.
 */
package online.quatatra.wiechat.repository.main.chat

import javax.inject.Inject
import kotlinx.coroutines.Dispatchers.IO
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import okhttp3.MultipartBody
import okhttp3.RequestBody
import online.quatatra.wiechat.api.main.OpenApiMainService
import online.quatatra.wiechat.datasource.cache.chat.ChatPostDao
import online.quatatra.wiechat.di.main.MainScope
import online.quatatra.wiechat.models.AuthToken
import online.quatatra.wiechat.models.ChatPost
import online.quatatra.wiechat.presentation.main.chat.state.ChatViewState
import online.quatatra.wiechat.repository.safeApiCall
import online.quatatra.wiechat.session.SessionManager
import online.quatatra.wiechat.util.DataState
import online.quatatra.wiechat.util.StateEvent

/**
 * Scoped to MainScope, so callers within that scope share one instance and its injected
 * dependencies.
 */
@MainScope
class ChatRepositoryImpl
@Inject
constructor(
    val openApiMainService: OpenApiMainService,
    val chatPostDao: ChatPostDao,
    val sessionManager: SessionManager
) : ChatRepository {

    val TAG = "AppDebug"

    override fun searchChatPosts(
        authToken: AuthToken,
        type: Long,
        query: String,
        filterAndOrder: String,
        page: Int,
        stateEvent: StateEvent
    )
            : Flow<DataState<ChatViewState>> {

        // The fetch and the cache query get the same type, query, filterAndOrder and page, and
        // only the fetch gets the token. The resource then exposes its combined result flow under
        // stateEvent.
        return SearchChatPostsResource(
            stateEvent,
            this,
            IO,
            SearchChatPostsFetch(authToken, type, query, filterAndOrder, page, this),
            SearchChatPostsQuery(type, query, filterAndOrder, page, this)
        ).result
    }
    override fun getDeletedChatPks(
        authToken: AuthToken, stateEvent: StateEvent
    )
            : Flow<DataState<ChatViewState>> = flow {

        // Inside a flow builder, the network call runs only when a collector starts, and it runs
        // again on each new collection.
        val result = safeApiCall(IO) {
            // The trailing parentheses invoke the call object, and safeApiCall wraps whatever it
            // returns.
            DeletedChatPksApiCall(this@ChatRepositoryImpl, authToken)()
        }
        emit(
            DeletedChatPksHandler(result, stateEvent, this@ChatRepositoryImpl)
                .getResult()
        )
    }


    override fun deleteChatPost(
        authToken: AuthToken,
        chatPost: ChatPost,
        stateEvent: StateEvent
    ): Flow<DataState<ChatViewState>> = flow {

        val result = safeApiCall(IO) {
            DeleteChatPostApiCall(this@ChatRepositoryImpl, authToken, chatPost)()
        }


        emit(
            DeleteChatPostResponseHandler(result, stateEvent, this@ChatRepositoryImpl, chatPost)
                .getResult()
        )

    }


    override fun updateChatPost(
        authToken: AuthToken,
        slug: Long,
        type: Long,
        title: RequestBody,
        body: RequestBody,
        image: MultipartBody.Part?,
        isPrivate: Boolean,
        stateEvent: StateEvent
    ): Flow<DataState<ChatViewState>> = flow {

        val result = safeApiCall(IO) {
            // This call has no explicit receiver, so it resolves against this repository. image
            // may be null when no picture is sent, and isPrivate comes before title here, unlike
            // in the method signature.
            updateChatApiCall(
                authToken,
                slug,
                type,
                isPrivate,
                title,
                body,
                image
            )
        }


        emit(
            UpdateChatPostResponseHandler(result, stateEvent, this@ChatRepositoryImpl)
                .getResult()
        )

    }

    override fun getChatStats(
        authToken: AuthToken,
        pkSubject: Long,
        type: Long,
        lastAccessTownTime: Long,
        lastAccessSchoolTime: Long,
        stateEvent: StateEvent
    ): Flow<DataState<ChatViewState>> = flow {

        val apiResult = safeApiCall(IO) {
            // Both last-access times are passed through unchanged, next to the subject key and
            // type.
            ChatStatsApiCall(
                this@ChatRepositoryImpl, authToken,
                pkSubject, type, lastAccessTownTime, lastAccessSchoolTime
            )()
        }
        emit(
            ChatStatsResponseHandler(apiResult, stateEvent, this@ChatRepositoryImpl)
                .getResult()
        )

    }


    override fun searchFavUsers(
        authToken: AuthToken,
        slug: Long,
        query: String,
        page: Int,
        stateEvent: StateEvent
    ): Flow<DataState<ChatViewState>> {

        // Unlike the post search, the resource itself also receives slug, besides the fetch and
        // the query.
        return SearchFavUsersResource(
            stateEvent,
            this,
            slug,
            IO,
            SearchFavUsersFetch(authToken, slug, query, page, this),
            SearchFavUsersQuery(slug, query, page, this)
        ).result
    }


    override fun saveSelectedChatFavUsersPks(
        authToken: AuthToken,
        slug: String,
        selectedFavUserList: List<Long>,
        stateEvent: StateEvent
    ): Flow<DataState<ChatViewState>> = flow {

        val apiResult = safeApiCall(IO) {
            // No trailing invocation here, so the function's own return value is what safeApiCall
            // wraps. slug is a String in this operation but a Long in the others.
            savePrivateChatFavUsersCall(
                this@ChatRepositoryImpl,
                authToken,
                slug,
                selectedFavUserList
            )
        }

        emit(
            SaveFavUsersHandler(
                apiResult,
                stateEvent,
                selectedFavUserList,
                this@ChatRepositoryImpl,
                slug
            )
                .getResult()
        )

    }

    override fun increaseViewed(
        authToken: AuthToken,
        pkSubject: Long,
        stateEvent: StateEvent
    ): Flow<DataState<ChatViewState>> = flow {

        val apiResult = safeApiCall(IO) {
            IncreaseViewedApiCall(
                this@ChatRepositoryImpl,
                authToken,
                pkSubject
            )()
        }

        emit(
            IncreaseViewedHandler(
                apiResult, stateEvent
            )
                .getResult()
        )


    }

    override fun changeStatus(
        authToken: AuthToken,
        pkSubject: Long,
        eventType: Long,
        stateEvent: StateEvent
    ): Flow<DataState<ChatViewState>> = flow {

        val result = safeApiCall(IO) {
            ChangeStatusApiCall(this@ChatRepositoryImpl, authToken, pkSubject, eventType)()
        }

        emit(
            ChangeStatusResponseHandler(result, stateEvent, this@ChatRepositoryImpl, pkSubject)
                .getResult()
        )

    }
}
