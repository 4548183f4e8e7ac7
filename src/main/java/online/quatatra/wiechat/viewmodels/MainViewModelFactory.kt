/*
 * Creates view models from injected providers keyed by class. An exact key wins; otherwise the
 * first map entry whose key is the requested class or a subclass of it is used; otherwise it
 * throws IllegalArgumentException.
 */
package online.quatatra.wiechat.viewmodels

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import javax.inject.Inject
import javax.inject.Provider

import online.quatatra.wiechat.di.main.MainScope

/**
 * Builds each view model through the Dagger provider bound to its class in the map.
 */
@MainScope
class MainViewModelFactory
@Inject
constructor(
    private val creators: Map<Class<out ViewModel>, @JvmSuppressWildcards Provider<ViewModel>>
) : ViewModelProvider.Factory {

    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        val creator = creators[modelClass]
            ?: creators.entries.firstOrNull { modelClass.isAssignableFrom(it.key) }?.value
            ?: throw IllegalArgumentException("unknown model class $modelClass")
        // The cast is unchecked, so it holds only while each key is bound to a provider of that
        // class.
        @Suppress("UNCHECKED_CAST")
        return creator.get() as T
    }
}
