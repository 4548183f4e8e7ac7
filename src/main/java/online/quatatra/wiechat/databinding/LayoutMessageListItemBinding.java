/*
 * Binds the layout_message_list_item tree to typed fields: its ConstraintLayout root, also exposed
 * as container, six LinearLayout containers, four ImageViews, five TextViews and an EmojiTextView
 * for the message body. Both inflate overloads build the tree and hand it to bind, which searches
 * for the sixteen children by id in a fixed order and stops at the first absent one with a
 * NullPointerException naming it. Every field is non-null in any binding returned, so code filling
 * a row can use them without null checks.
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
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.vanniktech.emoji.EmojiTextView;

import online.quatatra.wiechat.R;

public final class LayoutMessageListItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Same object as the root, taken in bind by casting rootView rather than by an id search.
   */
  @NonNull
  public final ConstraintLayout container;

  @NonNull
  public final LinearLayout containerImage;

  @NonNull
  public final LinearLayout containerMainz;

  @NonNull
  public final LinearLayout containerMessage;

  @NonNull
  public final LinearLayout containerProperties;

  @NonNull
  public final LinearLayout containerProperties1;

  @NonNull
  public final LinearLayout containerProperties2;

  @NonNull
  public final ImageView icLikes;

  @NonNull
  public final TextView messageAuthor;

  /**
   * EmojiTextView comes from the vanniktech emoji library; the layout must declare that class or a
   * subclass for message_body, or the assignment in bind throws ClassCastException.
   */
  @NonNull
  public final EmojiTextView messageBody;

  /**
   * message_edit is an ImageView and message_editt a separate TextView; swapping the two ids in
   * the layout would make the casts in bind fail.
   */
  @NonNull
  public final ImageView messageEdit;

  @NonNull
  public final TextView messageEditt;

  @NonNull
  public final ImageView messageImage;

  @NonNull
  public final TextView messageLikesCount;

  /**
   * messageReplyTo and messageTextReplyTo are separate ids looked up independently, so both must
   * be present in every inflated tree.
   */
  @NonNull
  public final ImageView messageReplyTo;

  @NonNull
  public final TextView messageTextReplyTo;

  @NonNull
  public final TextView messageUpdateDate;

  private LayoutMessageListItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout container, @NonNull LinearLayout containerImage,
      @NonNull LinearLayout containerMainz, @NonNull LinearLayout containerMessage,
      @NonNull LinearLayout containerProperties, @NonNull LinearLayout containerProperties1,
      @NonNull LinearLayout containerProperties2, @NonNull ImageView icLikes,
      @NonNull TextView messageAuthor, @NonNull EmojiTextView messageBody,
      @NonNull ImageView messageEdit, @NonNull TextView messageEditt, @NonNull ImageView messageImage,
      @NonNull TextView messageLikesCount, @NonNull ImageView messageReplyTo,
      @NonNull TextView messageTextReplyTo, @NonNull TextView messageUpdateDate) {
    this.rootView = rootView;
    this.container = container;
    this.containerImage = containerImage;
    this.containerMainz = containerMainz;
    this.containerMessage = containerMessage;
    this.containerProperties = containerProperties;
    this.containerProperties1 = containerProperties1;
    this.containerProperties2 = containerProperties2;
    this.icLikes = icLikes;
    this.messageAuthor = messageAuthor;
    this.messageBody = messageBody;
    this.messageEdit = messageEdit;
    this.messageEditt = messageEditt;
    this.messageImage = messageImage;
    this.messageLikesCount = messageLikesCount;
    this.messageReplyTo = messageReplyTo;
    this.messageTextReplyTo = messageTextReplyTo;
    this.messageUpdateDate = messageUpdateDate;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    // Returns the ConstraintLayout type instead of View, so callers can use it as such without a
    // cast; it is the same object as container.
    return rootView;
  }

  @NonNull
  public static LayoutMessageListItemBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, layout_width and layout_height on the root element are not turned into
    // layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutMessageListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so bind gets the layout root itself; a true attachToParent then
    // requires a non-null parent for addView.
    View root = inflater.inflate(R.layout.layout_message_list_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutMessageListItemBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      // Cannot break out of the block: a non-ConstraintLayout root fails here with
      // ClassCastException before any of the sixteen searches.
      ConstraintLayout container = (ConstraintLayout) rootView;

      // Each of the sixteen lookups walks the tree separately, so keeping the returned binding
      // avoids repeating them for the same view.
      id = R.id.container_image;
      LinearLayout containerImage = ViewBindings.findChildViewById(rootView, id);
      if (containerImage == null) {
        break missingId;
      }

      id = R.id.container_mainz;
      LinearLayout containerMainz = ViewBindings.findChildViewById(rootView, id);
      if (containerMainz == null) {
        break missingId;
      }

      id = R.id.container_message;
      LinearLayout containerMessage = ViewBindings.findChildViewById(rootView, id);
      if (containerMessage == null) {
        break missingId;
      }

      id = R.id.container_properties;
      LinearLayout containerProperties = ViewBindings.findChildViewById(rootView, id);
      if (containerProperties == null) {
        break missingId;
      }

      id = R.id.container_properties1;
      LinearLayout containerProperties1 = ViewBindings.findChildViewById(rootView, id);
      if (containerProperties1 == null) {
        break missingId;
      }

      id = R.id.container_properties2;
      LinearLayout containerProperties2 = ViewBindings.findChildViewById(rootView, id);
      if (containerProperties2 == null) {
        break missingId;
      }

      id = R.id.ic_likes;
      ImageView icLikes = ViewBindings.findChildViewById(rootView, id);
      if (icLikes == null) {
        break missingId;
      }

      id = R.id.message_author;
      TextView messageAuthor = ViewBindings.findChildViewById(rootView, id);
      if (messageAuthor == null) {
        break missingId;
      }

      // Checked after eight other lookups; if both message_body and container_image are missing,
      // container_image is the id reported.
      id = R.id.message_body;
      EmojiTextView messageBody = ViewBindings.findChildViewById(rootView, id);
      if (messageBody == null) {
        break missingId;
      }

      id = R.id.message_edit;
      ImageView messageEdit = ViewBindings.findChildViewById(rootView, id);
      if (messageEdit == null) {
        break missingId;
      }

      id = R.id.message_editt;
      TextView messageEditt = ViewBindings.findChildViewById(rootView, id);
      if (messageEditt == null) {
        break missingId;
      }

      id = R.id.message_image;
      ImageView messageImage = ViewBindings.findChildViewById(rootView, id);
      if (messageImage == null) {
        break missingId;
      }

      id = R.id.message_likes_count;
      TextView messageLikesCount = ViewBindings.findChildViewById(rootView, id);
      if (messageLikesCount == null) {
        break missingId;
      }

      id = R.id.message_reply_to;
      ImageView messageReplyTo = ViewBindings.findChildViewById(rootView, id);
      if (messageReplyTo == null) {
        break missingId;
      }

      id = R.id.message_text_reply_to;
      TextView messageTextReplyTo = ViewBindings.findChildViewById(rootView, id);
      if (messageTextReplyTo == null) {
        break missingId;
      }

      id = R.id.message_update_date;
      TextView messageUpdateDate = ViewBindings.findChildViewById(rootView, id);
      if (messageUpdateDate == null) {
        break missingId;
      }

      // rootView appears twice, as the binding root and as container, both cast to
      // ConstraintLayout.
      return new LayoutMessageListItemBinding((ConstraintLayout) rootView, container, containerImage,
          containerMainz, containerMessage, containerProperties, containerProperties1,
          containerProperties2, icLikes, messageAuthor, messageBody, messageEdit, messageEditt,
          messageImage, messageLikesCount, messageReplyTo, messageTextReplyTo, messageUpdateDate);
    }
    // For example, "online.quatatra.wiechat:id/message_image" when that view is the first one
    // absent.
    String missingId = rootView.getResources().getResourceName(id);
    // Thrown instead of returning null, so no caller ever holds a binding with unset fields.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
