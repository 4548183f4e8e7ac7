package online.quatatra.wiechat.repository.main.messages

import online.quatatra.wiechat.api.main.responses.messages.MessageListSearchResponse
import online.quatatra.wiechat.models.AuthToken

class SearchMessagePostsForActivityNetworkCall
constructor(
    private val impl: MessageRepositoryImpl,
    private val authToken: AuthToken,
    private val messageStartId: Long,
    private val chatId: Long,
    private val kind: Long,
    private val page: Int
){
    // authToken.token must be non-null, or `!!` throws NullPointerException. messageStartId, chatId, kind
    // and page are passed by position, so their order must match the service method.
    suspend operator fun invoke() : MessageListSearchResponse =  impl.openApiMainService.searchMessagePostsForActivity(
        authToken.token !!,
        messageStartId,
        chatId,
        kind,
        page,
    )
}
