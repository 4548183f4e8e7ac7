package online.quatatra.wiechat.repository.main.news

import android.util.Log

import online.quatatra.wiechat.models.DeletedPk

/**
 *  Deletes the cached data of one deleted news post.
 */
internal class DeletedNewsPkCacheClear (
    private val repository: NewsRepositoryImpl,
    private val key: DeletedPk
){

    suspend operator fun invoke() {
        Log.d(repository.TAG, "deletedfromLocalDb: deleting chat: $key")
        // Clears only the rows for this one key's pk. Each other deleted key needs its own call.
        repository.newsPostDao.clearCacheDeletedNewsPosts(key.pk)
    }

}
