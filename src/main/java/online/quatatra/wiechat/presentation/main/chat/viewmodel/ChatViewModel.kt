/*
 * Drives the chat screens. setStateEvent turns each ChatStateEvent into a repository Flow of
 * DataState<ChatViewState> and passes it to launchJob, and handleNewData routes the returned state
 * groups to setters. Requests take their parameters through getters such as getTypeFilter,
 * getSearchQuery, getChatPost and getSlug rather than from the event, so those values must be in
 * place before the event is sent. Shared preferences keep chat type, filter and order; the init
 * block loads them into the view model and resets the message start id to -1 on every creation.
 */
package online.quatatra.wiechat.presentation.main.chat.viewmodel

import android.content.SharedPreferences

import javax.inject.Inject

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

import okhttp3.MediaType
import okhttp3.RequestBody

import online.quatatra.wiechat.di.main.MainScope
import online.quatatra.wiechat.models.AccountProperties
import online.quatatra.wiechat.presentation.BaseViewModel
import online.quatatra.wiechat.presentation.main.chat.ChatFavUserListAdapter
import online.quatatra.wiechat.presentation.main.chat.state.ChatStateEvent
import online.quatatra.wiechat.presentation.main.chat.state.ChatViewState
import online.quatatra.wiechat.repository.main.chat.ChatRepositoryImpl
import online.quatatra.wiechat.session.SessionManager
import online.quatatra.wiechat.util.DataState
import online.quatatra.wiechat.util.MessageType
import online.quatatra.wiechat.util.Response
import online.quatatra.wiechat.util.StateEvent
import online.quatatra.wiechat.util.UIComponentType
import online.quatatra.wiechat.util.UniqueList
import online.quatatra.wiechat.util.Constants.Companion.CHAT_KIND_SENDER_CHAT
import online.quatatra.wiechat.util.Constants.Companion.CHAT_TYPE_OUZS

