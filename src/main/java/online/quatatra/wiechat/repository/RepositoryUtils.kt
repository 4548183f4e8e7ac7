/*
 * Runs network and cache calls so that failures come back as result values instead of exceptions.
 * safeApiCall and safeCacheCall switch to the given dispatcher, bound the call with a timeout and
 * map what it throws, rethrowing any cancellation that is not a timeout so the calling coroutine
 * still stops. buildError builds an error DataState in the same message format as
 * ApiResponseHandler.
 */
package online.quatatra.wiechat.repository

import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeout

import online.quatatra.wiechat.util.ApiResult
import online.quatatra.wiechat.util.CacheResult
import online.quatatra.wiechat.util.Constants.Companion.CACHE_TIMEOUT
import online.quatatra.wiechat.util.Constants.Companion.NETWORK_TIMEOUT
import online.quatatra.wiechat.util.DataState
import online.quatatra.wiechat.util.ErrorHandling.Companion.CACHE_ERROR_TIMEOUT
import online.quatatra.wiechat.util.ErrorHandling.Companion.ERROR_UNKNOWN
import online.quatatra.wiechat.util.ErrorHandling.Companion.NETWORK_ERROR_TIMEOUT
import online.quatatra.wiechat.util.MessageType
import online.quatatra.wiechat.util.Response
import online.quatatra.wiechat.util.StateEvent
import online.quatatra.wiechat.util.UIComponentType

import retrofit2.HttpException

import java.io.IOException

/**
 * Runs apiCall on dispatcher and turns every failure into an ApiResult instead of throwing.
 * A non-2xx reply becomes GenericError with its status code and body text.
 */
suspend fun <T> safeApiCall(
    dispatcher: CoroutineDispatcher,
    apiCall: suspend () -> T?
): ApiResult<T?> {
    return withContext(dispatcher) {
        try {
            // withTimeout counts NETWORK_TIMEOUT in milliseconds. When the time runs out it throws
            // TimeoutCancellationException, which the catch below turns into a 408 error.
            withTimeout(NETWORK_TIMEOUT) {
                // A null return still counts as Success(null), and ApiResponseHandler reports that
                // case as an unknown error.
                ApiResult.Success(apiCall.invoke())
            }
        } catch (throwable: Throwable) {
            // TimeoutCancellationException is a subclass of CancellationException, so it must be
            // tested first; otherwise a timeout would be rethrown instead of becoming an error
            // result.
            when (throwable) {
                is TimeoutCancellationException -> ApiResult.GenericError(408, NETWORK_ERROR_TIMEOUT)
                is CancellationException -> throw throwable
                is IOException -> ApiResult.NetworkError
                is HttpException -> ApiResult.GenericError(
                    throwable.code(),
                    convertErrorBody(throwable)
                )
                else -> ApiResult.GenericError(null, ERROR_UNKNOWN)
            }
        }
    }
}

suspend fun <T> safeCacheCall(
    dispatcher: CoroutineDispatcher,
    cacheCall: suspend () -> T?
): CacheResult<T?> {
    return withContext(dispatcher) {
        try {
            withTimeout(CACHE_TIMEOUT) {
                CacheResult.Success(cacheCall.invoke())
            }
        } catch (throwable: Throwable) {
            // The checks run in the same order as in safeApiCall; every other failure becomes a
            // GenericError with no code.
            when (throwable) {
                is TimeoutCancellationException -> CacheResult.GenericError(CACHE_ERROR_TIMEOUT)
                is CancellationException -> throw throwable
                else -> CacheResult.GenericError(ERROR_UNKNOWN)
            }
        }
    }
}

fun <ViewState> buildError(
    message: String,
    uiComponentType: UIComponentType,
    stateEvent: StateEvent?
): DataState<ViewState> {
    // Example: if errorInfo() returns "Post failed" and message is "timeout", the text is "Post
    // failed\n\nReason: timeout", and status stays empty.
    return DataState.error(
        response = Response(
            message = "${stateEvent?.errorInfo()}\n\nReason: $message",
            status = "",
            uiComponentType = uiComponentType,
            messageType = MessageType.Error
        ),
        stateEvent = stateEvent
    )
}

private fun convertErrorBody(throwable: HttpException): String {
    return try {
        // A missing response or error body, or any exception while reading it, yields
        // ERROR_UNKNOWN instead.
        throwable.response()?.errorBody()?.string() ?: ERROR_UNKNOWN
    } catch (exception: Exception) {
        ERROR_UNKNOWN
    }
}
