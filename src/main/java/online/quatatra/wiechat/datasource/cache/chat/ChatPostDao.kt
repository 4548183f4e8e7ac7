package online.quatatra.wiechat.datasource.cache.chat

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Upsert
import online.quatatra.wiechat.models.ChatPost
import online.quatatra.wiechat.models.ChatPostUpsert
import online.quatatra.wiechat.models.FavUser
import online.quatatra.wiechat.util.Constants.Companion.PAGINATION_PAGE_SIZE

@Dao
interface ChatPostDao {

    @Insert(entity = ChatPost::class, onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(chatPost: ChatPostUpsert): Long

    /**
     * Keeps the stats and access-time columns of a chat already cached.
     */
    @Upsert(entity = ChatPost::class)
    suspend fun insertOrUpdate(chatPost: ChatPostUpsert)

    @Delete
    suspend fun deleteChatPost(chatPost: ChatPost)

    @Query("DELETE FROM chat_post WHERE pk = :key")
    suspend fun clearCacheDeletedChatPosts(key: Long)

    @Query("""
        SELECT * FROM chat_post
        WHERE type = :type AND ((title LIKE '%' || :query || '%') OR (body LIKE '%' || :query || '%') OR (username LIKE '%' || :query || '%'))
        ORDER BY date_updated DESC
        LIMIT (:page * :pageSize)
    """)
    suspend fun searchChatPostsOrderByDateDESC(type: Long, query: String, page: Int, pageSize: Int = PAGINATION_PAGE_SIZE): List<ChatPost>

    @Query("""
        SELECT * FROM chat_post
        WHERE type = :type AND ((title LIKE '%' || :query || '%') OR (body LIKE '%' || :query || '%') OR (username LIKE '%' || :query || '%'))
        ORDER BY date_updated ASC
        LIMIT (:page * :pageSize)
    """)
    suspend fun searchChatPostsOrderByDateASC(type: Long, query: String, page: Int, pageSize: Int = PAGINATION_PAGE_SIZE): List<ChatPost>

    @Query("""
        SELECT * FROM chat_post
        WHERE type = :type AND ((title LIKE '%' || :query || '%') OR (body LIKE '%' || :query || '%') OR (username LIKE '%' || :query || '%'))
        ORDER BY username DESC
        LIMIT (:page * :pageSize)
    """)
    suspend fun searchChatPostsOrderByAuthorDESC(type: Long, query: String, page: Int, pageSize: Int = PAGINATION_PAGE_SIZE): List<ChatPost>

    @Query("""
        SELECT * FROM chat_post
        WHERE type = :type AND ((title LIKE '%' || :query || '%') OR (body LIKE '%' || :query || '%') OR (username LIKE '%' || :query || '%'))
        ORDER BY username ASC
        LIMIT (:page * :pageSize)
    """)
    suspend fun searchChatPostsOrderByAuthorASC(type: Long, query: String, page: Int, pageSize: Int = PAGINATION_PAGE_SIZE): List<ChatPost>

    @Query("""
        UPDATE chat_post SET town_messages_count = :townMessagesCount, school_messages_count = :schoolMessagesCount,
        town_users_count = :townUsersCount, school_users_count = :schoolUsersCount,
        last_town_message_count = :lastTownMessageCount, last_school_message_count = :lastSchoolMessageCount
        WHERE pk = :pkChatPost
    """)
    suspend fun updateChatPostStats(
        pkChatPost: Long,
        townMessagesCount: Long,
        schoolMessagesCount: Long,
        townUsersCount: Long,
        schoolUsersCount: Long,
        lastTownMessageCount: Long,
        lastSchoolMessageCount: Long
    )

    @Query("UPDATE chat_post SET title = :newTitle, body = :newBody, is_private = :isPrivate, image = :newImage WHERE pk = :primaryKey")
    suspend fun updateChatPost(primaryKey: Long, newTitle: String, newBody: String, isPrivate: Boolean, newImage: String)

    @Query("UPDATE chat_post SET is_liked = :isLiked WHERE pk = :pkSubject")
    suspend fun updateChatStatusLiked(pkSubject: Long, isLiked: Boolean)

    @Query("UPDATE chat_post SET is_notified = :isNotified WHERE pk = :pkSubject")
    suspend fun updateChatStatusNotified(pkSubject: Long, isNotified: Boolean)

    @Query("UPDATE chat_post SET is_subscribed = :isSubscribed WHERE pk = :pkSubject")
    suspend fun updateChatStatusSubscribed(pkSubject: Long, isSubscribed: Boolean)

    /**
     * Keeps a favourite user already cached.
     */
    @Insert(onConflict = OnConflictStrategy.IGNORE)
    suspend fun insertFavUser(favUser: FavUser)

    @Query("INSERT OR REPLACE INTO chat_fav_user (id, user_id, chat_id) VALUES (0, :userId, :chatId)")
    suspend fun insertChatFavUser(chatId: Long, userId: Long)

    @Query("DELETE FROM chat_fav_user WHERE chat_id = :chatId")
    suspend fun deleteChatUsers(chatId: Long)

    /**
     * The approved favourite users; group_id is the chat's pk for members of the chat and 0 for the others.
     */
    @Query("""
        SELECT fu.pk, COALESCE(cfu.chat_id, 0) AS group_id, fu.username, fu.date_last_message, fu.last_message,
        fu.messages_count, fu.imageURI, fu.invite_accepted, fu.external, fu.time_stamp
        FROM fav_user fu LEFT JOIN chat_fav_user cfu ON cfu.user_id = fu.pk AND cfu.chat_id = :chatId
        WHERE fu.invite_accepted = 1 AND fu.username LIKE '%' || :query || '%'
        ORDER BY fu.username ASC
        LIMIT (:page * :pageSize)
    """)
    suspend fun searchFavUsers(chatId: Long, query: String, page: Int, pageSize: Int = PAGINATION_PAGE_SIZE): List<FavUser>
}
