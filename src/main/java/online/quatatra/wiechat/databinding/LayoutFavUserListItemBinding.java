/*
 * Binds the layout_fav_user_list_item tree, a CardView root with three LinearLayouts, an
 * ImageView, five TextViews and a TableLayout, to typed public fields. Both inflate overloads
 * build the tree and hand it to bind, and a caller that already has an inflated view can call bind
 * directly. bind looks up each child by id in a fixed order and throws a NullPointerException
 * naming the first absent id. getRoot returns the CardView for placing into a parent.
 */
package online.quatatra.wiechat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import online.quatatra.wiechat.R;

/**
 * The constructor is private, so instances come only from bind, and every public field then refers
 * to a view found inside the same root.
 */
public final class LayoutFavUserListItemBinding implements ViewBinding {
  /**
   * Kept private and reachable through getRoot, which narrows the ViewBinding return type to
   * CardView.
   */
  @NonNull
  private final CardView rootView;

  @NonNull
  public final LinearLayout container0;

  @NonNull
  public final LinearLayout container1;

  @NonNull
  public final LinearLayout container2;

  @NonNull
  public final ImageView favUserImage;

  @NonNull
  public final TextView favUserLastMessage;

  @NonNull
  public final TextView favUserLastMessageDate;

  @NonNull
  public final TextView favUserLastMessageTitle;

  @NonNull
  public final TextView favUserMessagesCount;

  @NonNull
  public final TextView favUserUsername;

  @NonNull
  public final TableLayout tablelayout;

  private LayoutFavUserListItemBinding(@NonNull CardView rootView,
      @NonNull LinearLayout container0, @NonNull LinearLayout container1,
      @NonNull LinearLayout container2, @NonNull ImageView favUserImage,
      @NonNull TextView favUserLastMessage, @NonNull TextView favUserLastMessageDate,
      @NonNull TextView favUserLastMessageTitle, @NonNull TextView favUserMessagesCount,
      @NonNull TextView favUserUsername, @NonNull TableLayout tablelayout) {
    this.rootView = rootView;
    this.container0 = container0;
    this.container1 = container1;
    this.container2 = container2;
    this.favUserImage = favUserImage;
    this.favUserLastMessage = favUserLastMessage;
    this.favUserLastMessageDate = favUserLastMessageDate;
    this.favUserLastMessageTitle = favUserLastMessageTitle;
    this.favUserMessagesCount = favUserMessagesCount;
    this.favUserUsername = favUserUsername;
    this.tablelayout = tablelayout;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutFavUserListItemBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflater cannot build layout params for the root, so the layout_width
    // and layout_height set on the root element are dropped.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutFavUserListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false so that inflate returns the layout root, which bind needs; a
    // non-null parent still supplies layout params for that root.
    View root = inflater.inflate(R.layout.layout_fav_user_list_item, parent, false);
    // Attaching is done by hand afterwards, and needs a non-null parent whenever attachToParent is
    // true, since addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutFavUserListItemBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      // Each id is stored before its lookup, so after a break id still holds the view that failed;
      // moving a lookup above its assignment would name the wrong view.
      id = R.id.container0;
      LinearLayout container0 = ViewBindings.findChildViewById(rootView, id);
      if (container0 == null) {
        break missingId;
      }

      id = R.id.container1;
      LinearLayout container1 = ViewBindings.findChildViewById(rootView, id);
      if (container1 == null) {
        break missingId;
      }

      id = R.id.container2;
      LinearLayout container2 = ViewBindings.findChildViewById(rootView, id);
      if (container2 == null) {
        break missingId;
      }

      id = R.id.fav_user_image;
      ImageView favUserImage = ViewBindings.findChildViewById(rootView, id);
      if (favUserImage == null) {
        break missingId;
      }

      id = R.id.fav_user_last_message;
      TextView favUserLastMessage = ViewBindings.findChildViewById(rootView, id);
      if (favUserLastMessage == null) {
        break missingId;
      }

      id = R.id.fav_user_last_message_date;
      TextView favUserLastMessageDate = ViewBindings.findChildViewById(rootView, id);
      if (favUserLastMessageDate == null) {
        break missingId;
      }

      id = R.id.fav_user_last_message_title;
      TextView favUserLastMessageTitle = ViewBindings.findChildViewById(rootView, id);
      if (favUserLastMessageTitle == null) {
        break missingId;
      }

      id = R.id.fav_user_messages_count;
      TextView favUserMessagesCount = ViewBindings.findChildViewById(rootView, id);
      if (favUserMessagesCount == null) {
        break missingId;
      }

      id = R.id.fav_user_username;
      TextView favUserUsername = ViewBindings.findChildViewById(rootView, id);
      if (favUserUsername == null) {
        break missingId;
      }

      id = R.id.tablelayout;
      TableLayout tablelayout = ViewBindings.findChildViewById(rootView, id);
      if (tablelayout == null) {
        break missingId;
      }

      // The cast assumes the layout root is a CardView; any other root class throws
      // ClassCastException here, only after all ten children were found.
      return new LayoutFavUserListItemBinding((CardView) rootView, container0, container1,
          container2, favUserImage, favUserLastMessage, favUserLastMessageDate,
          favUserLastMessageTitle, favUserMessagesCount, favUserUsername, tablelayout);
    }
    // Turns the id into its full resource name, e.g. "online.quatatra.wiechat:id/container1" when
    // container1 is absent.
    String missingId = rootView.getResources().getResourceName(id);
    // Failure is reported as a NullPointerException rather than a null return, so callers never
    // receive a partly bound object.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
