/*
 * Builds navigation directions for the update-news screen: one action to the home destination,
 * carrying no arguments.
 */
package online.quatatra.wiechat.presentation.main.news

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import online.quatatra.wiechat.R

class UpdateNewsFragmentDirections private constructor() {
  companion object {
    public fun actionUpdateNewsFragmentToHome(): NavDirections =
        ActionOnlyNavDirections(R.id.action_updateNewsFragment_to_home)
  }
}
