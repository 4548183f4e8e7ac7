/*
 * Holds the create-news draft and turns create events into repository jobs. The fragment writes
 * the title, body and image URI through setNewNewsFields and clearNewNewsFields, and each of them
 * takes the current view state and passes it to setViewState. The flow for each event is handed to
 * launchJob, and returned view states come back through handleNewData. Jobs are built only when a
 * cached auth token exists, and they are cancelled when the view model is cleared.
 */
package online.quatatra.wiechat.presentation.main.news.create

import android.net.Uri

import javax.inject.Inject

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

import okhttp3.MediaType
import okhttp3.RequestBody

import online.quatatra.wiechat.di.main.MainScope
import online.quatatra.wiechat.presentation.BaseViewModel
import online.quatatra.wiechat.presentation.main.news.create.state.CreateNewsStateEvent
import online.quatatra.wiechat.presentation.main.news.create.state.CreateNewsViewState
import online.quatatra.wiechat.repository.main.news.create.CreateNewsRepositoryImpl
import online.quatatra.wiechat.session.SessionManager
import online.quatatra.wiechat.util.DataState
import online.quatatra.wiechat.util.MessageType
import online.quatatra.wiechat.util.Response
import online.quatatra.wiechat.util.StateEvent
import online.quatatra.wiechat.util.UIComponentType

@MainScope
class CreateNewsViewModel
@Inject
constructor(
    private val createNewsRepository: CreateNewsRepositoryImpl,
    val sessionManager: SessionManager
) : BaseViewModel<CreateNewsViewState>() {

    // Merges through setNewNewsFields, so null fields in the returned data keep the draft's
    // existing values.
    override fun handleNewData(data: CreateNewsViewState) {
        data.let { viewState ->
            setNewNewsFields(viewState.newsFields.newNewsTitle, viewState.newsFields.newNewsBody, viewState.newsFields.newImageUri)
        }
    }

    override fun setStateEvent(stateEvent: StateEvent) {
        // Without a cached token no flow is built and nothing is launched for the event.
        sessionManager.cachedToken.value?.let { authToken ->
            val job: Flow<DataState<CreateNewsViewState>> = when (stateEvent) {
                is CreateNewsStateEvent.CreateNewNewsEvent -> {
                    // Title and body are sent as plain-text multipart bodies next to the image
                    // part built by the fragment.
                    val titleRequest = RequestBody.create(
                        MediaType.parse("text/plain"),
                        stateEvent.title
                    )
                    val bodyRequest = RequestBody.create(
                        MediaType.parse("text/plain"),
                        stateEvent.body
                    )
                    createNewsRepository.createNewNewsPost(
                        authToken = authToken,
                        title = titleRequest,
                        body = bodyRequest,
                        image = stateEvent.image,
                        stateEvent = stateEvent
                    )
                }
                else -> {
                    // Any other event becomes a flow that emits one error DataState tagged with
                    // that event.
                    flow {
                        emit(
                            DataState.error<CreateNewsViewState>(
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

    override fun initNewViewState(): CreateNewsViewState {
        return CreateNewsViewState()
    }

    // A null argument leaves the matching field unchanged, so callers can update one field at a
    // time. For example, setNewNewsFields(null, null, uri) replaces only the image.
    fun setNewNewsFields(
        title: String?,
        body: String?,
        imageUri: Uri?
    ){
        val update = getCurrentViewStateOrNew()
        val updateFields = update.newsFields
        title?.let{ updateFields.newNewsTitle = it}
        body?.let{ updateFields.newNewsBody = it}
        imageUri?.let{ updateFields.newImageUri = it}
        update.newsFields = updateFields
        setViewState(update)
    }

    fun clearNewNewsFields(){
        val update = getCurrentViewStateOrNew()
        // A fresh NewNewsFields replaces the old one because setNewNewsFields ignores nulls and so
        // cannot clear a value.
        update.newsFields = CreateNewsViewState.NewNewsFields()
        setViewState(update)
    }

    override fun onCleared() {
        super.onCleared()
        // Stops any in-flight create request once the view model is being destroyed.
        cancelActiveJobs()
    }
}
