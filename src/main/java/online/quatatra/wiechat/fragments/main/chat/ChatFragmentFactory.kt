package online.quatatra.wiechat.fragments.main.chat

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentFactory
import androidx.lifecycle.ViewModelProvider

import com.bumptech.glide.RequestManager
import com.bumptech.glide.request.RequestOptions

import online.quatatra.wiechat.presentation.main.chat.ChatFragment
import online.quatatra.wiechat.presentation.main.chat.UpdateChatFragment
import online.quatatra.wiechat.presentation.main.chat.ViewChatFragment

class ChatFragmentFactory(
    private val viewModelFactory: ViewModelProvider.Factory,
    private val requestOptions: RequestOptions,
    private val requestManager: RequestManager
) : FragmentFactory() {

    override fun instantiate(classLoader: ClassLoader, className: String): Fragment {
        return when (className) {
            ChatFragment::class.java.name -> ChatFragment(viewModelFactory, requestOptions)
            ViewChatFragment::class.java.name -> ViewChatFragment(viewModelFactory, requestManager)
            UpdateChatFragment::class.java.name -> UpdateChatFragment(viewModelFactory, requestManager)
            else -> super.instantiate(classLoader, className)
        }
    }
}
