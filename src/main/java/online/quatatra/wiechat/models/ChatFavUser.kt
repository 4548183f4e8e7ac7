/*
 * Room row linking a user to a chat; the user_id, chat_id pair is its key, so each pair is stored
 * once.
 */
package online.quatatra.wiechat.models

import androidx.room.ColumnInfo
import androidx.room.Entity

@Entity(tableName = "chat_fav_user", primaryKeys = ["user_id", "chat_id"])
data class ChatFavUser(
    var id: Long,
    @ColumnInfo(name = "user_id") var UserId: Long,
    @ColumnInfo(name = "chat_id") var ChatId: Long,
) {
}
