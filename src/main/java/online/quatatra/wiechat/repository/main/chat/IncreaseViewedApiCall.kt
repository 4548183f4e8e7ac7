/*
 * Asks the main API service to raise the view count of one subject, sending the stored token, the
 * subject key and the chat constant as the content type.
 */
package online.quatatra.wiechat.repository.main.chat

import online.quatatra.wiechat.api.main.responses.common.GenericResponse
import online.quatatra.wiechat.models.AuthToken
import online.quatatra.wiechat.util.Constants

class IncreaseViewedApiCall(
    private val repository: ChatRepositoryImpl,
    private val authToken: AuthToken,
    private val pkSubject: Long
) {
    /**
     * A null token throws at the !! before the request is sent.
     */
    suspend operator fun invoke(): GenericResponse =
        repository.openApiMainService.increaseViewed(authToken.token!!, pkSubject, Constants.CHAT)
}
