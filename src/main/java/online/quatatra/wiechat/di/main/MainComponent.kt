/*
 * Declares the main-scoped Dagger subcomponent that combines the repository, ViewModel and
 * fragment-factory modules, is built by a no-argument factory and injects MainActivity's fields.
 */
package online.quatatra.wiechat.di.main

import dagger.Subcomponent

import online.quatatra.wiechat.presentation.main.MainActivity

@MainScope
@Subcomponent(
    modules = [
        MainModule::class,
        MainViewModelModule::class,
        MainFragmentsModule::class
    ]
)

interface MainComponent {

    @Subcomponent.Factory
    interface Factory {
        fun create(): MainComponent
    }

    fun inject(mainActivity: MainActivity)
}
