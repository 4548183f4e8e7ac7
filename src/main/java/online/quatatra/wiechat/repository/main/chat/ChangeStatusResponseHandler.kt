/*
 * Turns a successful status-change reply into a local cache update and a chat view state.
 * handleSuccess receives the parsed reply, writes at most one status flag to the cached chat post
 * keyed by pkSubject, and picks the message and UI component from that same flag. All three
 * returned flags still go to the view.
 */
package online.quatatra.wiechat.repository.main.chat

import online.quatatra.wiechat.R
import online.quatatra.wiechat.api.main.responses.common.StatusResponse
import online.quatatra.wiechat.presentation.main.chat.state.ChatViewState
import online.quatatra.wiechat.util.ApiResponseHandler
import online.quatatra.wiechat.util.ApiResult
import online.quatatra.wiechat.util.DataState
import online.quatatra.wiechat.util.MessageType
import online.quatatra.wiechat.util.Response
import online.quatatra.wiechat.util.StateEvent
import online.quatatra.wiechat.util.StringsProvider
import online.quatatra.wiechat.util.UIComponentType

class ChangeStatusResponseHandler(
    result: ApiResult<StatusResponse?>,
    private val stateEvent: StateEvent,
    private val repository: ChatRepositoryImpl,
    private val pkSubject: Long
): ApiResponseHandler<ChatViewState, StatusResponse>(result, stateEvent) {

    /**
     * Only the first non-null flag, in the order liked, notified, subscribed, is cached and
     * decides the message. For example, a reply with isNotified = true and isSubscribed = false
     * writes only the notified flag and shows the notified dialog text. If every flag is null,
     * nothing is cached and the server's text is sent with no UI component.
     */
    override suspend fun handleSuccess(resultObj: StatusResponse): DataState<ChatViewState> {
        var message = resultObj.response
        var uiComponentType: UIComponentType = UIComponentType.None

        // A like change stays silent: there is no dialog, and the server's own text is kept as the
        // message.
        if (resultObj.isLiked != null) {
            uiComponentType = UIComponentType.None
            repository.chatPostDao.updateChatStatusLiked(
                pkSubject,
                resultObj.isLiked!!
            )
        } else if (resultObj.isNotified != null) {
            // Notify and subscribe changes replace the server's text with a local string chosen by
            // the new flag value.
            uiComponentType = UIComponentType.Dialog
            message = if (resultObj.isNotified!!) {
                StringsProvider.Strings.get(R.string.notified_message)
            } else {
                StringsProvider.Strings.get(R.string.unnotified_message)
            }
            repository.chatPostDao.updateChatStatusNotified(
                pkSubject,
                resultObj.isNotified!!
            )
        } else if (resultObj.isSubscribed != null) {
            uiComponentType = UIComponentType.Dialog
            message = if (resultObj.isSubscribed!!) {
                StringsProvider.Strings.get(R.string.subscribed_message)
            } else {
                StringsProvider.Strings.get(R.string.unsubscribed_message)
            }
            repository.chatPostDao.updateChatStatusSubscribed(
                pkSubject,
                resultObj.isSubscribed!!
            )
        }

        // The view state carries all three flags exactly as received, including ones not written
        // to the cache, so flags left null in the reply reach the view as null.
        return DataState.data(
            response = Response(
                message = message, // 'message' may have been replaced above, so it is used instead of 'resultObj.response'
                resultObj.response,
                uiComponentType = uiComponentType,
                messageType = MessageType.Success
            ),
            data = ChatViewState(
                updatedChatFields = ChatViewState.UpdatedChatFields(
                    updatedIsLiked = resultObj.isLiked,
                    updatedIsSubscribed = resultObj.isSubscribed,
                    updatedIsNotified = resultObj.isNotified
                )
            ),
            stateEvent = stateEvent
        )
    }
}
