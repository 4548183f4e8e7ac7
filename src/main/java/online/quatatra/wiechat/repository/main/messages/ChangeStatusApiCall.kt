/*
 * Network call that asks the main API to set a status event, given by eventType, on one message
 * identified by pkSubject. The sender type is always Constants.MESSAGE.
 */
package online.quatatra.wiechat.repository.main.messages

import online.quatatra.wiechat.api.main.responses.common.StatusResponse
import online.quatatra.wiechat.models.AuthToken
import online.quatatra.wiechat.util.Constants

class ChangeStatusApiCall (
    private val repository: MessageRepositoryImpl,
    private val authToken: AuthToken,
    private val pkSubject: Long,
    private val eventType: Long
) : suspend () -> StatusResponse {
    override suspend fun invoke(): StatusResponse {
        return repository.openApiMainService.setStatus(
            authorization = authToken.token!!,
            pkSubject = pkSubject,
            eventType = eventType,
            senderType = Constants.MESSAGE
        )
    }
}
