/*
 * Reads one value from local storage and emits it as a single DataState through a cold Flow. The
 * read goes through safeCacheCall on the given dispatcher. Its result is handed to a
 * CacheResponseHandler, whose success override forwards to the subclass's handleCacheSuccess.
 */
package online.quatatra.wiechat.repository

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import online.quatatra.wiechat.util.CacheResponseHandler
import online.quatatra.wiechat.util.DataState
import online.quatatra.wiechat.util.StateEvent

abstract class NetworkBoundResourceCacheOnly<CacheObj, ViewState>(
    private val dispatcher: CoroutineDispatcher,
    private val stateEvent: StateEvent,
    private val cacheCall: suspend () -> CacheObj?
) {
    private val TAG = "AppDebug"

    val result: Flow<DataState<ViewState>> = flow {
        emit(returnCache(markJobComplete = true))
    }

    private suspend fun returnCache(markJobComplete: Boolean): DataState<ViewState> {
        val cacheResult = safeCacheCall(dispatcher) { cacheCall() }
        // The handler gets the stateEvent only when markJobComplete is true. Otherwise it gets
        // null.
        var markCompleted: StateEvent? = null
        if (markJobComplete) markCompleted = stateEvent
        return object : CacheResponseHandler<ViewState, CacheObj?>(
            response = cacheResult,
            stateEvent = markCompleted
        ) {
            override suspend fun handleSuccess(resultObj: CacheObj?): DataState<ViewState> {
                return handleCacheSuccess(resultObj as CacheObj)
            }
        }.getResult()
    }

    /**
     * Subclasses turn the cached value into the view state to emit.
     */
    abstract suspend fun handleCacheSuccess(resultObj: CacheObj): DataState<ViewState>
}
