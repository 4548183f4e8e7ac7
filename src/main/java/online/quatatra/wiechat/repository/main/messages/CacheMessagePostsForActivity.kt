package online.quatatra.wiechat.repository.main.messages

import android.util.Log

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

import online.quatatra.wiechat.models.MessagePost

internal class CacheMessagePostsForActivity(
  private val messagePostList: List<MessagePost>,
  private val repository: MessageRepositoryImpl
) {
  /**
   * Launches one insert per post in the caller's scope and returns without waiting; completion
   * follows that scope, and each insert logs its own failure.
   */
  suspend fun cache(
    coroutineScope: CoroutineScope
  ) {
    for (messagePost in messagePostList) {
      coroutineScope.launch {
        try {
          CacheMessagePostForActivity(
            repository = repository,
            messagePost = messagePost
          ).insert()
        } catch (e: Exception) {
          Log.e(
            repository.TAG,
            "updateLocalDb: error updating cache data on message post with id: ${messagePost.pk}. ${e.message}"
          )
        }
      }
    }
  }
}
