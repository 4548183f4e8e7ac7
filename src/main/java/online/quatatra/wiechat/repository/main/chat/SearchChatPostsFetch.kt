/*
 * Wraps one network search of chat posts as a suspend function object, so a caller can hold the
 * request and run it later simply by invoking it.
 */
package online.quatatra.wiechat.repository.main.chat

import online.quatatra.wiechat.api.main.responses.chat.ChatListSearchResponse
import online.quatatra.wiechat.models.AuthToken

/**
 * 网络请求
 */
class SearchChatPostsFetch(
    private val authToken: AuthToken,
    private val type: Long,
    private val query: String,
    private val filterAndOrder: String,
    private val page: Int,
    private val repository: ChatRepositoryImpl
) : suspend () -> ChatListSearchResponse {

    /**
     * Passes the token, type, query, filter-and-order string and page unchanged to the API
     * service; the !! on the token throws NullPointerException if it is null.
     */
    override suspend fun invoke(): ChatListSearchResponse {
        return repository.openApiMainService.searchListChatPosts(
            authToken.token!!,
            type,
            query,
            filterAndOrder,
            page
        )
    }
}
