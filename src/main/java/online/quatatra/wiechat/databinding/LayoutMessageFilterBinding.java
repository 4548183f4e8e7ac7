/*
 * Binds the layout_message_filter tree, a LinearLayout root with two RadioGroups, four
 * RadioButtons and three TextViews, to typed fields. Both inflate overloads build the tree and
 * defer to bind, which finds the nine children in a fixed order and throws a NullPointerException
 * naming the first missing id. The binding only exposes the views; reading the checked buttons or
 * reacting to positiveButton and negativeButton is up to the code that holds it.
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

public final class LayoutMessageFilterBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * The buttons and groups are found separately across the whole tree, so bind checks that each
   * exists but not which group a button sits in.
   */
  @NonNull
  public final RadioButton filterAsc;

  @NonNull
  public final RadioButton filterDesc;

  @NonNull
  public final RadioButton filterSchool;

  @NonNull
  public final RadioButton filterTown;

  @NonNull
  public final RadioGroup kindGroup;

  /**
   * Declared as TextView, so the layout may use any TextView subclass, such as Button, for this id
   * and for positiveButton.
   */
  @NonNull
  public final TextView negativeButton;

  @NonNull
  public final RadioGroup orderGroup;

  @NonNull
  public final TextView positiveButton;

  @NonNull
  public final TextView title;

  private LayoutMessageFilterBinding(@NonNull LinearLayout rootView,
      @NonNull RadioButton filterAsc, @NonNull RadioButton filterDesc,
      @NonNull RadioButton filterSchool, @NonNull RadioButton filterTown,
      @NonNull RadioGroup kindGroup, @NonNull TextView negativeButton,
      @NonNull RadioGroup orderGroup, @NonNull TextView positiveButton, @NonNull TextView title) {
    this.rootView = rootView;
    this.filterAsc = filterAsc;
    this.filterDesc = filterDesc;
    this.filterSchool = filterSchool;
    this.filterTown = filterTown;
    this.kindGroup = kindGroup;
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
  public static LayoutMessageFilterBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root element's layout_width and layout_height are not turned into layout
    // params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutMessageFilterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so bind gets the layout root; when attachToParent is true the
    // following addView requires a non-null parent.
    View root = inflater.inflate(R.layout.layout_message_filter, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutMessageFilterBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      // Lookup order fixes which id is reported when several are missing: a tree lacking both
      // filter_asc and title reports filter_asc.
      id = R.id.filter_asc;
      RadioButton filterAsc = ViewBindings.findChildViewById(rootView, id);
      if (filterAsc == null) {
        break missingId;
      }

      id = R.id.filter_desc;
      RadioButton filterDesc = ViewBindings.findChildViewById(rootView, id);
      if (filterDesc == null) {
        break missingId;
      }

      id = R.id.filter_school;
      RadioButton filterSchool = ViewBindings.findChildViewById(rootView, id);
      if (filterSchool == null) {
        break missingId;
      }

      id = R.id.filter_town;
      RadioButton filterTown = ViewBindings.findChildViewById(rootView, id);
      if (filterTown == null) {
        break missingId;
      }

      id = R.id.kind_group;
      RadioGroup kindGroup = ViewBindings.findChildViewById(rootView, id);
      if (kindGroup == null) {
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

      // The search covers only descendants of this root, so a view with the title id elsewhere in
      // the window is not picked up.
      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // The root cast assumes a LinearLayout root and throws ClassCastException otherwise.
      return new LayoutMessageFilterBinding((LinearLayout) rootView, filterAsc, filterDesc,
          filterSchool, filterTown, kindGroup, negativeButton, orderGroup, positiveButton, title);
    }
    // For example, "online.quatatra.wiechat:id/kind_group" if kind_group is the first view not
    // found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
