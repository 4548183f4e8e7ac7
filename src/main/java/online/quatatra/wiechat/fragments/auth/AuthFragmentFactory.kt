package online.quatatra.wiechat.fragments.auth

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentFactory
import androidx.lifecycle.ViewModelProvider

import online.quatatra.wiechat.presentation.auth.LoginFragment
import online.quatatra.wiechat.presentation.auth.RegisterFragment

class AuthFragmentFactory(
    private val viewModelFactory: ViewModelProvider.Factory
) : FragmentFactory() {

    override fun instantiate(classLoader: ClassLoader, className: String): Fragment {
        return when (className) {
            RegisterFragment::class.java.name -> RegisterFragment(viewModelFactory)
            LoginFragment::class.java.name -> LoginFragment(viewModelFactory)
            else -> super.instantiate(classLoader, className)
        }
    }
}
