package online.quatatra.wiechat.presentation.main.chat.viewmodel

import android.net.Uri
import online.quatatra.wiechat.models.ChatPost
import online.quatatra.wiechat.presentation.main.chat.ChatFavUserListAdapter
import online.quatatra.wiechat.util.UniqueList

/**
 * A missing flag counts as not exhausted, so paging is allowed until a response sets it.
 */
fun ChatViewModel.getIsQueryExhausted(): Boolean =
    currentViewStateOrNew.chatFields.isQueryExhausted
        ?: false

fun ChatViewModel.getIsFavUserQueryExhausted(): Boolean =
    currentViewStateOrNew.favUserFields.isQueryExhausted
        ?: false

/**
 * Fallback type id used when no type filter is set.
 */
val ChatViewModel.typeFilter: Long
    get() = currentViewStateOrNew.chatFields.type
        ?: 373473157937364993L

fun ChatViewModel.getIsPrivate(): Boolean =
    currentViewStateOrNew.chatFields.isPrivate
        ?: false

val ChatViewModel.filter: String
    get() = currentViewStateOrNew.chatFields.filter
        ?: "date_updated"

val ChatViewModel.favUserFilter: String
    get() = currentViewStateOrNew.favUserFields.filter
        ?: "checked"

val ChatViewModel.favUserOrder: String
    get() = currentViewStateOrNew.favUserFields.order
        ?: "-"

val ChatViewModel.searchFavUserQuery: String
    get() = currentViewStateOrNew.favUserFields.searchQuery
        ?: ""

val ChatViewModel.searchQuery: String
    get() = currentViewStateOrNew.chatFields.searchQuery
        ?: ""

/**
 * Pages are 1-based; an unset page means the first page.
 */
val ChatViewModel.page: Int
    get() = currentViewStateOrNew.chatFields.page
        ?: 1

val ChatViewModel.favUserPage: Int
    get() = currentViewStateOrNew.favUserFields.page
        ?: 1

val ChatViewModel.order: String
    get() = currentViewStateOrNew.chatFields.order
        ?: "-"

/**
 * Is -1 when no post is being viewed.
 */
val ChatViewModel.slug: Long
    get() = currentViewStateOrNew.viewChatFields.chatPost?.pk
        ?: -1

/**
 * Is false when no post is viewed or no token is cached. Otherwise the post's userId is compared
 * with the token's account_pk.
 */
val ChatViewModel.isAuthorOfChatPost: Boolean
    get() {
        val chatPost = currentViewStateOrNew.viewChatFields.chatPost
        if (chatPost != null) {
            sessionManager.cachedToken.value?.let { token ->
                val ownerId = chatPost.userId
                val userId = token.account_pk
                return ownerId == userId
            }
        }
        return false
    }

fun ChatViewModel.getIsAdmin(): Boolean {
    return sessionManager.isAdmin()
}

/**
 * Never null; falls back to the placeholder post below.
 */
val ChatViewModel.chatPost: ChatPost
    get() = currentViewStateOrNew.viewChatFields.chatPost
        ?: dummyChatPost

/**
 * A new placeholder is built on each read, with -1 ids and empty or zero fields.
 */
val ChatViewModel.dummyChatPost: ChatPost
    get() = ChatPost(-1, -1, "", "", "", 0L,0L, "", 0, 0, false, false, false, false, 0, 0, 0, 0, 0,0,0,0)

val ChatViewModel.updatedChatUri: Uri?
    get() = currentViewStateOrNew.updatedChatFields.updatedImageUri
        ?: null

/**
 * Keeps the selection order and returns a read-only list of ids.
 */
fun ChatViewModel.getSelectedFavUsersPKs(selectedList: UniqueList<ChatFavUserListAdapter.SelectedFavUser, Long>): List<Long> {
    val selectedFavUserPKs = ArrayList<Long>()
    for (i in 0 until selectedList.size) {
        selectedFavUserPKs.add(selectedList[i].id)
    }
    return selectedFavUserPKs.toList()
}

/**
 * Throws if no token is cached or its account_pk is null, so only read this while signed in.
 */
val ChatViewModel.ownerId: Long
    get() = sessionManager.cachedToken.value!!.account_pk!!

val ChatViewModel.eventType: Long?
    get() = currentViewStateOrNew.updatedStatusFields.eventType

/**
 * Null means no update has been recorded, which is not the same as false.
 */
fun ChatViewModel.getIsLiked(): Boolean? =
    currentViewStateOrNew.updatedChatFields.updatedIsLiked

fun ChatViewModel.getIsSubscribed(): Boolean? =
    currentViewStateOrNew.updatedChatFields.updatedIsSubscribed

fun ChatViewModel.getIsNotified(): Boolean? =
    currentViewStateOrNew.updatedChatFields.updatedIsNotified
