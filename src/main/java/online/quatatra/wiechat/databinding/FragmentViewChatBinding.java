/*
 * Holds typed references to the 24 required child views of the fragment_view_chat layout, plus its
 * NestedScrollView root: text views, icons, two buttons, panels, and a recycler view with its own
 * swipe-refresh container. The inflate overloads inflate the layout and pass its root to bind.
 * bind searches for each child by id in one fixed order and calls the private constructor only
 * after every search succeeds. The first failed search ends the labeled block and raises a
 * NullPointerException carrying that id's resource name, so a caller either gets a complete
 * binding or none.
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
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import online.quatatra.wiechat.R;

/** @noinspection ALL */
public final class FragmentViewChatBinding implements ViewBinding {
    /**
     * Exposed only through getRoot and never changed after construction.
     */
    @NonNull
    private final NestedScrollView rootView;

    /**
     * Bound to R.id._body, the first id bind searches for, so an absent _body is reported ahead of
     * any other missing view.
     */
    @NonNull
    public final TextView Body;

    @NonNull
    public final TextView chatAuthor;

    @NonNull
    public final TextView chatBody;

    /**
     * Declared as View, so the layout may use any view class for chat_fav_user_focusable_view
     * without bind failing on the type.
     */
    @NonNull
    public final View chatFavUserFocusableView;

    /**
     * bind checks only that this view exists somewhere under the root, not where it sits relative
     * to favUserSwipeRefresh.
     */
    @NonNull
    public final RecyclerView chatFavUserRecyclerview;

    @NonNull
    public final ImageView chatImage;

    @NonNull
    public final TextView chatLikesCount;

    @NonNull
    public final TextView chatMessagesCount;

    @NonNull
    public final TextView chatSubscribe;

    @NonNull
    public final TextView chatTitle;

    @NonNull
    public final TextView chatUpdateDate;

    @NonNull
    public final TextView chatViewsCount;

    @NonNull
    public final LinearLayout container1;

    @NonNull
    public final Button deleteButton;

    @NonNull
    public final SwipeRefreshLayout favUserSwipeRefresh;

    /**
     * Typed ConstraintLayout, unlike the LinearLayout panels. If this view's class changes in the
     * layout, the type here must change with it, or bind fails with ClassCastException.
     */
    @NonNull
    public final ConstraintLayout likePanel;

    @NonNull
    public final ImageView likesIc;

    @NonNull
    public final ImageView messagesIc;

    @NonNull
    public final LinearLayout privateChatPanel;

    @NonNull
    public final ImageView privateImage;

    @NonNull
    public final Button saveFavUserButton;

    @NonNull
    public final ImageView subscribeImage;

    @NonNull
    public final ImageView subscribeNotify;

    @NonNull
    public final ImageView viewedIc;

