/*
 * Runs the network side of a message search as one call to the repository's API service, passing
 * every search parameter through unchanged.
 */
package online.quatatra.wiechat.repository.main.messages

import online.quatatra.wiechat.api.main.responses.messages.MessageListSearchResponse
import online.quatatra.wiechat.models.AuthToken

internal class SearchMessagePostsFetch(
  private val repository: MessageRepositoryImpl,
  private val authToken: AuthToken,
  private val slug: Long,
  private val kind: Long,
  private val query: String,
  private val filterAndOrder: String,
  private val page: Int
) {
  suspend operator fun invoke(): MessageListSearchResponse {
    // A null token throws before any request is sent.
    return repository.openApiMainService.searchListMessagePosts(
      authToken.token!!,
      slug,
      kind,
      query,
      filterAndOrder,
      page,
    )
  }
}
