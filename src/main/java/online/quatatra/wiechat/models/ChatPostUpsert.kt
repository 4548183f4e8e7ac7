/*
 * Carries one chat post's fields as a flat Room row, holding only plain values.
 */
package online.quatatra.wiechat.models

import androidx.room.ColumnInfo

data class ChatPostUpsert(
    var pk: Long,
    var type: Long,
    var title: String,
    var body: String,
    var image: String,
    var date_updated: Long,
    @ColumnInfo(name = "user_id") var userId: Long,
    var username: String,
    @ColumnInfo(name = "viewed_count") var viewedCount: Long,
    @ColumnInfo(name = "likes_count") var likesCount: Long,
    @ColumnInfo(name = "is_private") var isPrivate: Boolean,
    @ColumnInfo(name = "is_subscribed") var isSubscribed: Boolean,
    @ColumnInfo(name = "is_notified") var isNotified: Boolean,
    @ColumnInfo(name = "is_liked") var isLiked: Boolean
)
