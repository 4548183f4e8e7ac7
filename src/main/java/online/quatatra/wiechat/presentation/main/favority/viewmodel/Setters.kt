/*
 * Each setter reads the current view state, or a new one, changes one field in favUserFields,
 * globalUserFields or viewFavUserFields, and stores it with setViewState. All updates therefore
 * follow the same read, change and store path. updateListItem combines the user list with the user
 * from getFavUser to mark that user's invite as accepted.
 */
package online.quatatra.wiechat.presentation.main.favority.viewmodel

import android.os.Parcelable
import android.util.Log
import online.quatatra.wiechat.models.FavUser

fun FavUserViewModel.setQuery(query: String) {
    val update = getCurrentViewStateOrNew()
    update.favUserFields.searchQuery = query
    setViewState(update)
}

fun FavUserViewModel.setFavUserListData(favUserList: List<FavUser>) {
    val update = getCurrentViewStateOrNew()
    update.favUserFields.favUserList = favUserList
    setViewState(update)
}

fun FavUserViewModel.setGlobalUserListData(globalUserList: List<FavUser>) {
    val update = getCurrentViewStateOrNew()
    update.globalUserFields.globalUserList = globalUserList
    setViewState(update)
    Log.d(TAG, globalUserList.toString())
}

/**
 * The list is set to an empty list rather than null.
 */
fun FavUserViewModel.setClearSearchList() {
    val update = getCurrentViewStateOrNew()
    update.globalUserFields.globalUserList = emptyList()
    setViewState(update)
}

fun FavUserViewModel.setFavUser(favUser: FavUser) {
    val update = getCurrentViewStateOrNew()
    update.viewFavUserFields.favUser = favUser
    setViewState(update)
}

fun FavUserViewModel.setGlobalUserSearchQuery(query: String) {
    val update = getCurrentViewStateOrNew()
    update.globalUserFields.searchQuery = query
    setViewState(update)
}

fun FavUserViewModel.setQueryExhausted(isExhausted: Boolean) {
    val update = getCurrentViewStateOrNew()
    update.favUserFields.isQueryExhausted = isExhausted
    setViewState(update)

}

/**
 * A null filter leaves the state as it is and stores nothing.
 */
fun FavUserViewModel.setFavUserFilter(filter: String?) {
    filter?.let {
        val update = getCurrentViewStateOrNew()
        update.favUserFields.filter = filter
        setViewState(update)
    }
}

fun FavUserViewModel.setFavUserOrder(order: String) {
    val update = getCurrentViewStateOrNew()
    update.favUserFields.order = order
    setViewState(update)
}

fun FavUserViewModel.setLayoutManagerState(layoutManagerState: Parcelable) {
    val update = getCurrentViewStateOrNew()
    update.favUserFields.layoutManagerState = layoutManagerState
    setViewState(update)
}

/**
 * Setting null drops any saved layout manager state.
 */
fun FavUserViewModel.clearLayoutManagerState() {
    val update = getCurrentViewStateOrNew()
    update.favUserFields.layoutManagerState = null
    setViewState(update)
}

/**
 * Returns the index of the replaced entry. When favUserList is null, nothing is stored and 0 is
 * returned. For example, with the list [a, b, c] where b shares the user's pk, b is replaced and 1
 * is returned.
 */
fun FavUserViewModel.updateListItem(): Int {
    val update = getCurrentViewStateOrNew()
    var index = 0
    // The entry is swapped in a mutable copy, and the copy is then stored in place of the old
    // list.
    val copyList: MutableList<FavUser>? = update.favUserFields.favUserList?.toMutableList()
    copyList?.let { it ->
        val user = getFavUser()
        // The flag is set on the object returned by getFavUser before the search, even when no
        // entry matches.
        user.isInviteAccepted = true
        for (i in 0 until it.size) {
            // Users are matched by pk, and only the first match is replaced. With no match, 0
            // is returned, the same as a match at the first position.
            if (it[i].pk == user.pk) {
                it[i] = user
                index = i
                break
            }
        }
        update.favUserFields.favUserList = it
        setViewState(update)

    }
    return index
}
