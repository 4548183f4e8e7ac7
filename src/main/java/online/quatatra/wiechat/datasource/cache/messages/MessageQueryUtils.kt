package online.quatatra.wiechat.datasource.cache.messages

/**
 * Filter and order keys used to pick the cached message query.
 */

class MessageQueryUtils {
    companion object {
        // TAG
        private const val TAG = "AppDebug"

        //filtering
        const val MESSAGE_ORDER_ASC = ""
        const val MESSAGE_ORDER_DESC = "-"
        const val MESSAGE_FILTER_DATE_UPDATED = "time_stamp"

        // order by
        const val ORDER_BY_ASC_DATE_UPDATED = "time_stamp"
        /**
         * Each descending key is the ascending key with the MESSAGE_ORDER_DESC prefix, so a
         * descending key also contains its ascending key.
         */
        const val ORDER_BY_DESC_DATE_UPDATED = "-time_stamp"
    }
}
