/*
 * Fetches the keys of message posts deleted for a group and kind. The token must be non-null, or
 * the !! throws.
 */
package online.quatatra.wiechat.repository.main.messages

import online.quatatra.wiechat.api.main.responses.common.DeletedListResponse
import online.quatatra.wiechat.models.AuthToken

suspend fun getDeletedMessagePksApiCall(repository: MessageRepositoryImpl, authToken: AuthToken, groupId: Long, kind: Long): DeletedListResponse {
    return repository.openApiMainService.getDeletedMessagePosts(authToken.token!!, groupId, kind)
}
