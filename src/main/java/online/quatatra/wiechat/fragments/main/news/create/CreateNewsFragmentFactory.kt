/*
 * Supplies CreateNewsFragment with its view model factory and Glide RequestManager when the
 * fragment manager asks for it by class name; any other name goes to the default FragmentFactory,
 * which needs a no-argument constructor.
 */
package online.quatatra.wiechat.fragments.main.news.create

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentFactory
import androidx.lifecycle.ViewModelProvider

import com.bumptech.glide.RequestManager

import online.quatatra.wiechat.presentation.main.news.create.CreateNewsFragment

class CreateNewsFragmentFactory(
    private val viewModelFactory: ViewModelProvider.Factory,
    private val requestManager: RequestManager
) : FragmentFactory() {

    override fun instantiate(classLoader: ClassLoader, className: String): Fragment {
        return when (className) {
            CreateNewsFragment::class.java.name -> CreateNewsFragment(viewModelFactory, requestManager)
            else -> super.instantiate(classLoader, className)
        }
    }
}
