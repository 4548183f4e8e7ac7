/*
 * Connects the favourite-user network search and local query to NetworkBoundResource, which
 * receives both calls as constructor arguments. This subclass supplies the two steps the base
 * class leaves open: writing a network result into the local tables and building the view state
 * from a cached list. The same state event is attached to every DataState produced here, and the
 * slug ties each cached member to one chat.
 */
package online.quatatra.wiechat.repository.main.chat

import android.util.Log

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import online.quatatra.wiechat.api.main.responses.favority.FavUserListSearchResponse
import online.quatatra.wiechat.models.FavUser
import online.quatatra.wiechat.presentation.main.chat.state.ChatViewState
import online.quatatra.wiechat.repository.NetworkBoundResource
import online.quatatra.wiechat.util.DataState
import online.quatatra.wiechat.util.StateEvent

class SearchFavUsersResource(
    private val stateEvent: StateEvent,
    private val repository: ChatRepositoryImpl,
    private val slug: Long,
    dispatcher: CoroutineDispatcher,
    apiCall: SearchFavUsersFetch,
    cacheCall: SearchFavUsersQuery
) : NetworkBoundResource<FavUserListSearchResponse, List<FavUser>, ChatViewState>(
    dispatcher,
    stateEvent,
    apiCall,
    cacheCall
) {

    /**
     * Wraps the whole cached list in FavUserFields with a null response, so no message accompanies
     * it; an empty list still yields a data state.
     */
    override fun handleCacheSuccess(resultObj: List<FavUser>): DataState<ChatViewState> {
        return DataState.data(
            data = ChatViewState(
                favUserFields = ChatViewState.FavUserFields(
                    resultObj
                )
            ),
            response = null,
            stateEvent = stateEvent
        )
    }

    // 更新缓存
    override suspend fun updateCache(networkObject: FavUserListSearchResponse) {
        val users = networkObject.toList()
        // withContext only returns after every child launched inside it finishes, so all inserts
        // have run or failed by the time updateCache completes.
        withContext(Dispatchers.IO) {
            users.forEach { user ->
                // Launch each insert as a separate job to be executed in parallel
                launch {
                    // The try is inside each launch so a failing insert is logged and swallowed
                    // there instead of cancelling the sibling inserts and the whole scope.
                    try {
                        Log.d(repository.TAG, "updateLocalDb: inserting chat: ${user}")
                        // The user is cached if new; a group id above 0 marks a member of this chat.
                        repository.chatPostDao.insertFavUser(user)
                        // For example, a user with groupID 3 is written to both tables, while one
                        // with groupID 0 goes only into the fav-user table.
                        if (user.groupID > 0) repository.chatPostDao.insertChatFavUser(slug, user.pk)
                    } catch (e: Exception) {
                        Log.e(
                            repository.TAG,
                            "updateLocalDb: error updating cache data on fav User for chat: ${slug}. ${e.message}"
                        )
                    }
                }
            }
        }
    }
}
