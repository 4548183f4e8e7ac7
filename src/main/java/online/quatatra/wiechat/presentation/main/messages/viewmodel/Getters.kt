/*
 * Read accessors on MessageViewModel that take values from getCurrentViewStateOrNew() and replace
 * nulls with fixed defaults, so callers get non-null results. getKindId combines the chat type and
 * kind with the session's account to choose an id. Two plain helpers turn adapter selections into
 * id lists.
 */
package online.quatatra.wiechat.presentation.main.messages.viewmodel

import online.quatatra.wiechat.models.MessagePost
import online.quatatra.wiechat.presentation.main.messages.MessageListAdapter
import online.quatatra.wiechat.util.UniqueList
import online.quatatra.wiechat.util.Constants.Companion.CHAT_KIND_SCHOOL
import online.quatatra.wiechat.util.Constants.Companion.CHAT_KIND_TOWN
import online.quatatra.wiechat.util.Constants.Companion.CHAT_TYPE_OUZS
import online.quatatra.wiechat.util.Constants.Companion.CHAT_TYPE_USERS

/**
 * A null value is treated as not exhausted.
 */
fun MessageViewModel.getIsQueryExhausted(): Boolean {
    return getCurrentViewStateOrNew().messageFields.isQueryExhausted ?: false
}

/**
 * Defaults to "time_stamp" when no filter is set; getOrder below likewise defaults to "-".
 */
fun MessageViewModel.getFilter(): String = getCurrentViewStateOrNew().messageFields.filter ?: "time_stamp"

fun MessageViewModel.getMessageKind(): Long = getCurrentViewStateOrNew().messageFields.kind ?: -1

/**
 * Reads the state twice, through getChatType and getMessageKind. For example, type CHAT_TYPE_OUZS
 * with kind CHAT_KIND_SCHOOL yields the account's schoolId, type CHAT_TYPE_USERS yields -1
 * whatever the kind, and any other type yields the stored kind.
 */
fun MessageViewModel.getKindId(): Long {
        return when (getChatType()) {
            // For this chat type, the town and school kinds map to the account's own town or school id
            CHAT_TYPE_OUZS -> when (getMessageKind()) {
                CHAT_KIND_TOWN -> sessionManager.accountProperties.townId
                CHAT_KIND_SCHOOL -> sessionManager.accountProperties.schoolId
                else -> getMessageKind()
            }
            CHAT_TYPE_USERS -> -1
            else -> getMessageKind()
        }
    }
fun MessageViewModel.getChatType(): Long = getCurrentViewStateOrNew().messageFields.type ?: -1

fun MessageViewModel.getSender(): Long = getCurrentViewStateOrNew().messageFields.sender ?: -1

fun MessageViewModel.getGroupId(): Long = getCurrentViewStateOrNew().messageFields.group ?: 0

fun MessageViewModel.getMessageStartId(): Long = getCurrentViewStateOrNew().messageFields.messageStartId ?: -1

fun MessageViewModel.getOrder(): String = getCurrentViewStateOrNew().messageFields.order ?: "-"

fun MessageViewModel.getSearchQuery(): String = getCurrentViewStateOrNew().messageFields.searchQuery ?: ""

/**
 * Paging starts at 1 when no page has been stored.
 */
fun MessageViewModel.getPage(): Int = getCurrentViewStateOrNew().messageFields.page ?: 1

/**
 * When no post is set, returns a placeholder whose ids are all -1, rather than null.
 */
fun MessageViewModel.getMessagePost(): MessagePost = getCurrentViewStateOrNew().viewMessageFields.messagePost ?: getDummyMessagePost()

/**
 * Builds a fresh placeholder on each call, so callers can change it without affecting others.
 */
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
 * Both !! operators throw a NullPointerException if there is no cached token or it has no
 * account_pk.
 */
fun MessageViewModel.getOwnerId(): Long = sessionManager.cachedToken.value!!.account_pk!!

/**
 * Copies each selected entry's id in index order into a read-only List; an empty selection gives
 * an empty list.
 */
fun getSelectedDeletePKs(
    selectedList: UniqueList<MessageListAdapter.SelectedDeleteMessage, Long>
): List<Long> {
    val list = ArrayList<Long>()
    for (i in 0 until selectedList.size) {
        list.add(selectedList.get(i).id)
    }
    return list.toList()
}

/**
 * Works the same way as getSelectedDeletePKs, but over selected users.
 */
fun getSelectedAddFavUsersPKs(
    selectedList: UniqueList<MessageListAdapter.SelectedAddUser, Long>
): List<Long> {
    val list = ArrayList<Long>()
    for (i in 0 until selectedList.size) {
        list.add(selectedList.get(i).id)
    }
    return list.toList()
}

/**
 * Returns null when unset, with no default, so callers must handle the missing case.
 */
fun MessageViewModel.getEventType(): Long? = getCurrentViewStateOrNew().updatedStatusFields.eventType

/**
 * Returns null when no like change has been stored, so callers must handle the missing case.
 */
fun MessageViewModel.getIsLiked(): Boolean? {
    return getCurrentViewStateOrNew().updatedMessageFields.updatedIsLiked
}