    /**
     * Takes the 24 child views in field declaration order, which is sorted by resource id name.
     * bind must pass its arguments in exactly this order; since many share a type, a swapped pair
     * would still compile and bind the wrong views.
     */
    private FragmentViewChatBinding(@NonNull NestedScrollView rootView, @NonNull TextView Body,
                                    @NonNull TextView chatAuthor, @NonNull TextView chatBody,
                                    @NonNull View chatFavUserFocusableView,
                                    @NonNull RecyclerView chatFavUserRecyclerview, @NonNull ImageView chatImage,
                                    @NonNull TextView chatLikesCount, @NonNull TextView chatMessagesCount,
                                    @NonNull TextView chatSubscribe, @NonNull TextView chatTitle,
                                    @NonNull TextView chatUpdateDate, @NonNull TextView chatViewsCount,
                                    @NonNull LinearLayout container1, @NonNull Button deleteButton,
                                    @NonNull SwipeRefreshLayout favUserSwipeRefresh,
                                    @NonNull ConstraintLayout likePanel, @NonNull ImageView likesIc,
                                    @NonNull ImageView messagesIc, @NonNull LinearLayout privateChatPanel,
                                    @NonNull ImageView privateImage, @NonNull Button saveFavUserButton,
                                    @NonNull ImageView subscribeImage, @NonNull ImageView subscribeNotify,
                                    @NonNull ImageView viewedIc) {
        this.rootView = rootView;
        this.Body = Body;
        this.chatAuthor = chatAuthor;
        this.chatBody = chatBody;
        this.chatFavUserFocusableView = chatFavUserFocusableView;
        this.chatFavUserRecyclerview = chatFavUserRecyclerview;
        this.chatImage = chatImage;
        this.chatLikesCount = chatLikesCount;
        this.chatMessagesCount = chatMessagesCount;
        this.chatSubscribe = chatSubscribe;
        this.chatTitle = chatTitle;
        this.chatUpdateDate = chatUpdateDate;
        this.chatViewsCount = chatViewsCount;
        this.container1 = container1;
        this.deleteButton = deleteButton;
        this.favUserSwipeRefresh = favUserSwipeRefresh;
        this.likePanel = likePanel;
        this.likesIc = likesIc;
        this.messagesIc = messagesIc;
        this.privateChatPanel = privateChatPanel;
        this.privateImage = privateImage;
        this.saveFavUserButton = saveFavUserButton;
        this.subscribeImage = subscribeImage;
        this.subscribeNotify = subscribeNotify;
        this.viewedIc = viewedIc;
    }

    @Override
    @NonNull
    public NestedScrollView getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentViewChatBinding inflate(@NonNull LayoutInflater inflater) {
        // Without a parent, layout parameters declared on the root element of the layout are
        // ignored.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentViewChatBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
                                                  boolean attachToParent) {
        // Passing parent with attachToRoot false lets the parent build the root's LayoutParams
        // from the XML, while the returned view stays the layout root that bind expects.
        View root = inflater.inflate(R.layout.fragment_view_chat, parent, false);
        if (attachToParent) {
            // Requires a non-null parent whenever attachToParent is true; otherwise this line
            // throws NullPointerException.
            parent.addView(root);
        }
        // Attaching happens before bind, so a bind failure throws after the view has already been
        // added to parent.
        return bind(root);
    }

