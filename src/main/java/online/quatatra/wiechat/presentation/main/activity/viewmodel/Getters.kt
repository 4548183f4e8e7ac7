/*
 * Extension getters that read paging, search and selected-activity values from the current view
 * state of UserActivityViewModel. Most of them return a fixed default when the stored field is
 * null, so callers get a value without null checks. The owner id is the exception: it comes from
 * the session manager's cached token.
 */
package online.quatatra.wiechat.presentation.main.activity.viewmodel

import online.quatatra.wiechat.models.UserActivity

fun UserActivityViewModel.getIsQueryExhausted(): Boolean {
    return getCurrentViewStateOrNew().userActivityFields.isQueryExhausted ?: false
}

fun UserActivityViewModel.getFilter(): String {
    return getCurrentViewStateOrNew().userActivityFields.filter ?: "date_updated"
}

/**
 * setStateEvent joins this order prefix to the filter, so the defaults together give
 * "-date_updated".
 */
fun UserActivityViewModel.getOrder(): String {
    return getCurrentViewStateOrNew().userActivityFields.order ?: "-"
}

fun UserActivityViewModel.getOwnerId(): Long {
    return sessionManager.cachedToken.value!!.account_pk!!
}

fun UserActivityViewModel.getSearchQuery(): String {
    return getCurrentViewStateOrNew().userActivityFields.searchQuery ?: ""
}

/**
 * A null page counts as the first page, matching resetPage.
 */
fun UserActivityViewModel.getPage(): Int {
    return getCurrentViewStateOrNew().userActivityFields.page ?: 1
}

fun UserActivityViewModel.getUserActivity(): UserActivity {
    return getCurrentViewStateOrNew().viewUserActivityFields.userActivity ?: getDummyUserActivity()
}

/**
 * Returns 0 when no activity has been selected.
 */
fun UserActivityViewModel.getGroupID(): Long {
    return getCurrentViewStateOrNew().viewUserActivityFields.userActivity?.groupID ?: 0
}

fun UserActivityViewModel.getDummyUserActivity(): UserActivity {
    return UserActivity(-1, -1, -1, -1,"",-1,-1,"",0,"",0,false,"")
}
