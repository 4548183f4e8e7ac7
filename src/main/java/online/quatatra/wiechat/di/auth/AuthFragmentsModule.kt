/*
 * Binds a single unqualified FragmentFactory for the auth subcomponent, built from the
 * ViewModelProvider.Factory that AuthViewModelModule binds to AuthViewModelFactory.
 */
package online.quatatra.wiechat.di.auth

import androidx.fragment.app.FragmentFactory
import androidx.lifecycle.ViewModelProvider

import dagger.Module
import dagger.Provides

import online.quatatra.wiechat.fragments.auth.AuthFragmentFactory

@Module
object AuthFragmentsModule {
    @AuthScope
    @Provides
    @JvmStatic
    fun provideFragmentFactory(viewModelFactory: ViewModelProvider.Factory)
    : FragmentFactory {
        // Under AuthScope, this factory is created once per AuthComponent and reused on every
        // later request.
        return AuthFragmentFactory(viewModelFactory)
    }
}
