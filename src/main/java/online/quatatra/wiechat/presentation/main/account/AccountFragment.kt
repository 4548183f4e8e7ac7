/*
 * Reads from BaseAccountFragment's shared AccountViewModel: the view-state observer fills the
 * email, username, town, school and avatar, the job count drives the host's progress bar, and each
 * queued message is handed to the host until it is dismissed. Opening the view asks for the
 * account properties again each time.
 */
package online.quatatra.wiechat.presentation.main.account

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.findNavController

import online.quatatra.wiechat.R
import online.quatatra.wiechat.models.AccountProperties
import online.quatatra.wiechat.presentation.main.account.state.AccountStateEvent
import online.quatatra.wiechat.util.StateMessageCallback

/**
 * Home of the account tab: shows the signed-in account and leads to the update and
 * change-password screens.
 */
class AccountFragment(
    viewModelFactory: ViewModelProvider.Factory
) : BaseAccountFragment(
    R.layout.fragment_account,
    viewModelFactory
) {

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<Button>(R.id.update_account_button).setOnClickListener {
            findNavController().navigate(R.id.action_accountFragment_to_updateAccountFragment)
        }
        view.findViewById<Button>(R.id.change_password_button).setOnClickListener {
            findNavController().navigate(R.id.action_accountFragment_to_changePasswordFragment)
        }
        subscribeObservers()
        // Network first; the cached row is what gets shown.
        viewModel.setStateEvent(AccountStateEvent.GetAccountPropertiesEvent)
    }

    private fun subscribeObservers() {
        // Because the view model lives in the activity, a state loaded earlier is delivered at
        // once when a new view observes.
        viewModel.viewState.observe(viewLifecycleOwner, Observer { viewState ->
            viewState?.accountProperties?.let { accountProperties ->
                setAccountProperties(accountProperties)
            }
        })

        viewModel.numActiveJobs.observe(viewLifecycleOwner, Observer {
            // The count itself is unused; the bar follows whether the job map is non-empty.
            uiCommunicationListener.displayProgressBar(viewModel.areAnyJobsActive())
        })

        viewModel.stateMessage.observe(viewLifecycleOwner, Observer { stateMessage ->
            stateMessage?.let {
                // Clearing on dismissal publishes the next queued message, which arrives here
                // again, so messages are shown one after another. A null value means the queue is
                // empty.
                uiCommunicationListener.onResponseReceived(
                    response = it.response,
                    stateMessageCallback = object : StateMessageCallback {
                        override fun removeMessageFromStack() {
                            viewModel.clearStateMessage()
                        }
                    }
                )
            }
        })
    }

    /**
     * Runs only from the view-state observer, which is tied to viewLifecycleOwner, so requireView
     * has a view here.
     */
    private fun setAccountProperties(accountProperties: AccountProperties) {
        val view = requireView()
        view.findViewById<TextView>(R.id.account_email).text = accountProperties.email
        view.findViewById<TextView>(R.id.account_username).text = accountProperties.username
        view.findViewById<TextView>(R.id.account_town).text = accountProperties.town
        view.findViewById<TextView>(R.id.account_school).text = accountProperties.school
        loadAvatar(accountProperties.imageURI, view.findViewById<ImageView>(R.id.account_avatar))
    }
}
