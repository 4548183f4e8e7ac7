package online.quatatra.wiechat.datasource.cache.messages

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import online.quatatra.wiechat.models.MessagePost

@Dao
interface MessagePostDao {

    /**
     * ABORT makes inserting a row whose primary key already exists throw instead of replacing it.
     * The returned Long is the new row id.
     */
    @Insert(onConflict = OnConflictStrategy.ABORT)
    suspend fun insert(messagePost: MessagePost): Long

    @Delete
    suspend fun deleteMessagePost(messagePost: MessagePost)

    @Query("DELETE FROM message_posts WHERE pk = :pk")
    suspend fun deleteMessageByPK(pk: Long)

    /**
     * Only body and time_stamp change. A pk with no matching row updates nothing.
     */
    @Query(
        """
            UPDATE message_posts
            SET body = :body, time_stamp = :timeStamp
            WHERE pk = :pk
        """
    )
    suspend fun updateMessagePost(
        pk: Long,
        body: String,
        timeStamp: Long
    )

    @Query(
        """
            UPDATE message_posts
            SET liked = :isLiked
            WHERE pk = :pk
        """
    )
    suspend fun updateMessageStatusLiked(
        pk: Long,
        isLiked: Boolean
    )

    @Query(
        """
            UPDATE message_posts 
            SET is_town_group = :pk AND cri_access_time = :currTime 
            """
    )
    suspend fun updateChatTownAccessTime(
        pk: Long,
        currTime: Long
    )

    @Query(
        """
            UPDATE message_posts 
            SET is_town_group = :pk AND cri_access_time = :currTime 
            """
    )
    suspend fun updateChatSchoolAccessTime(
        pk: Long,
        currTime: Long
    )

    /**
     * The query text matches anywhere inside body, so an empty query returns every post in the
     * group.
     */
    @Query(
        """
        SELECT * FROM message_posts
        WHERE (body LIKE '%' || :query || '%')
        AND group_id = :groupId
        """
    )
    suspend fun getAllMessagePosts(
        query: String,
        page: Int,
        pageSize: Int = 10,
        groupId: Long
    ): List<MessagePost>

    /**
     * Newest first. The query text matches anywhere inside body, so an empty query keeps every
     * post of that kind in the group.
     */
    @Query(
        """
        SELECT * FROM message_posts
        WHERE kind LIKE :kind
        AND (body LIKE '%' || :query || '%')
        AND group_id = :groupId
        ORDER BY time_stamp DESC
        """
    )
    suspend fun searchMessagePostsOrderByDateDESC(
        kind: Long,
        query: String,
        page: Int,
        pageSize: Int = 10,
        groupId: Long
    ): List<MessagePost>

    @Query(
        """
        SELECT * FROM message_posts
        WHERE kind LIKE :kind
        AND (body LIKE '%' || :query || '%')
        AND group_id = :groupId
        ORDER BY time_stamp ASC
        """
    )
    suspend fun searchMessagePostsOrderByDateASC(
        kind: Long,
        query: String,
        page: Int,
        pageSize: Int = 10,
        groupId: Long
    ): List<MessagePost>


    @Query(
        """
        SELECT * FROM message_posts 
        WHERE kind = :kind
        AND (body LIKE '%' || :query || '%')
        OR (username LIKE '%' || :query || '%')
        OR (big_image_url LIKE '%' || :query || '%')
        AND group_id = :groupId
        ORDER BY date_updated ASC
    """
    )
    suspend fun searchMessagePostsForActivity(
        kind: Long,
        messageStartId: Long,
        page: Int,
        pageSize: Int = 10,
        groupId: Long
    ): List<MessagePost>


    /**
     * Removes every cached post whose author differs from key, so only that author's posts remain.
     */
    @Query(
        """
        DELETE FROM message_posts
        WHERE author != :key
    """
    )
    suspend fun clearCacheDeletedChatPosts(key: Long)

    @Query(
    """INSERT INTO favourite_users (pk, username, image_url) 
        VALUES (:pk, :username, :imageURI)
    """)
    suspend fun addFavUsers(
        pk: Long,
        username: String,
        imageURI: String
    )

    /**
     * Room binds one argument per list element. An empty list matches no rows.
     */
    @Query("""
        SELECT * FROM message_posts
        WHERE pk IN (:query)
        """)
    suspend fun returnSelectedMessages(
        query: List<Long>
    ): List<MessagePost>

}
