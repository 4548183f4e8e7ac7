/*
 * Declares the favourite-user operations. Each method takes the StateEvent that triggered it and
 * returns a Flow of DataState wrapping a FavUserViewState, so callers collect results as a stream.
 * Every method except addToFavUsers also needs an AuthToken.
 */
package online.quatatra.wiechat.repository.main.favority

import kotlinx.coroutines.flow.Flow
import online.quatatra.wiechat.di.main.MainScope
import online.quatatra.wiechat.models.AuthToken
import online.quatatra.wiechat.models.FavUser
import online.quatatra.wiechat.presentation.main.favority.state.FavUserViewState
import online.quatatra.wiechat.util.DataState
import online.quatatra.wiechat.util.StateEvent

@MainScope
interface FavUserRepository {
    fun addToFavUsers(favUsers: List<FavUser>, stateEvent: StateEvent): Flow<DataState<FavUserViewState>>
    /**
     * Users and groups are removed through two separate primary-key lists passed in one call.
     */
    fun deleteFavUsers(authToken: AuthToken, favUsersPKs: List<Long>, favUsersGroupsPk: List<Long>, stateEvent: StateEvent): Flow<DataState<FavUserViewState>>
    /**
     * Paging is by an Int page number, and filterAndOrder is passed as a plain String alongside
     * the query.
     */
    fun searchFavUser(authToken: AuthToken, query: String, filterAndOrder: String, page: Int, stateEvent: StateEvent): Flow<DataState<FavUserViewState>>
    fun searchGlobalUser(authToken: AuthToken, query: String, stateEvent: StateEvent): Flow<DataState<FavUserViewState>>
    fun createInvite(authToken: AuthToken, favUser: FavUser, stateEvent: StateEvent): Flow<DataState<FavUserViewState>>
    fun approveInvite(authToken: AuthToken, groupId: Long, stateEvent: StateEvent): Flow<DataState<FavUserViewState>>
}
