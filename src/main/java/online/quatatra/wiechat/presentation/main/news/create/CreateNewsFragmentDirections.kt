/*
 * Exposes the navigation graph's global action to the create-news screen through a holder that
 * cannot be instantiated.
 */
package online.quatatra.wiechat.presentation.main.news.create

import androidx.navigation.NavDirections

import online.quatatra.wiechat.NavCreateNewsDirections

class CreateNewsFragmentDirections private constructor() {
  companion object {
    fun actionGlobalCreateNewsFragment(): NavDirections = NavCreateNewsDirections.actionGlobalCreateNewsFragment()
}
}
