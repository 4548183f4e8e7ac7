/*
 * Base for screen view models: each subclass turns a StateEvent into a Flow of DataState and
 * passes it to launchJob, which collects it in viewModelScope. Jobs are keyed by the event's
 * toString, and numActiveJobs mirrors how many keys are held. All LiveData writes use setValue, so
 * these methods must be called on the main thread.
 */
package online.quatatra.wiechat.presentation

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.launch

import online.quatatra.wiechat.util.DataState
import online.quatatra.wiechat.util.StateEvent
import online.quatatra.wiechat.util.StateMessage

/**
 * Runs one job per state event, hands each result's data to handleNewData and queues each
 * result's message; stateMessage shows the oldest queued message until clearStateMessage().
 */
abstract class BaseViewModel<ViewState> : ViewModel() {

    val TAG: String = "AppDebug"

    private val _viewState: MutableLiveData<ViewState> = MutableLiveData()
    val viewState: LiveData<ViewState>
        get() = _viewState

    private val _numActiveJobs: MutableLiveData<Int> = MutableLiveData(0)
    val numActiveJobs: LiveData<Int>
        get() = _numActiveJobs

    private val _stateMessage: MutableLiveData<StateMessage?> = MutableLiveData()
    val stateMessage: LiveData<StateMessage?>
        get() = _stateMessage

    private val activeJobs: HashMap<String, Job> = HashMap()
    private val messageStack: ArrayList<StateMessage> = ArrayList()

    abstract fun handleNewData(data: ViewState)

    abstract fun setStateEvent(stateEvent: StateEvent)

    abstract fun initNewViewState(): ViewState

    fun launchJob(stateEvent: StateEvent, jobFunction: Flow<DataState<ViewState>?>) {
        if (isJobAlreadyActive(stateEvent)) {
            return
        }
        val key = stateEvent.toString()
        val job = viewModelScope.launch {
            jobFunction.collect { dataState ->
                dataState?.let {
                    it.data?.let { data -> handleNewData(data) }
                    it.stateMessage?.let { message -> addMessage(message) }
                }
            }
        }
        activeJobs[key] = job
        _numActiveJobs.value = activeJobs.size
        job.invokeOnCompletion {
            // The completion handler can run on any thread, so the map and LiveData are updated
            // back on viewModelScope.
            viewModelScope.launch {
                // A newer job may have taken the same key after cancelActiveJobs cleared the map;
                // the identity check keeps an old job's completion from removing it.
                if (activeJobs[key] === job) {
                    activeJobs.remove(key)
                }
                _numActiveJobs.value = activeJobs.size
            }
        }
    }

    fun areAnyJobsActive(): Boolean = activeJobs.isNotEmpty()

    fun isJobAlreadyActive(stateEvent: StateEvent): Boolean =
        activeJobs[stateEvent.toString()]?.isActive == true

    fun cancelActiveJobs() {
        for (job in activeJobs.values) {
            job.cancel()
        }
        activeJobs.clear()
        _numActiveJobs.value = 0
    }

    /**
     * Starts over with no running jobs, for a screen that is built again.
     */
    fun setupChannel() {
        cancelActiveJobs()
    }

    private fun addMessage(stateMessage: StateMessage) {
        messageStack.add(stateMessage)
        // Only a message reaching an empty stack is published; later ones wait, so the one on
        // screen is never replaced. Example: A then B gives stack [A, B] with A shown.
        if (messageStack.size == 1) {
            _stateMessage.value = stateMessage
        }
    }

    fun clearStateMessage() {
        if (messageStack.isNotEmpty()) {
            messageStack.removeAt(0)
        }
        // After A is cleared, B is published; clearing B publishes null. On an empty stack this
        // still publishes null.
        _stateMessage.value = messageStack.firstOrNull()
    }

    fun getCurrentViewStateOrNew(): ViewState {
        // Returns the live instance itself, so callers that change it alter the current state
        // before setViewState republishes it.
        return viewState.value ?: initNewViewState()
    }

    fun setViewState(viewState: ViewState) {
        _viewState.value = viewState
    }
}
