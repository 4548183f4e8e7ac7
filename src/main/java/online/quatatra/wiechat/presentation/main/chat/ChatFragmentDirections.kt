/*
 * Gives the navigation action from the chat screen to the view-chat screen as NavDirections
 * without arguments.
 */
package online.quatatra.wiechat.presentation.main.chat

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections

import online.quatatra.wiechat.R

class ChatFragmentDirections private constructor() {
  companion object {
    fun actionChatFragmentToViewChatFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.action_chatFragment_to_viewChatFragment)
  }
}
