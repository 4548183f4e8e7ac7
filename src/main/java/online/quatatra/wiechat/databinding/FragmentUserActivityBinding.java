/*
 * Holds typed references to the fragment_user_activity layout's coordinator root and its three
 * required children: a plain View, a swipe-refresh container and a recycler view. The inflate
 * overloads build the layout and hand its root to bind. bind finds the children in that order and
 * returns a holder only when all three exist; otherwise it throws, naming the first missing id.
 */
package online.quatatra.wiechat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import online.quatatra.wiechat.R;

/** @noinspection ALL */
public final class FragmentUserActivityBinding implements ViewBinding {
    @NonNull
    private final CoordinatorLayout rootView;

    /**
     * Typed as plain View, so no widget-specific methods are reachable through this field without
     * a cast.
     */
    @NonNull
    public final View focusableView;

    @NonNull
    public final SwipeRefreshLayout swipeRefresh;

    @NonNull
    public final RecyclerView userActivityRecyclerview;

    private FragmentUserActivityBinding(@NonNull CoordinatorLayout rootView, @NonNull View focusableView,
                                        @NonNull SwipeRefreshLayout swipeRefresh,
                                        @NonNull RecyclerView userActivityRecyclerview) {
        this.rootView = rootView;
        this.focusableView = focusableView;
        this.swipeRefresh = swipeRefresh;
        this.userActivityRecyclerview = userActivityRecyclerview;
    }

    @Override
    @NonNull
    public CoordinatorLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentUserActivityBinding inflate(@NonNull LayoutInflater inflater) {
        // Leaves the inflated view unattached; the caller places getRoot() itself.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentUserActivityBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
                                                      boolean attachToParent) {
        // Inflating with attachToRoot false and then calling addView makes inflate return this
        // layout's root rather than the parent, which bind needs.
        View root = inflater.inflate(R.layout.fragment_user_activity, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentUserActivityBinding bind(@NonNull View rootView) {
        // Leaves the block with the id of the first missing view.
        int id;
        missingId:
        {
            // focusable_view is searched first, so it is the id reported when several are missing.
            id = R.id.focusable_view;
            View focusableView = ViewBindings.findChildViewById(rootView, id);
            if (focusableView == null) {
                break missingId;
            }

            id = R.id.swipe_refresh;
            SwipeRefreshLayout swipeRefresh = ViewBindings.findChildViewById(rootView, id);
            if (swipeRefresh == null) {
                break missingId;
            }

            id = R.id.user_activity_recyclerview;
            RecyclerView userActivityRecyclerview = ViewBindings.findChildViewById(rootView, id);
            if (userActivityRecyclerview == null) {
                break missingId;
            }

            // A root that is not a CoordinatorLayout throws ClassCastException here, even when all
            // three children were found.
            return new FragmentUserActivityBinding((CoordinatorLayout) rootView, focusableView, swipeRefresh,
                    userActivityRecyclerview);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
