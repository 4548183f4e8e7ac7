/*
 * Read helpers over the favourite view model's current state. Each one falls back to a fixed
 * default when its field is null, and getCurrentViewStateOrNew gives a fresh state when none
 * exists yet. The functions without a receiver turn the ticked selections into the plain lists the
 * repository takes.
 */
package online.quatatra.wiechat.presentation.main.favority.viewmodel

import online.quatatra.wiechat.models.AuthToken
import online.quatatra.wiechat.models.FavUser
import online.quatatra.wiechat.presentation.main.favority.FavUserListAdapter
import online.quatatra.wiechat.presentation.main.favority.GlobalUserListAdapter
import online.quatatra.wiechat.util.UniqueList

fun FavUserViewModel.getIsQueryExhausted(): Boolean {
    return this.getCurrentViewStateOrNew().favUserFields.isQueryExhausted
        ?: false
}

fun FavUserViewModel.getFilter(): String {
    return this.getCurrentViewStateOrNew().favUserFields.filter
        ?: "date_updated"
}

fun FavUserViewModel.getOrder(): String {
    return this.getCurrentViewStateOrNew().favUserFields.order
        ?: "-"
}

/**
 * Throws a NullPointerException when no token is cached or the token has no account_pk.
 */
fun FavUserViewModel.getOwnerId(): Long {
    val authToken: AuthToken? = this.sessionManager.cachedToken.value

    return authToken!!.account_pk!!
}

fun FavUserViewModel.getGlobalUserSearchQuery(): String {
    return this.getCurrentViewStateOrNew().globalUserFields.searchQuery
        ?: ""
}

fun FavUserViewModel.getSearchQuery(): String {
    return this.getCurrentViewStateOrNew().favUserFields.searchQuery
        ?: ""
}

fun FavUserViewModel.getPage(): Int {
    return this.getCurrentViewStateOrNew().favUserFields.page
        ?: 1
}

fun FavUserViewModel.getFavUser(): FavUser {
    return this.getCurrentViewStateOrNew().viewFavUserFields.favUser
        ?: getDummyFavUser()
}

// Selected entries without a group (groupId == 0) are deleted by their own id
fun getSelectedDeletePKs(selectedList: UniqueList<FavUserListAdapter.SelectedDeleteFavUser, Long>): List<Long> {
    // For example, the selections (id 5, group 0) and (id 7, group 12) give [5] here and [12] from
    // getSelectedDeleteGroupPKs.
    val longList = mutableListOf<Long>()

    for (i in selectedList.indices) {
        if (selectedList[i].groupId == 0L) {
            longList += selectedList[i].id
        }
    }

    return longList.toList()
}

// Selected entries that belong to a group are deleted by their group id
fun getSelectedDeleteGroupPKs(selectedList: UniqueList<FavUserListAdapter.SelectedDeleteFavUser, Long>): List<Long> {
    val longList = mutableListOf<Long>()

    for (i in selectedList.indices) {
        if (selectedList[i].groupId != 0L) {
            // Two ticked rows in the same group add that group id twice, because nothing here
            // removes duplicates.
            longList += selectedList[i].groupId
        }
    }

    return longList.toList()
}

/**
 * Each SelectedGlobalUser's id is already a FavUser, so this copies the selected users out in
 * selection order.
 */
fun getGlobalFavUserList(selectedList: UniqueList<GlobalUserListAdapter.SelectedGlobalUser, FavUser>): List<FavUser> {
    val longList = mutableListOf<FavUser>()

    for (i in selectedList.indices) {
        longList += selectedList[i].id
    }

    return longList.toList()
}

fun FavUserViewModel.getGroupID(): Long {
    val favUser = this.getCurrentViewStateOrNew().viewFavUserFields.favUser

    return favUser?.let { fav_user ->

        fav_user.groupID

    } ?: 0L
}


/**
 * Builds a FavUser with pk and groupID of -1 and empty or zero values elsewhere, which getFavUser
 * returns when no favourite is being viewed.
 */
fun FavUserViewModel.getDummyFavUser(): FavUser {
    return FavUser(
        pk = -1,
        groupID = -1,
        username = "",
        dateLastMessage = 0,
        lastMessage = "",
        messagesCount = 0,
        imageURI = "",
        isInviteAccepted = false,
        external = false,
        timeStamp = 0,
    )
}
