/*
 * Keeps the state of the message screen. It restores chat group, type, sender, kind, filter, order
 * and start id from SharedPreferences. It turns each MessageStateEvent into a repository Flow that
 * launchJob runs, and copies the non-null fields of each returned MessageViewState back into the
 * view state through handleNewData. Searches read group, kind and start id from that view state,
 * so they see whatever initDataFromSharedPrefs last put there. Rows picked in MessageListAdapter
 * are collected in two UniqueLists, which are read when messages are deleted or users are added to
 * favourites.
 */
package online.quatatra.wiechat.presentation.main.messages.viewmodel

import android.content.SharedPreferences
import android.util.Log

import javax.inject.Inject

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

import okhttp3.MediaType
import okhttp3.RequestBody

import online.quatatra.wiechat.di.main.MainScope
import online.quatatra.wiechat.presentation.BaseViewModel
import online.quatatra.wiechat.presentation.main.messages.MessageListAdapter
import online.quatatra.wiechat.presentation.main.messages.state.MessageStateEvent
import online.quatatra.wiechat.presentation.main.messages.state.MessageViewState
import online.quatatra.wiechat.repository.main.messages.MessageRepositoryImpl
import online.quatatra.wiechat.session.SessionManager
import online.quatatra.wiechat.util.DataState
import online.quatatra.wiechat.util.MessageType
import online.quatatra.wiechat.util.Response
import online.quatatra.wiechat.util.StateEvent
import online.quatatra.wiechat.util.UIComponentType
import online.quatatra.wiechat.util.UniqueList
import online.quatatra.wiechat.util.Constants.Companion.CHAT_KIND_SCHOOL
import online.quatatra.wiechat.util.Constants.Companion.CHAT_KIND_SENDER_CHAT
import online.quatatra.wiechat.util.Constants.Companion.CHAT_KIND_TOWN
import online.quatatra.wiechat.util.Constants.Companion.CHAT_TYPE_OUZS

