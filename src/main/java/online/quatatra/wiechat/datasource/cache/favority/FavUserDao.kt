package online.quatatra.wiechat.datasource.cache.favority

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import online.quatatra.wiechat.models.FavUser
import online.quatatra.wiechat.util.Constants.Companion.PAGINATION_PAGE_SIZE

@Dao
interface FavUserDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(favUser: FavUser): Long

    /**
     * A user found by the global search: a row already cached (with its invite state) stays.
     */
    @Insert(onConflict = OnConflictStrategy.IGNORE)
    suspend fun insertGlobalUser(favUser: FavUser): Long

    @Query("DELETE FROM fav_user WHERE pk IN (:pks)")
    suspend fun deleteFavUsers(pks: List<Long>)

    @Query("DELETE FROM fav_user WHERE group_id IN (:groups)")
    suspend fun deleteFavUsersByGroups(groups: List<Long>)

    @Query("UPDATE fav_user SET invite_accepted = 1 WHERE group_id = :groupId")
    suspend fun updateStatus(groupId: Long)

    @Query("""
        SELECT * FROM fav_user WHERE username LIKE '%' || :query || '%'
        ORDER BY time_stamp DESC LIMIT (:page * :pageSize)
    """)
    suspend fun searchFavUsersOrderByDateDESC(query: String, page: Int, pageSize: Int = PAGINATION_PAGE_SIZE): List<FavUser>

    @Query("""
        SELECT * FROM fav_user WHERE username LIKE '%' || :query || '%'
        ORDER BY time_stamp ASC LIMIT (:page * :pageSize)
    """)
    suspend fun searchFavUsersOrderByDateASC(query: String, page: Int, pageSize: Int = PAGINATION_PAGE_SIZE): List<FavUser>

    @Query("""
        SELECT * FROM fav_user WHERE username LIKE '%' || :query || '%'
        ORDER BY username DESC LIMIT (:page * :pageSize)
    """)
    suspend fun searchFavUsersOrderByAuthorDESC(query: String, page: Int, pageSize: Int = PAGINATION_PAGE_SIZE): List<FavUser>

    @Query("""
        SELECT * FROM fav_user WHERE username LIKE '%' || :query || '%'
        ORDER BY username ASC LIMIT (:page * :pageSize)
    """)
    suspend fun searchFavUsersOrderByAuthorASC(query: String, page: Int, pageSize: Int = PAGINATION_PAGE_SIZE): List<FavUser>
}

/**
 * Descending keys are tested first, since each contains its ascending key. The server's
 * date_updated is kept as time_stamp; unknown keys give the latest first.
 */
suspend fun returnOrderedFavUserQuery(
    favUserDao: FavUserDao,
    query: String,
    filterAndOrder: String,
    page: Int
): List<FavUser> = when {
    filterAndOrder.contains("-date_updated") -> favUserDao.searchFavUsersOrderByDateDESC(query, page)
    filterAndOrder.contains("date_updated") -> favUserDao.searchFavUsersOrderByDateASC(query, page)
    filterAndOrder.contains("-username") -> favUserDao.searchFavUsersOrderByAuthorDESC(query, page)
    filterAndOrder.contains("username") -> favUserDao.searchFavUsersOrderByAuthorASC(query, page)
    else -> favUserDao.searchFavUsersOrderByDateDESC(query, page)
}
