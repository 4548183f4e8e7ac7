/*
 * Supplies an argument-less NavDirections for the global create-news action; the class itself
 * cannot be instantiated.
 */
package online.quatatra.wiechat

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections

class NavCreateNewsDirections private constructor() {
    companion object {
        fun actionGlobalCreateNewsFragment(): NavDirections {
            return ActionOnlyNavDirections(R.id.action_global_createNewsFragment)
        }
    }
}
