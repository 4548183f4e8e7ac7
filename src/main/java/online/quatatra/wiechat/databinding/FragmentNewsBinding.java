/*
 * Binds the fragment_news layout to typed references: a CoordinatorLayout root plus a View, a
 * RecyclerView and a SwipeRefreshLayout found beneath it. Both inflate methods build the view tree
 * and hand it to bind, which can also be called directly on a tree that already exists. bind
 * either returns an instance with every field set or throws, so no instance ever holds a missing
 * view.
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

public final class FragmentNewsBinding implements ViewBinding {
    @NonNull
    private final CoordinatorLayout rootView;
@NonNull
    public final View focusableView;
@NonNull
    public final RecyclerView newsPostRecyclerview;
@NonNull
    public final SwipeRefreshLayout swipeRefresh;
    private FragmentNewsBinding(@NonNull CoordinatorLayout rootView,
            @NonNull View focusableView, @NonNull RecyclerView newsPostRecyclerview,
            @NonNull SwipeRefreshLayout swipeRefresh) {
        this.rootView = rootView;
        this.focusableView = focusableView;
        this.newsPostRecyclerview = newsPostRecyclerview;
        this.swipeRefresh = swipeRefresh;
    }

    /**
     * Narrows the ViewBinding return type to CoordinatorLayout, so callers need no cast.
     */
    @Override
    @NonNull
    public CoordinatorLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentNewsBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentNewsBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot stays false, so the inflater uses parent only to build layout params.
        // Attaching is done by addView below, which needs a non-null parent when attachToParent is
        // true.
        View root = inflater.inflate(R.layout.fragment_news, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentNewsBinding bind(@NonNull View rootView) {
        // Each lookup records its ID first so a missing view can be reported by name.
        int id;
        // IDs are tried in alphabetical order. A break leaves the labeled block with id still set,
        // so only the first absent view is named.
        missingId: {
            id = R.id.focusable_view;
            View focusableView = ViewBindings.findChildViewById(rootView, id);
            if (focusableView == null) {
                break missingId;
            }

            id = R.id.news_post_recyclerview;
            RecyclerView newsPostRecyclerview = ViewBindings.findChildViewById(rootView, id);
            if (newsPostRecyclerview == null) {
                break missingId;
            }

            id = R.id.swipe_refresh;
            SwipeRefreshLayout swipeRefresh = ViewBindings.findChildViewById(rootView, id);
            if (swipeRefresh == null) {
                break missingId;
            }

            // A root that is not a CoordinatorLayout fails this cast with ClassCastException.
            return new FragmentNewsBinding((CoordinatorLayout) rootView, focusableView,
                    newsPostRecyclerview, swipeRefresh);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
