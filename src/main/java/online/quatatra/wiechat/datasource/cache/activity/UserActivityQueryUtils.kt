package online.quatatra.wiechat.datasource.cache.activity

class UserActivityQueryUtils {

    companion object {

        private const val TAG: String = "AppDebug"

        /**
         * A leading minus marks descending order and no prefix means ascending, so each ASC key is
         * a substring of its DESC key, e.g. date_updated inside -date_updated.
         */
        const val USER_ACTIVITY_ORDER_ASC = ""
        const val USER_ACTIVITY_ORDER_DESC = "-"

        const val USER_ACTIVITY_FILTER_DATE_UPDATED = "date_updated"
        const val USER_ACTIVITY_FILTER_DATE_UNREAD = "unread"
        const val USER_ACTIVITY_FILTER_USERNAME = "username"

        // ORDER BY
        const val ORDER_BY_ASC_DATE_UPDATED = USER_ACTIVITY_ORDER_ASC + USER_ACTIVITY_FILTER_DATE_UPDATED
        const val ORDER_BY_DESC_DATE_UPDATED = USER_ACTIVITY_ORDER_DESC + USER_ACTIVITY_FILTER_DATE_UPDATED

        const val ORDER_BY_ASC_UNREAD_DATE_UPDATED = USER_ACTIVITY_ORDER_ASC + USER_ACTIVITY_FILTER_DATE_UNREAD
        const val ORDER_BY_DESC_UNREAD_DATE_UPDATED = USER_ACTIVITY_ORDER_DESC + USER_ACTIVITY_FILTER_DATE_UNREAD

        const val ORDER_BY_ASC_USERNAME = USER_ACTIVITY_ORDER_ASC + USER_ACTIVITY_FILTER_USERNAME
        const val ORDER_BY_DESC_USERNAME = USER_ACTIVITY_ORDER_DESC + USER_ACTIVITY_FILTER_USERNAME

    }
}
