/*
 * Common base for the auth screens that holds the host's UICommunicationListener and can show an
 * error dialog through it.
 */
package online.quatatra.wiechat.presentation.auth

import android.content.Context
import android.util.Log

import androidx.fragment.app.activityViewModels
import androidx.lifecycle.ViewModelProvider

import online.quatatra.wiechat.presentation.UICommunicationListener
import online.quatatra.wiechat.util.MessageType
import online.quatatra.wiechat.util.Response
import online.quatatra.wiechat.util.StateMessageCallback
import online.quatatra.wiechat.util.UIComponentType

/**
 * Subclasses pass their layout and factory through the constructor. The view model lives in the
 * activity's store, so AuthActivity and every auth screen share one AuthViewModel.
 */
abstract class BaseAuthFragment(
    private val layoutRes: Int,
    private val viewModelFactory: ViewModelProvider.Factory,
) : BaseFragment(layoutRes) {

    val TAG: String = "AppDebug"

    lateinit var uiCommunicationListener: UICommunicationListener

    val viewModel: AuthViewModel by activityViewModels {
        viewModelFactory
    }

    /**
     * Shows errorMessage as a non-cancelable error dialog through the host, without going through
     * the view model's queue; its dismissal still calls clearStateMessage.
     */
    fun showErrorDialog(errorMessage: String) {
        uiCommunicationListener.onResponseReceived(
            response = Response(
                errorMessage,
                "",
                UIComponentType.Dialog,
                MessageType.Error),
            stateMessageCallback = object: StateMessageCallback{
                override fun removeMessageFromStack() {
                    viewModel.clearStateMessage()
                }
            }
        )
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The cast is caught and only logged, so a host without the listener leaves the lateinit
        // property unset and the first later use throws.
        try{
            uiCommunicationListener = context as UICommunicationListener
        }catch (e: ClassCastException){
            Log.e(TAG, "$context must implement UICommunicationListener")
        }
    }
}
