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
 * The map yields AuthViewModel under its class key.
 */
@Module
abstract class AuthViewModelModule {
    // viewModels Bindings: unscoped, so each ViewModelStore keeps its own AuthViewModel and
    // clearing one store cannot cancel another's jobs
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
