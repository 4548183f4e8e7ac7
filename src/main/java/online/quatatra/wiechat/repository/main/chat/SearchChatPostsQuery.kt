/*
 * Packages a local database search of chat posts as a suspend function object, taking the same
 * type, query, ordering and page as the network fetch but no token.
 */
package online.quatatra.wiechat.repository.main.chat

import online.quatatra.wiechat.datasource.cache.chat.returnOrderedChatQuery
import online.quatatra.wiechat.models.ChatPost

/**
 * 从本地数据库取值
 */
class SearchChatPostsQuery(
    private val type: Long,
    private val query: String,
    private val filterAndOrder: String,
    private val page: Int,
    private val repository: ChatRepositoryImpl
) : suspend () -> List<ChatPost> {

    /**
     * Hands all four parameters to the DAO extension returnOrderedChatQuery and returns its list
     * as is.
     */
    override suspend fun invoke(): List<ChatPost> {
        return repository.chatPostDao.returnOrderedChatQuery(
            type,
            query,
            filterAndOrder,
            page
        )
    }
}
