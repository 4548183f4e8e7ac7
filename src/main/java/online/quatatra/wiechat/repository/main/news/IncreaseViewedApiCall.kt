package online.quatatra.wiechat.repository.main.news

import online.quatatra.wiechat.api.main.responses.common.GenericResponse
import online.quatatra.wiechat.models.AuthToken
import online.quatatra.wiechat.util.Constants

/**
 * The API 'increase viewed count of a news post' call.
 */

internal class IncreaseViewedApiCall(private val repository: NewsRepositoryImpl, private val authToken: AuthToken, private val pkSubject: Long) {
    suspend operator fun invoke() : GenericResponse {
        // A null auth token throws before the request is sent.
        return repository.openApiMainService.increaseViewed(
            authorization = authToken.token!!,
            pkSubject = pkSubject,
            senderType = Constants.NEWS,
        )
    }
}
