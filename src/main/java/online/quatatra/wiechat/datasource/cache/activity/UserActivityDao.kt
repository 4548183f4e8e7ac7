/*
 * Room DAO for cached user_activity rows. All six search queries share the same author filter and
 * cumulative page limit and differ only in ORDER BY, so returnOrderedUserActivityQuery can pick
 * one by sort key. The remaining methods insert rows, delete them and mark them read.
 */
package online.quatatra.wiechat.datasource.cache.activity

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy.Companion.REPLACE
import androidx.room.Query

import online.quatatra.wiechat.models.UserActivity
import online.quatatra.wiechat.util.Constants.Companion.PAGINATION_PAGE_SIZE

@Dao
interface UserActivityDao {

    /**
     * Replaces any row with the same primary key, so re-inserting a fetched activity updates it.
     */
    @Insert(onConflict = REPLACE)
    suspend fun insert(userActivity: UserActivity): Long

    /**
     * LIKE with % on both sides matches any author containing query, so an empty query returns
     * every row with a non-null author. LIMIT is page * pageSize counted from the top, not an
     * offset: page 3 with pageSize 10 returns the first 30 rows, and page 0 returns none.
     */
    @Query("""
        SELECT * FROM user_activity 
        WHERE author  LIKE '%' ||:query|| '%'
        ORDER BY date_updated DESC 
        LIMIT (:page * :pageSize) 
    """
    )
    /**
     * pageSize defaults to PAGINATION_PAGE_SIZE, so callers pass only query and page.
     */
    suspend fun searchUserActivityOrderByDateDESC(
        query: String,
        page: Int,
        pageSize: Int = PAGINATION_PAGE_SIZE
    ): List<UserActivity>

    @Query("""
        SELECT * FROM user_activity 
        WHERE author  LIKE '%' ||:query|| '%'
        ORDER BY date_updated ASC 
        LIMIT (:page * :pageSize) 
    """
    )
    suspend fun searchUserActivityOrderByDateASC(
        query: String,
        page: Int,
        pageSize: Int = PAGINATION_PAGE_SIZE
    ): List<UserActivity>

    @Query("""
        SELECT * FROM user_activity 
        WHERE author  LIKE '%' ||:query|| '%'
        ORDER BY author DESC 
        LIMIT (:page * :pageSize) 
    """
    )
    suspend fun searchUserActivityOrderByAuthorDESC(
        query: String,
        page: Int,
        pageSize: Int = PAGINATION_PAGE_SIZE
    ): List<UserActivity>

    @Query("""
        SELECT * FROM user_activity 
        WHERE author  LIKE '%' ||:query|| '%'
        ORDER BY author ASC 
        LIMIT (:page * :pageSize) 
    """
    )
    suspend fun searchUserActivityOrderByAuthorASC(
        query: String,
        page: Int,
        pageSize: Int = PAGINATION_PAGE_SIZE
    ): List<UserActivity>

    /**
     * is_read ASC puts rows with is_read 0 before those set to 1 by setRead, newest first within
     * each group.
     */
    @Query("""
        SELECT * FROM user_activity 
        WHERE author  LIKE '%' ||:query|| '%'
        ORDER BY is_read ASC, date_updated DESC 
        LIMIT (:page * :pageSize) 
    """
    )
    suspend fun searchUserActivityOrderByUnreadDateDESC(
        query: String,
        page: Int,
        pageSize: Int = PAGINATION_PAGE_SIZE
    ): List<UserActivity>

    /**
     * Reverses the grouping of the query above: read rows come first, and each group is still
     * newest first.
     */
    @Query("""
        SELECT * FROM user_activity 
        WHERE author  LIKE '%' ||:query|| '%'
        ORDER BY is_read DESC, date_updated DESC 
        LIMIT (:page * :pageSize) 
    """
    )
    suspend fun searchUserActivityOrderByUnreadDateASC(
        query: String,
        page: Int,
        pageSize: Int = PAGINATION_PAGE_SIZE
    ): List<UserActivity>

    /**
     * Deletes by pk alone; the overload below lets Room match the row by the given entity's
     * primary key.
     */
    @Query("DELETE FROM user_activity WHERE pk = :key")
    suspend fun deleteUserActivity(key: Long)

    @Delete
    suspend fun deleteUserActivity(userActivity: UserActivity)

    /**
     * Sets the flag to 1, which moves the row after unread ones in
     * searchUserActivityOrderByUnreadDateDESC.
     */
    @Query("UPDATE user_activity SET is_read = 1 WHERE pk = :pk")
    suspend fun setRead(pk: Long)


}