@MainScope
class MessageViewModel
@Inject
constructor(
    val sessionManager: SessionManager,
    private val messageRepository: MessageRepositoryImpl,
    sharedPreferences: SharedPreferences,
    private val editor: SharedPreferences.Editor
) : BaseViewModel<MessageViewState>(){
    private val shp: SharedPreferences = sharedPreferences

    //messages
    var selectedDeleteMessageList: UniqueList<MessageListAdapter.SelectedDeleteMessage, Long> =
        UniqueList()
    // Users picked for favourites, keyed by Long. AddToFavEvent turns their keys into the PK list;
    // the delete list above is read the same way by DeleteMessagesEvent.
    var selectedAddUserList: UniqueList<MessageListAdapter.SelectedAddUser, Long> =
        UniqueList()

    // Writes the screen's filter choices. A later initDataFromSharedPrefs call reads them back.
    fun saveFilterOptions(
        newKind: Long,
        filter: String,
        order: String
    ) {
            // newKind is stored under both the messaging kind key and the chat messaging kind key,
            // so initDataFromSharedPrefs finds it whichever sender branch it takes.
            editor.putLong("online.quatatra.wiechat.CHAT_KIND_MESSAGING", newKind)
            editor.apply()
            editor.putString("online.quatatra.wiechat.MESSAGE_FILTER", filter)
            editor.apply()
            editor.putString("online.quatatra.wiechat.MESSAGE_ORDER", order)
            editor.apply()
            editor.putLong("online.quatatra.wiechat.CHAT_KIND_CHAT_MESSAGING", newKind)
            editor.apply()
    }

     // Copies stored preferences into the view state. With nothing stored, the defaults are filter
     // time_stamp, order empty, group 0, chat type CHAT_TYPE_OUZS and sender -1.
     fun initDataFromSharedPrefs() {
        setMessageFilter(shp.getString("online.quatatra.wiechat.MESSAGE_FILTER", "time_stamp"))
        // The order is only set when the stored string is non-null, so a null leaves the current
        // order unchanged.
        shp.getString("online.quatatra.wiechat.MESSAGE_ORDER", "")?.let { setMessageOrder(it) }
        setGroupId(shp.getLong("online.quatatra.wiechat.CHAT_GROUP_ID_MESSAGE", 0.toLong()))
        setChatType(shp.getLong("online.quatatra.wiechat.CHAT_TYPE_MESSAGING", CHAT_TYPE_OUZS))
        setSender(shp.getLong("online.quatatra.wiechat.CHAT_KIND_SENDER", -1L))
        // Read up front but used only when the sender is not CHAT_KIND_SENDER_CHAT.
        val tabKindId = shp.getLong("online.quatatra.wiechat.CHAT_KIND_MESSAGING", -1L)
        // For this sender the stored chat kind is used, with a default chosen by chat type
        if (getSender() == CHAT_KIND_SENDER_CHAT) {
            // Example: sender is CHAT_KIND_SENDER_CHAT, no chat kind is stored and the chat type
            // is CHAT_TYPE_OUZS, so the kind becomes CHAT_KIND_TOWN; with any other chat type it
            // becomes CHAT_KIND_SCHOOL.
            setMessageKind(shp.getLong("online.quatatra.wiechat.CHAT_KIND_CHAT_MESSAGING", if (getChatType() == CHAT_TYPE_OUZS) {
                CHAT_KIND_TOWN
            } else {
                CHAT_KIND_SCHOOL
            }))
        } else {
            setMessageKind(tabKindId)
        }

        // -1 means no start id is stored, and runSearch then picks the plain search over the
        // activity search.
        setMessageStartId(shp.getLong("online.quatatra.wiechat.MESSAGE_START_ID", -1L))
        Log.d(TAG,"CHAT_KIND_SENDER ->" + getSender().toString()+
                    " GROUP_ID_MESSAGE ->" + getGroupId()+
                    " CHAT_TYPE_MESSAGING ->" + getChatType()+
                    " CHAT_KIND_MESSAGING ->"+getMessageKind()+
                    " MESSAGE_START_ID ->" + getMessageStartId()
            )
    }

    override fun handleNewData(data: MessageViewState) {
        // Only non-null fields are applied, so a partial state from a repository leaves every
        // other value as it was. The message list goes through handleIncomingMessageListData.
        data.let { viewState ->
            viewState.messageFields.let { messageFields ->
                messageFields.messageList?.let { handleIncomingMessageListData(viewState) }
                messageFields.isQueryExhausted?.let { setQueryExhausted(it) }
            }
            viewState.viewMessageFields.let {
                it.messagePost?.let { setMessagePost(it) }
            }
            viewState.updatedMessageFields.let {
                it.updatedMessageBody?.let { setUpdatedBody(it) }
                it.updatedIsLiked?.let { setUpdatedLikes(it) }
            }
        }
    }

    // Maps each event to a repository Flow and hands it to launchJob. An event whose job is still
    // running is ignored.
    override fun setStateEvent(stateEvent: StateEvent) {
        if(!isJobAlreadyActive(stateEvent)) {
            // With no cached token, nothing is launched and the event is dropped without any error
            // state.
            sessionManager.cachedToken.value?.let { authToken ->
                val job: Flow<DataState<MessageViewState>> = when(stateEvent){
                    is MessageStateEvent.MessageSearchEvent ->{
                        // Refreshing from cache passes false here, so the saved layout manager
                        // state is kept.
                        if (stateEvent.clearLayoutManagerState) {
                            clearLayoutManagerState()
                        }

                        // The order and filter strings are joined with the order first, making one
                        // parameter.
                        messageRepository.searchMessagePosts(
                            authToken = authToken,
                            slug = getGroupId(),
                            kind = getKindId(),
                            messageKind = getMessageKind(),
                            query = getSearchQuery(),
                            filterAndOrder = getOrder() + getFilter(),
                            page = getPage(),
                            stateEvent = stateEvent
                        )
                    }
                    is MessageStateEvent.MessageSearchForActivityEvent -> {
                        if (stateEvent.clearLayoutManagerState) {
                            clearLayoutManagerState()
                        }

                        // Loads messages of the stored kind, starting from the stored message
                        // start id, instead of running a query.
                        messageRepository.searchMessagePostsForActivity(
                            authToken = authToken,
                            groupId = getGroupId(),
                            kindId = getMessageKind(),
                            messageStartId = getMessageStartId(),
                            page = getPage(),
                            stateEvent = stateEvent
                        )
                    }
                    is MessageStateEvent.DeleteMessagesEvent ->{
                        // Sends the keys of every message currently in selectedDeleteMessageList.
                        messageRepository.deleteMessages(
                            authToken = authToken,
                            messagesPKs = getSelectedDeletePKs(selectedDeleteMessageList),
                            stateEvent = stateEvent
                        )
                    }
                    is MessageStateEvent.UpdateMessagePostEvent ->{
                        // The edited text is sent as a text/plain request body built with the
                        // okhttp3 MediaType and RequestBody factories.
                        val mediaType : MediaType? = MediaType.parse("text/plain")
                        val bodyRequest = RequestBody.create(mediaType, stateEvent.body)
                        messageRepository.updateMessagePost(
                            authToken = authToken,
                            messageId = stateEvent.pk,
                            chatId = getGroupId(),
                            chatKind = getMessageKind(),
                            kind = getKindId(),
                            sender = getSender(),
                            state = stateEvent.state,
                            body = bodyRequest,
                            stateEvent = stateEvent
                        )
                    }
                    is MessageStateEvent.AddToFavEvent ->{
                        // No token is passed here, although one must still be cached for this
                        // branch to be reached.
                        messageRepository.addToFav(
                            selectedUsersPKs = getSelectedAddFavUsersPKs(selectedAddUserList),
                            stateEvent =  stateEvent
                        )
                    }
                    is MessageStateEvent.ClearDeletedMessagePostsEvent ->{
                        messageRepository.getDeletedMessagePks(
                            authToken = authToken,
                            groupId = getGroupId(),
                            kind = getKindId(),
                            stateEvent = stateEvent
                        )
                    }

                    is MessageStateEvent.ChangeStatusEvent ->{
                        // Precondition: an event type must already be set, or the !! throws a
                        // NullPointerException. The subject is the current message post's pk.
                        messageRepository.changeStatus(
                            authToken = authToken,
                            pkSubject = getMessagePost().pk,
                            eventType = getEventType()!!,
                            stateEvent = stateEvent
                        )
                    }

                    else -> {
                        // Unknown events still produce a Flow, emitting one error DataState so the
                        // event goes through launchJob like the others.
                        flow {
                            emit(
                                DataState.error<MessageViewState>(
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


    override fun initNewViewState(): MessageViewState {
        return MessageViewState()
    }

    override fun onCleared() {
        super.onCleared()
        // Stops any repository jobs still running once the view model is cleared.
        cancelActiveJobs()
    }
    // Only the chat sender checks the stored flag, which defaults to false when it is absent;
    // every other sender counts as subscribed.
    fun isUserSubscribed(): Boolean {
        return if (getSender() == CHAT_KIND_SENDER_CHAT) {
            shp.getBoolean("online.quatatra.wiechat.IS_USER_SUBSCRIBED", false)
        } else {
            true
        }
    }
}
