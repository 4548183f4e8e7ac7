/*
 * Room DAO for the local message cache: it stores, deletes and edits message_post rows, and also
 * writes access times into chat_post and sender rows into fav_user. The tree searches seed a
 * recursive query with a dummy row of pk 0. Top-level posts, whose to_id is 0, join that seed, and
 * each reply joins the row it points to, so level counts depth from 1. That level comes back as
 * state. Every list query limits to page * pageSize, so a later page returns all earlier rows
 * again rather than only the new ones.
 */
package online.quatatra.wiechat.datasource.cache.messages

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import online.quatatra.wiechat.models.MessagePost
import online.quatatra.wiechat.util.Constants.Companion.PAGINATION_PAGE_SIZE

@Dao
interface MessagePostDao {

    /**
     * On a clashing primary key the old row is replaced, and the returned Long is the rowid of the
     * written row.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(messagePost: MessagePost): Long

    @Delete
    suspend fun deleteMessagePost(messagePost: MessagePost)

    @Query("DELETE FROM message_post WHERE pk = :pk")
    suspend fun deleteMessageByPK(pk: Long)

    @Query(
        """
            UPDATE message_post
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
            UPDATE message_post
            SET is_liked = :isLiked
            WHERE pk = :pk
        """
    )
    suspend fun updateMessageStatusLiked(
        pk: Long,
        isLiked: Boolean
    )

    /**
     * Writes to chat_post, not message_post, keyed by that table's pk; the next method does the
     * same for the school time column.
     */
    @Query(
        """
            UPDATE chat_post SET last_access_town_time = :currTime
            WHERE pk = :pk
            """
    )
    suspend fun updateChatTownAccessTime(
        pk: Long,
        currTime: Long
    )

    @Query(
        """
            UPDATE chat_post SET last_access_school_time = :currTime
            WHERE pk = :pk
            """
    )
    suspend fun updateChatSchoolAccessTime(
        pk: Long,
        currTime: Long
    )

    /**
     * There is no ORDER BY, so row order is up to SQLite; with page 2 and a page size of 10, up to
     * 20 rows come back from the start.
     */
    @Query(
        """
        SELECT * FROM message_post
        WHERE (body LIKE '%' || :query || '%')
        AND group_id = :groupId
        LIMIT (:page * :pageSize)
        """
    )
    suspend fun getAllMessagePosts(
        query: String,
        page: Int,
        pageSize: Int = PAGINATION_PAGE_SIZE,
        groupId: Long
    ): List<MessagePost>

    /**
     * Newest first, each reply right under its parent (depth as state). The tree is read straight
     * from the recursive query, which keeps the order it walks in; a join would not. The query
     * text matches anywhere inside body, so an empty query keeps every post of that kind in the
     * group.
     */
    @Query(
        """
    WITH RECURSIVE
    under_top(pk, group_id, kind, from_id, to_id, user_from, body, imageURI, likes_count, time_stamp, is_liked, level) AS (
    VALUES(0, 0, 0, 0, 0, '', '', '', 0, 0, 0, 0)
    UNION ALL
    SELECT mp.pk, mp.group_id, mp.kind, mp.from_id, mp.to_id, mp.user_from, mp.body, mp.imageURI, mp.likes_count,
      mp.time_stamp, mp.is_liked, under_top.level+1
      FROM message_post mp
      JOIN under_top ON mp.to_id=under_top.pk
      WHERE mp.group_id = :groupId
      AND (mp.kind = :kind OR :kind = -1)
      ORDER BY 12 DESC, 10 DESC
  ) SELECT pk, group_id, kind, level AS state, from_id, to_id, user_from, body, imageURI, likes_count, time_stamp, is_liked
  FROM under_top
  WHERE pk IS NOT 0 AND body LIKE '%' || :query || '%'
  LIMIT (:page * :pageSize)
        """
    )
    suspend fun searchMessagePostsOrderByDateDESC(
        kind: Long,
        query: String,
        page: Int,
        pageSize: Int = PAGINATION_PAGE_SIZE,
        groupId: Long
    ): List<MessagePost>

