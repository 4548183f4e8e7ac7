/*
 * Room DAO for cached news posts: insert or replace, delete, edit fields, set the liked flag, and
 * paged text searches. Every search matches the query text as a substring and returns up to page *
 * pageSize rows from the start of the ordering. The four ordered searches differ only in sort
 * column and direction; the extension in NewsQueryUtils picks one of them.
 */
package online.quatatra.wiechat.datasource.cache.news

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import online.quatatra.wiechat.models.NewsPost
import online.quatatra.wiechat.util.Constants.Companion.PAGINATION_PAGE_SIZE

@Dao
interface NewsPostDao {
    /**
     * A row with the same primary key is replaced whole; the returned Long is the written rowid.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(newsPost: NewsPost): Long

    @Delete
    suspend fun deleteNewsPost(newsPost: NewsPost)

    /**
     * Overwrites every editable column at once, so callers must pass the current values for fields
     * they are not changing; if no row has this pk, nothing changes.
     */
    @Query("""
        UPDATE news_posts
            SET title = :title, 
            body = :body, 
            image = :image, 
            user = :userId, 
            username = :username, 
            date_updated = :dateUpdated
        WHERE pk = :pk
    """)
    suspend fun updateNewsPost(
        pk: Long,
        title: String,
        body: String,
        image: String,
        userId: Long,
        username: String,
        dateUpdated: Long
    )

    /**
     * Only the liked flag of the row with pk pkSubject changes; other columns are kept.
     */
    @Query("""
            UPDATE news_posts
            SET liked = :isLiked
            WHERE pk = :pkSubject
        """
    )
    suspend fun updateNewsLikedStatus(
        pkSubject: Long,
        isLiked: Boolean
    )


    /**
     * The query text matches anywhere in body, username or title, so an empty query
     * matches every row. Up to page * pageSize rows come back.
     */
    @Query("""
    SELECT * FROM news_posts 
    WHERE (body LIKE '%' || :query || '%')
    OR(username LIKE '%' || :query || '%')
    OR(title LIKE '%' || :query || '%')
    ORDER BY date_updated DESC
    LIMIT (:page * :pageSize)
""")
    suspend fun searchNewsPostsOrderByDateDESC(
        query: String,
        page: Int,
        pageSize: Int = PAGINATION_PAGE_SIZE
    ): List<NewsPost>

    /**
     * Same filter as the newest-first search, sorted oldest date_updated first.
     */
    @Query("""
    SELECT * FROM news_posts 
    WHERE (body LIKE '%' || :query || '%')
    OR(username LIKE '%' || :query || '%')
    OR(title LIKE '%' || :query || '%')
    ORDER BY date_updated ASC
    LIMIT (:page * :pageSize)
""")
    suspend fun searchNewsPostsOrderByDateASC(
        query: String,
        page: Int,
        pageSize: Int = PAGINATION_PAGE_SIZE
    ): List<NewsPost>

    /**
     * Sorts by username descending; posts by the same user have no defined order among themselves.
     */
    @Query("""
    SELECT * FROM news_posts 
    WHERE (body LIKE '%' || :query || '%')
    OR(username LIKE '%' || :query || '%')
    OR(title LIKE '%' || :query || '%')
    ORDER BY username DESC
    LIMIT (:page * :pageSize)
""")
    suspend fun searchNewsPostsOrderByAuthorDESC(
        query: String,
        page: Int,
        pageSize: Int = PAGINATION_PAGE_SIZE
    ): List<NewsPost>

    @Query("""
    SELECT * FROM news_posts
    WHERE (body LIKE '%' || :query || '%')
    OR(username LIKE '%' || :query || '%')
    OR(title LIKE '%' || :query || '%')
    ORDER BY username ASC
    LIMIT (:page * :pageSize)
""")
    suspend fun searchNewsPostsOrderByAuthorASC(
        query: String,
        page: Int,
        pageSize: Int = PAGINATION_PAGE_SIZE
    ): List<NewsPost>

    /**
     * Matches on body only and has no ORDER BY, so row order is up to SQLite.
     */
    @Query("""
        SELECT * FROM news_posts
        WHERE (body LIKE '%' || :query || '%')
        LIMIT (:page * :pageSize)
""")
    suspend fun getAllNewsPosts(
        query: String,
        page: Int,
        pageSize: Int = PAGINATION_PAGE_SIZE
    ): List<NewsPost>


    /**
     * Removes the cached news post whose pk equals key.
     */
    @Query("""
       DELETE FROM news_posts
       WHERE pk = :key
    """)
    suspend fun clearCacheDeletedNewsPosts(
        key: Long
    )
}
