/*
 * Sign-in screen built through Dagger: the login button sends a LoginAttemptEvent to the shared
 * AuthViewModel, and the register link moves to the registration screen. What was typed is written
 * into the view model when the view goes and put back into the fields when it is made again, so
 * the text survives a trip to registration and back.
 */
package online.quatatra.wiechat.presentation.auth

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.findNavController

import javax.inject.Inject

import online.quatatra.wiechat.R
import online.quatatra.wiechat.di.auth.AuthScope
import online.quatatra.wiechat.presentation.auth.state.AuthStateEvent
import online.quatatra.wiechat.presentation.auth.state.LoginFields
import online.quatatra.wiechat.util.md5

@AuthScope
class LoginFragment
@Inject
constructor(
    viewModelFactory: ViewModelProvider.Factory
)
    : BaseAuthFragment(R.layout.fragment_login, viewModelFactory)
{

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<Button>(R.id.login_button).setOnClickListener {
            login()
        }
        view.findViewById<TextView>(R.id.register_link).setOnClickListener {
            navigateToRegister()
        }
        // Observers are tied to viewLifecycleOwner, so they stop with this view and are added
        // again with each new one.
        subscribeObservers()
    }

    fun subscribeObservers() {
        viewModel.viewState.observe(viewLifecycleOwner, { viewState ->
            viewState?.loginFields?.let { loginFields ->
                loginFields.login_email?.let { email ->
                    requireView().findViewById<EditText>(R.id.input_email).setText(email)
                }
                // Each field is set only when its saved value is non-null, so a null leaves the
                // field as the layout made it.
                loginFields.login_password?.let { password ->
                    requireView().findViewById<EditText>(R.id.input_password).setText(password)
                }
            }
        })
    }

    private fun navigateToRegister() {
        findNavController().navigate(R.id.action_loginFragment_to_registerFragment)
    }

    /**
     * The password goes out hashed as registration sent it; an empty one stays empty so the
     * fields check can catch it.
     */
    private fun login() {
        uiCommunicationListener.hideSoftKeyboard()
        val password = requireView().findViewById<EditText>(R.id.input_password).text.toString()
        viewModel.setStateEvent(
            AuthStateEvent.LoginAttemptEvent(
                requireView().findViewById<EditText>(R.id.input_email).text.toString(),
                if (password.isEmpty()) password else password.md5()
            )
        )
    }

    override fun onDestroyView() {
        // Saves the raw typed password, not the hashed one; subscribeObservers reads it back into
        // the field. The view is read before super.onDestroyView.
        viewModel.setLoginFields(
            LoginFields(
                requireView().findViewById<EditText>(R.id.input_email).text.toString(),
                requireView().findViewById<EditText>(R.id.input_password).text.toString()
            )
        )
        super.onDestroyView()
    }
}
