/*
 * Change-password screen of the account tab: it checks the three fields, sends them, and closes
 * itself when the server reports success. While it is shown the host's navigation view is
 * collapsed and back pops the account graph.
 */
package online.quatatra.wiechat.presentation.main.account

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.Toast

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.findNavController

import online.quatatra.wiechat.R
import online.quatatra.wiechat.presentation.main.account.state.AccountStateEvent
import online.quatatra.wiechat.util.StateMessageCallback
import online.quatatra.wiechat.util.md5

/**
 * Sends the current, new and repeated password, each md5-hashed as the sign-in and registration
 * screens send them.
 */
class ChangePasswordFragment(
    viewModelFactory: ViewModelProvider.Factory
) : BaseAccountFragment(
    R.layout.fragment_change_password,
    viewModelFactory
) {

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Registered with viewLifecycleOwner, so the back handler goes away with this view.
        super.addOnBackPressedCallBack()
        uiCommunicationListener.collapseNavView()
        view.findViewById<Button>(R.id.update_password_button).setOnClickListener {
            changePassword()
        }
        subscribeObservers()
    }

    private fun changePassword() {
        val current = requireView().findViewById<EditText>(R.id.input_current_password).text.toString()
        val new = requireView().findViewById<EditText>(R.id.input_new_password).text.toString()
        val confirm = requireView().findViewById<EditText>(R.id.input_confirm_new_password).text.toString()
        // Empty fields and a mismatch are caught here with an error dialog, before any request or
        // keyboard change.
        if (current.isEmpty() || new.isEmpty() || confirm.isEmpty()) {
            showErrorDialog(getString(R.string.error_mustFillAllFields))
            return
        }
        // The check uses the raw text, before hashing: "abc" against "abd" stops here.
        if (new != confirm) {
            showErrorDialog(getString(R.string.passwords_do_not_match))
            return
        }
        uiCommunicationListener.hideSoftKeyboard()
        // Each value goes through md5() on its own; the confirmation is still sent.
        viewModel.setStateEvent(
            AccountStateEvent.ChangePasswordEvent(
                current.md5(),
                new.md5(),
                confirm.md5()
            )
        )
    }

    private fun subscribeObservers() {
        viewModel.numActiveJobs.observe(viewLifecycleOwner, Observer {
            uiCommunicationListener.displayProgressBar(viewModel.areAnyJobsActive())
        })

        viewModel.stateMessage.observe(viewLifecycleOwner, Observer { stateMessage ->
            stateMessage?.let { message ->
                // The server's answer to a change is a message with no UI of its own: it is shown
                // here, and the screen closes.
                if (message.response.message.equals("successfully changed password")) {
                    // The match above is exact and case-sensitive, and a null message never
                    // matches; only then is the toast shown and the screen popped.
                    Toast.makeText(
                        context,
                        message.response.message,
                        Toast.LENGTH_SHORT
                    ).show()
                    findNavController().popBackStack()
                }
                // The message is still passed to the host after a success, so it leaves the queue
                // and the next one can show.
                uiCommunicationListener.onResponseReceived(
                    response = message.response,
                    stateMessageCallback = object : StateMessageCallback {
                        override fun removeMessageFromStack() {
                            viewModel.clearStateMessage()
                        }
                    }
                )
            }
        })
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Undoes the collapseNavView of onViewCreated once the view is gone.
        uiCommunicationListener.expandNavView()
    }
}
