/*
 * Binds the layout_global_user_list_item tree to typed fields for a divider, an ImageView and two
 * TextViews, with its ConstraintLayout root also exposed as containerGlobalUser. inflate builds
 * the tree and passes it to bind, which looks up the four children in order and throws a
 * NullPointerException naming the first absent id.
 */
package online.quatatra.wiechat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import online.quatatra.wiechat.R;

public final class LayoutGlobalUserListItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Same object as the root: bind fills it by casting rootView, not by an id lookup.
   */
  @NonNull
  public final ConstraintLayout containerGlobalUser;

  /**
   * Typed as plain View, so any view class with the divider id satisfies the lookup.
   */
  @NonNull
  public final View divider;

  @NonNull
  public final TextView favUserAbout;

  @NonNull
  public final ImageView favUserImage;

  @NonNull
  public final TextView favUserUsername;

  private LayoutGlobalUserListItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout containerGlobalUser, @NonNull View divider,
      @NonNull TextView favUserAbout, @NonNull ImageView favUserImage,
      @NonNull TextView favUserUsername) {
    this.rootView = rootView;
    this.containerGlobalUser = containerGlobalUser;
    this.divider = divider;
    this.favUserAbout = favUserAbout;
    this.favUserImage = favUserImage;
    this.favUserUsername = favUserUsername;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutGlobalUserListItemBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so layout_width and layout_height on the root element are not turned
    // into layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutGlobalUserListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so bind receives the layout root; a true attachToParent then needs
    // a non-null parent for addView.
    View root = inflater.inflate(R.layout.layout_global_user_list_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutGlobalUserListItemBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      // This step cannot break out of the block; a root that is not a ConstraintLayout throws
      // ClassCastException before any child is searched.
      ConstraintLayout containerGlobalUser = (ConstraintLayout) rootView;

      id = R.id.divider;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.fav_user_about;
      TextView favUserAbout = ViewBindings.findChildViewById(rootView, id);
      if (favUserAbout == null) {
        break missingId;
      }

      id = R.id.fav_user_image;
      ImageView favUserImage = ViewBindings.findChildViewById(rootView, id);
      if (favUserImage == null) {
        break missingId;
      }

      id = R.id.fav_user_username;
      TextView favUserUsername = ViewBindings.findChildViewById(rootView, id);
      if (favUserUsername == null) {
        break missingId;
      }

      // rootView is passed twice, once as the binding root and once as containerGlobalUser.
      return new LayoutGlobalUserListItemBinding((ConstraintLayout) rootView, containerGlobalUser,
          divider, favUserAbout, favUserImage, favUserUsername);
    }
    // Reports the first missing id in lookup order, e.g. "online.quatatra.wiechat:id/divider".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
