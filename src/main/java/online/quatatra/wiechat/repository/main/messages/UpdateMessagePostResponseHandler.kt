/*
 * Turns a successful message-update API result into view state. The returned message is converted
 * to a MessagePost, given the caller's state value, and written to the local store. The server's
 * response text and the updated post then go back to the UI together.
 */
package online.quatatra.wiechat.repository.main.messages

import online.quatatra.wiechat.api.main.responses.messages.MessageCreateUpdateResponse
import online.quatatra.wiechat.presentation.main.messages.state.MessageViewState
import online.quatatra.wiechat.util.ApiResponseHandler
import online.quatatra.wiechat.util.ApiResult
import online.quatatra.wiechat.util.DataState
import online.quatatra.wiechat.util.MessageType
import online.quatatra.wiechat.util.Response
import online.quatatra.wiechat.util.StateEvent
import online.quatatra.wiechat.util.UIComponentType

class UpdateMessagePostResponseHandler
constructor(
    result: ApiResult<MessageCreateUpdateResponse?>,
    private val stateEvent: StateEvent,
    private val state: Int,
    private val impl: MessageRepositoryImpl
) : ApiResponseHandler<MessageViewState, MessageCreateUpdateResponse>(
    response = result,
    stateEvent = stateEvent
) {

    override suspend fun handleSuccess(resultObj: MessageCreateUpdateResponse): DataState<MessageViewState> {

        val updateMessage = resultObj.toMessagePost()

        // The constructor's state replaces whatever state toMessagePost set, so the stored row
        // carries the caller's value.
        updateMessage.state = this.state

        // The insert finishes before the DataState is built, so the local store already holds the
        // updated post when the UI receives it.
        impl.messagePostDao.insert(updateMessage)

        val messageResponse = resultObj.response

        // The Response shows the server text as a Success with no UI component, and the view state
        // fills both the viewed message and the updated body.
        return DataState.data(
            response = Response(messageResponse, "", UIComponentType.None, MessageType.Success),
            data = MessageViewState(
                viewMessageFields = MessageViewState.ViewMessageFields(
                    messagePost = updateMessage
                ),
                updatedMessageFields = MessageViewState.UpdatedMessageFields(updatedMessageBody = updateMessage.body)
            ),
            stateEvent = stateEvent
        )
    }

}
