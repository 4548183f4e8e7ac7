package online.quatatra.wiechat.datasource.cache.chat

import online.quatatra.wiechat.models.ChatPost

class ChatQueryUtils {
    companion object {
        const val ORDER_BY_ASC_USERNAME = "username"
        const val ORDER_BY_ASC_DATE_UPDATED = "date_updated"
        const val ORDER_BY_DESC_USERNAME = "-username"
        const val ORDER_BY_DESC_DATE_UPDATED = "-date_updated"
    }
}

/**
 * Descending keys are tested first, since each contains its ascending key; unknown keys give
 * newest first.
 */
suspend fun ChatPostDao.returnOrderedChatQuery(
    type: Long,
    query: String,
    filterAndOrder: String,
    page: Int
): List<ChatPost> = when {
    filterAndOrder.contains(ChatQueryUtils.ORDER_BY_DESC_DATE_UPDATED) -> searchChatPostsOrderByDateDESC(type, query, page)
    filterAndOrder.contains(ChatQueryUtils.ORDER_BY_ASC_DATE_UPDATED) -> searchChatPostsOrderByDateASC(type, query, page)
    filterAndOrder.contains(ChatQueryUtils.ORDER_BY_DESC_USERNAME) -> searchChatPostsOrderByAuthorDESC(type, query, page)
    filterAndOrder.contains(ChatQueryUtils.ORDER_BY_ASC_USERNAME) -> searchChatPostsOrderByAuthorASC(type, query, page)
    else -> searchChatPostsOrderByDateDESC(type, query, page)
}
