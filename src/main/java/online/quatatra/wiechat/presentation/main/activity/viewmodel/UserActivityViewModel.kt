/*
 * Main-scope view model for the user activity screen that turns state events into repository flows
 * and folds their results into the view state. setStateEvent builds a search or mark-read request
 * from the current state through the getter extensions and hands the flow to launchJob.
 * handleNewData then writes any non-null list, exhausted flag or selected activity back through
 * the setter extensions. Filter and order are loaded from SharedPreferences at construction and
 * saved by saveFilterOptions, and the same editor also persists the notification and messaging
 * values.
 */
package online.quatatra.wiechat.presentation.main.activity.viewmodel

import android.content.SharedPreferences

import javax.inject.Inject

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

import online.quatatra.wiechat.di.main.MainScope
import online.quatatra.wiechat.presentation.BaseViewModel
import online.quatatra.wiechat.presentation.main.activity.state.UserActivityStateEvent
import online.quatatra.wiechat.presentation.main.activity.state.UserActivityViewState
import online.quatatra.wiechat.repository.main.activity.UserActivityRepositoryImpl
import online.quatatra.wiechat.session.SessionManager
import online.quatatra.wiechat.util.DataState
import online.quatatra.wiechat.util.MessageType
import online.quatatra.wiechat.util.Response
import online.quatatra.wiechat.util.StateEvent
import online.quatatra.wiechat.util.UIComponentType
import online.quatatra.wiechat.util.Constants.Companion.CHAT_KIND_SENDER_USER_ACTIVITY

@MainScope
class UserActivityViewModel
@Inject
constructor(
    val sessionManager: SessionManager,
    private val userActivityRepository: UserActivityRepositoryImpl,
    private val sharedPreferences: SharedPreferences,
    private val editor: SharedPreferences.Editor
) : BaseViewModel<UserActivityViewState>() {

    // This runs at construction, so the first search already uses the persisted filter and order.
    // The defaults match the getters' fallbacks and give "-date_updated".
    init {
        setUserActivityFilter(
            sharedPreferences.getString(
                "online.quatatra.wiechat.USER_ACTIVITY_FILTER",
                "date_updated"
            )
        )
        sharedPreferences.getString("online.quatatra.wiechat.USER_ACTIVITY_ORDER", "-")?.let {
            setUserActivityOrder(it)
        }
    }

    // The value is read from preferences on each access rather than cached, and it is true when it
    // was never saved.
    val currentNotificationStatus: Boolean
        get() = sharedPreferences.getBoolean(
            "online.quatatra.wiechat.ENABLE_NOTIFICATIONS",
            true
        )

    // Each field is applied only when it is non-null. A result carrying a list but no exhausted
    // flag therefore updates the list and leaves the flag as it was.
    override fun handleNewData(data: UserActivityViewState) {
        data.userActivityFields.let { userActivityFields ->
            userActivityFields.userActivityList?.let { list ->
                handleIncomingUserActivityListData(data)
            }
            userActivityFields.isQueryExhausted?.let { isExhausted ->
                setQueryExhausted(isExhausted)
            }
        }
        data.viewUserActivityFields.let { userActivityFields ->
            userActivityFields.userActivity?.let { userActivity ->
                setUserActivity(userActivity)
            }
        }
    }

    override fun setStateEvent(stateEvent: StateEvent) {
        // An event that matches an active job is dropped instead of launched a second time.
        if (!isJobAlreadyActive(stateEvent)) {
            val authToken = sessionManager.cachedToken.value
            // Without a cached token nothing is launched and the event is ignored.
            authToken?.let {
                val job: Flow<DataState<UserActivityViewState>> = when (stateEvent) {
                    is UserActivityStateEvent.UserActivitySearchEvent -> {
                        if (stateEvent.clearLayoutManagerState) {
                            clearLayoutManagerState()
                        }
                        // The order prefix and filter are joined into one string, so "-" plus
                        // "date_updated" gives "-date_updated". The query and page are read from
                        // the current state, so callers must set them before dispatching.
                        userActivityRepository.searchUserActivity(
                            authToken,
                            getSearchQuery(),
                            getOrder() + getFilter(),
                            getPage(),
                            stateEvent
                        )
                    }

                    is UserActivityStateEvent.setReadEvent -> {
                        // This targets the currently selected activity. When none is selected,
                        // getUserActivity supplies the dummy's pk.
                        userActivityRepository.setRead(
                            authToken,
                            getUserActivity().pk,
                            stateEvent
                        )
                    }

                    else -> {
                        // An unknown event still gets a flow that emits one error DataState tagged
                        // with the event, so launchJob handles it like any other result.
                        flow {
                            emit(
                                DataState.error(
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

    override fun initNewViewState(): UserActivityViewState = UserActivityViewState()

    // Both values are stored under the keys the init block reads, so the next instance starts with
    // this filter and order.
    fun saveFilterOptions(filter: String, order: String) {
        editor.putString("online.quatatra.wiechat.USER_ACTIVITY_FILTER", filter)
        editor.apply()

        editor.putString("online.quatatra.wiechat.USER_ACTIVITY_ORDER", order)
        editor.apply()
    }

    fun saveSettings(notification: Boolean) {
        editor.putBoolean("online.quatatra.wiechat.ENABLE_NOTIFICATIONS", notification)
        editor.apply()
    }

    // Writes the type, kind, group and starting-message ids under separate keys, together with a
    // constant sender kind.
    fun saveGroupIdForMessaging(groupId: Long, typeId: Long, kindId: Long, messageStartId: Long) {
        editor.putLong("online.quatatra.wiechat.CHAT_TYPE_MESSAGING", typeId)
        editor.apply()

        editor.putLong("online.quatatra.wiechat.CHAT_KIND_MESSAGING", kindId)
        editor.apply()

        editor.putLong("online.quatatra.wiechat.CHAT_GROUP_ID_MESSAGE", groupId)
        editor.apply()

        // Fixed sender kind for messages opened from the activity list
        editor.putLong("online.quatatra.wiechat.CHAT_KIND_SENDER", CHAT_KIND_SENDER_USER_ACTIVITY)
        editor.apply()

        editor.putLong("online.quatatra.wiechat.MESSAGE_START_ID", messageStartId)
        editor.apply()
    }

    // Active jobs are cancelled after the base cleanup, so their flows stop once the view model is
    // cleared.
    override fun onCleared() {
        super.onCleared()
        cancelActiveJobs()
    }
}
