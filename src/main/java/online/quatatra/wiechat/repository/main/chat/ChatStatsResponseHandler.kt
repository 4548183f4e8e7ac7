/*
 * Handles a successful chat statistics reply. handleSuccess checks the status text, converts the
 * reply to a chat stats object, writes its six counters to the cached chat post and hands the same
 * object to the view state, so the cache and the screen show identical numbers.
 */
package online.quatatra.wiechat.repository.main.chat

import online.quatatra.wiechat.api.main.responses.chat.ChatStatsResponse
import online.quatatra.wiechat.presentation.main.chat.state.ChatViewState
import online.quatatra.wiechat.repository.buildError
import online.quatatra.wiechat.util.ApiResponseHandler
import online.quatatra.wiechat.util.ApiResult
import online.quatatra.wiechat.util.DataState
import online.quatatra.wiechat.util.MessageType
import online.quatatra.wiechat.util.Response
import online.quatatra.wiechat.util.StateEvent
import online.quatatra.wiechat.util.UIComponentType

class ChatStatsResponseHandler(
    result: ApiResult<ChatStatsResponse?>,
    private val stateEvent: StateEvent,
    private val repository: ChatRepositoryImpl
): ApiResponseHandler<ChatViewState, ChatStatsResponse>(result, stateEvent) {

    /**
     * The cache row to update is chosen by the pk carried in the reply itself, not by any value
     * held by this handler.
     */
    override suspend fun handleSuccess(resultObj: ChatStatsResponse): DataState<ChatViewState> {

        // Any status text other than exactly "OK" gives an error toast and leaves the cache
        // untouched. The comparison is case-sensitive, so "ok" also fails.
        if (resultObj.response != "OK") return buildError(
            message = "Unknown error",
            uiComponentType = UIComponentType.Toast,
            stateEvent = stateEvent
        )

        // transform chat stats response to chat stats object
        val chatStats = resultObj.toChatStats()

        // update cache
        repository.chatPostDao.updateChatPostStats(
            pkChatPost = resultObj.pk,
            townMessagesCount = chatStats.townMessagesCount,
            schoolMessagesCount = chatStats.schoolMessagesCount,
            townUsersCount = chatStats.townUsersCount,
            schoolUsersCount = chatStats.schoolUsersCount,
            lastTownMessageCount = chatStats.lastTownMessageCount,
            lastSchoolMessageCount = chatStats.lastSchoolMessageCount
        )

        // Success is silent, with no message and no UI component; only the stats field of the view
        // state carries the result.
        return DataState.data(
            response = Response(
                message = null,
                "",
                uiComponentType = UIComponentType.None,
                messageType = MessageType.Success
            ),
            data = ChatViewState(
                viewChatStatsFields = ChatViewState.ViewChatStatsFields(
                    chatStats = chatStats
                )
            ),
            stateEvent = stateEvent
        )
    }
}
