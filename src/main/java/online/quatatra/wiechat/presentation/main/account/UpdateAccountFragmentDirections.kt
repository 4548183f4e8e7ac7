/*
 * Supplies navigation directions from the update-account screen to home; the action carries only
 * its id and passes no arguments.
 */
package online.quatatra.wiechat.presentation.main.account

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections

import online.quatatra.wiechat.R

class UpdateAccountFragmentDirections private constructor() {
    companion object {
        fun actionUpdateAccountFragmentToHome(): NavDirections = ActionOnlyNavDirections(R.id.action_updateAccountFragment_to_home)
    }

}
