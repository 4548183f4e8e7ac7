/*
 * Sends a request to the main API to set a status on one news subject, using the repository's
 * service and the caller's token.
 */
package online.quatatra.wiechat.repository.main.news

import online.quatatra.wiechat.api.main.responses.common.StatusResponse
import online.quatatra.wiechat.models.AuthToken
import online.quatatra.wiechat.util.Constants

internal class ChangeStatusApiCall (
    private val repository: NewsRepositoryImpl,
    private val authToken: AuthToken,
    private val pkSubject: Long,
    private val eventType: Long
){

    /**
     * senderType is always Constants.NEWS here, and the token's non-null assertion throws if the
     * token is null.
     */
    suspend operator fun invoke(): StatusResponse =
        repository.openApiMainService.setStatus(
            authorization = authToken.token!!,
            pkSubject = pkSubject,
            eventType = eventType,
            senderType = Constants.NEWS
        )

}
