package online.quatatra.wiechat.datasource.cache.news

/**
 * Filter and order keys used to pick the cached news query.
 */

class NewsQueryUtils {
    companion object {
        // TAG
        private const val TAG = "AppDebug"

        //filtering
        const val NEWS_ORDER_ASC = ""
        const val NEWS_ORDER_DESC = "-"
        const val NEWS_FILTER_USERNAME = "username"
        const val NEWS_FILTER_DATE_UPDATED = "date_updated"

        // order by
        const val ORDER_BY_ASC_USERNAME = "username"
        const val ORDER_BY_ASC_DATE_UPDATED = "date_updated"
        const val ORDER_BY_DESC_USERNAME = "-username"
        /**
         * Each descending key is its ascending key with the "-" prefix, so a descending key also
         * contains the ascending one.
         */
        const val ORDER_BY_DESC_DATE_UPDATED = "-date_updated"
    }
}
