/*
 * Provides the single navigation action from the update chat screen back to home, as NavDirections
 * with no arguments.
 */
package online.quatatra.wiechat.presentation.main.chat

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections

import online.quatatra.wiechat.R

class UpdateChatFragmentDirections private constructor() {
  companion object {
    fun actionUpdateChatFragmentToHome(): NavDirections =
        ActionOnlyNavDirections(R.id.action_updateChatFragment_to_home)
  }
}
