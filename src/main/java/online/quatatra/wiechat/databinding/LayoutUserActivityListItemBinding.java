/*
 * Binds the user activity list item layout: a CardView root with a user image, username, event
 * date, a last-message title and text, and several LinearLayout containers. The inflate overloads
 * inflate the item and pass its root to bind. bind looks up nine children by id in a fixed order,
 * then either builds the binding or throws, naming the first id not found. The cardview field
 * holds the root itself, so it and getRoot return the same view.
 */
package online.quatatra.wiechat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import online.quatatra.wiechat.R;

public final class LayoutUserActivityListItemBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final TextView activityLastMessage;

  @NonNull
  public final TextView activityLastMessageTitle;

  @NonNull
  public final CardView cardview;

  @NonNull
  public final LinearLayout container0;

  @NonNull
  public final LinearLayout container1;

  @NonNull
  public final LinearLayout container2;

  @NonNull
  public final TextView eventDate;

  @NonNull
  public final LinearLayout tablelayout;

  @NonNull
  public final ImageView userImage;

  @NonNull
  public final TextView username;

  private LayoutUserActivityListItemBinding(@NonNull CardView rootView,
      @NonNull TextView activityLastMessage, @NonNull TextView activityLastMessageTitle,
      @NonNull CardView cardview, @NonNull LinearLayout container0, @NonNull LinearLayout container1,
      @NonNull LinearLayout container2, @NonNull TextView eventDate,
      @NonNull LinearLayout tablelayout, @NonNull ImageView userImage,
      @NonNull TextView username) {
    this.rootView = rootView;
    this.activityLastMessage = activityLastMessage;
    this.activityLastMessageTitle = activityLastMessageTitle;
    this.cardview = cardview;
    this.container0 = container0;
    this.container1 = container1;
    this.container2 = container2;
    this.eventDate = eventDate;
    this.tablelayout = tablelayout;
    this.userImage = userImage;
    this.username = username;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutUserActivityListItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Null parent and no attachment, so the item is returned detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutUserActivityListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent is used for layout params only; addView attaches the item when attachToParent is
    // true, and with a null parent that call throws NullPointerException.
    View root = inflater.inflate(R.layout.layout_user_activity_list_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutUserActivityListItemBinding bind(@NonNull View rootView) {
    // A failed lookup leaves the block with its id kept for the error message.
    int id;
    missingId: {
      id = R.id.activity_last_message;
      // Each lookup searches below rootView; a null result breaks out with id set to that view's
      // id.
      TextView activityLastMessage = ViewBindings.findChildViewById(rootView, id);
      if (activityLastMessage == null) {
        break missingId;
      }

      id = R.id.activity_last_message_title;
      TextView activityLastMessageTitle = ViewBindings.findChildViewById(rootView, id);
      if (activityLastMessageTitle == null) {
        break missingId;
      }

      // The root doubles as the cardview field with no id check; a root of any other type throws
      // ClassCastException here, after the first two lookups and before the rest.
      CardView cardview = (CardView) rootView;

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

      id = R.id.event_date;
      TextView eventDate = ViewBindings.findChildViewById(rootView, id);
      if (eventDate == null) {
        break missingId;
      }

      id = R.id.tablelayout;
      LinearLayout tablelayout = ViewBindings.findChildViewById(rootView, id);
      if (tablelayout == null) {
        break missingId;
      }

      id = R.id.user_image;
      ImageView userImage = ViewBindings.findChildViewById(rootView, id);
      if (userImage == null) {
        break missingId;
      }

      id = R.id.username;
      TextView username = ViewBindings.findChildViewById(rootView, id);
      if (username == null) {
        break missingId;
      }

      return new LayoutUserActivityListItemBinding((CardView) rootView, activityLastMessage,
          activityLastMessageTitle, cardview, container0, container1, container2, eventDate,
          tablelayout, userImage, username);
    }
    // For example, an item layout lacking only user_image passes seven lookups and breaks at the
    // eighth, and the message ends in id/user_image.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
