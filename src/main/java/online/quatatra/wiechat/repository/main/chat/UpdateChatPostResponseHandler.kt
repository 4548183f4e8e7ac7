/*
 * Turns a successful chat post update response into a DataState for the chat screen, first writing
 * the changed fields to the local database. ApiResponseHandler receives the raw ApiResult and the
 * state event; this subclass defines only the success path.
 */
package online.quatatra.wiechat.repository.main.chat

import online.quatatra.wiechat.api.main.responses.chat.ChatCreateUpdateResponse
import online.quatatra.wiechat.presentation.main.chat.state.ChatViewState
import online.quatatra.wiechat.util.ApiResponseHandler
import online.quatatra.wiechat.util.ApiResult
import online.quatatra.wiechat.util.DataState
import online.quatatra.wiechat.util.MessageType
import online.quatatra.wiechat.util.Response
import online.quatatra.wiechat.util.StateEvent
import online.quatatra.wiechat.util.UIComponentType

class UpdateChatPostResponseHandler(
    apiResult: ApiResult<ChatCreateUpdateResponse?>,
    private val stateEvent: StateEvent,
    private val repository: ChatRepositoryImpl
) : ApiResponseHandler<ChatViewState, ChatCreateUpdateResponse>(
    response = apiResult,
    stateEvent = stateEvent
) {
    /**
     * The response is converted once and that single ChatPost feeds both the database update and
     * the returned state, so cache and view receive the same values.
     */
    override suspend fun handleSuccess(resultObj: ChatCreateUpdateResponse): DataState<ChatViewState> {
        val updatedChatPost = resultObj.toChatPost()

        // 保存到本地数据库
        repository.chatPostDao.updateChatPost(
            primaryKey = updatedChatPost.pk,
            newTitle = updatedChatPost.title,
            newBody = updatedChatPost.body,
            isPrivate = updatedChatPost.isPrivate,
            newImage = updatedChatPost.image
        )

        // The message text comes from resultObj.response, marked UIComponentType.None and
        // MessageType.Success; the title and body are also copied into UpdatedChatFields, whose
        // third field is left null.
        return DataState.data(
            response = Response(
                resultObj.response,
                "",
                UIComponentType.None,
                MessageType.Success
            ),
            data = ChatViewState(
                viewChatFields = ChatViewState.ViewChatFields(
                    chatPost = updatedChatPost
                ),
                updatedChatFields = ChatViewState.UpdatedChatFields(
                    updatedChatPost.title,
                    updatedChatPost.body,
                    null
                )
            ),
            stateEvent = stateEvent
        )
    }
}
