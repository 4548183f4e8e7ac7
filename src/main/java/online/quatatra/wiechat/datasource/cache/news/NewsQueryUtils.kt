/*
 * Maps a news filter-and-order key to one of the four NewsPostDao searches. Keys are column names,
 * with a leading minus for descending order. Matching is by substring, so the order of the checks
 * decides which key wins.
 */
package online.quatatra.wiechat.datasource.cache.news

import online.quatatra.wiechat.models.NewsPost

/**
 * Filter and order keys used to pick the cached news query.
 */

class NewsQueryUtils {
    companion object {
        // TAG
        private const val TAG = "AppDebug"

        //filtering
        const val NEWS_ORDER_ASC = ""
        /**
         * Prefix for descending keys, as in "-username".
         */
        const val NEWS_ORDER_DESC = "-"
        const val NEWS_FILTER_USERNAME = "username"
        const val NEWS_FILTER_DATE_UPDATED = "date_updated"

        // order by
        const val ORDER_BY_ASC_USERNAME = "username"
        const val ORDER_BY_ASC_DATE_UPDATED = "date_updated"
        const val ORDER_BY_DESC_USERNAME = "-username"
        const val ORDER_BY_DESC_DATE_UPDATED = "-date_updated"
    }
}

/**
 * Runs the news search matching the given filter and order key,
 * falling back to newest first.
 */

suspend fun NewsPostDao.returnOrderedNewsQuery(
    query: String,
    filterAndOrder: String,
    page: Int
): List<NewsPost>{
    // Each descending key contains its ascending key ("-date_updated" contains "date_updated"), so
    // it is checked first. For example, "-username" misses both date tests and hits the third
    // branch. A key that holds both a date and a username key resolves to the date sort.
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
