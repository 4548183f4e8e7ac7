package online.quatatra.wiechat.fragments.main.account

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentFactory
import androidx.lifecycle.ViewModelProvider

import online.quatatra.wiechat.presentation.main.account.AccountFragment
import online.quatatra.wiechat.presentation.main.account.ChangePasswordFragment
import online.quatatra.wiechat.presentation.main.account.UpdateAccountFragment

class AccountFragmentFactory(
    private val viewModelFactory: ViewModelProvider.Factory
) : FragmentFactory() {

    override fun instantiate(classLoader: ClassLoader, className: String): Fragment {
        return when (className) {
            AccountFragment::class.java.name -> AccountFragment(viewModelFactory)
            UpdateAccountFragment::class.java.name -> UpdateAccountFragment(viewModelFactory)
            ChangePasswordFragment::class.java.name -> ChangePasswordFragment(viewModelFactory)
            else -> super.instantiate(classLoader, className)
        }
    }
}
