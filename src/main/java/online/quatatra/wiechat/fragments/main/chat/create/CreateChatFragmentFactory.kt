package online.quatatra.wiechat.fragments.main.chat.create

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentFactory
import androidx.lifecycle.ViewModelProvider

import com.bumptech.glide.RequestManager

import online.quatatra.wiechat.presentation.main.chat.create.CreateChatFragment

class CreateChatFragmentFactory(
    private val viewModelFactory: ViewModelProvider.Factory,
    private val requestManager: RequestManager
) : FragmentFactory() {

    override fun instantiate(classLoader: ClassLoader, className: String): Fragment {
        return when (className) {
            CreateChatFragment::class.java.name -> CreateChatFragment(viewModelFactory, requestManager)
            else -> super.instantiate(classLoader, className)
        }
    }
}
