/*
 * Runs the cache side of a message search, reading ordered posts from the repository's message DAO
 * with the same parameters.
 */
package online.quatatra.wiechat.repository.main.messages

import online.quatatra.wiechat.datasource.cache.messages.returnOrderedMessageQuery
import online.quatatra.wiechat.models.MessagePost

internal class SearchMessagePostsQuery(
  private val repository: MessageRepositoryImpl,
  private val kind: Long,
  private val query: String,
  private val filterAndOrder: String,
  private val page: Int,
  private val slug: Long
) {
  suspend operator fun invoke(): List<MessagePost> {
    // Slug goes last here, unlike the network call.
    return repository.messagePostDao.returnOrderedMessageQuery(
      kind,
      query,
      filterAndOrder,
      page,
      slug
    )
  }
}
