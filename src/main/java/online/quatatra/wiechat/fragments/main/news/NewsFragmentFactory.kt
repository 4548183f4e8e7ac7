/*
 * Builds the news screens with the constructor arguments they need: the fragment manager passes a
 * class name, and a match on it picks the constructor. This is how the fragments are made, and
 * remade when the fragment manager recreates them.
 */
package online.quatatra.wiechat.fragments.main.news

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentFactory
import androidx.lifecycle.ViewModelProvider

import com.bumptech.glide.RequestManager
import com.bumptech.glide.request.RequestOptions

import online.quatatra.wiechat.presentation.main.news.NewsFragment
import online.quatatra.wiechat.presentation.main.news.UpdateNewsFragment
import online.quatatra.wiechat.presentation.main.news.ViewNewsFragment

class NewsFragmentFactory(
    private val viewModelFactory: ViewModelProvider.Factory,
    private val requestOptions: RequestOptions,
    private val requestManager: RequestManager
) : FragmentFactory() {

    override fun instantiate(classLoader: ClassLoader, className: String): Fragment {
        return when (className) {
            // Only NewsFragment takes the RequestOptions; the view and update screens get the
            // Glide RequestManager instead.
            NewsFragment::class.java.name -> NewsFragment(viewModelFactory, requestOptions)
            ViewNewsFragment::class.java.name -> ViewNewsFragment(viewModelFactory, requestManager)
            UpdateNewsFragment::class.java.name -> UpdateNewsFragment(viewModelFactory, requestManager)
            else -> super.instantiate(classLoader, className)
        }
    }
}
