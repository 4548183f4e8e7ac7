/*
 * Wraps one network search for favourite users under a slug as a suspend function object that runs
 * the request when invoked.
 */
package online.quatatra.wiechat.repository.main.chat

import online.quatatra.wiechat.api.main.responses.favority.FavUserListSearchResponse
import online.quatatra.wiechat.models.AuthToken

/**
 * 网络请求
 */
class SearchFavUsersFetch(
    private val authToken: AuthToken,
    private val slug: Long,
    private val query: String,
    private val page: Int,
    private val repository: ChatRepositoryImpl
) : suspend () -> FavUserListSearchResponse {

    /**
     * Sends the token, slug, query and page to the API service, with no type or ordering argument;
     * the !! throws NullPointerException when the token is null.
     */
    override suspend fun invoke(): FavUserListSearchResponse {
        return repository.openApiMainService.searchListFavUsers(
            authToken.token!!,
            slug,
            query,
            page
        )
    }
}
