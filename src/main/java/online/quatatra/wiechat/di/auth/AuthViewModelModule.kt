package online.quatatra.wiechat.di.auth

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import dagger.Binds
import dagger.Module
import dagger.multibindings.IntoMap

import online.quatatra.wiechat.di.auth.keys.AuthViewModelKey
import online.quatatra.wiechat.presentation.auth.AuthViewModel
import online.quatatra.wiechat.viewmodels.AuthViewModelFactory

/**
 * Scoped, so the map always yields the same AuthViewModel within one AuthComponent, stored under
 * its class key.
 */
@Module
abstract class AuthViewModelModule {
    // viewModels Bindings
    @AuthScope
    @Binds
    @IntoMap
    @AuthViewModelKey(AuthViewModel::class)
    abstract fun bindAuthViewModel(
        authViewModel: AuthViewModel
    ): ViewModel

    /**
     * The only ViewModelProvider.Factory in this component. AuthFragmentsModule injects it.
     */
    @AuthScope
    @Binds
    abstract fun bindViewModelFactory(
        factory: AuthViewModelFactory
    ): ViewModelProvider.Factory
}
