/*
 * Fetches the list of deleted news post keys through the repository's main service, authorized by
 * the held auth token.
 */
package online.quatatra.wiechat.repository.main.news

import online.quatatra.wiechat.api.main.responses.common.DeletedListResponse
import online.quatatra.wiechat.models.AuthToken

/**
 * The API 'get deleted list of news posts' call.
 */

internal class DeletedNewsPksApiCall(private val repository: NewsRepositoryImpl, private val authToken: AuthToken) {
    suspend operator fun invoke() : DeletedListResponse {
        // The token is force-unwrapped, so a null token throws before any request is sent.
        return repository.openApiMainService.getDeletedNewsPosts(
            authorization = authToken.token!!,
        )
    }
}
