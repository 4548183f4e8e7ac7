package online.quatatra.wiechat.repository.main.chat

import online.quatatra.wiechat.models.AuthToken
import online.quatatra.wiechat.util.Constants

class ChangeStatusApiCall(
    private val repository: ChatRepositoryImpl,
    private val authToken: AuthToken,
    private val pkSubject: Long,
    private val eventType: Long
) {
    /**
     * Throws NullPointerException if authToken has no token. Every call sends the same fixed
     * sender type (chat).
     */
    suspend operator fun invoke() = repository.openApiMainService.setStatus(
        authorization = authToken.token!!,
        pkSubject = pkSubject,
        eventType = eventType,
        senderType = Constants.CHAT
    )
}
