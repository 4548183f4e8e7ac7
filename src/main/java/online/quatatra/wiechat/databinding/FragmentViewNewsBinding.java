/*
 * Holds typed references to the 14 required child views of the fragment_view_news layout and its
 * NestedScrollView root. These are text views for title, body, author, date and three counts, four
 * image views, a button and two containers. Both inflate overloads route through bind, which
 * searches each id in sorted-name order and builds the holder only when all are present. On the
 * first missing id it throws a NullPointerException with that id's resource name, so a returned
 * binding always has every field set.
 */
package online.quatatra.wiechat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import online.quatatra.wiechat.R;

/** @noinspection ALL */
public final class FragmentViewNewsBinding implements ViewBinding {
    /**
     * Returned through getRoot, which narrows the interface's View return type so callers reach
     * scroll methods directly.
     */
    @NonNull
    private final NestedScrollView rootView;

    @NonNull
    public final LinearLayout container1;

    @NonNull
    public final Button deleteButton;

    @NonNull
    public final ConstraintLayout likePanel;

    /**
     * likes and messages are ImageViews, distinct from the TextView fields newsLikesCount and
     * newsMessagesCount.
     */
    @NonNull
    public final ImageView likes;

    @NonNull
    public final ImageView messages;

    @NonNull
    public final TextView newsAuthor;

    /**
     * A TextView here, whereas the fragment_update_news binding types news_body as an EditText;
     * each binding types the id by its own layout.
     */
    @NonNull
    public final TextView newsBody;

    @NonNull
    public final ImageView newsImage;

    @NonNull
    public final TextView newsLikesCount;

    @NonNull
    public final TextView newsMessagesCount;

    @NonNull
    public final TextView newsTitle;

    @NonNull
    public final TextView newsUpdateDate;

    @NonNull
    public final ImageView newsViewed;

    @NonNull
    public final TextView newsViewsCount;

    /**
     * Parameter order must match bind's argument list. With seven TextView parameters, a swapped
     * pair compiles and silently binds the wrong text.
     */
    private FragmentViewNewsBinding(@NonNull NestedScrollView rootView, @NonNull LinearLayout container1,
                                    @NonNull Button deleteButton, @NonNull ConstraintLayout likePanel,
                                    @NonNull ImageView likes, @NonNull ImageView messages,
                                    @NonNull TextView newsAuthor, @NonNull TextView newsBody,
                                    @NonNull ImageView newsImage, @NonNull TextView newsLikesCount,
                                    @NonNull TextView newsMessagesCount, @NonNull TextView newsTitle,
                                    @NonNull TextView newsUpdateDate, @NonNull ImageView newsViewed,
                                    @NonNull TextView newsViewsCount) {
        this.rootView = rootView;
        this.container1 = container1;
        this.deleteButton = deleteButton;
        this.likePanel = likePanel;
        this.likes = likes;
        this.messages = messages;
        this.newsAuthor = newsAuthor;
        this.newsBody = newsBody;
        this.newsImage = newsImage;
        this.newsLikesCount = newsLikesCount;
        this.newsMessagesCount = newsMessagesCount;
        this.newsTitle = newsTitle;
        this.newsUpdateDate = newsUpdateDate;
        this.newsViewed = newsViewed;
        this.newsViewsCount = newsViewsCount;
    }

    @Override
    @NonNull
    public NestedScrollView getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentViewNewsBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent and no attaching, so layout_ attributes on the root element are
        // ignored.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentViewNewsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
                                                  boolean attachToParent) {
        // attachToRoot is false so the returned view is this layout's root even when parent is
        // given; the parent is used only to build LayoutParams.
        View root = inflater.inflate(R.layout.fragment_view_news, parent, false);
        if (attachToParent) {
            // Assumes parent is non-null when attachToParent is true.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentViewNewsBinding bind(@NonNull View rootView) {
        // Leaves the block with the id of the first missing view.
        int id;
        missingId:
        {
            // Searches begin here and run in sorted-id order. For example, if news_title and likes
            // are both absent, the message names likes, which is searched earlier.
            id = R.id.container1;
            LinearLayout container1 = ViewBindings.findChildViewById(rootView, id);
            if (container1 == null) {
                break missingId;
            }

            id = R.id.delete_button;
            Button deleteButton = ViewBindings.findChildViewById(rootView, id);
            if (deleteButton == null) {
                break missingId;
            }

            id = R.id.like_panel;
            // The lookup's cast is applied at this assignment, so a like_panel that is not a
            // ConstraintLayout throws ClassCastException rather than being reported missing.
            ConstraintLayout likePanel = ViewBindings.findChildViewById(rootView, id);
            if (likePanel == null) {
                break missingId;
            }

            id = R.id.likes;
            ImageView likes = ViewBindings.findChildViewById(rootView, id);
            if (likes == null) {
                break missingId;
            }

            id = R.id.messages;
            ImageView messages = ViewBindings.findChildViewById(rootView, id);
            if (messages == null) {
                break missingId;
            }

            id = R.id.news_author;
            TextView newsAuthor = ViewBindings.findChildViewById(rootView, id);
            if (newsAuthor == null) {
                break missingId;
            }

            id = R.id.news_body;
            TextView newsBody = ViewBindings.findChildViewById(rootView, id);
            if (newsBody == null) {
                break missingId;
            }

            id = R.id.news_image;
            ImageView newsImage = ViewBindings.findChildViewById(rootView, id);
            if (newsImage == null) {
                break missingId;
            }

            id = R.id.news_likes_count;
            TextView newsLikesCount = ViewBindings.findChildViewById(rootView, id);
            if (newsLikesCount == null) {
                break missingId;
            }

            id = R.id.news_messages_count;
            TextView newsMessagesCount = ViewBindings.findChildViewById(rootView, id);
            if (newsMessagesCount == null) {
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

            // If a second view elsewhere under the root reuses this id, only one of them is bound.
            id = R.id.news_viewed;
            ImageView newsViewed = ViewBindings.findChildViewById(rootView, id);
            if (newsViewed == null) {
                break missingId;
            }

            id = R.id.news_views_count;
            TextView newsViewsCount = ViewBindings.findChildViewById(rootView, id);
            if (newsViewsCount == null) {
                break missingId;
            }

            // The root cast is the last check: a mismatched root type throws ClassCastException
            // only after all 14 children were found.
            return new FragmentViewNewsBinding((NestedScrollView) rootView, container1, deleteButton, likePanel,
                    likes, messages, newsAuthor, newsBody, newsImage, newsLikesCount, newsMessagesCount, newsTitle,
                    newsUpdateDate, newsViewed, newsViewsCount);
        }
        // Only a break reaches here, and id then holds the last value assigned, which is the id
        // whose search returned null.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
