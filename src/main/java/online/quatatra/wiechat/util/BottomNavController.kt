package online.quatatra.wiechat.util

import android.app.Activity
import android.content.Context
import androidx.annotation.IdRes
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.navigation.NavController
import androidx.navigation.fragment.NavHostFragment
import com.google.android.material.bottomnavigation.BottomNavigationView
import online.quatatra.wiechat.R
import online.quatatra.wiechat.fragments.main.account.AccountNavHostFragment
import online.quatatra.wiechat.fragments.main.activity.UserActivityNavHostFragment
import online.quatatra.wiechat.fragments.main.chat.ChatNavHostFragment
import online.quatatra.wiechat.fragments.main.favority.FavUserNavHostFragment
import online.quatatra.wiechat.fragments.main.news.NewsNavHostFragment

/**
 * Gives every bottom-navigation tab its own NavHostFragment, and so its own back stack. The hosts
 * are kept in the activity's fragment manager under the tag of their menu item id; the order in
 * which the tabs were visited is kept in navigationBackStack, last item = tab on screen.
 */
class BottomNavController(
    val context: Context,
    @IdRes val containerId: Int,
    @IdRes val appStartDestinationId: Int,
    val graphChangeListener: OnNavigationGraphChanged?
) {

    private val activity: Activity = context as Activity

    val fragmentManager: FragmentManager = (context as FragmentActivity).supportFragmentManager

    lateinit var navigationBackStack: BackStack

    lateinit var navItemChangeListener: OnNavigationItemChanged

    fun setupBottomNavigationBackStack(previousBackStack: BackStack?) {
        navigationBackStack = previousBackStack ?: BackStack.of(appStartDestinationId)
    }

    /**
     * Shows the host of itemId (reusing the one kept in the fragment manager) and moves the item
     * to the end of the back stack. With no argument the last visited tab is shown.
     */
    fun onNavigationItemSelected(itemId: Int = navigationBackStack.last()): Boolean {
        val fragment = fragmentManager.findFragmentByTag(itemId.toString())
            ?: createNavHost(itemId)

        fragmentManager.beginTransaction()
            .setCustomAnimations(
                R.anim.fade_in,
                R.anim.fade_out,
                R.anim.fade_in,
                R.anim.fade_out
            )
            .replace(containerId, fragment, itemId.toString())
            .addToBackStack(null)
            .commit()

        navigationBackStack.moveLast(itemId)
        navItemChangeListener.onItemChanged(itemId)
        graphChangeListener?.onGraphChange()
        return true
    }

    private fun createNavHost(menuItemId: Int): Fragment =
        when (menuItemId) {
            R.id.menu_nav_fav -> FavUserNavHostFragment.create(R.navigation.nav_fav_user)
            R.id.menu_nav_chats -> ChatNavHostFragment.create(R.navigation.nav_chat)
            R.id.menu_nav_activity -> UserActivityNavHostFragment.create(R.navigation.nav_user_activity)
            R.id.menu_nav_account -> AccountNavHostFragment.create(R.navigation.nav_account)
            else -> NewsNavHostFragment.create(R.navigation.nav_news)
        }

    /**
     * Back first pops the navigation stack of the host on screen; at a host's start destination
     * it returns to the previously visited tab, then to the start tab, and from there it closes
     * the activity.
     */
    fun onBackPressed() {
        val navController = (fragmentManager.findFragmentById(containerId) as? NavHostFragment)
            ?.navController
        when {
            navController?.popBackStack() == true -> Unit

            navigationBackStack.size > 1 -> {
                navigationBackStack.removeAt(navigationBackStack.size - 1)
                onNavigationItemSelected()
            }

            navigationBackStack.last() != appStartDestinationId -> {
                navigationBackStack.removeAt(navigationBackStack.size - 1)
                navigationBackStack.add(0, appStartDestinationId)
                onNavigationItemSelected()
            }

            else -> activity.finish()
        }
    }

    class BackStack : ArrayList<Int>() {
        companion object {
            fun of(vararg elements: Int): BackStack {
                val b = BackStack()
                b.addAll(elements.toTypedArray())
                return b
            }
        }

        fun moveLast(item: Int) {
            remove(item) // if present
            add(item) // add to end of list
        }
    }

    // Told which item is now on screen, to check its icon in the bottom nav
    fun interface OnNavigationItemChanged {
        fun onItemChanged(itemId: Int)
    }

    // Told each time another tab's host is shown
    interface OnNavigationGraphChanged {
        fun onGraphChange()
    }

    // Told when the item of the tab on screen is selected again
    interface OnNavigationReselectedListener {
        fun onReselectNavItem(navController: NavController, fragment: Fragment)
    }
}

/**
 * Selecting an item shows its tab; reselecting it hands the tab's navController and the
 * fragment on screen to onReselectListener.
 */
fun BottomNavigationView.setUpNavigation(
    bottomNavController: BottomNavController,
    onReselectListener: BottomNavController.OnNavigationReselectedListener
) {
    setOnItemSelectedListener {
        bottomNavController.onNavigationItemSelected(it.itemId)
    }

    setOnItemReselectedListener {
        val navHost = bottomNavController.fragmentManager
            .findFragmentById(bottomNavController.containerId) as? NavHostFragment
        navHost?.childFragmentManager?.primaryNavigationFragment?.let { fragment ->
            onReselectListener.onReselectNavItem(navHost.navController, fragment)
        }
    }

    bottomNavController.navItemChangeListener =
        BottomNavController.OnNavigationItemChanged { itemId ->
            menu.findItem(itemId)?.isChecked = true
        }
}
