/*
 * Chooses the cached message tree search from a filter-and-order key string by substring match.
 * The descending key is checked first; anything else runs the ascending search.
 */
package online.quatatra.wiechat.datasource.cache.messages

import android.annotation.SuppressLint
import android.util.Log
import androidx.room.Transaction
import online.quatatra.wiechat.models.MessagePost

/**
 * Filter and order keys used to pick the cached message query.
 */

class MessageQueryUtils {
    companion object {
        // TAG
        private const val TAG = "AppDebug"

        //filtering
        const val MESSAGE_ORDER_ASC = ""
        /**
         * A leading minus marks descending order, as in the order keys below.
         */
        const val MESSAGE_ORDER_DESC = "-"
        const val MESSAGE_FILTER_DATE_UPDATED = "time_stamp"

        // order by
        const val ORDER_BY_ASC_DATE_UPDATED = "time_stamp"
        const val ORDER_BY_DESC_DATE_UPDATED = "-time_stamp"
    }
}

/**
 * Runs inside one Room transaction, so both the parameter log and the chosen search see a single
 * consistent read.
 */
@Transaction
@SuppressLint("DefaultLocale")
suspend fun MessagePostDao.returnOrderedMessageQuery(
    kind: Long,
    query: String,
    filterAndOrder: String,
    page: Int,
    groupId: Long
): List<MessagePost> {
    Log.d(
        "AppDebug",
        "kind=$kind query=$query page=$page, groupId=$groupId"
    )
    // Order of checks matters: "-time_stamp" also contains "time_stamp", so the descending test
    // must come first. For example, "-time_stamp" picks DESC, "time_stamp" picks ASC, and an empty
    // or unknown key falls through to ASC.
    return when {
        filterAndOrder.contains(MessageQueryUtils.ORDER_BY_DESC_DATE_UPDATED) -> {
            searchMessagePostsOrderByDateDESC(
                kind = kind,
                query = query,
                page = page,
                groupId = groupId
            )
        }
        filterAndOrder.contains(MessageQueryUtils.ORDER_BY_ASC_DATE_UPDATED) -> {
            searchMessagePostsOrderByDateASC(
                kind = kind,
                query = query,
                page = page,
                groupId = groupId
            )
        }
        else -> {
            searchMessagePostsOrderByDateASC(
                kind = kind,
                query = query,
                page = page,
                groupId = groupId
            )
        }
    }

}
