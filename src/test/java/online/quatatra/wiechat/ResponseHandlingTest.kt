/*
 * Exercises the response-handling path without a device. safeApiCall and safeCacheCall wrap calls
 * into results, the handler classes turn those results into DataState values with either an error
 * message or data, and NetworkBoundResource runs a network call, stores its result and emits the
 * cache. The checks pin down which text each failure's message carries, since
 * ErrorHandling.isPaginationDone reads that text, and which failures reach handleError.
 */
package online.quatatra.wiechat

import java.io.IOException

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.toList
import kotlinx.coroutines.runBlocking

import okhttp3.MediaType
import okhttp3.ResponseBody

import online.quatatra.wiechat.repository.NetworkBoundResource
import online.quatatra.wiechat.repository.safeApiCall
import online.quatatra.wiechat.repository.safeCacheCall
import online.quatatra.wiechat.util.ApiResponseHandler
import online.quatatra.wiechat.util.ApiResponseHandlerError
import online.quatatra.wiechat.util.ApiResult
import online.quatatra.wiechat.util.CacheResponseHandler
import online.quatatra.wiechat.util.DataState
import online.quatatra.wiechat.util.ErrorHandling
import online.quatatra.wiechat.util.StateEvent

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

import retrofit2.HttpException
import retrofit2.Response

class ResponseHandlingTest {

    /**
     * Error messages start with this text, so the checks look only at endings or contained text.
     */
    private val event = object : StateEvent {
        override fun errorInfo() = "Loading failed."
    }

    /**
     * Builds the HttpException Retrofit throws for a non-2xx reply, with body as the error body.
     */
    private fun httpError(code: Int, body: String) = HttpException(
        Response.error<Any>(code, ResponseBody.create(MediaType.parse("application/json"), body))
    )

    /**
     * A success becomes "got value", which tells a passed-through result apart from its input.
     */
    private fun handler(result: ApiResult<String?>) =
        object : ApiResponseHandler<String, String>(result, event) {
            override suspend fun handleSuccess(resultObj: String) = DataState.data(null, "got $resultObj", event)
        }

    @Test
    fun errorReplyKeepsItsTextSoTheEndOfPagesIsSeen() = runBlocking {
        // The detail text of the 404 body must survive into the message for isPaginationDone to
        // find INVALID_PAGE.
        val result = safeApiCall(Dispatchers.IO) { throw httpError(404, """{"detail": "Invalid page."}""") }
        assertEquals(404, (result as ApiResult.GenericError).code)

        val state = handler(result).getResult()
        assertNull(state.data)
        assertTrue(ErrorHandling.isPaginationDone(state.stateMessage!!.response.message))
        // A network error message does not count as the end of pages.
        assertFalse(ErrorHandling.isPaginationDone("Loading failed.\n\nReason: Network error"))
    }

    @Test
    fun noConnectionAndEmptyReplyAreErrors() = runBlocking {
        val offline = safeApiCall<String>(Dispatchers.IO) { throw IOException("no route") }
        // An IOException becomes the single NetworkError object, so equality is enough.
        assertEquals(ApiResult.NetworkError, offline)
        assertTrue(handler(offline).getResult().stateMessage!!.response.message!!.endsWith(ErrorHandling.NETWORK_ERROR))

        // A Success holding null is reported as an unknown error instead of reaching
        // handleSuccess.
        val empty = handler(ApiResult.Success(null)).getResult()
        assertTrue(empty.stateMessage!!.response.message!!.endsWith(ErrorHandling.ERROR_UNKNOWN))

        assertEquals("got x", handler(ApiResult.Success("x")).getResult().data)
    }

    @Test
    fun onlyServerErrorsReachHandleError() = runBlocking {
        var handled = 0
        fun errorHandler(result: ApiResult<String?>) =
            object : ApiResponseHandlerError<String, String>(result, event) {
                override suspend fun handleSuccess(resultObj: String) = DataState.data(null, resultObj, event)
                override suspend fun handleError(resultObj: DataState<String>): DataState<String> {
                    handled++
                    return DataState.data(null, "session ended", event)
                }
            }

        // A 401 server error goes through handleError, and its returned state replaces the error
        // state.
        assertEquals("session ended", errorHandler(ApiResult.GenericError(401, "Invalid token.")).getResult().data)
        assertEquals(1, handled)
        // A network error skips handleError: the count stays at 1 and there is no data.
        assertNull(errorHandler(ApiResult.NetworkError).getResult().data)
        assertEquals(1, handled)
    }

    @Test
    fun missingCacheRowIsAnError() = runBlocking {
        // The lambda finds no row and returns null; the message must then end with
        // CACHE_DATA_NULL.
        val result = safeCacheCall<String>(Dispatchers.IO) { null }
        val state = object : CacheResponseHandler<String, String>(result, event) {
            override suspend fun handleSuccess(resultObj: String) = DataState.data(null, resultObj, event)
        }.getResult()
        assertTrue(state.stateMessage!!.response.message!!.endsWith(ErrorHandling.CACHE_DATA_NULL))
    }

    /**
     * The cache is a plain list: updateCache appends the network string, and loading the cache
     * returns a copy of the list.
     */
    private class Resource(
        apiCall: suspend () -> String?,
        private val cache: MutableList<String>
    ) : NetworkBoundResource<String, List<String>, List<String>>(
        Dispatchers.IO, object : StateEvent { override fun errorInfo() = "Search failed." }, apiCall, { cache.toList() }
    ) {
        override suspend fun updateCache(networkObject: String) {
            cache.add(networkObject)
        }

        override fun handleCacheSuccess(resultObj: List<String>): DataState<List<String>> =
            DataState.data(null, resultObj, null)
    }

    @Test
    fun networkBoundResourceCachesThenEmitsTheCache() = runBlocking {
        val cache = mutableListOf("old")
        // toList collects the whole flow. Its one state shows the cache after the append: old,
        // then new.
        val states = Resource({ "new" }, cache).result.toList()
        assertEquals(listOf(listOf("old", "new")), states.map { it.data })
    }

    @Test
    fun networkBoundResourceFailureLeavesTheCache() = runBlocking {
        val cache = mutableListOf("old")
        // A 500 reply gives an error state with no data, then the unchanged cache; the list stays
        // as it was.
        val states = Resource({ throw httpError(500, "{}") }, cache).result.toList()
        assertEquals(2, states.size)
        assertNull(states[0].data)
        assertEquals(listOf("old"), states[1].data)
        assertEquals(listOf("old"), cache)
    }
}
