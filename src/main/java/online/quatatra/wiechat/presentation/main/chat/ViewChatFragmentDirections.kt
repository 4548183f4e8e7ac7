/*
 * Supplies navigation actions from the chat view screen to the update, home and message screens.
 * Each wraps one action id in ActionOnlyNavDirections and passes no arguments.
 */
package online.quatatra.wiechat.presentation.main.chat

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections

import online.quatatra.wiechat.R

class ViewChatFragmentDirections private constructor() {
  companion object {
    /**
     * Carries no arguments; the update screen takes its data from the chat view model's state.
     */
    fun actionViewChatFragmentToUpdateChatFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.action_viewChatFragment_to_updateChatFragment)

    fun actionViewChatFragmentToHome(): NavDirections =
        ActionOnlyNavDirections(R.id.action_viewChatFragment_to_home)

    fun actionViewChatFragmentToMessageFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.action_viewChatFragment_to_messageFragment)
  }
}
