/*
 * Binds the global user search layout: a ConstraintLayout root with a SearchView, a town/school
 * switch and its two labels, a results RecyclerView, title and description text, and positive and
 * negative button text views. The inflate overloads build the view tree and pass its root to bind.
 * bind resolves every child by id in a fixed order and throws, naming the first id that is absent.
 * The binding is built once and exposes the views as final fields, so callers reach each widget
 * without searching again.
 */
package online.quatatra.wiechat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SearchView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.switchmaterial.SwitchMaterial;

import online.quatatra.wiechat.R;

public final class LayoutSearchGlobalUserBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView desc;

  @NonNull
  public final RecyclerView globalUserRecyclerview;

  @NonNull
  public final LinearLayout linearLayout;

  @NonNull
  public final TextView negativeButtonGlobalUser;

  @NonNull
  public final TextView positiveButtonGlobalUser;

  @NonNull
  public final TextView schoolLabel;

  /**
   * Same object as rootView: bind sets it by casting the root rather than by an id lookup, so no
   * missing-view check ever applies to it.
   */
  @NonNull
  public final ConstraintLayout searchLayout;

  @NonNull
  public final SearchView searchString;

  @NonNull
  public final SwitchMaterial switchTownSchool;

  @NonNull
  public final TextView title;

  @NonNull
  public final TextView townLabel;

  private LayoutSearchGlobalUserBinding(@NonNull ConstraintLayout rootView, @NonNull TextView desc,
      @NonNull RecyclerView globalUserRecyclerview, @NonNull LinearLayout linearLayout,
      @NonNull TextView negativeButtonGlobalUser, @NonNull TextView positiveButtonGlobalUser,
      @NonNull TextView schoolLabel, @NonNull ConstraintLayout searchLayout,
      @NonNull SearchView searchString, @NonNull SwitchMaterial switchTownSchool,
      @NonNull TextView title, @NonNull TextView townLabel) {
    this.rootView = rootView;
    this.desc = desc;
    this.globalUserRecyclerview = globalUserRecyclerview;
    this.linearLayout = linearLayout;
    this.negativeButtonGlobalUser = negativeButtonGlobalUser;
    this.positiveButtonGlobalUser = positiveButtonGlobalUser;
    this.schoolLabel = schoolLabel;
    this.searchLayout = searchLayout;
    this.searchString = searchString;
    this.switchTownSchool = switchTownSchool;
    this.title = title;
    this.townLabel = townLabel;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutSearchGlobalUserBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attachment, leaving the caller to place the root.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutSearchGlobalUserBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only for layout params here; addView below attaches the root when
    // attachToParent is true, which then needs a non-null parent or throws NullPointerException.
    View root = inflater.inflate(R.layout.layout_search_global_user, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutSearchGlobalUserBinding bind(@NonNull View rootView) {
    // A failed lookup leaves the block with its id kept for the error message.
    int id;
    missingId: {
      id = R.id.desc;
      // Each lookup searches the views under rootView; the first null ends the block with id still
      // holding that lookup's id.
      TextView desc = ViewBindings.findChildViewById(rootView, id);
      if (desc == null) {
        break missingId;
      }

      id = R.id.global_user_recyclerview;
      RecyclerView globalUserRecyclerview = ViewBindings.findChildViewById(rootView, id);
      if (globalUserRecyclerview == null) {
        break missingId;
      }

      id = R.id.linearLayout;
      LinearLayout linearLayout = ViewBindings.findChildViewById(rootView, id);
      if (linearLayout == null) {
        break missingId;
      }

      id = R.id.negative_button_global_user;
      TextView negativeButtonGlobalUser = ViewBindings.findChildViewById(rootView, id);
      if (negativeButtonGlobalUser == null) {
        break missingId;
      }

      id = R.id.positive_button_global_user;
      TextView positiveButtonGlobalUser = ViewBindings.findChildViewById(rootView, id);
      if (positiveButtonGlobalUser == null) {
        break missingId;
      }

      id = R.id.school_label;
      TextView schoolLabel = ViewBindings.findChildViewById(rootView, id);
      if (schoolLabel == null) {
        break missingId;
      }

      // The search layout is the root itself, so it can never be reported missing; a root that is
      // not a ConstraintLayout throws ClassCastException here, before the remaining lookups run.
      ConstraintLayout searchLayout = (ConstraintLayout) rootView;

      id = R.id.searchString;
      SearchView searchString = ViewBindings.findChildViewById(rootView, id);
      if (searchString == null) {
        break missingId;
      }

      id = R.id.switch_town_school;
      SwitchMaterial switchTownSchool = ViewBindings.findChildViewById(rootView, id);
      if (switchTownSchool == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.town_label;
      TextView townLabel = ViewBindings.findChildViewById(rootView, id);
      if (townLabel == null) {
        break missingId;
      }

      return new LayoutSearchGlobalUserBinding((ConstraintLayout) rootView, desc,
          globalUserRecyclerview, linearLayout, negativeButtonGlobalUser, positiveButtonGlobalUser,
          schoolLabel, searchLayout, searchString, switchTownSchool, title, townLabel);
    }
    // Reached only through a break; with every view present except the search field, the message
    // carries the resource name ending in id/searchString.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
