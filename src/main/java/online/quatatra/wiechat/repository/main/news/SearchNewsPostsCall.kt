/*
 * Sends one paged search request for news posts with a query and an ordering string, authorized by
 * the held auth token.
 */
package online.quatatra.wiechat.repository.main.news

import online.quatatra.wiechat.api.main.responses.news.NewsListSearchResponse
import online.quatatra.wiechat.models.AuthToken

/**
 * The API 'search news post' call.
 */

internal class SearchNewsPostsCall(
    private val repository: NewsRepositoryImpl,
    private val authToken: AuthToken,
    private val query: String,
    private val filterAndOrder: String,
    private val page: Int,
) {
    suspend operator fun invoke() : NewsListSearchResponse {
        // filterAndOrder goes out as the ordering parameter, and a null token throws here before
        // sending.
        return repository.openApiMainService.searchListNewsPosts(
            authorization = authToken.token!!,
            query = query,
            ordering = filterAndOrder,
            page = page
        )
    }
}
