package online.quatatra.wiechat.datasource.cache.news

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import online.quatatra.wiechat.models.NewsPost

@Dao
interface NewsPostDao {
    /**
     * ABORT makes inserting a row whose primary key already exists throw instead of replacing it.
     * The returned Long is the new row id.
     */
    @Insert(onConflict = OnConflictStrategy.ABORT)
    suspend fun insert(newsPost: NewsPost): Long

    @Delete
    suspend fun deleteNewsPost(newsPost: NewsPost)

    /**
     * Overwrites every listed column at once. userId is stored in the user column.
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
     * The query text matches anywhere in body, username or big_image_url, so an empty query
     * matches every row. At most pageSize rows come back, 10 by default.
     */
    @Query("""
    SELECT * FROM news_posts 
    WHERE (body LIKE '%' || :query || '%')
    OR(username LIKE '%' || :query || '%')
    OR(big_image_url LIKE '%' || :query || '%')
    ORDER BY date_updated DESC
    LIMIT :pageSize
""")
    suspend fun searchNewsPostsOrderByDateDESC(
        query: String,
        page: Int,
        pageSize: Int = 10
    ): List<NewsPost>

    @Query("""
    SELECT * FROM news_posts 
    WHERE (body LIKE '%' || :query || '%')
    OR(username LIKE '%' || :query || '%')
    OR(big_image_url LIKE '%' || :query || '%')
    ORDER BY date_updated ASC
    LIMIT :pageSize
""")
    suspend fun searchNewsPostsOrderByDateASC(
        query: String,
        page: Int,
        pageSize: Int = 10
    ): List<NewsPost>

    /**
     * Orders by the username text, not by author id, with the same matching and row limit as the
     * date searches.
     */
    @Query("""
    SELECT * FROM news_posts 
    WHERE (body LIKE '%' || :query || '%')
    OR(username LIKE '%' || :query || '%')
    OR(big_image_url LIKE '%' || :query || '%')
    ORDER BY username DESC
    LIMIT :pageSize
""")
    suspend fun searchNewsPostsOrderByAuthorDESC(
        query: String,
        page: Int,
        pageSize: Int = 10
    ): List<NewsPost>

    @Query("""
    SELECT * FROM news_posts
    WHERE (body LIKE '%' || :query || '%')
    OR(username LIKE '%' || :query || '%')
    OR(big_image_url LIKE '%' || :query || '%')
    ORDER BY username ASC
    LIMIT :pageSize
""")
    suspend fun searchNewsPostsOrderByAuthorASC(
        query: String,
        page: Int,
        pageSize: Int = 10
    ): List<NewsPost>

    @Query("""
        SELECT * FROM news_posts
        WHERE (body LIKE '%' || :query || '%')
""")
    suspend fun getAllNewsPosts(
        query: String,
        page: Int,
        pageSize: Int = 10
    ): List<NewsPost>


    /**
     * Removes every cached news post except the one whose pk equals key.
     */
    @Query("""
       DELETE FROM news_posts
       WHERE pk != :key
    """)
    suspend fun clearCacheDeletedNewsPosts(
        key: Long
    )
}
