/*
 * Drives the favourite-users screen. It turns FavUserStateEvent requests into repository flows,
 * built from the current view state and the cached session token, and folds the FavUserViewState
 * data that comes back into its own state. Filter and order start from SharedPreferences, and
 * saveFilterOptions writes them back. Two UniqueList selections hold the users ticked for deletion
 * and the global users ticked for adding, and the matching events read them. An event is dropped
 * while a job for it is active or when no token is cached, and CreateFavUserEvent and None fall
 * through to an error result.
 */
package online.quatatra.wiechat.presentation.main.favority.viewmodel

import android.content.SharedPreferences

import javax.inject.Inject

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

import online.quatatra.wiechat.di.main.MainScope
import online.quatatra.wiechat.models.FavUser
import online.quatatra.wiechat.presentation.BaseViewModel
import online.quatatra.wiechat.presentation.main.favority.FavUserListAdapter
import online.quatatra.wiechat.presentation.main.favority.GlobalUserListAdapter
import online.quatatra.wiechat.presentation.main.favority.state.FavUserStateEvent
import online.quatatra.wiechat.presentation.main.favority.state.FavUserViewState
import online.quatatra.wiechat.repository.main.favority.FavUserRepositoryImpl
import online.quatatra.wiechat.session.SessionManager
import online.quatatra.wiechat.util.DataState
import online.quatatra.wiechat.util.MessageType
import online.quatatra.wiechat.util.Response
import online.quatatra.wiechat.util.StateEvent
import online.quatatra.wiechat.util.UIComponentType
import online.quatatra.wiechat.util.UniqueList
import online.quatatra.wiechat.util.Constants.Companion.CHAT_KIND_SENDER_FAVORITY
import online.quatatra.wiechat.util.Constants.Companion.CHAT_TYPE_USERS

