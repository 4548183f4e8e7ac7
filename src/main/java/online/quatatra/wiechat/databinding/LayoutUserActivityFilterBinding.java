/*
 * Binds the filter layout for user activity: a LinearLayout root with a title, two RadioGroups,
 * five RadioButtons and positive and negative button text views. The inflate overloads inflate the
 * layout and hand its root to bind. bind resolves each view by id in a fixed order and throws on
 * the first missing one. Groups and buttons are bound as separate fields, so which button sits in
 * which group is set by the layout, not here.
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

public final class LayoutUserActivityFilterBinding implements ViewBinding {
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
  public final RadioButton filterUnread;

  @NonNull
  public final TextView negativeButton;

  @NonNull
  public final RadioGroup orderGroup;

  @NonNull
  public final TextView positiveButton;

  @NonNull
  public final TextView title;

  private LayoutUserActivityFilterBinding(@NonNull LinearLayout rootView,
      @NonNull RadioButton filterAsc, @NonNull RadioButton filterAuthor,
      @NonNull RadioButton filterDate, @NonNull RadioButton filterDesc,
      @NonNull RadioGroup filterGroup, @NonNull RadioButton filterUnread,
      @NonNull TextView negativeButton, @NonNull RadioGroup orderGroup,
      @NonNull TextView positiveButton, @NonNull TextView title) {
    this.rootView = rootView;
    this.filterAsc = filterAsc;
    this.filterAuthor = filterAuthor;
    this.filterDate = filterDate;
    this.filterDesc = filterDesc;
    this.filterGroup = filterGroup;
    this.filterUnread = filterUnread;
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
  public static LayoutUserActivityFilterBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and attachToParent false, so no parent is touched.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutUserActivityFilterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent only provides layout params; the root joins it through addView when attachToParent is
    // true, which then requires a non-null parent.
    View root = inflater.inflate(R.layout.layout_user_activity_filter, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutUserActivityFilterBinding bind(@NonNull View rootView) {
    // A failed lookup leaves the block with its id kept for the error message.
    int id;
    missingId: {
      id = R.id.filter_asc;
      // Buttons and groups are each looked up under the root on their own; this order, filter_asc
      // first and title last, decides which id the error names when several are missing.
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
      // A group is required like any button, so a layout without filter_group fails even when all
      // of its radio buttons are present.
      RadioGroup filterGroup = ViewBindings.findChildViewById(rootView, id);
      if (filterGroup == null) {
        break missingId;
      }

      id = R.id.filter_unread;
      RadioButton filterUnread = ViewBindings.findChildViewById(rootView, id);
      if (filterUnread == null) {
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

      // Reached only when all ten lookups returned views; casting the root to LinearLayout throws
      // ClassCastException for any other root type.
      return new LayoutUserActivityFilterBinding((LinearLayout) rootView, filterAsc, filterAuthor,
          filterDate, filterDesc, filterGroup, filterUnread, negativeButton, orderGroup,
          positiveButton, title);
    }
    // getResourceName converts the id of the failed lookup into its full resource name for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