@MainScope
class ChatViewModel @Inject constructor(
    val sessionManager: SessionManager,
    private val chatRepository: ChatRepositoryImpl,
    sharedPreferences: SharedPreferences,
    private val editor: SharedPreferences.Editor
) : BaseViewModel<ChatViewState>()
{

    /**
     * Assigned in init from the injected preferences. Reads go through shp, while all writes go
     * through the injected editor.
     */
    val shp: SharedPreferences
    private var _isAdmin: Boolean? = null

    /**
     * Users picked in the fav-user list. SaveChatFavUserEvent converts this collection with
     * getSelectedFavUsersPKs into the pks sent to the repository.
     */
    var selectedFavUserList: UniqueList<ChatFavUserListAdapter.SelectedFavUser, Long> = UniqueList()

    /**
     * Fav-user results are handled on their own. When favUserList is non-null, the list and its
     * exhaustion flag are applied and the method returns, so chat, post and update fields in the
     * same state are skipped. Otherwise each group calls a setter only for fields that are
     * non-null; a null field does not trigger a setter call.
     */
    override fun handleNewData(data: ChatViewState) {
        // fav user data is handled on its own
        if (data.favUserFields.favUserList != null) {
            data.favUserFields.let { it ->
                it.favUserList?.let {
                    handleIncomingChatFavUserListData(data)
                }
                it.isQueryExhausted?.let {
                    setFavUserQueryExhausted(it)
                }
            }
            return
        }

        // Stats are applied before the chat list, and both handlers receive the whole data object
        // rather than the single field.
        data.chatFields.let { chatFields ->
            data.viewChatStatsFields.let { viewChatStatsFields ->
                viewChatStatsFields.chatStats?.let { chatStats ->
                    handleIncomingChatStatsData(data)
                }
            }

            chatFields.chatList?.let {
                handleIncomingChatListData(data)
            }
            chatFields.isQueryExhausted?.let {
                setQueryExhausted(it)
            }
        }

        data.viewChatFields.let { viewChatFields ->
            viewChatFields.chatPost?.let {
                setChatPost(it)
            }

        }

        data.updatedChatFields.let { updatedChatFields ->
            updatedChatFields.updatedImageUri?.let { updatedImageUri ->
                setUpdatedUri(updatedImageUri)
            }

            updatedChatFields.updatedChatTitle?.let { updatedChatTitle ->
                setUpdatedTitle(updatedChatTitle)
            }

            updatedChatFields.updatedChatBody?.let { updatedChatBody ->
                setUpdatedBody(updatedChatBody)
            }
            updatedChatFields.updatedIsLiked?.let { updatedIsLiked ->
                setUpdatedLikes(updatedIsLiked)
            }
            updatedChatFields.updatedIsSubscribed?.let { updatedIsSubscribed ->
                setUpdatedSubscribed(updatedIsSubscribed)
            }
            updatedChatFields.updatedIsNotified?.let { updatedIsNotified ->
                setUpdatedNotified(updatedIsNotified)
            }
        }

    }

    /**
     * Does nothing when isJobAlreadyActive reports the event as running or when there is no cached
     * token. A missing token produces no error state. Each branch builds a Flow, and the single
     * launchJob call below starts it.
     */
    override fun setStateEvent(stateEvent: StateEvent) {
        if (!isJobAlreadyActive(stateEvent)) {
            val token = sessionManager.cachedToken.value
            if (token != null) {
                val job: Flow<DataState<ChatViewState>> = when (stateEvent) {
                    is ChatStateEvent.ChatSearchEvent -> {
                        if (stateEvent.clearLayoutManagerState) {
                            clearLayoutManagerState()
                        }
                        chatRepository.searchChatPosts(
                            token,
                            getTypeFilter(),
                            getSearchQuery(),
                            getOrder() + getFilter(),
                            getPage(),
                            stateEvent
                        )
                    }

                    is ChatStateEvent.DeleteChatPostEvent -> {
                        chatRepository.deleteChatPost(
                            token,
                            getChatPost(),
                            stateEvent
                        )
                    }
                    is ChatStateEvent.UpdateChatPostEvent -> {
                        // Title and body are wrapped as text/plain request bodies so they can be
                        // sent as multipart parts alongside the optional image part.
                        val title = MediaType.parse("text/plain")
                            .let {
                                RequestBody
                                    .create(it, stateEvent.title)
                            }
                        val body = MediaType.parse("text/plain")
                            .let {
                                RequestBody
                                    .create(it, stateEvent.body)
                            }
                        chatRepository.updateChatPost(
                            token,
                            getSlug(),
                            getTypeFilter(),
                            title,
                            body,
                            stateEvent.image,
                            stateEvent.isPrivate,
                            stateEvent
                        )
                    }
                    is ChatStateEvent.ChangeStatusEvent -> {
                        // An event type must be set before ChangeStatusEvent is dispatched. If
                        // getEventType returns null, the !! throws NullPointerException before any
                        // request is built.
                        chatRepository.changeStatus(
                            token,
                            getSlug(),
                            getEventType()!!,
                            stateEvent
                        )
                    }
                    is ChatStateEvent.ClearDeletedPostsEvent -> {
                        // Asks the repository for the deleted post pks; the results return through
                        // DeletedPkFields.
                        chatRepository.getDeletedChatPks(token, stateEvent)
                    }

                    is ChatStateEvent.ChatFavUserSearchEvent->{
                        if (stateEvent.clearFavUserLayoutManagerState)
                        {
                            clearFavUserLayoutManagerState()
                        }
                        // The search is scoped to the currently opened post's pk, so getChatPost
                        // must already hold a post.
                        chatRepository.searchFavUsers(
                            token,
                            getChatPost().pk,
                            getSearchFavUserQuery(),
                            getFavUserPage(),
                            stateEvent
                        )
                    }
                    is ChatStateEvent.SaveChatFavUserEvent->{
                        // The post pk is converted to a string here, while searchFavUsers and
                        // getChatStats receive it unconverted.
                        chatRepository.saveSelectedChatFavUsersPks(
                            token,
                            getChatPost().pk.toString(),
                            getSelectedFavUsersPKs(selectedFavUserList),
                            stateEvent
                        )
                    }
                    is ChatStateEvent.IncreaseViewedEvent->{
                        chatRepository.increaseViewed(token,getSlug(), stateEvent)
                    }
                    is ChatStateEvent.getChatStatEvent->{
                        // Besides pk and type, the stats request carries the post's last town and
                        // school access times taken from the current post.
                        chatRepository.getChatStats(
                            token,
                            getChatPost().pk,
                            getTypeFilter(),
                            getChatPost().lastAccessTownTime,
                            getChatPost().lastAccessSchoolTime,
                            stateEvent)
                    }
                    else -> {
                        // Any event without a branch, including ChatStateEvent.None, gets a flow
                        // that emits one error DataState with the message "Invalid state event".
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

    override fun initNewViewState(): ChatViewState {
        return ChatViewState()
    }

    /**
     * Stores the messaging context: the current type filter, the group id, a start id of -1,
     * sender kind CHAT_KIND_SENDER_CHAT and the subscription flag. Each put is followed by an
     * apply, which writes to disk asynchronously.
     */
    fun saveGroupIdForMessaging(groupId: Long, isSubscribed: Boolean)
    {
        editor.putLong("online.quatatra.wiechat.CHAT_TYPE_MESSAGING", getTypeFilter())
        editor.apply()
        editor.putLong("online.quatatra.wiechat.CHAT_GROUP_ID_MESSAGE", groupId)
        editor.apply()
        editor.putLong("online.quatatra.wiechat.MESSAGE_START_ID", -1)
        editor.apply()
        editor.putLong("online.quatatra.wiechat.CHAT_KIND_SENDER", CHAT_KIND_SENDER_CHAT)
        editor.apply()
        editor.putBoolean("online.quatatra.wiechat.IS_USER_SUBSCRIBED", isSubscribed)
        editor.apply()
    }

    /**
     * Writes under the same keys that init reads, so the saved values are loaded the next time
     * this view model is created.
     */
    fun saveFilterOptions(filter: String, order: String) {
        editor.putString("online.quatatra.wiechat.CHAT_FILTER", filter)
        editor.apply()
        editor.putString("online.quatatra.wiechat.CHAT_ORDER", order)
        editor.apply()
    }

    /**
     * Only the stored preference changes here; the chat type held in the view state is not updated
     * by this method.
     */
    fun saveChatOptions(type: Long)
    {
        editor.putLong("online.quatatra.wiechat.CHAT_TYPE_MESSAGING_CHAT", type)
        editor.apply()
    }

    /**
     * Cancels running jobs after the base cleanup, so repository flows started by setStateEvent
     * stop with the view model.
     */
    override fun onCleared() {
        super.onCleared()
        cancelActiveJobs()
    }

    fun getAccountProperties(): AccountProperties
    {
        return sessionManager.accountProperties
    }

    /**
     * shp has no initializer, so it must be assigned here before any read below uses it.
     */
    init {
        shp = sharedPreferences

        // if chat_type is not in shp, save the default chat type to it
        val chat_type = shp.getLong("online.quatatra.wiechat.CHAT_TYPE_MESSAGING_CHAT", -1)
        // -1 is the sentinel for a missing key. On first run CHAT_TYPE_OUZS is both stored and
        // set; otherwise the stored type is used.
        if (chat_type == -1L) {
            editor.putLong(
                "online.quatatra.wiechat.CHAT_TYPE_MESSAGING_CHAT",
                CHAT_TYPE_OUZS
            )
            editor.apply()

            // also update view state
            setChatType(CHAT_TYPE_OUZS)
        } else {
            // update viewState
            setChatType(chat_type)
        }

        // Setting current Filter
        val filter = shp.getString("online.quatatra.wiechat.CHAT_FILTER", "username")
        // When the key is missing, "username" is used as the filter.
        setChatFilter(filter)

        // Setting current Order
        shp.getString("online.quatatra.wiechat.CHAT_ORDER", "")?.let { setChatOrder(it) }

        // Resets the start id to -1 on every creation, the same value saveGroupIdForMessaging
        // writes.
        editor.putLong("online.quatatra.wiechat.MESSAGE_START_ID", -1)
        editor.apply()
    }
}
