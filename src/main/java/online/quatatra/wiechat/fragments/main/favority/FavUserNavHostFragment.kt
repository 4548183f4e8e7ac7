package online.quatatra.wiechat.fragments.main.favority

import android.content.Context
import android.os.Bundle

import androidx.annotation.NavigationRes
import androidx.navigation.fragment.NavHostFragment

import online.quatatra.wiechat.presentation.main.MainActivity

/**
 * Hands MainActivity's favUserFragmentFactory to its child fragment manager before any child is created or
 * restored, so the fragments of its graph get their constructor arguments.
 */
class FavUserNavHostFragment : NavHostFragment() {

    override fun onAttach(context: Context) {
        childFragmentManager.fragmentFactory = (context as MainActivity).favUserFragmentFactory
        super.onAttach(context)
    }

    companion object {

        private const val KEY_GRAPH_ID = "android-support-nav:fragment:graphId"

        @JvmStatic
        fun create(@NavigationRes graphId: Int = 0): FavUserNavHostFragment {
            val navHostFragment = FavUserNavHostFragment()
            if (graphId != 0) {
                navHostFragment.arguments = Bundle().apply {
                    putInt(KEY_GRAPH_ID, graphId)
                }
            }
            return navHostFragment
        }
    }
}
