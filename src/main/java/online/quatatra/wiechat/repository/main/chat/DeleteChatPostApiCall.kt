/*
 * Sends a delete request for one chat post, passing its pk as the slug; the token must be non-null
 * or the call throws.
 */
package online.quatatra.wiechat.repository.main.chat

import online.quatatra.wiechat.models.AuthToken
import online.quatatra.wiechat.models.ChatPost

class DeleteChatPostApiCall(
    private val repository: ChatRepositoryImpl,
    private val authToken: AuthToken,
    private val chatPost: ChatPost
) {
    suspend operator fun invoke() = repository.openApiMainService.deleteChatPost(
        authorization = authToken.token!!,
        slug = chatPost.pk
    )
}
