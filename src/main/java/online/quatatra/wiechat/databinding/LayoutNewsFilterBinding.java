/*
 * Binds the layout_news_filter tree, a LinearLayout root with two RadioGroups, four RadioButtons
 * and three TextViews, to typed fields. Both inflate overloads build the tree and defer to bind,
 * which checks the nine children in a fixed order and throws a NullPointerException naming the
 * first missing id. Six of its ids are the same R.id constants that LayoutMessageFilterBinding
 * looks up, so the two bindings differ in the layout inflated and in filterAuthor, filterDate and
 * filterGroup.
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

public final class LayoutNewsFilterBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RadioButton filterAsc;

  /**
   * filterAuthor and filterDate are found anywhere under the root; bind does not check that they
   * sit inside filterGroup.
   */
  @NonNull
  public final RadioButton filterAuthor;

  @NonNull
  public final RadioButton filterDate;

  @NonNull
  public final RadioButton filterDesc;

  @NonNull
  public final RadioGroup filterGroup;

  /**
   * Typed as TextView, so a Button or other TextView subclass in the layout also fits, for this id
   * and positiveButton.
   */
  @NonNull
  public final TextView negativeButton;

  @NonNull
  public final RadioGroup orderGroup;

  @NonNull
  public final TextView positiveButton;

  @NonNull
  public final TextView title;

  private LayoutNewsFilterBinding(@NonNull LinearLayout rootView, @NonNull RadioButton filterAsc,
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
  public static LayoutNewsFilterBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent, so the root element's layout_width and layout_height are not turned into layout
    // params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutNewsFilterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so bind receives the layout root; a true attachToParent then needs a
    // non-null parent for addView.
    View root = inflater.inflate(R.layout.layout_news_filter, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutNewsFilterBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.filter_asc;
      RadioButton filterAsc = ViewBindings.findChildViewById(rootView, id);
      if (filterAsc == null) {
        break missingId;
      }

      // Second in order: a tree from another layout that has filter_asc but lacks filter_author
      // stops here and reports filter_author.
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

      // The root cast assumes a LinearLayout and throws ClassCastException otherwise, after all
      // nine children were found.
      return new LayoutNewsFilterBinding((LinearLayout) rootView, filterAsc, filterAuthor,
          filterDate, filterDesc, filterGroup, negativeButton, orderGroup, positiveButton, title);
    }
    // For example, "online.quatatra.wiechat:id/filter_author" when filter_author is the first
    // view missing.
    String missingId = rootView.getResources().getResourceName(id);
    // Thrown rather than returning null, so a binding is either complete or never created.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
