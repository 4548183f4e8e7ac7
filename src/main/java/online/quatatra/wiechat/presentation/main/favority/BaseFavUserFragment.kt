/*
 * Base for the favorite-user screens. Once the view exists, it links the host activity's action
 * bar to the navigation controller and asks the fragment's view model to set up its channel.
 * onAttach takes the host as a UICommunicationListener, and showErrorDialog sends errors through
 * it. Dismissing such a dialog clears the view model's state message. Because the listener is
 * lateinit, onAttach must have cast it before showErrorDialog is used.
 */
package online.quatatra.wiechat.presentation.main.favority

import android.content.Context
import android.os.Bundle
import android.util.Log
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.findNavController
import androidx.navigation.ui.AppBarConfiguration
import androidx.navigation.ui.NavigationUI
import online.quatatra.wiechat.R
import online.quatatra.wiechat.presentation.UICommunicationListener
import online.quatatra.wiechat.presentation.auth.BaseFragment
import online.quatatra.wiechat.presentation.main.favority.viewmodel.FavUserViewModel
import online.quatatra.wiechat.util.MessageType
import online.quatatra.wiechat.util.Response
import online.quatatra.wiechat.util.StateMessageCallback
import online.quatatra.wiechat.util.UIComponentType

abstract class BaseFavUserFragment(
    private val layoutRes: Int,
    private val viewModelFactory: ViewModelProvider.Factory,
) : BaseFragment(layoutRes) {

    val TAG: String = "AppDebug"

    lateinit var uiCommunicationListener: UICommunicationListener

    /**
     * Created lazily on first access through the supplied factory and scoped to this fragment.
     */
    val viewModel: FavUserViewModel by viewModels {
        viewModelFactory
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The host must be an AppCompatActivity; otherwise this cast throws.
        val activity = (activity as AppCompatActivity)
        setupActionBarWithNavController(R.id.favUserFragment, activity)

        setupChannel()
    }

    private fun setupChannel() {
        viewModel.setupChannel()
    }

    fun setupActionBarWithNavController(fragmentId: Int, activity: AppCompatActivity) {
        // Only fragmentId counts as top-level, so no Up arrow appears there; the fallback returns
        // false when navigating up fails.
        val appBarConfiguration = AppBarConfiguration.Builder(fragmentId)
            .setFallbackOnNavigateUpListener {
                // fallback on navigate up listener
                false
            }
            .build()
        NavigationUI.setupActionBarWithNavController(activity, findNavController(), appBarConfiguration)
    }

    fun showErrorDialog(errorMessage: String) {
        uiCommunicationListener.onResponseReceived(
            response = Response(
                errorMessage,
                "",
                UIComponentType.Dialog,
                MessageType.Error),
            stateMessageCallback = object: StateMessageCallback{
                // Runs when the dialog leaves the message stack.
                override fun removeMessageFromStack() {
                    viewModel.clearStateMessage()
                }
            }
        )
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        try{
            // If the cast fails, the error is only logged and the listener stays uninitialized, so
            // a later showErrorDialog call throws.
            uiCommunicationListener = context as UICommunicationListener
        }catch (e: ClassCastException){
            Log.e(TAG, "$context must implement UICommunicationListener")
        }
    }
}
