/*
 * Binds a layout with a LinearLayout root that holds two RadioGroups, four RadioButtons and three
 * TextViews, giving each a public final field. Callers get an instance either from an inflate
 * overload, which inflates the layout and passes its root to bind, or by calling bind directly on
 * a view already inflated. bind looks up the nine ids in alphabetical order and stops at the first
 * one absent, so the exception names only that view even if several are missing.
 * LayoutFavUserFilterBinding has the same ids and fields and differs only in the layout resource
 * it inflates.
 */
package online.quatatra.wiechat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import online.quatatra.wiechat.R;

public final class LayoutChatFilterBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RadioButton filterAsc;

  @NonNull
  public final RadioButton filterAuthor;

  @NonNull
  public final RadioButton filterDate;

  @NonNull
  public final RadioButton filterDesc;

  @NonNull
  public final RadioGroup filterGroup;

  @NonNull
  public final TextView negativeButton;

  @NonNull
  public final RadioGroup orderGroup;

  @NonNull
  public final TextView positiveButton;

  @NonNull
  public final TextView title;

  /**
   * Private, so an instance exists only after bind has confirmed every view; the arguments are
   * stored as given, in the same order bind passes them.
   */
  private LayoutChatFilterBinding(@NonNull LinearLayout rootView, @NonNull RadioButton filterAsc,
      @NonNull RadioButton filterAuthor, @NonNull RadioButton filterDate,
      @NonNull RadioButton filterDesc, @NonNull RadioGroup filterGroup,
      @NonNull TextView negativeButton, @NonNull RadioGroup orderGroup,
      @NonNull TextView positiveButton, @NonNull TextView title) {
    this.rootView = rootView;
    this.filterAsc = filterAsc;
    this.filterAuthor = filterAuthor;
    this.filterDate = filterDate;
    this.filterDesc = filterDesc;
    this.filterGroup = filterGroup;
    this.negativeButton = negativeButton;
    this.orderGroup = orderGroup;
    this.positiveButton = positiveButton;
    this.title = title;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutChatFilterBinding inflate(@NonNull LayoutInflater inflater) {
    // Passing null and false means no parent layout params are applied, and the caller must add
    // getRoot() to a hierarchy itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutChatFilterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, if any, only shapes layout params at this step; addView below attaches the root
    // when attachToParent is true, which requires a non-null parent.
    View root = inflater.inflate(R.layout.layout_chat_filter, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutChatFilterBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be reported by name.
    int id;
    missingId: {
      // findChildViewById searches the children of rootView and their descendants rather than only
      // direct children, so views nested inside the groups or other containers are found too.
      id = R.id.filter_asc;
      RadioButton filterAsc = ViewBindings.findChildViewById(rootView, id);
      if (filterAsc == null) {
        break missingId;
      }

      id = R.id.filter_author;
      RadioButton filterAuthor = ViewBindings.findChildViewById(rootView, id);
      if (filterAuthor == null) {
        break missingId;
      }

      id = R.id.filter_date;
      RadioButton filterDate = ViewBindings.findChildViewById(rootView, id);
      if (filterDate == null) {
        break missingId;
      }

      id = R.id.filter_desc;
      RadioButton filterDesc = ViewBindings.findChildViewById(rootView, id);
      if (filterDesc == null) {
        break missingId;
      }

      id = R.id.filter_group;
      RadioGroup filterGroup = ViewBindings.findChildViewById(rootView, id);
      if (filterGroup == null) {
        break missingId;
      }

      id = R.id.negative_button;
      TextView negativeButton = ViewBindings.findChildViewById(rootView, id);
      if (negativeButton == null) {
        break missingId;
      }

      id = R.id.order_group;
      RadioGroup orderGroup = ViewBindings.findChildViewById(rootView, id);
      if (orderGroup == null) {
        break missingId;
      }

      id = R.id.positive_button;
      TextView positiveButton = ViewBindings.findChildViewById(rootView, id);
      if (positiveButton == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a LinearLayout; a root of another type throws
      // ClassCastException even though every child was found.
      return new LayoutChatFilterBinding((LinearLayout) rootView, filterAsc, filterAuthor,
          filterDate, filterDesc, filterGroup, negativeButton, orderGroup, positiveButton, title);
    }
    // Only the missing-view path reaches here, with id still set to the first lookup that failed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
