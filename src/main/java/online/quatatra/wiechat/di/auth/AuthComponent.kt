/*
 * Declares the auth-scoped Dagger subcomponent that assembles its three modules, is built through
 * a no-argument factory and injects AuthActivity's fields.
 */
package online.quatatra.wiechat.di.auth

import dagger.Subcomponent

import online.quatatra.wiechat.presentation.auth.AuthActivity

@AuthScope
@Subcomponent(
    modules = [
        AuthModule::class,
        AuthViewModelModule::class,
        AuthFragmentsModule::class
    ]
)

interface AuthComponent {

    @Subcomponent.Factory
    interface Factory {
        fun create(): AuthComponent
    }

    fun inject(authActivity: AuthActivity)

}
