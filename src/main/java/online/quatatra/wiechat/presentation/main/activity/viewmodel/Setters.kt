/*
 * Extension setters that take the current view state, or a new one, change a single field and push
 * the state back through setViewState. The fields written here are the same ones the getters and
 * setStateEvent read when building searches, so calling a setter before dispatching an event
 * changes what that event requests. setUserActivityFilter is the one setter that can skip the
 * write.
 */
package online.quatatra.wiechat.presentation.main.activity.viewmodel

import android.os.Parcelable

import online.quatatra.wiechat.models.UserActivity

fun UserActivityViewModel.setQuery(query: String) {
    val update = getCurrentViewStateOrNew()
    update.userActivityFields.searchQuery = query
    setViewState(update)
}

/**
 * Replaces the stored list as a whole instead of adding to it.
 */
fun UserActivityViewModel.setUserActivityListData(userActivityList: List<UserActivity>) {
    val update = getCurrentViewStateOrNew()
    update.userActivityFields.userActivityList = userActivityList
    setViewState(update)
}

fun UserActivityViewModel.setUserActivity(userActivity: UserActivity) {
    val update = getCurrentViewStateOrNew()
    update.viewUserActivityFields.userActivity = userActivity
    setViewState(update)
}

fun UserActivityViewModel.setQueryExhausted(isExhausted: Boolean) {
    val update = getCurrentViewStateOrNew()
    update.userActivityFields.isQueryExhausted = isExhausted
    setViewState(update)
}

fun UserActivityViewModel.setUserActivityFilter(filter: String?) {
    // A null filter leaves the stored value in place, and with it the date_updated fallback in
    // getFilter.
    filter?.let {
        val update = getCurrentViewStateOrNew()
        update.userActivityFields.filter = filter
        setViewState(update)
    }
}

fun UserActivityViewModel.setUserActivityOrder(order: String) {
    val update = getCurrentViewStateOrNew()
    update.userActivityFields.order = order
    setViewState(update)
}

fun UserActivityViewModel.setLayoutManagerState(layoutManagerState: Parcelable) {
    val update = getCurrentViewStateOrNew()
    update.userActivityFields.layoutManagerState = layoutManagerState
    setViewState(update)
}

/**
 * setStateEvent calls this when a search event has clearLayoutManagerState set.
 */
fun UserActivityViewModel.clearLayoutManagerState() {
    val update = getCurrentViewStateOrNew()
    update.userActivityFields.layoutManagerState = null
    setViewState(update)
}
