package online.quatatra.wiechat.presentation.main.news

import android.content.Context
import android.util.Log
import android.view.View
import android.os.Bundle
import androidx.activity.OnBackPressedCallback
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.findNavController
import androidx.navigation.ui.AppBarConfiguration
import androidx.navigation.ui.NavigationUI
import online.quatatra.wiechat.R
import online.quatatra.wiechat.presentation.UICommunicationListener
import online.quatatra.wiechat.presentation.main.news.viewmodel.NewsViewModel
import online.quatatra.wiechat.util.MessageType
import online.quatatra.wiechat.util.Response
import online.quatatra.wiechat.util.StateMessageCallback
import online.quatatra.wiechat.util.UIComponentType

/**
 * Subclasses pass their layout and factory through the constructor. The view model is kept in the
 * activity's store, so the list, view and update screens share one instance and leaving one screen
 * does not clear the others' jobs.
 */
abstract class BaseNewsFragment(
    private val layoutRes: Int,
    private val viewModelFactory: ViewModelProvider.Factory,
) : Fragment(layoutRes) {

    val TAG: String = "AppDebug"

    lateinit var uiCommunicationListener: UICommunicationListener

    val viewModel: NewsViewModel by activityViewModels {
        viewModelFactory
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The host must be an AppCompatActivity, or this cast throws.
        setupActionBarWithNavController(R.id.newsFragment, activity as AppCompatActivity)
    }

    fun setupActionBarWithNavController(fragmentId: Int, activity: AppCompatActivity) {
        // Only fragmentId is a top-level destination, so the action bar shows no Up arrow there.
        val appBarConfiguration = AppBarConfiguration.Builder(fragmentId)
            .setFallbackOnNavigateUpListener {
                // fallback on navigate up listener
                false
            }
            .build()
        NavigationUI.setupActionBarWithNavController(activity, findNavController(), appBarConfiguration)
    }

    /**
     * Back goes one step up this graph while the view exists, ahead of the activity's own callback.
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
        try{
            uiCommunicationListener = context as UICommunicationListener
        }catch (e: ClassCastException){
            Log.e(TAG, "$context must implement UICommunicationListener")
        }
    }
}
