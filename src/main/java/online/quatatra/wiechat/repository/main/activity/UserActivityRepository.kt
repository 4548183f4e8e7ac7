/*
 * Declares operations on the signed-in user's activity list, bound to MainScope: a paged search by
 * query and filter-and-order string, and marking one activity read by its id. Both return a Flow
 * of DataState carrying UserActivityViewState.
 */
package online.quatatra.wiechat.repository.main.activity

import kotlinx.coroutines.flow.Flow
import online.quatatra.wiechat.di.main.MainScope
import online.quatatra.wiechat.models.AuthToken
import online.quatatra.wiechat.presentation.main.activity.state.UserActivityViewState
import online.quatatra.wiechat.util.DataState
import online.quatatra.wiechat.util.StateEvent

@MainScope
interface UserActivityRepository {

    fun searchUserActivity(
        authToken: AuthToken,
        query: String,
        filterAndOrder: String,
        page: Int,
        stateEvent: StateEvent
    ): Flow<DataState<UserActivityViewState>>

    fun setRead(
        authToken: AuthToken,
        activityId: Long,
        stateEvent: StateEvent
    ): Flow<DataState<UserActivityViewState>>

}
