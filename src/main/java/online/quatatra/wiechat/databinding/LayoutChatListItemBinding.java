/*
 * Binds the chat list-item layout, rooted in a CardView, to twenty-five public final fields: nine
 * for the chat_ and container_ ids and sixteen split evenly between the sl_school and sl_town ids.
 * Either inflate overload inflates layout_chat_list_item and passes the root to bind. bind looks
 * up all twenty-five ids in alphabetical order and constructs the binding only if none is missing.
 * An absent id stops bind at that point and throws with that id's resource name, so no partly
 * filled binding is ever returned.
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
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import online.quatatra.wiechat.R;

public final class LayoutChatListItemBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final TextView chatAuthor;

  @NonNull
  public final ImageView chatImage;

  @NonNull
  public final ImageView chatStat;

  @NonNull
  public final TextView chatTitle;

  @NonNull
  public final TextView chatUpdateDate;

  @NonNull
  public final ConstraintLayout containerDate;

  /**
   * containerFields and containerFields1 are separate views with separate ids, container_fields
   * and container_fields1, and the layout must contain both.
   */
  @NonNull
  public final LinearLayout containerFields;

  @NonNull
  public final LinearLayout containerFields1;

  @NonNull
  public final LinearLayout containerStats;

  /**
   * The school fields run from here to slSchoolUsersIc; eight views are bound for this panel, each
   * looked up under an sl_school_ id.
   */
  @NonNull
  public final TextView slSchoolLabel;

  @NonNull
  public final TextView slSchoolMessagesCount;

  @NonNull
  public final ImageView slSchoolMessagesIc;

  @NonNull
  public final TextView slSchoolNewMessagesCount;

  @NonNull
  public final ImageView slSchoolNewMessagesIc;

  @NonNull
  public final ConstraintLayout slSchoolPanel;

  @NonNull
  public final TextView slSchoolUsersCount;

  @NonNull
  public final ImageView slSchoolUsersIc;

  /**
   * The town set also has eight views, but not the same ones as the school set: it has
   * slTownUnreadIc where the school set has slSchoolNewMessagesIc, so code that treats the two
   * panels alike must allow for this.
   */
  @NonNull
  public final TextView slTownLabel;

  @NonNull
  public final TextView slTownMessagesCount;

  @NonNull
  public final ImageView slTownMessagesIc;

  @NonNull
  public final TextView slTownNewMessagesCount;

  @NonNull
  public final ConstraintLayout slTownPanel;

  @NonNull
  public final ImageView slTownUnreadIc;

  @NonNull
  public final TextView slTownUsersCount;

  @NonNull
  public final ImageView slTownUsersIc;

  /**
   * Parameter order matches the argument order in bind, which is alphabetical by id; with
   * twenty-six arguments of only a few types, swapping two of the same type would still compile
   * but would bind the wrong views.
   */
  private LayoutChatListItemBinding(@NonNull CardView rootView, @NonNull TextView chatAuthor,
      @NonNull ImageView chatImage, @NonNull ImageView chatStat, @NonNull TextView chatTitle,
      @NonNull TextView chatUpdateDate, @NonNull ConstraintLayout containerDate,
      @NonNull LinearLayout containerFields, @NonNull LinearLayout containerFields1,
      @NonNull LinearLayout containerStats, @NonNull TextView slSchoolLabel,
      @NonNull TextView slSchoolMessagesCount, @NonNull ImageView slSchoolMessagesIc,
      @NonNull TextView slSchoolNewMessagesCount, @NonNull ImageView slSchoolNewMessagesIc,
      @NonNull ConstraintLayout slSchoolPanel, @NonNull TextView slSchoolUsersCount,
      @NonNull ImageView slSchoolUsersIc, @NonNull TextView slTownLabel,
      @NonNull TextView slTownMessagesCount, @NonNull ImageView slTownMessagesIc,
      @NonNull TextView slTownNewMessagesCount, @NonNull ConstraintLayout slTownPanel,
      @NonNull ImageView slTownUnreadIc, @NonNull TextView slTownUsersCount,
      @NonNull ImageView slTownUsersIc) {
    this.rootView = rootView;
    this.chatAuthor = chatAuthor;
    this.chatImage = chatImage;
    this.chatStat = chatStat;
    this.chatTitle = chatTitle;
    this.chatUpdateDate = chatUpdateDate;
    this.containerDate = containerDate;
    this.containerFields = containerFields;
    this.containerFields1 = containerFields1;
    this.containerStats = containerStats;
    this.slSchoolLabel = slSchoolLabel;
    this.slSchoolMessagesCount = slSchoolMessagesCount;
    this.slSchoolMessagesIc = slSchoolMessagesIc;
    this.slSchoolNewMessagesCount = slSchoolNewMessagesCount;
    this.slSchoolNewMessagesIc = slSchoolNewMessagesIc;
    this.slSchoolPanel = slSchoolPanel;
    this.slSchoolUsersCount = slSchoolUsersCount;
    this.slSchoolUsersIc = slSchoolUsersIc;
    this.slTownLabel = slTownLabel;
    this.slTownMessagesCount = slTownMessagesCount;
    this.slTownMessagesIc = slTownMessagesIc;
    this.slTownNewMessagesCount = slTownNewMessagesCount;
    this.slTownPanel = slTownPanel;
    this.slTownUnreadIc = slTownUnreadIc;
    this.slTownUsersCount = slTownUsersCount;
    this.slTownUsersIc = slTownUsersIc;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutChatListItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutChatListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the real parent with attach set to false gives the root layout params from that
    // parent; attaching is left to addView below, which runs only for true and then needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.layout_chat_list_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutChatListItemBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be reported by name.
    int id;
    missingId: {
      // All twenty-five lookups below are required and none is optional, so removing any of these
      // ids from the layout makes every bind of it throw.
      id = R.id.chat_author;
      TextView chatAuthor = ViewBindings.findChildViewById(rootView, id);
      if (chatAuthor == null) {
        break missingId;
      }

      id = R.id.chat_image;
      ImageView chatImage = ViewBindings.findChildViewById(rootView, id);
      if (chatImage == null) {
        break missingId;
      }

      id = R.id.chat_stat;
      ImageView chatStat = ViewBindings.findChildViewById(rootView, id);
      if (chatStat == null) {
        break missingId;
      }

      id = R.id.chat_title;
      TextView chatTitle = ViewBindings.findChildViewById(rootView, id);
      if (chatTitle == null) {
        break missingId;
      }

      id = R.id.chat_update_date;
      TextView chatUpdateDate = ViewBindings.findChildViewById(rootView, id);
      if (chatUpdateDate == null) {
        break missingId;
      }

      id = R.id.container_date;
      ConstraintLayout containerDate = ViewBindings.findChildViewById(rootView, id);
      if (containerDate == null) {
        break missingId;
      }

      id = R.id.container_fields;
      LinearLayout containerFields = ViewBindings.findChildViewById(rootView, id);
      if (containerFields == null) {
        break missingId;
      }

      id = R.id.container_fields1;
      LinearLayout containerFields1 = ViewBindings.findChildViewById(rootView, id);
      if (containerFields1 == null) {
        break missingId;
      }

      id = R.id.container_stats;
      LinearLayout containerStats = ViewBindings.findChildViewById(rootView, id);
      if (containerStats == null) {
        break missingId;
      }

      // From here the lookups switch to the sl_school ids; they share the same break target, so a
      // missing panel view is reported exactly like a missing chat field.
      id = R.id.sl_school_label;
      TextView slSchoolLabel = ViewBindings.findChildViewById(rootView, id);
      if (slSchoolLabel == null) {
        break missingId;
      }

      id = R.id.sl_school_messages_count;
      TextView slSchoolMessagesCount = ViewBindings.findChildViewById(rootView, id);
      if (slSchoolMessagesCount == null) {
        break missingId;
      }

      id = R.id.sl_school_messages_ic;
      ImageView slSchoolMessagesIc = ViewBindings.findChildViewById(rootView, id);
      if (slSchoolMessagesIc == null) {
        break missingId;
      }

      id = R.id.sl_school_new_messages_count;
      TextView slSchoolNewMessagesCount = ViewBindings.findChildViewById(rootView, id);
      if (slSchoolNewMessagesCount == null) {
        break missingId;
      }

      id = R.id.sl_school_new_messages_ic;
      ImageView slSchoolNewMessagesIc = ViewBindings.findChildViewById(rootView, id);
      if (slSchoolNewMessagesIc == null) {
        break missingId;
      }

      id = R.id.sl_school_panel;
      ConstraintLayout slSchoolPanel = ViewBindings.findChildViewById(rootView, id);
      if (slSchoolPanel == null) {
        break missingId;
      }

      id = R.id.sl_school_users_count;
      TextView slSchoolUsersCount = ViewBindings.findChildViewById(rootView, id);
      if (slSchoolUsersCount == null) {
        break missingId;
      }

      id = R.id.sl_school_users_ic;
      ImageView slSchoolUsersIc = ViewBindings.findChildViewById(rootView, id);
      if (slSchoolUsersIc == null) {
        break missingId;
      }

      // The sl_town lookups follow the school ones; when views in both panels are absent, a school
      // id is the one reported, because it is checked first.
      id = R.id.sl_town_label;
      TextView slTownLabel = ViewBindings.findChildViewById(rootView, id);
      if (slTownLabel == null) {
        break missingId;
      }

      id = R.id.sl_town_messages_count;
      TextView slTownMessagesCount = ViewBindings.findChildViewById(rootView, id);
      if (slTownMessagesCount == null) {
        break missingId;
      }

      id = R.id.sl_town_messages_ic;
      ImageView slTownMessagesIc = ViewBindings.findChildViewById(rootView, id);
      if (slTownMessagesIc == null) {
        break missingId;
      }

      id = R.id.sl_town_new_messages_count;
      TextView slTownNewMessagesCount = ViewBindings.findChildViewById(rootView, id);
      if (slTownNewMessagesCount == null) {
        break missingId;
      }

      // sl_town_panel is checked after the town counts and icons that precede it alphabetically,
      // so a missing panel is reported only when those earlier town views are present.
      id = R.id.sl_town_panel;
      ConstraintLayout slTownPanel = ViewBindings.findChildViewById(rootView, id);
      if (slTownPanel == null) {
        break missingId;
      }

      id = R.id.sl_town_unread_ic;
      ImageView slTownUnreadIc = ViewBindings.findChildViewById(rootView, id);
      if (slTownUnreadIc == null) {
        break missingId;
      }

      id = R.id.sl_town_users_count;
      TextView slTownUsersCount = ViewBindings.findChildViewById(rootView, id);
      if (slTownUsersCount == null) {
        break missingId;
      }

      id = R.id.sl_town_users_ic;
      ImageView slTownUsersIc = ViewBindings.findChildViewById(rootView, id);
      if (slTownUsersIc == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a CardView; a different root type throws
      // ClassCastException only after all twenty-five lookups have passed.
      return new LayoutChatListItemBinding((CardView) rootView, chatAuthor, chatImage, chatStat,
          chatTitle, chatUpdateDate, containerDate, containerFields, containerFields1,
          containerStats, slSchoolLabel, slSchoolMessagesCount, slSchoolMessagesIc,
          slSchoolNewMessagesCount, slSchoolNewMessagesIc, slSchoolPanel, slSchoolUsersCount,
          slSchoolUsersIc, slTownLabel, slTownMessagesCount, slTownMessagesIc, slTownNewMessagesCount,
          slTownPanel, slTownUnreadIc, slTownUsersCount, slTownUsersIc);
    }
    // Reached only through a break, with id holding the failed lookup; if sl_town_panel alone is
    // missing, for example, id is R.id.sl_town_panel and the message ends with its full resource
    // name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
