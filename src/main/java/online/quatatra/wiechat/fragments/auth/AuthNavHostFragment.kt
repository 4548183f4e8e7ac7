package online.quatatra.wiechat.fragments.auth

import android.content.Context
import android.os.Bundle

import androidx.annotation.NavigationRes
import androidx.navigation.fragment.NavHostFragment

import online.quatatra.wiechat.presentation.auth.AuthActivity

/**
 * Hands the activity's fragment factory to its child fragment manager before any child is
 * created or restored, so the auth fragments get their constructor arguments.
 */
class AuthNavHostFragment : NavHostFragment() {

    override fun onAttach(context: Context) {
        childFragmentManager.fragmentFactory = (context as AuthActivity).fragmentFactory
        super.onAttach(context)
    }

    companion object {

        private const val KEY_GRAPH_ID = "android-support-nav:fragment:graphId"

        @JvmStatic
        fun create(@NavigationRes graphId: Int = 0): AuthNavHostFragment {
            val navHostFragment = AuthNavHostFragment()
            if (graphId != 0) {
                navHostFragment.arguments = Bundle().apply {
                    putInt(KEY_GRAPH_ID, graphId)
                }
            }
            return navHostFragment
        }
    }
}
