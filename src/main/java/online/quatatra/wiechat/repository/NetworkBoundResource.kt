package online.quatatra.wiechat.repository

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

import online.quatatra.wiechat.util.ApiResult
import online.quatatra.wiechat.util.CacheResponseHandler
import online.quatatra.wiechat.util.DataState
import online.quatatra.wiechat.util.ErrorHandling.Companion.ERROR_UNKNOWN
import online.quatatra.wiechat.util.ErrorHandling.Companion.NETWORK_ERROR
import online.quatatra.wiechat.util.StateEvent
import online.quatatra.wiechat.util.UIComponentType

/**
 * Calls the network, writes the reply to the cache with updateCache and emits what the cache then
 * holds. A failed network call emits an error and then what the cache already holds, so a list
 * that has paged past its end still shows rows added to the cache since.
 */
abstract class NetworkBoundResource<NetworkObj, CacheObj, ViewState>(
    private val dispatcher: CoroutineDispatcher,
    private val stateEvent: StateEvent,
    private val apiCall: suspend () -> NetworkObj?,
    private val cacheCall: suspend () -> CacheObj?
) {

    val result: Flow<DataState<ViewState>> = flow {

        // NETWORK CALL
        when (val apiResult = safeApiCall(dispatcher) { apiCall.invoke() }) {
            is ApiResult.GenericError -> {
                emit(
                    buildError(
                        apiResult.errorMessage ?: ERROR_UNKNOWN,
                        UIComponentType.Dialog,
                        stateEvent
                    )
                )
                emit(returnCache())
            }
            is ApiResult.NetworkError -> {
                emit(buildError(NETWORK_ERROR, UIComponentType.Dialog, stateEvent))
                emit(returnCache())
            }
            is ApiResult.Success -> {
                if (apiResult.value == null) {
                    emit(buildError(ERROR_UNKNOWN, UIComponentType.Dialog, stateEvent))
                } else {
                    updateCache(apiResult.value)
                    emit(returnCache())
                }
            }
        }
    }

    private suspend fun returnCache(): DataState<ViewState> {
        val cacheResult = safeCacheCall(dispatcher) { cacheCall.invoke() }
        return object : CacheResponseHandler<ViewState, CacheObj>(
            response = cacheResult,
            stateEvent = stateEvent
        ) {
            override suspend fun handleSuccess(resultObj: CacheObj): DataState<ViewState> {
                return handleCacheSuccess(resultObj)
            }
        }.getResult()
    }

    abstract suspend fun updateCache(networkObject: NetworkObj)

    abstract fun handleCacheSuccess(resultObj: CacheObj): DataState<ViewState>
}
