/*
 * Extension that searches cached news posts by passing the query, filter-and-order string and page
 * straight to the DAO.
 */
package online.quatatra.wiechat.repository.main.news

import online.quatatra.wiechat.datasource.cache.news.returnOrderedNewsQuery
import online.quatatra.wiechat.models.NewsPost

suspend fun NewsRepositoryImpl.searchNewsPosts(
    query: String,
    filterAndOrder: String,
    page: Int
): List<NewsPost>{
    return newsPostDao.returnOrderedNewsQuery(query, filterAndOrder, page)
}
