/*
 * Confirms a chat post deletion from the server's reply and then removes that post from the local
 * cache. handleSuccess receives the parsed reply and deletes the cached post only after the reply
 * matches the expected sentence.
 */
package online.quatatra.wiechat.repository.main.chat

import online.quatatra.wiechat.api.main.responses.common.GenericResponse
import online.quatatra.wiechat.models.ChatPost
import online.quatatra.wiechat.presentation.main.chat.state.ChatViewState
import online.quatatra.wiechat.repository.buildError
import online.quatatra.wiechat.util.ApiResponseHandler
import online.quatatra.wiechat.util.ApiResult
import online.quatatra.wiechat.util.DataState
import online.quatatra.wiechat.util.MessageType
import online.quatatra.wiechat.util.Response
import online.quatatra.wiechat.util.StateEvent
import online.quatatra.wiechat.util.UIComponentType

class DeleteChatPostResponseHandler(
    result: ApiResult<GenericResponse?>,
    private val stateEvent: StateEvent,
    private val repository: ChatRepositoryImpl,
    private val chatPost: ChatPost
): ApiResponseHandler<ChatViewState, GenericResponse>(result, stateEvent) {

    override suspend fun handleSuccess(resultObj: GenericResponse): DataState<ChatViewState> {

        // Only this exact sentence counts as success. Any other text, even differently worded
        // success, shows an error dialog and keeps the post cached.
        if (resultObj.response != "Chat post has been successfully deleted.") return buildError(
            message = "Unknown error",
            uiComponentType = UIComponentType.Dialog,
            stateEvent = stateEvent
        )

        // delete chat post
        repository.chatPostDao.deleteChatPost(chatPost)

        // The result holds no view data, only a success response with no UI component, so callers
        // learn of the deletion from the response alone.
        return DataState.data(
            response = Response(
                message = "Chat post has been successfully deleted.",
                "",
                uiComponentType = UIComponentType.None,
                messageType = MessageType.Success
            ),
            stateEvent = stateEvent
        )
    }
}
