/*
 * Uploads a new news post as multipart title, body and image parts and reports the outcome as a
 * one-value Flow of DataState. Each collection of the cold flow runs the request on Dispatchers.IO
 * through safeApiCall and emits what getResult() returns from an ApiResponseHandler built around
 * that result. In handleSuccess, the server's reply becomes a news post that is stored through
 * newsPostDao before a success message is returned.
 */
package online.quatatra.wiechat.repository.main.news.create

import javax.inject.Inject

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

import okhttp3.MultipartBody
import okhttp3.RequestBody

import online.quatatra.wiechat.api.main.OpenApiMainService
import online.quatatra.wiechat.api.main.responses.news.NewsCreateUpdateResponse
import online.quatatra.wiechat.datasource.cache.news.NewsPostDao
import online.quatatra.wiechat.di.main.MainScope
import online.quatatra.wiechat.models.AuthToken
import online.quatatra.wiechat.presentation.main.news.create.state.CreateNewsViewState
import online.quatatra.wiechat.repository.safeApiCall
import online.quatatra.wiechat.session.SessionManager
import online.quatatra.wiechat.util.ApiResponseHandler
import online.quatatra.wiechat.util.DataState
import online.quatatra.wiechat.util.MessageType
import online.quatatra.wiechat.util.Response
import online.quatatra.wiechat.util.StateEvent
import online.quatatra.wiechat.util.UIComponentType

@MainScope
class CreateNewsRepositoryImpl
@Inject
constructor(
    val openApiMainService: OpenApiMainService,
    val newsPostDao: NewsPostDao,
    val sessionManager: SessionManager
) : CreateNewsRepository {

    private val TAG: String = "AppDebug"

    override fun createNewNewsPost(
        authToken: AuthToken,
        title: RequestBody,
        body: RequestBody,
        image: MultipartBody.Part,
        stateEvent: StateEvent
    ): Flow<DataState<CreateNewsViewState>> = flow {

        val apiResult = safeApiCall(Dispatchers.IO) {
            // authToken.token!! throws a NullPointerException inside the flow when the token is
            // null, so callers must pass a token with a value.
            openApiMainService.createNews(
                authToken.token!!,
                title,
                body,
                image
            )
        }

        emit(
            object : ApiResponseHandler<CreateNewsViewState, NewsCreateUpdateResponse>(
                response = apiResult,
                stateEvent = stateEvent
            ) {
                override suspend fun handleSuccess(resultObj: NewsCreateUpdateResponse): DataState<CreateNewsViewState> {
                    val newsPost = resultObj.toNewsPost()
                    // The insert returns before the success state is built, so the cached post is
                    // written before success is emitted.
                    newsPostDao.insert(newsPost)
                    // Only the server's response text is reported, with no UI component shown and
                    // data left null.
                    return DataState.data(
                        response = Response(
                            resultObj.response,
                            "",
                            UIComponentType.None,
                            MessageType.Success
                        ),
                        data = null,
                        stateEvent = stateEvent
                    )
                }
            }.getResult()
        )
    }

}
