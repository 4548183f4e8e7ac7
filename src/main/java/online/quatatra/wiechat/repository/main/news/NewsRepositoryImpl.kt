package online.quatatra.wiechat.repository.main.news

import javax.inject.Inject
import kotlinx.coroutines.Dispatchers.IO
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import okhttp3.MultipartBody
import okhttp3.RequestBody
import online.quatatra.wiechat.api.main.OpenApiMainService
import online.quatatra.wiechat.datasource.cache.news.NewsPostDao
import online.quatatra.wiechat.di.main.MainScope
import online.quatatra.wiechat.models.AuthToken
import online.quatatra.wiechat.models.NewsPost
import online.quatatra.wiechat.presentation.main.news.state.NewsViewState
import online.quatatra.wiechat.repository.safeApiCall
import online.quatatra.wiechat.session.SessionManager
import online.quatatra.wiechat.util.DataState
import online.quatatra.wiechat.util.StateEvent

@MainScope
class NewsRepositoryImpl
@Inject
constructor(
    val openApiMainService: OpenApiMainService,
    val newsPostDao: NewsPostDao,
    val sessionManager: SessionManager
): NewsRepository {

    val TAG = "AppDebug"


    override fun searchNewsPosts(
        authToken: AuthToken,
        query: String,
        filterAndOrder: String,
        page: Int,
        stateEvent: StateEvent
    ): Flow<DataState<NewsViewState>> {
        // The list handed to the UI comes from the DAO query built on the same query,
        // filterAndOrder and page, not from the network response directly. A fetched page reaches
        // the screen only through the rows updateCache writes.
        return SearchNewsPostsResource(
            stateEvent = stateEvent,
            repository = this,
            dispatcher = IO,
            apiCall = {
                SearchNewsPostsCall(this, authToken, query, filterAndOrder, page).invoke()
            },
            cacheCall = {
                searchNewsPosts(query, filterAndOrder, page)
            }
        ).result
    }

    // Each id returned by the server is removed from the local cache.
    override fun getDeletedNewsPks(
        authToken: AuthToken,
        stateEvent: StateEvent
    ): Flow<DataState<NewsViewState>> = flow {
        // The server call runs on IO through safeApiCall. The DAO work then happens in
        // handleSuccess, so the cache changes only when the handler reports success.
        val apiResult = safeApiCall(IO) {
            DeletedNewsPksApiCall(this@NewsRepositoryImpl, authToken).invoke()
        }
        emit(
            DeletedNewsPksHandler(apiResult, stateEvent, this@NewsRepositoryImpl)
                .getResult()
        )
    }

    // The post key is sent as the slug. The local row is dropped in the success handler, so a
    // failed request leaves the cached post as it was.
    override fun deleteNewsPost(
        authToken: AuthToken,
        newsPost: NewsPost,
        stateEvent: StateEvent
    ): Flow<DataState<NewsViewState>> = flow {
        val apiResult = safeApiCall(IO) {
            DeleteNewsPostApiCall(this@NewsRepositoryImpl, authToken, newsPost).invoke()
        }
        emit(
            DeleteNewsPostHandler(apiResult, stateEvent, this@NewsRepositoryImpl, newsPost)
                .getResult()
        )
    }


    // The image may be null, and then no image part is sent. The cache stores the post as the
    // server returned it, not the title or body sent in the request.
    override fun updateNewsPost(
        authToken: AuthToken,
        slug: Long,
        title: RequestBody,
        body: RequestBody,
        image: MultipartBody.Part?,
        stateEvent: StateEvent
    ): Flow<DataState<NewsViewState>> = flow {
        val apiResult = safeApiCall(IO) {
            updateNewsApi(authToken, slug, title, body, image)
        }
        emit(
            UpdateNewsPostResponseHandler(apiResult, stateEvent, this@NewsRepositoryImpl)
                .getResult()
        )
    }

    // This changes nothing in the local cache, so any view count held in cached posts stays as it
    // was.
    override fun increaseViewed(
        authToken: AuthToken,
        pkSubject: Long,
        stateEvent: StateEvent
    ): Flow<DataState<NewsViewState>> = flow {
        val apiResult = safeApiCall(IO) {
            IncreaseViewedApiCall(this@NewsRepositoryImpl, authToken, pkSubject).invoke()
        }
        emit(
            IncreaseViewedHandler(apiResult, stateEvent)
                .getResult()
        )
    }

    override fun changeStatus(
        authToken: AuthToken,
        pkSubject: Long,
        eventType: Long,
        stateEvent: StateEvent
    ): Flow<DataState<NewsViewState>> = flow {
        val apiResult = safeApiCall(IO) {
            ChangeStatusApiCall(this@NewsRepositoryImpl, authToken, pkSubject, eventType).invoke()
        }
        // The handler writes the new liked flag to the cached post.
        emit(
            ChangeStatusHandler(apiResult, stateEvent, this@NewsRepositoryImpl, pkSubject)
                .getResult()
        )
    }
}
