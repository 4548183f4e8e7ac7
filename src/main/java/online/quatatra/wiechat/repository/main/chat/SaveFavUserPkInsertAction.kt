/*
 * Adds a favourite-user row to the local chat database through the repository's DAO, logging the
 * user key first.
 */
package online.quatatra.wiechat.repository.main.chat

import android.util.Log
import kotlinx.coroutines.CoroutineScope

class SaveFavUserPkInsertAction(
    private val repository: ChatRepositoryImpl,
    private val favUserID: Long,
    private val slug: String
    ) {
    suspend operator fun invoke(scope: CoroutineScope) {
        Log.d(repository.TAG, "updateLocalDb: inserting chat: ${favUserID}")
        // toLong throws NumberFormatException if the slug is not a whole number, so nothing is
        // inserted in that case.
        repository.chatPostDao.insertChatFavUser(slug.toLong(), favUserID)
    }
}
