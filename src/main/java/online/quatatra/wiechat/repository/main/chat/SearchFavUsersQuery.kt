/*
 * Packages the local database lookup of favourite users for a slug as a suspend function object.
 */
package online.quatatra.wiechat.repository.main.chat

import online.quatatra.wiechat.models.FavUser

/**
 * 查询本地数据库
 */
class SearchFavUsersQuery(
    private val slug: Long,
    private val query: String,
    private val page: Int,
    private val repository: ChatRepositoryImpl
) : suspend () -> List<FavUser> {

    /**
     * Forwards slug, query and page to the DAO search and returns its list unchanged.
     */
    override suspend fun invoke(): List<FavUser> {
        return repository.chatPostDao.searchFavUsers(
            slug,
            query,
            page
        )
    }
}