    /**
     * Same tree as the descending search; only the order of siblings at one depth differs, with
     * time_stamp (column 10) ascending so the oldest reply comes first. The kind filter runs
     * inside the walk, so a reply is never reached when its parent has another kind. The text
     * filter runs afterwards, so a matching reply can appear without its parent.
     */
    @Query(
        """
    WITH RECURSIVE
    under_top(pk, group_id, kind, from_id, to_id, user_from, body, imageURI, likes_count, time_stamp, is_liked, level) AS (
    VALUES(0, 0, 0, 0, 0, '', '', '', 0, 0, 0, 0)
    UNION ALL
    SELECT mp.pk, mp.group_id, mp.kind, mp.from_id, mp.to_id, mp.user_from, mp.body, mp.imageURI, mp.likes_count,
      mp.time_stamp, mp.is_liked, under_top.level+1
      FROM message_post mp
      JOIN under_top ON mp.to_id=under_top.pk
      WHERE mp.group_id = :groupId
      AND (mp.kind = :kind OR :kind = -1)
      ORDER BY 12 DESC, 10 ASC
  ) SELECT pk, group_id, kind, level AS state, from_id, to_id, user_from, body, imageURI, likes_count, time_stamp, is_liked
  FROM under_top
  WHERE pk IS NOT 0 AND body LIKE '%' || :query || '%'
  LIMIT (:page * :pageSize)
        """
    )
    suspend fun searchMessagePostsOrderByDateASC(
        kind: Long,
        query: String,
        page: Int,
        pageSize: Int = PAGINATION_PAGE_SIZE,
        groupId: Long
    ): List<MessagePost>


    /**
     * Builds at most a two-step chain: the parent of messageStartId is forced to to_id 0 so it
     * hangs off the seed at level 1, and the start message joins it at level 2. If the start
     * message is itself top-level (to_id 0), it joins the seed directly at level 1. If the parent
     * fails the group or kind test, the start message is not reached either. Column 3 is level and
     * column 2 is time_stamp; the outer join fetches full rows and adds level as state.
     */
    @Query(
        """
    WITH RECURSIVE
    under_top(pk, time_stamp, level) AS (
    VALUES(0,0,0)
    UNION ALL
    SELECT mp.pk,  mp.time_stamp, under_top.level+1
    FROM   (
    SELECT pk,  0 as to_id, time_stamp, kind, group_id  FROM message_post  m1 WHERE (m1.pk in (select mp.to_id from message_post mp where mp.pk = :messageStartId))
    UNION ALL
    SELECT pk,  to_id, time_stamp,  kind, group_id FROM message_post  m2 WHERE (m2.pk = :messageStartId)
    ) mp
    JOIN under_top ON mp.to_id=under_top.pk
    WHERE mp.group_id = :groupId
    AND (mp.kind = :kind OR :kind = -1)
    ORDER BY 3 DESC, 2 DESC
    )
    SELECT  mp1.*, ut.level as state
    FROM under_top ut JOIN  message_post mp1 on mp1.pk = ut.pk
    where  ut.pk is not 0
    LIMIT (:page * :pageSize)
    """
    )
    suspend fun searchMessagePostsForActivity(
        kind: Long,
        messageStartId: Long,
        page: Int,
        pageSize: Int = PAGINATION_PAGE_SIZE,
        groupId: Long
    ): List<MessagePost>


    @Query(
        """
        DELETE FROM message_post
        WHERE pk = :key
    """
    )
    suspend fun clearCacheDeletedMessagePosts(key: Long)

    /**
     * OR IGNORE leaves any existing fav_user row with this pk unchanged; a new row gets group_id
     * and every counter and flag set to 0.
     */
    @Query(
    """INSERT OR IGNORE INTO fav_user (pk, group_id, username, date_last_message, imageURI, messages_count, last_message, invite_accepted, external, time_stamp)
        VALUES (:pk, 0, :username, 0, :imageURI, 0, 0, 0, 0, 0)
    """)
    suspend fun addFavUsers(
        pk: Long,
        username: String,
        imageURI: String
    )

    /**
     * One row per sender of the given messages (by sender id), for adding them to favourites.
     */
    @Query("""
        SELECT DISTINCT 0 As pk,0 As group_id, 0 As kind, 0 As state, from_id,0 As to_id, user_from, imageURI, '' As body, 0 As likes_count, 0 As time_stamp, is_liked
        FROM message_post
        WHERE from_id IN (:query)
        """)
    /**
     * DISTINCT compares every selected column, so a sender whose posts differ in user_from,
     * imageURI or is_liked comes back once per differing combination.
     */
    suspend fun returnSelectedMessages(
        query: List<Long>
    ): List<MessagePost>

}
