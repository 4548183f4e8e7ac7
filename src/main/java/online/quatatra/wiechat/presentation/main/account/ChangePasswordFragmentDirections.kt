/*
 * Supplies navigation directions from the change-password screen to home; the action carries only
 * its id and passes no arguments.
 */
package online.quatatra.wiechat.presentation.main.account

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections

import online.quatatra.wiechat.R

class ChangePasswordFragmentDirections private constructor() {
    companion object {
        fun actionChangePasswordFragmentToHome(): NavDirections = ActionOnlyNavDirections(R.id.action_changePasswordFragment_to_home)
    }

}
