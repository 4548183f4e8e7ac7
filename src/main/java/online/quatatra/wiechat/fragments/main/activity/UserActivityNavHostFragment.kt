package online.quatatra.wiechat.fragments.main.activity

import android.content.Context
import android.os.Bundle

import androidx.annotation.NavigationRes
import androidx.navigation.fragment.NavHostFragment

import online.quatatra.wiechat.presentation.main.MainActivity

/**
 * Hands MainActivity's userActivityFragmentFactory to its child fragment manager before any child is created or
 * restored, so the fragments of its graph get their constructor arguments.
 */
class UserActivityNavHostFragment : NavHostFragment() {

    override fun onAttach(context: Context) {
        childFragmentManager.fragmentFactory = (context as MainActivity).userActivityFragmentFactory
        super.onAttach(context)
    }

    companion object {

        private const val KEY_GRAPH_ID = "android-support-nav:fragment:graphId"

        @JvmStatic
        fun create(@NavigationRes graphId: Int = 0): UserActivityNavHostFragment {
            val navHostFragment = UserActivityNavHostFragment()
            if (graphId != 0) {
                navHostFragment.arguments = Bundle().apply {
                    putInt(KEY_GRAPH_ID, graphId)
                }
            }
            return navHostFragment
        }
    }
}
