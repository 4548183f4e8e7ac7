/*
 * Turns a sort key string into the matching UserActivityDao search. The companion builds each key
 * from an order prefix and a field name. The extension function tests the given string against
 * those keys in a fixed order, falling back to newest-first by date.
 */
package online.quatatra.wiechat.datasource.cache.activity

import online.quatatra.wiechat.datasource.cache.activity.UserActivityQueryUtils.Companion.ORDER_BY_ASC_DATE_UPDATED
import online.quatatra.wiechat.datasource.cache.activity.UserActivityQueryUtils.Companion.ORDER_BY_ASC_UNREAD_DATE_UPDATED
import online.quatatra.wiechat.datasource.cache.activity.UserActivityQueryUtils.Companion.ORDER_BY_ASC_USERNAME
import online.quatatra.wiechat.datasource.cache.activity.UserActivityQueryUtils.Companion.ORDER_BY_DESC_DATE_UPDATED
import online.quatatra.wiechat.datasource.cache.activity.UserActivityQueryUtils.Companion.ORDER_BY_DESC_UNREAD_DATE_UPDATED
import online.quatatra.wiechat.datasource.cache.activity.UserActivityQueryUtils.Companion.ORDER_BY_DESC_USERNAME
import online.quatatra.wiechat.models.UserActivity

class UserActivityQueryUtils {

    companion object {

        private const val TAG: String = "AppDebug"

        /**
         * Ascending has no prefix, so an ascending key equals the bare field name and is a
         * substring of its descending key.
         */
        const val USER_ACTIVITY_ORDER_ASC = ""
        const val USER_ACTIVITY_ORDER_DESC = "-"

        /**
         * Only these three names form keys; the unread key also orders by date within each read
         * state.
         */
        const val USER_ACTIVITY_FILTER_DATE_UPDATED = "date_updated"
        const val USER_ACTIVITY_FILTER_DATE_UNREAD = "unread"
        const val USER_ACTIVITY_FILTER_USERNAME = "username"

        // ORDER BY
        const val ORDER_BY_ASC_DATE_UPDATED = USER_ACTIVITY_ORDER_ASC + USER_ACTIVITY_FILTER_DATE_UPDATED
        /**
         * For example, this yields "-date_updated", while the ascending key above yields
         * "date_updated".
         */
        const val ORDER_BY_DESC_DATE_UPDATED = USER_ACTIVITY_ORDER_DESC + USER_ACTIVITY_FILTER_DATE_UPDATED

        const val ORDER_BY_ASC_UNREAD_DATE_UPDATED = USER_ACTIVITY_ORDER_ASC + USER_ACTIVITY_FILTER_DATE_UNREAD
        const val ORDER_BY_DESC_UNREAD_DATE_UPDATED = USER_ACTIVITY_ORDER_DESC + USER_ACTIVITY_FILTER_DATE_UNREAD

        const val ORDER_BY_ASC_USERNAME = USER_ACTIVITY_ORDER_ASC + USER_ACTIVITY_FILTER_USERNAME
        const val ORDER_BY_DESC_USERNAME = USER_ACTIVITY_ORDER_DESC + USER_ACTIVITY_FILTER_USERNAME

    }
}

// DESC keys are checked before ASC keys, since each ASC key is contained in its DESC key.
suspend fun UserActivityDao.returnOrderedUserActivityQuery(
    query: String,
    filterAndOrder: String,
    page: Int
): List<UserActivity>{
    // Uses contains, not equals, so a longer string holding a key still matches. Date keys are
    // tested first, then username, then unread, and the first hit wins.
    if(filterAndOrder.contains(ORDER_BY_DESC_DATE_UPDATED)){
        return searchUserActivityOrderByDateDESC(query, page)
    }
    else if(filterAndOrder.contains(ORDER_BY_ASC_DATE_UPDATED)){
        return searchUserActivityOrderByDateASC(query, page)
    }
    else if(filterAndOrder.contains(ORDER_BY_DESC_USERNAME)){
        // Username keys sort on the author column, the same one the query filter uses.
        return searchUserActivityOrderByAuthorDESC(query, page)
    }
    else if(filterAndOrder.contains(ORDER_BY_ASC_USERNAME)){
        return searchUserActivityOrderByAuthorASC(query, page)
    }
    else if(filterAndOrder.contains(ORDER_BY_DESC_UNREAD_DATE_UPDATED)){
        // "-unread" runs the query with is_read ASC, so unread rows come first.
        return searchUserActivityOrderByUnreadDateDESC(query, page)
    }
    else if(filterAndOrder.contains(ORDER_BY_ASC_UNREAD_DATE_UPDATED)){
        // "unread" runs the query with is_read DESC, so read rows come first.
        return searchUserActivityOrderByUnreadDateASC(query, page)
    }
    // Any string matching no key, including an empty one, gets newest-first by date_updated.
    return searchUserActivityOrderByDateDESC(query, page)
}