@MainScope
class FavUserViewModel
@Inject
constructor(val sessionManager: SessionManager,
            private val favUserRepository: FavUserRepositoryImpl,
            sharedPreferences: SharedPreferences,
            private val editor: SharedPreferences.Editor
): BaseViewModel<FavUserViewState> () {

    // Global search results take priority: when the incoming data has a global list, its
    // favourite-list, exhaustion and viewed-user fields are not applied in the same pass.
    override fun handleNewData(data: FavUserViewState) {
        if (data.globalUserFields.globalUserList != null) {
            handleIncomingGlobalUserListData(data)
        } else {
            data.favUserFields.let { favUserFields ->
                favUserFields.favUserList?.let { handleIncomingFavUserListData(data) }

                // Only non-null fields are applied, so a partial result leaves the other parts of
                // the current state as they are.
                favUserFields.isQueryExhausted?.let { setQueryExhausted(it) }
            }

            data.viewFavUserFields.let { viewFavUserFields ->
                viewFavUserFields.favUser?.let { setFavUser(it) }
            }
        }
    }

    // Rows ticked for deletion, keyed by Long, which getSelectedDeletePKs and
    // getSelectedDeleteGroupPKs split apart when DeleteFavUsersEvent runs.
    var selectedDeleteFavUserList: UniqueList<FavUserListAdapter.SelectedDeleteFavUser, Long>

    // Global users ticked for adding, keyed by FavUser, and turned into a plain list when
    // AddGlobalUsersToFavUsersEvent runs.
    var selectedGlobalUserUqList: UniqueList<GlobalUserListAdapter.SelectedGlobalUser, FavUser>

    // Without saved preferences the filter starts as "date_updated" and the order as "-", the same
    // defaults that getFilter and getOrder fall back to.
    init {
        /**
         * Setup filter/order: FavUser
         */
        setFavUserFilter(sharedPreferences.getString("online.quatatra.wiechat.FAV_USER_FILTER", "date_updated"))


        sharedPreferences.getString("online.quatatra.wiechat.FAV_USER_ORDER", "-")
            ?.let { setFavUserOrder(it) }

        selectedDeleteFavUserList = UniqueList()

        selectedGlobalUserUqList = UniqueList()

    }

    override fun setStateEvent(stateEvent: StateEvent) {
        if(!isJobAlreadyActive(stateEvent)) {
            // With no cached token, the event is dropped with no job and no error result.
            sessionManager.cachedToken.value?.let { authToken ->
                val job: Flow<DataState<FavUserViewState>> = when(stateEvent){
                    is FavUserStateEvent.FavUserSearchEvent -> {
                        // The search key puts the order in front of the filter, so the defaults
                        // give "-" + "date_updated" = "-date_updated".
                        if(stateEvent.clearLayoutManagerState){
                            clearLayoutManagerState()
                        }
                        favUserRepository.searchFavUser(
                            authToken = authToken,
                            query = getSearchQuery(),
                            filterAndOrder = getOrder() + getFilter(),
                            page = getPage(),
                            stateEvent = stateEvent
                        )
                    }

                    is FavUserStateEvent.DeleteFavUsersEvent -> {
                        // One selection feeds two lists: rows with groupId 0 are sent by their own
                        // id, and the rest are sent by their group id.
                        favUserRepository.deleteFavUsers(
                            authToken = authToken,
                            favUsersPKs = getSelectedDeletePKs(selectedDeleteFavUserList),
                            favUsersGroupsPk = getSelectedDeleteGroupPKs(selectedDeleteFavUserList),
                            stateEvent = stateEvent
                        )
                    }

                    is FavUserStateEvent.AddGlobalUsersToFavUsersEvent -> {
                        // Unlike the other branches, adding to favourites passes no auth token.
                        favUserRepository.addToFavUsers(
                            favUsers = getGlobalFavUserList(selectedGlobalUserUqList),
                            stateEvent = stateEvent
                        )
                    }

                    is FavUserStateEvent.CreateInviteEvent -> {
                        // When no favourite is being viewed, getFavUser supplies a FavUser whose
                        // pk and groupID are -1.
                        favUserRepository.createInvite(
                            authToken = authToken,
                            favUser = getFavUser(),
                            stateEvent = stateEvent
                        )
                    }

                    is FavUserStateEvent.ApproveInviteEvent -> {
                        // getGroupID returns 0 when no favourite is being viewed.
                        favUserRepository.approveInvite(
                            authToken = authToken,
                            groupId = getGroupID(),
                            stateEvent = stateEvent
                        )
                    }

                    is FavUserStateEvent.SearchGlobalUserEvent -> {
                        favUserRepository.searchGlobalUser(
                            authToken = authToken,
                            query = getGlobalUserSearchQuery(),
                            stateEvent = stateEvent)
                    }

                    else -> {
                        // Any other event, including CreateFavUserEvent and None, gets a single
                        // error DataState instead of a repository call.
                        flow {
                            emit(
                                DataState.error<FavUserViewState>(
                                    response = Response(
                                        "Invalid state event",
                                        "",
                                        UIComponentType.None,
                                        MessageType.Error
                                    ),
                                    stateEvent = stateEvent
                                )
                            )
                        }
                    }
                }
                launchJob(stateEvent, job)
            }
        }
    }



    override fun initNewViewState(): FavUserViewState {
        return FavUserViewState()
    }

    // Each apply queues an asynchronous write, and getString in init reads these same two keys on
    // the next construction.
    fun saveFilterOptions(filter: String, order: String){
        editor.putString("online.quatatra.wiechat.FAV_USER_FILTER", filter)
        editor.apply()
        editor.putString("online.quatatra.wiechat.FAV_USER_ORDER", order)
        editor.apply()
    }

    // Writes five long values under fixed keys: the chat type CHAT_TYPE_USERS, the given group id,
    // the sender kind CHAT_KIND_SENDER_FAVORITY, and -1 for both the messaging kind and the
    // message start id.
    fun saveGroupIdForMessaging(groupId: Long) {
        editor.putLong("online.quatatra.wiechat.CHAT_TYPE_MESSAGING", CHAT_TYPE_USERS)
        editor.apply()
        editor.putLong("online.quatatra.wiechat.CHAT_GROUP_ID_MESSAGE", groupId)
        editor.apply()
        editor.putLong("online.quatatra.wiechat.CHAT_KIND_SENDER", CHAT_KIND_SENDER_FAVORITY)
        editor.apply()
        editor.putLong("online.quatatra.wiechat.CHAT_KIND_MESSAGING", -1)
        editor.apply()
        editor.putLong("online.quatatra.wiechat.MESSAGE_START_ID", -1)
        editor.apply()
    }

    // Cancels every job that setStateEvent started, so no flow keeps running after the view model
    // is cleared.
    override fun onCleared() {
        super.onCleared()
        cancelActiveJobs()
    }
}
