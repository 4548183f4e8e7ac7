/*
 * Read-only extension accessors that take values from the chat view model's current view state,
 * via getCurrentViewStateOrNew, and supply a default when a field is null. The defaults are false
 * for the flags, 1 for page numbers, "-" for order and "" for search queries, with the filters
 * defaulting to "date_updated" or "checked" and the type to CHAT_TYPE_OUZS. The ownership and
 * admin checks read the session manager instead of the view state. The event-type and like,
 * subscribe and notify getters pass null through unchanged.
 */
package online.quatatra.wiechat.presentation.main.chat.viewmodel

import android.net.Uri
import online.quatatra.wiechat.models.ChatPost
import online.quatatra.wiechat.presentation.main.chat.ChatFavUserListAdapter
import online.quatatra.wiechat.util.UniqueList
import online.quatatra.wiechat.util.Constants.Companion.CHAT_TYPE_OUZS

fun ChatViewModel.getIsQueryExhausted(): Boolean =
    getCurrentViewStateOrNew().chatFields.isQueryExhausted
        ?: false

fun ChatViewModel.getIsFavUserQueryExhausted(): Boolean =
    getCurrentViewStateOrNew().favUserFields.isQueryExhausted
        ?: false

fun ChatViewModel.getTypeFilter(): Long = getCurrentViewStateOrNew().chatFields.type
        ?: CHAT_TYPE_OUZS

fun ChatViewModel.getIsPrivate(): Boolean =
    getCurrentViewStateOrNew().chatFields.isPrivate
        ?: false

fun ChatViewModel.getFilter(): String = getCurrentViewStateOrNew().chatFields.filter
        ?: "date_updated"

fun ChatViewModel.getFavUserFilter(): String = getCurrentViewStateOrNew().favUserFields.filter
        ?: "checked"

fun ChatViewModel.getFavUserOrder(): String = getCurrentViewStateOrNew().favUserFields.order
        ?: "-"

fun ChatViewModel.getSearchFavUserQuery(): String = getCurrentViewStateOrNew().favUserFields.searchQuery
        ?: ""

fun ChatViewModel.getSearchQuery(): String = getCurrentViewStateOrNew().chatFields.searchQuery
        ?: ""

fun ChatViewModel.getPage(): Int = getCurrentViewStateOrNew().chatFields.page
        ?: 1

fun ChatViewModel.getFavUserPage(): Int = getCurrentViewStateOrNew().favUserFields.page
        ?: 1

fun ChatViewModel.getOrder(): String = getCurrentViewStateOrNew().chatFields.order
        ?: "-"

/**
 * Yields the viewed post's pk, or -1 when no post is held in viewChatFields.
 */
fun ChatViewModel.getSlug(): Long = getCurrentViewStateOrNew().viewChatFields.chatPost?.pk
        ?: -1

/**
 * Compares the viewed post's userId with the cached token's account_pk, and returns false when
 * either the post or the token is absent.
 */
fun ChatViewModel.isAuthorOfChatPost(): Boolean {
        val chatPost = getCurrentViewStateOrNew().viewChatFields.chatPost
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

fun ChatViewModel.getChatPost(): ChatPost = getCurrentViewStateOrNew().viewChatFields.chatPost
        ?: getDummyChatPost()

/**
 * Placeholder built from -1, empty strings, zeros and false values, so getChatPost never returns
 * null.
 */
fun ChatViewModel.getDummyChatPost(): ChatPost = ChatPost(-1, -1, "", "", "", 0L,0L, "", 0, 0, false, false, false, false, 0, 0, 0, 0, 0,0,0,0)

fun ChatViewModel.getUpdatedChatUri(): Uri? = getCurrentViewStateOrNew().updatedChatFields.updatedImageUri

/**
 * Copies each selected entry's id in list order into a new list, and an empty selection gives an
 * empty list.
 */
fun ChatViewModel.getSelectedFavUsersPKs(selectedList: UniqueList<ChatFavUserListAdapter.SelectedFavUser, Long>): List<Long> {
    val selectedFavUserPKs = ArrayList<Long>()
    for (i in 0 until selectedList.size) {
        selectedFavUserPKs.add(selectedList[i].id)
    }
    return selectedFavUserPKs.toList()
}

/**
 * Both !! operators throw when no token is cached or its account_pk is null, whereas
 * isAuthorOfChatPost returns false in that case.
 */
fun ChatViewModel.getOwnerId(): Long = sessionManager.cachedToken.value!!.account_pk!!

fun ChatViewModel.getEventType(): Long? = getCurrentViewStateOrNew().updatedStatusFields.eventType

fun ChatViewModel.getIsLiked(): Boolean? =
    getCurrentViewStateOrNew().updatedChatFields.updatedIsLiked

fun ChatViewModel.getIsSubscribed(): Boolean? =
    getCurrentViewStateOrNew().updatedChatFields.updatedIsSubscribed

fun ChatViewModel.getIsNotified(): Boolean? =
    getCurrentViewStateOrNew().updatedChatFields.updatedIsNotified
