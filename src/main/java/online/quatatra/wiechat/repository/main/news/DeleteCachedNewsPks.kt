/*
 * Clears the cached news posts for a list of deleted keys by launching one child coroutine per key
 * in the caller's scope.
 */
package online.quatatra.wiechat.repository.main.news

import android.util.Log

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

import online.quatatra.wiechat.models.DeletedPk

class DeleteCachedNewsPks (
    private val keysToDeleteList: List<DeletedPk>,
    private val repository: NewsRepositoryImpl
){

    suspend operator fun invoke(scope: CoroutineScope) {

        for(key in keysToDeleteList){
            // invoke launches the deletes without waiting for them, so it returns before they
            // finish. Each delete lives as long as the given scope, and an empty list launches
            // nothing.
            scope.launch {
                try{
                    DeletedNewsPkCacheClear(
                        repository = repository,
                        key = key
                    ).invoke()

                }catch(ex: Exception){

                    // A failure to delete one key is logged; the other keys' deletes go on.
                    Log.e(repository.TAG, "deletedfromLocalDb: error deleting cache data on chat post with key: ${key}. ${ex.message}")
                }
            }
        }

    }

}
