/*
 * Wraps one list-item layout whose root is a CardView and holds direct references to its four
 * child views with ids, so callers reach them without repeated lookups. Both inflate overloads
 * inflate the layout resource and hand the root to bind, which finds each child by id in a fixed
 * order and builds the instance only when all four are present. Once built, a binding does not
 * change: every field is final and is set only by the private constructor, which only bind calls.
 */
package online.quatatra.wiechat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import online.quatatra.wiechat.R;

public final class LayoutChatFavUserListItemBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final ConstraintLayout containerPrivateChatUser;

  @NonNull
  public final ImageView favUserImage;

  @NonNull
  public final TextView favUserUsername;

  @NonNull
  public final CheckBox selectedFavUserCheckBox;

  private LayoutChatFavUserListItemBinding(@NonNull CardView rootView,
      @NonNull ConstraintLayout containerPrivateChatUser, @NonNull ImageView favUserImage,
      @NonNull TextView favUserUsername, @NonNull CheckBox selectedFavUserCheckBox) {
    this.rootView = rootView;
    this.containerPrivateChatUser = containerPrivateChatUser;
    this.favUserImage = favUserImage;
    this.favUserUsername = favUserUsername;
    this.selectedFavUserCheckBox = selectedFavUserCheckBox;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutChatFavUserListItemBinding inflate(@NonNull LayoutInflater inflater) {
    // The one-argument form inflates with no parent and leaves the view detached, so the layout_
    // attributes on the XML root are not turned into layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutChatFavUserListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is not forwarded to the inflater, so a given parent only supplies layout
    // params here; addView attaches the root only when true is passed, and in that case parent
    // must not be null.
    View root = inflater.inflate(R.layout.layout_chat_fav_user_list_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutChatFavUserListItemBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be reported by name.
    int id;
    missingId: {
      id = R.id.containerPrivateChatUser;
      ConstraintLayout containerPrivateChatUser = ViewBindings.findChildViewById(rootView, id);
      if (containerPrivateChatUser == null) {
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

      id = R.id.selected_fav_user_checkBox;
      CheckBox selectedFavUserCheckBox = ViewBindings.findChildViewById(rootView, id);
      if (selectedFavUserCheckBox == null) {
        break missingId;
      }

      // The cast assumes the layout's root is a CardView; any other root type makes bind throw
      // ClassCastException even after all four lookups succeed.
      return new LayoutChatFavUserListItemBinding((CardView) rootView, containerPrivateChatUser,
          favUserImage, favUserUsername, selectedFavUserCheckBox);
    }
    // Reached only when a lookup returned null; getResourceName turns the id of that first missing
    // view into its full resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
