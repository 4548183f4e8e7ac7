package online.quatatra.wiechat.util

class ErrorHandling {

    companion object {

        const val ERROR_UNKNOWN = "Unknown error"
        const val NETWORK_ERROR = "Network error"
        const val NETWORK_ERROR_TIMEOUT = "Network timeout"
        const val CACHE_ERROR_TIMEOUT = "Cache timeout"
        const val CACHE_DATA_NULL = "Cache data is null"
        const val INVALID_PAGE = "Invalid page."

        /**
         * A page request past the last page comes back as an error whose text holds INVALID_PAGE.
         */
        fun isPaginationDone(errorResponse: String?): Boolean {
            return errorResponse?.contains(INVALID_PAGE) ?: false
        }
    }
}
