package online.quatatra.wiechat.presentation.main.account

import android.content.Context
import android.util.Log
import androidx.activity.OnBackPressedCallback
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.findNavController
import online.quatatra.wiechat.presentation.UICommunicationListener
import online.quatatra.wiechat.presentation.auth.BaseFragment
import online.quatatra.wiechat.util.MessageType
import online.quatatra.wiechat.util.Response
import online.quatatra.wiechat.util.StateMessageCallback
import online.quatatra.wiechat.util.UIComponentType

/**
 * Subclasses pass their layout and factory through the constructor, so the view model is always
 * built with the factory given here.
 */
abstract class BaseAccountFragment(
    private val layoutRes: Int,
    private val viewModelFactory: ViewModelProvider.Factory,
) : BaseFragment(layoutRes) {

    val TAG: String = "AppDebug"

    lateinit var uiCommunicationListener: UICommunicationListener

    /**
     * The factory hands out one AccountViewModel per MainComponent, so it is kept in the
     * activity's store: a fragment's store would clear it (and stop its jobs) when that fragment
     * goes, while the account screens still share it.
     */
    val viewModel: AccountViewModel by activityViewModels {
        viewModelFactory
    }

    /**
     * Back on an account screen returns to the previous screen of the account graph.
     */
    fun addOnBackPressedCallBack() {
        requireActivity().onBackPressedDispatcher.addCallback(
            viewLifecycleOwner,
            object : OnBackPressedCallback(true) {
                override fun handleOnBackPressed() {
                    findNavController().popBackStack()
                }
            }
        )
    }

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
        // If the host does not implement the listener, this only logs. The property then stays
        // unset, and showErrorDialog throws when it is called.
        try{
            uiCommunicationListener = context as UICommunicationListener
        }catch (e: ClassCastException){
            Log.e(TAG, "$context must implement UICommunicationListener")
        }
    }
}