    @NonNull
    public static FragmentViewChatBinding bind(@NonNull View rootView) {
        // Leaves the block with the id of the first missing view.
        int id;
        missingId:
        {
            // Every lookup follows the same pattern: record the id, search, and break out on null
            // so that id still names the failure.
            id = R.id._body;
            TextView Body = ViewBindings.findChildViewById(rootView, id);
            if (Body == null) {
                break missingId;
            }

            id = R.id.chat_author;
            TextView chatAuthor = ViewBindings.findChildViewById(rootView, id);
            if (chatAuthor == null) {
                break missingId;
            }

            id = R.id.chat_body;
            TextView chatBody = ViewBindings.findChildViewById(rootView, id);
            if (chatBody == null) {
                break missingId;
            }

            id = R.id.chat_fav_user_focusable_view;
            View chatFavUserFocusableView = ViewBindings.findChildViewById(rootView, id);
            if (chatFavUserFocusableView == null) {
                break missingId;
            }

            // findChildViewById searches only beneath rootView, so a root that itself carried one
            // of these ids would not satisfy the lookup.
            id = R.id.chat_fav_user_recyclerview;
            RecyclerView chatFavUserRecyclerview = ViewBindings.findChildViewById(rootView, id);
            if (chatFavUserRecyclerview == null) {
                break missingId;
            }

            id = R.id.chat_image;
            ImageView chatImage = ViewBindings.findChildViewById(rootView, id);
            if (chatImage == null) {
                break missingId;
            }

            id = R.id.chat_likes_count;
            TextView chatLikesCount = ViewBindings.findChildViewById(rootView, id);
            if (chatLikesCount == null) {
                break missingId;
            }

            id = R.id.chat_messages_count;
            TextView chatMessagesCount = ViewBindings.findChildViewById(rootView, id);
            if (chatMessagesCount == null) {
                break missingId;
            }

            id = R.id.chat_subscribe;
            TextView chatSubscribe = ViewBindings.findChildViewById(rootView, id);
            if (chatSubscribe == null) {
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

            id = R.id.chat_views_count;
            TextView chatViewsCount = ViewBindings.findChildViewById(rootView, id);
            if (chatViewsCount == null) {
                break missingId;
            }

            id = R.id.container1;
            LinearLayout container1 = ViewBindings.findChildViewById(rootView, id);
            if (container1 == null) {
                break missingId;
            }

            // The generic lookup's result is cast on assignment. A view with this id that is not a
            // Button therefore fails with ClassCastException instead of reaching the missing-id
            // path.
            id = R.id.delete_button;
            Button deleteButton = ViewBindings.findChildViewById(rootView, id);
            if (deleteButton == null) {
                break missingId;
            }

            id = R.id.fav_user_swipe_refresh;
            SwipeRefreshLayout favUserSwipeRefresh = ViewBindings.findChildViewById(rootView, id);
            if (favUserSwipeRefresh == null) {
                break missingId;
            }

            id = R.id.like_panel;
            ConstraintLayout likePanel = ViewBindings.findChildViewById(rootView, id);
            if (likePanel == null) {
                break missingId;
            }

            id = R.id.likes_ic;
            ImageView likesIc = ViewBindings.findChildViewById(rootView, id);
            if (likesIc == null) {
                break missingId;
            }

            id = R.id.messages_ic;
            ImageView messagesIc = ViewBindings.findChildViewById(rootView, id);
            if (messagesIc == null) {
                break missingId;
            }

            id = R.id.private_chat_panel;
            LinearLayout privateChatPanel = ViewBindings.findChildViewById(rootView, id);
            if (privateChatPanel == null) {
                break missingId;
            }

            id = R.id.private_image;
            ImageView privateImage = ViewBindings.findChildViewById(rootView, id);
            if (privateImage == null) {
                break missingId;
            }

            // Checked after the panels and icons. For example, if delete_button and
            // save_fav_user_button are both absent, the message names delete_button.
            id = R.id.save_fav_user_button;
            Button saveFavUserButton = ViewBindings.findChildViewById(rootView, id);
            if (saveFavUserButton == null) {
                break missingId;
            }

            id = R.id.subscribe_image;
            ImageView subscribeImage = ViewBindings.findChildViewById(rootView, id);
            if (subscribeImage == null) {
                break missingId;
            }

            id = R.id.subscribe_notify;
            ImageView subscribeNotify = ViewBindings.findChildViewById(rootView, id);
            if (subscribeNotify == null) {
                break missingId;
            }

            id = R.id.viewed_ic;
            ImageView viewedIc = ViewBindings.findChildViewById(rootView, id);
            if (viewedIc == null) {
                break missingId;
            }

            // Reached only when all 24 searches returned non-null; the cast fails with
            // ClassCastException if rootView is not a NestedScrollView.
            return new FragmentViewChatBinding((NestedScrollView) rootView, Body, chatAuthor, chatBody,
                    chatFavUserFocusableView, chatFavUserRecyclerview, chatImage, chatLikesCount, chatMessagesCount,
                    chatSubscribe, chatTitle, chatUpdateDate, chatViewsCount, container1, deleteButton,
                    favUserSwipeRefresh, likePanel, likesIc, messagesIc, privateChatPanel, privateImage,
                    saveFavUserButton, subscribeImage, subscribeNotify, viewedIc);
        }
        // id here is the value assigned just before the failed search, and getResourceName turns
        // it into its package:type/entry name.
        String missingId = rootView.getResources().getResourceName(id);
        // Thrown as NullPointerException rather than a checked exception, so callers of inflate
        // and bind are not forced to handle it.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
