package online.quatatra.wiechat.repository.main.news

import javax.inject.Inject
import kotlinx.coroutines.Dispatchers.IO
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import okhttp3.MultipartBody
import okhttp3.RequestBody
import online.quatatra.wiechat.api.GenericResponse
import online.quatatra.wiechat.api.main.OpenApiMainService
import online.quatatra.wiechat.api.main.responses.NewsListSearchResponse
import online.quatatra.wiechat.datasource.cache.news.NewsPostDao
import online.quatatra.wiechat.di.main.MainScope
import online.quatatra.wiechat.models.AuthToken
import online.quatatra.wiechat.models.NewsPost
import online.quatatra.wiechat.presentation.main.news.state.NewsViewState
import online.quatatra.wiechat.repository.NetworkBoundResource
import online.quatatra.wiechat.repository.safeApiCall
import online.quatatra.wiechat.session.SessionManager
import online.quatatra.wiechat.util.ApiResponseHandler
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

    private val TAG = "AppDebug"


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
        return object: NetworkBoundResource<NewsListSearchResponse, List<NewsPost>, NewsViewState>(
            dispatcher = IO,
            stateEvent = stateEvent,
            apiCall = {
                openApiMainService.searchListNewsPosts(
                    "Token ${authToken.token}",
                    query = query,
                    ordering = filterAndOrder,
                    page = page
                )
            },
            cacheCall = {
                newsPostDao.returnOrderedNewsQuery(
                    query = query,
                    filterAndOrder = filterAndOrder,
                    page = page
                )
            }
        ){
            // Posts are inserted one at a time, so an empty response writes nothing and leaves the
            // rows already cached in place.
            override suspend fun updateCache(networkObject: NewsListSearchResponse) {
                // cache every post of the fetched page
                for(newsPost in networkObject.toList()){
                    newsPostDao.insert(newsPost)
                }
            }

            override fun handleCacheSuccess(
                resultObj: List<NewsPost>
            ): DataState<NewsViewState> {
                val viewState = NewsViewState(
                    newsFields = NewsViewState.NewsFields(
                        newsList = resultObj
                    )
                )
                // Only newsList is filled in, and response is null, so this result carries data
                // but no message.
                return DataState.data(
                    response = null,
                    data = viewState,
                    stateEvent = stateEvent
                )
            }
        }.getResult()
    }

    // Each id returned by the server is removed from the local cache. The returned state carries
    // no data, so callers learn only that stateEvent has finished.
    override fun getDeletedNewsPks(
        authToken: AuthToken,
        stateEvent: StateEvent
    ): Flow<DataState<NewsViewState>> {
        // The server call runs on IO through safeApiCall. The DAO work then happens in
        // handleSuccess, so the cache changes only when the handler reports success.
        return flow {
            val apiResult = safeApiCall(IO){
                openApiMainService.deletedNewsPks(
                    "Token ${authToken.token}"
                )
            }
            emit(
                object: ApiResponseHandler<NewsViewState, List<Long>>(
                    response = apiResult,
                    stateEvent = stateEvent
                ){
                    override suspend fun handleSuccess(
                        resultObj: List<Long>
                    ): DataState<NewsViewState> {
                        newsPostDao.deleteNewsPostsByPks(resultObj)
                        return DataState.data(
                            response = null,
                            data = null,
                            stateEvent = stateEvent
                        )
                    }
                }.getResult()
            )
        }
    }

    // The whole post and its id are both sent. The local row is dropped in the success handler, so
    // a failed request leaves the cached post as it was.
    override fun deleteNewsPost(
        authToken: AuthToken,
        newsPost: NewsPost,
        stateEvent: StateEvent
    ): Flow<DataState<NewsViewState>> {
        return flow {
            val apiResult = safeApiCall(IO){
                openApiMainService.deleteNews(
                    "Token ${authToken.token}",
                    newsPost,
                    newsPost.id
                )
            }
            emit(
                object: ApiResponseHandler<NewsViewState, GenericResponse>(
                    response = apiResult,
                    stateEvent = stateEvent
                ){
                    override suspend fun handleSuccess(
                        resultObj: GenericResponse
                    ): DataState<NewsViewState> {
                        newsPostDao.deleteNewsPost(newsPost)
                        return DataState.data(
                            response = null,
                            data = null,
                            stateEvent = stateEvent
                        )
                    }
                }.getResult()
            )
        }
    }


    // The image may be null, and it is passed through unchanged. The cache stores the post as the
    // server returned it, not the title or body sent in the request.
    override fun updateNewsPost(
        authToken: AuthToken,
        slug: Long,
        title: RequestBody,
        body: RequestBody,
        image: MultipartBody.Part?,
        stateEvent: StateEvent
    ): Flow<DataState<NewsViewState>> {
        return flow {
            val apiResult = safeApiCall(IO){
                openApiMainService.updateNews(
                    "Token ${authToken.token}",
                    slug,
                    title,
                    body,
                    image
                )
            }

            emit(
                object: ApiResponseHandler<NewsViewState, NewsPost>(
                    response = apiResult,
                    stateEvent = stateEvent
                ){
                    override suspend fun handleSuccess(
                        resultObj: NewsPost
                    ): DataState<NewsViewState> {
                        newsPostDao.insert(resultObj)
                        return DataState.data(
                            response = null,
                            data = null,
                            stateEvent = stateEvent
                        )
                    }
                }.getResult()
            )

        }
    }

    // This changes nothing in the local cache, so any view count held in cached posts stays as it
    // was.
    override fun increaseViewed(
        authToken: AuthToken,
        pkSubject: Long,
        stateEvent: StateEvent
    ): Flow<DataState<NewsViewState>> {
        return flow {
            val apiResult = safeApiCall(IO){
                openApiMainService.increaseViewedByPk(
                    "Token ${authToken.token}",
                    pkSubject
                )
            }
            emit(
                object: ApiResponseHandler<NewsViewState, GenericResponse>(
                    response = apiResult,
                    stateEvent = stateEvent
                ){
                    override suspend fun handleSuccess(
                        resultObj: GenericResponse
                    ): DataState<NewsViewState> {
                        return DataState.data(
                            response = null,
                            data = null,
                            stateEvent = stateEvent
                        )
                    }
                }.getResult()
            )
        }
    }

    override fun changeStatus(
        authToken: AuthToken,
        pkSubject: Long,
        eventType: Long,
        stateEvent: StateEvent
    ): Flow<DataState<NewsViewState>> {
        return flow {
            val apiResult = safeApiCall(IO){
                // The argument order here is eventType and then pkSubject, which is the reverse of
                // this method's parameter order.
                openApiMainService.changeStatus(
                    "Token ${authToken.token}",
                    eventType,
                    pkSubject
                )
            }
            emit(
                object: ApiResponseHandler<NewsViewState, GenericResponse>(
                    response = apiResult,
                    stateEvent = stateEvent
                ){
                    override suspend fun handleSuccess(
                        resultObj: GenericResponse
                    ): DataState<NewsViewState> {
                        // After any status change, the post is removed from the cache by its pk,
                        // whatever eventType was.
                        newsPostDao.deleteNewsPostByPk(pkSubject)
                        return DataState.data(
                            response = null,
                            data = null,
                            stateEvent = stateEvent
                        )
                    }
                }.getResult()
            )
        }
    }
}
