@file:JvmName("NewsQueryUtilsKt")

package online.quatatra.wiechat.datasource.cache.news

import online.quatatra.wiechat.models.NewsPost

/**
 * Runs the news search matching the given filter and order key,
 * falling back to newest first.
 */

suspend fun NewsPostDao.returnOrderedNewsQuery(
    query: String,
    filterAndOrder: String,
    page: Int
): List<NewsPost>{
    // Descending keys are tested before their ascending ones, since "-date_updated" contains
    // "date_updated" and "-username" contains "username". Date keys come before username keys, so
    // a string holding both orders by date. Unknown keys give newest first.
    return when{
        filterAndOrder.contains(NewsQueryUtils.ORDER_BY_DESC_DATE_UPDATED) -> {
            searchNewsPostsOrderByDateDESC(
                query = query,
                page = page
            )
        }
        filterAndOrder.contains(NewsQueryUtils.ORDER_BY_ASC_DATE_UPDATED) -> {
            searchNewsPostsOrderByDateASC(
                query = query,
                page = page
            )
        }
        filterAndOrder.contains(NewsQueryUtils.ORDER_BY_DESC_USERNAME) -> {
            searchNewsPostsOrderByAuthorDESC(
                query = query,
                page = page
            )
        }
        filterAndOrder.contains(NewsQueryUtils.ORDER_BY_ASC_USERNAME) -> {
            searchNewsPostsOrderByAuthorASC(
                query = query,
                page = page
            )
        }
        else -> {
            searchNewsPostsOrderByDateDESC(
                query = query,
                page = page
            )
        }
    }
}
