/*
 * Provides the NavDirections for the two actions that leave the news view screen. Each carries
 * only an action id and no arguments, and the private constructor means callers use the companion
 * functions.
 */
package online.quatatra.wiechat.presentation.main.news

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import online.quatatra.wiechat.R

class ViewNewsFragmentDirections private constructor() {
  companion object {
    fun actionViewNewsFragmentToUpdateNewsFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.action_viewNewsFragment_to_updateNewsFragment)

    fun actionViewNewsFragmentToHome(): NavDirections =
        ActionOnlyNavDirections(R.id.action_viewNewsFragment_to_home)
  }
}
