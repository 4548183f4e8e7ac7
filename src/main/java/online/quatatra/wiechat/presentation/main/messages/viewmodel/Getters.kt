package online.quatatra.wiechat.presentation.main.messages.viewmodel

import online.quatatra.wiechat.models.MessagePost
import online.quatatra.wiechat.presentation.main.messages.MessageListAdapter
import online.quatatra.wiechat.util.UniqueList

fun MessageViewModel.getIsQueryExhausted(): Boolean {
    return getCurrentViewStateOrNew().messageFields.isQueryExhausted ?: false
}

val MessageViewModel.filter: String
    get() = getCurrentViewStateOrNew().messageFields.filter ?: "time_stamp"

val MessageViewModel.messageKind: Long
    get() = getCurrentViewStateOrNew().messageFields.kind ?: -1

val MessageViewModel.kindId: Long
    get() {
        // Any chat type or kind not matched below falls back to messageKind unchanged.
        return when (chatType) {
            // For this chat type, the town and school kinds map to the account's own town or school id
            373473157937364993L -> when (messageKind) {
                373473124550705153L -> sessionManager.accountProperties.townId
                373481175064248321L -> sessionManager.accountProperties.schoolId
                else -> messageKind
            }
            // For this chat type the kind is ignored and the result is always -1.
            373475082804133889L -> -1
            else -> messageKind
        }
    }
val MessageViewModel.chatType: Long
    get() = getCurrentViewStateOrNew().messageFields.type ?: -1

val MessageViewModel.sender: Long
    get() = getCurrentViewStateOrNew().messageFields.sender ?: -1

/**
 * Unlike the other ids, a missing group defaults to 0 rather than -1.
 */
val MessageViewModel.groupId: Long
    get() = getCurrentViewStateOrNew().messageFields.group ?: 0

val MessageViewModel.messageStartId: Long
    get() = getCurrentViewStateOrNew().messageFields.messageStartId ?: -1

val MessageViewModel.order: String
    get() = getCurrentViewStateOrNew().messageFields.order ?: "-"

val MessageViewModel.searchQuery: String
    get() = getCurrentViewStateOrNew().messageFields.searchQuery ?: ""

/**
 * Pages count from 1 when none is stored.
 */
val MessageViewModel.page: Int
    get() = getCurrentViewStateOrNew().messageFields.page ?: 1

/**
 * Callers get the placeholder post with -1 ids instead of null when none is set.
 */
val MessageViewModel.messagePost: MessagePost
    get() = getCurrentViewStateOrNew().viewMessageFields.messagePost ?: getDummyMessagePost()

fun getDummyMessagePost(): MessagePost {
    return MessagePost(
        -1,
        -1,
        -1,
        -1,
        -1,
        -1,
        "",
        "",
        "",
        0,
        0,
        false
    )
}

/**
 * Requires a cached token with account_pk set; either !! throws otherwise.
 */
val MessageViewModel.ownerId: Long
    get() = sessionManager.cachedToken.value!!.account_pk!!

fun getSelectedDeletePKs(
    selectedList: UniqueList<MessageListAdapter.SelectedDeleteMessage, Long>
): List<Long> {
    // Ids keep the selection's order, and an empty selection gives an empty list.
    val list = ArrayList<Long>()
    for (i in 0 until selectedList.size()) {
        list.add(selectedList.get(i).id)
    }
    return list.toList()
}

fun getSelectedAddFavUsersPKs(
    selectedList: UniqueList<MessageListAdapter.SelectedAddUser, Long>
): List<Long> {
    val list = ArrayList<Long>()
    for (i in 0 until selectedList.size()) {
        list.add(selectedList.get(i).id)
    }
    return list.toList()
}

val MessageViewModel.eventType: Long?
    get() = getCurrentViewStateOrNew().updatedStatusFields.eventType

fun MessageViewModel.getIsLiked(): Boolean? {
    return getCurrentViewStateOrNew().updatedMessageFields.updatedIsLiked
}
