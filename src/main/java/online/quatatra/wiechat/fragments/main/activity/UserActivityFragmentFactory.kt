package online.quatatra.wiechat.fragments.main.activity

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentFactory
import androidx.lifecycle.ViewModelProvider

import com.bumptech.glide.RequestManager
import com.bumptech.glide.request.RequestOptions

import online.quatatra.wiechat.presentation.main.activity.UserActivityFragment

class UserActivityFragmentFactory(
    private val viewModelFactory: ViewModelProvider.Factory,
    private val requestOptions: RequestOptions,
    private val requestManager: RequestManager
) : FragmentFactory() {

    override fun instantiate(classLoader: ClassLoader, className: String): Fragment {
        return when (className) {
            UserActivityFragment::class.java.name -> UserActivityFragment(viewModelFactory, requestOptions)
            else -> super.instantiate(classLoader, className)
        }
    }
}
