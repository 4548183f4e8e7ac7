/*
 * Sends a new chat to the main API and turns the outcome into one DataState. The request runs
 * through safeApiCall on the IO dispatcher, and ApiResponseHandler builds the state from the
 * result; on success the returned chat is converted and stored in the local chat table first.
 * Nothing runs until the returned flow is collected.
 */
package online.quatatra.wiechat.repository.main.chat.create

import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import okhttp3.MultipartBody
import okhttp3.RequestBody
import online.quatatra.wiechat.api.main.OpenApiMainService
import online.quatatra.wiechat.api.main.responses.chat.ChatCreateUpdateResponse
import online.quatatra.wiechat.datasource.cache.chat.ChatPostDao
import online.quatatra.wiechat.di.main.MainScope
import online.quatatra.wiechat.models.AuthToken
import online.quatatra.wiechat.presentation.main.chat.create.state.CreateChatViewState
import online.quatatra.wiechat.repository.safeApiCall
import online.quatatra.wiechat.session.SessionManager
import online.quatatra.wiechat.util.ApiResponseHandler
import online.quatatra.wiechat.util.DataState
import online.quatatra.wiechat.util.MessageType
import online.quatatra.wiechat.util.Response
import online.quatatra.wiechat.util.StateEvent
import online.quatatra.wiechat.util.UIComponentType

@MainScope
class CreateChatRepositoryImpl
@Inject
constructor(
    val openApiMainService: OpenApiMainService,
    val chatPostDao: ChatPostDao,
    val sessionManager: SessionManager
) : CreateChatRepository {

    private val TAG = "AppDebug"

    override fun createNewChatPost(
        authToken: AuthToken,
        type: Long,
        isPrivate: Boolean,
        title: RequestBody,
        body: RequestBody,
        image: MultipartBody.Part?,
        stateEvent: StateEvent
    ): Flow<DataState<CreateChatViewState>> {
        // Cold flow: each collection repeats both the request and the cache insert.
        return flow {
            // The request runs on Dispatchers.IO through safeApiCall, and its result is handed to
            // the handler below.
            val apiResult = safeApiCall(Dispatchers.IO) {
                openApiMainService.createChat(
                    authToken.token!!,
                    type,
                    isPrivate,
                    title,
                    body,
                    image
                )
            }

            // getResult builds the DataState from apiResult, using handleSuccess below for a
            // successful response.
            val response = object: ApiResponseHandler<CreateChatViewState, ChatCreateUpdateResponse>(
                response = apiResult,
                stateEvent = stateEvent
            ){
                override suspend fun handleSuccess(resultObj: ChatCreateUpdateResponse): DataState<CreateChatViewState> {
                    val chatPostUpsert = resultObj.toChatPostUpsert()

                    // The cache write finishes before the success state is built, so an exception
                    // here means no success state is emitted.
                    chatPostDao.insert(chatPostUpsert)

                    // No view-state data is returned; the server's response text with
                    // MessageType.Success and no UI component reports the outcome.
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

            // One DataState is emitted per collection.
            emit(response)
        }
    }
}
