/*
 * Writes a single message post to the local message DAO through the shared repository, logging it
 * first.
 */
package online.quatatra.wiechat.repository.main.messages

import android.util.Log

import online.quatatra.wiechat.models.MessagePost

internal class CacheMessagePostForActivity(
  private val repository: MessageRepositoryImpl,
  private val messagePost: MessagePost
) {
  suspend fun insert() {
    Log.d(repository.TAG, "updateLocalDb: inserting message: ${messagePost}")
    repository.messagePostDao.insert(messagePost)
  }
}
