/*
 * Wraps the no-more-results layout, whose RelativeLayout root has no bound children, so bind only
 * checks for null and casts. inflate inflates the layout, attaches it to parent if asked, and
 * passes the root to bind.
 */
package online.quatatra.wiechat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import online.quatatra.wiechat.R;

public final class LayoutNoMoreResultsBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  private LayoutNoMoreResultsBinding(@NonNull RelativeLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutNoMoreResultsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutNoMoreResultsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.layout_no_more_results, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutNoMoreResultsBinding bind(@NonNull View rootView) {
    // A null root fails here with a message of just rootView, before any cast is tried.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A root that is not a RelativeLayout throws ClassCastException.
    return new LayoutNoMoreResultsBinding((RelativeLayout) rootView);
  }
}
