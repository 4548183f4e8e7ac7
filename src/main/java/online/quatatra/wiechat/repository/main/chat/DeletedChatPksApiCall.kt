/*
 * Fetches the deleted chat posts list: invoking the object sends the stored token to the main API
 * service, throwing first if the token is null.
 */
package online.quatatra.wiechat.repository.main.chat

import online.quatatra.wiechat.api.main.responses.common.DeletedListResponse
import online.quatatra.wiechat.models.AuthToken

class DeletedChatPksApiCall(
    private val repository: ChatRepositoryImpl,
    private val authToken: AuthToken
) {
    suspend operator fun invoke(): DeletedListResponse = repository.openApiMainService.getDeletedChatPosts(
        authToken.token!!
    )
}
