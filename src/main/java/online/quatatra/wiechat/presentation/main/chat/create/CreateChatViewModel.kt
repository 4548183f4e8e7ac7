/*
 * Keeps the new-chat form state and turns a publish event into a repository call. The chat type is
 * read from shared preferences with CHAT_TYPE_OUZS as the default, and that value is sent as the
 * type of the new post. setNewChatFields is where every update is merged: each non-null argument
 * overwrites its field and each null keeps the old value. This lets the fragment, the crop
 * callback and incoming data each update only their part of the form. A request starts only when
 * the session manager holds a cached token.
 */
package online.quatatra.wiechat.presentation.main.chat.create

import android.content.SharedPreferences
import android.net.Uri
import javax.inject.Inject
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import okhttp3.MediaType
import okhttp3.RequestBody
import online.quatatra.wiechat.di.main.MainScope
import online.quatatra.wiechat.presentation.BaseViewModel
import online.quatatra.wiechat.presentation.main.chat.create.state.CreateChatStateEvent
import online.quatatra.wiechat.presentation.main.chat.create.state.CreateChatViewState
import online.quatatra.wiechat.repository.main.chat.create.CreateChatRepositoryImpl
import online.quatatra.wiechat.session.SessionManager
import online.quatatra.wiechat.util.DataState
import online.quatatra.wiechat.util.MessageType
import online.quatatra.wiechat.util.Response
import online.quatatra.wiechat.util.StateEvent
import online.quatatra.wiechat.util.UIComponentType
import online.quatatra.wiechat.util.Constants.Companion.CHAT_TYPE_OUZS

@MainScope
class CreateChatViewModel
@Inject
constructor(
    private val createChatRepository: CreateChatRepositoryImpl,
    val sharedPreferences: SharedPreferences,
    val sessionManager: SessionManager
) : BaseViewModel<CreateChatViewState>() {

    // Only the type argument is non-null, so any title, body, Uri or flag already in the state
    // survive.
    fun initChat() {
        setNewChatFields(
            sharedPreferences.getLong("online.quatatra.wiechat.CHAT_TYPE_MESSAGING_CHAT", CHAT_TYPE_OUZS),
            null, null, null, null,
        )
    }

    // Data from a finished job is merged through setNewChatFields, so null fields in that data do
    // not erase values already shown.
    override fun handleNewData(data: CreateChatViewState) {
        data.chatFields.let { chatFields ->
            setNewChatFields(
                chatFields.newType,
                chatFields.newChatTitle,
                chatFields.newChatBody,
                chatFields.newImageUri,
                chatFields.newIsPrivate
            )
        }
    }

    override fun setStateEvent(stateEvent: StateEvent) {
        // Without a cached token no job is launched, and the event is dropped with no message.
        sessionManager.cachedToken.value?.let { authToken ->
            val job : Flow<DataState<CreateChatViewState>> = when (stateEvent) {
                is CreateChatStateEvent.CreateNewChatEvent -> {
                    // Title and body are wrapped as text/plain request bodies to sit beside the
                    // image part in the multipart request.
                    val titleBody =
                        RequestBody.create(
                            MediaType.parse("text/plain"),
                            stateEvent.title
                        )
                    val bodyBody =
                        RequestBody.create(
                            MediaType.parse("text/plain"),
                            stateEvent.body
                        )
                    // The type comes from the current view state, not from the event.
                    val typeId = getType()
                    createChatRepository.createNewChatPost(
                        authToken = authToken,
                        type = typeId,
                        isPrivate = stateEvent.isPrivate,
                        title = titleBody,
                        body = bodyBody,
                        image = stateEvent.image,
                        stateEvent = stateEvent
                    )
                }
                else -> {
                    // Any other event becomes a single error data state, which is still run
                    // through launchJob with its event.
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

    override fun initNewViewState(): CreateChatViewState {
        return CreateChatViewState()
    }

    fun setNewChatFields(
        type: Long?,
        title: String?,
        body: String?,
        uri: Uri?,
        isPrivate: Boolean?,
    ) {
        // The fields are set on the chatFields of the state returned here, and setViewState then
        // publishes that state to observers.
        val update = getCurrentViewStateOrNew()
        val updatedChatFields = update.chatFields
        // For example, setNewChatFields(null, "Hi", null, null, true) changes only the title to
        // "Hi" and the flag to true, leaving type, body and Uri as they were.
        type?.let { updatedChatFields.newType = it }
        title?.let { updatedChatFields.newChatTitle = it }
        body?.let { updatedChatFields.newChatBody = it }
        uri?.let { updatedChatFields.newImageUri = it }
        isPrivate?.let { updatedChatFields.newIsPrivate = it }
        update.chatFields = updatedChatFields
        setViewState(update)
    }

    fun getType() : Long {
        // With no current state this falls back to the type of a freshly created state.
        return getCurrentViewStateOrNew().chatFields.newType
    }

    fun clearNewChatFields(){
        // initChat runs first so that getType returns the preference type. The fields are then
        // replaced by a new NewChatFields holding only that type, dropping title, body, Uri and
        // flag.
        initChat()
        val update = getCurrentViewStateOrNew()
        update.chatFields = CreateChatViewState.NewChatFields(getType())
        setViewState(update)
    }

    override fun onCleared() {
        super.onCleared()
        // Jobs still running are cancelled when the view model is cleared.
        cancelActiveJobs()
    }
}
