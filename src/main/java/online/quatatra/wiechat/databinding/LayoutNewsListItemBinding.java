/*
 * Binds the views of the news list item layout: a CardView root holding a LinearLayout container,
 * an image, and author, title and update-date text views. Both inflate overloads inflate the
 * layout and hand the root to bind. bind looks up each child by id, then either builds the binding
 * or throws, naming the first id it could not find. Callers then read the views straight from the
 * final fields, with no further lookups.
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

public final class LayoutNewsListItemBinding implements ViewBinding {
  /**
   * bind fills this by casting the given view to CardView, so a root of any other type fails with
   * ClassCastException.
   */
  @NonNull
  private final CardView rootView;

  @NonNull
  public final LinearLayout container1;

  @NonNull
  public final TextView newsAuthor;

  @NonNull
  public final ImageView newsImage;

  @NonNull
  public final TextView newsTitle;

  @NonNull
  public final TextView newsUpdateDate;

  private LayoutNewsListItemBinding(@NonNull CardView rootView,
      @NonNull LinearLayout container1, @NonNull TextView newsAuthor,
      @NonNull ImageView newsImage, @NonNull TextView newsTitle,
      @NonNull TextView newsUpdateDate) {
    this.rootView = rootView;
    this.container1 = container1;
    this.newsAuthor = newsAuthor;
    this.newsImage = newsImage;
    this.newsTitle = newsTitle;
    this.newsUpdateDate = newsUpdateDate;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutNewsListItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent and no attachment, so the item comes back detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutNewsListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with false lets the parent supply layout params without adding the view;
    // attaching happens only through addView below, and a null parent there throws
    // NullPointerException.
    View root = inflater.inflate(R.layout.layout_news_list_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutNewsListItemBinding bind(@NonNull View rootView) {
    // A failed lookup leaves the block with its id kept for the error message.
    int id;
    missingId: {
      id = R.id.container1;
      // Lookups run in this order, so when several views are missing the message names the first
      // one; a layout lacking both news_author and news_title reports news_author.
      LinearLayout container1 = ViewBindings.findChildViewById(rootView, id);
      if (container1 == null) {
        break missingId;
      }

      id = R.id.news_author;
      TextView newsAuthor = ViewBindings.findChildViewById(rootView, id);
      if (newsAuthor == null) {
        break missingId;
      }

      id = R.id.news_image;
      ImageView newsImage = ViewBindings.findChildViewById(rootView, id);
      if (newsImage == null) {
        break missingId;
      }

      id = R.id.news_title;
      TextView newsTitle = ViewBindings.findChildViewById(rootView, id);
      if (newsTitle == null) {
        break missingId;
      }

      id = R.id.news_update_date;
      TextView newsUpdateDate = ViewBindings.findChildViewById(rootView, id);
      if (newsUpdateDate == null) {
        break missingId;
      }

      return new LayoutNewsListItemBinding((CardView) rootView, container1, newsAuthor, newsImage,
          newsTitle, newsUpdateDate);
    }
    // getResourceName turns the id left by the failed lookup into its full package:type/entry
    // name, such as one ending in id/news_title.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
