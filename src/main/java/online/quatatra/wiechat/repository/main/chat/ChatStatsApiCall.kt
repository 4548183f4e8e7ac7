/*
 * Wraps one chat-stats request: invoking the object sends the stored token, subject key, type and
 * both last-access times, in that order, to the repository's main API service and suspends until
 * the response arrives.
 */
package online.quatatra.wiechat.repository.main.chat

import online.quatatra.wiechat.api.main.responses.chat.ChatStatsResponse
import online.quatatra.wiechat.models.AuthToken

class ChatStatsApiCall(
    private val repository: ChatRepositoryImpl,
    private val authToken: AuthToken,
    private val pkSubject: Long,
    private val type: Long,
    private val lastAccessTownTime: Long,
    private val lastAccessSchoolTime: Long
) {
    /**
     * A null token throws at the !! before any request is made.
     */
    suspend operator fun invoke(): ChatStatsResponse
            = repository.openApiMainService.getChatStats(
        authToken.token!!,
        pkSubject,
        type,
        lastAccessTownTime,
        lastAccessSchoolTime
    )
}
