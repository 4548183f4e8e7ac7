/*
 * Binds the fragment_update_chat layout to typed references: a NestedScrollView root and eight
 * descendant views. These are two EditText fields, an ImageView, three LinearLayout containers, a
 * CheckBox and a TextView. The inflate methods build the tree and pass it to bind, which also
 * works on an existing tree. bind resolves all eight IDs before constructing, so every final
 * public field is non-null once an instance exists.
 */
package online.quatatra.wiechat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import online.quatatra.wiechat.R;

public final class FragmentUpdateChatBinding implements ViewBinding {
    @NonNull
    private final NestedScrollView rootView;
@NonNull
    public final EditText chatBody;
@NonNull
    public final ImageView chatImage;
@NonNull
    public final EditText chatTitle;
/**
 * Three fields share the LinearLayout type, so they are told apart only by ID and by their
 * position in the constructor call.
 */
@NonNull
    public final LinearLayout container1;
@NonNull
    public final LinearLayout containerUpdateChatPrivate;
@NonNull
    public final LinearLayout imageContainer;
@NonNull
    public final CheckBox updateChatIsPrivate;
@NonNull
    public final TextView updateTextview;
    private FragmentUpdateChatBinding(@NonNull NestedScrollView rootView,
            @NonNull EditText chatBody, @NonNull ImageView chatImage, @NonNull EditText chatTitle,
            @NonNull LinearLayout container1, @NonNull LinearLayout containerUpdateChatPrivate,
            @NonNull LinearLayout imageContainer, @NonNull CheckBox updateChatIsPrivate,
            @NonNull TextView updateTextview) {
        this.rootView = rootView;
        this.chatBody = chatBody;
        this.chatImage = chatImage;
        this.chatTitle = chatTitle;
        this.container1 = container1;
        this.containerUpdateChatPrivate = containerUpdateChatPrivate;
        this.imageContainer = imageContainer;
        this.updateChatIsPrivate = updateChatIsPrivate;
        this.updateTextview = updateTextview;
    }

    /**
     * Narrows the return type to NestedScrollView, so callers need no cast.
     */
    @Override
    @NonNull
    public NestedScrollView getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentUpdateChatBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentUpdateChatBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot is false, so parent only provides LayoutParams. addView below does the
        // attach, and it needs a non-null parent when attachToParent is true.
        View root = inflater.inflate(R.layout.fragment_update_chat, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentUpdateChatBinding bind(@NonNull View rootView) {
        // Each lookup records its ID first so a missing view can be reported by name.
        int id;
        // Lookups go in alphabetical ID order. container1 sorts before
        // container_update_chat_private because the digit 1 precedes the underscore in character
        // order.
        missingId: {
            id = R.id.chat_body;
            // The generic result is cast on assignment, so a view with this ID but a different
            // class throws ClassCastException instead of the missing-view error.
            EditText chatBody = ViewBindings.findChildViewById(rootView, id);
            if (chatBody == null) {
                break missingId;
            }

            id = R.id.chat_image;
            ImageView chatImage = ViewBindings.findChildViewById(rootView, id);
            if (chatImage == null) {
                break missingId;
            }

            id = R.id.chat_title;
            EditText chatTitle = ViewBindings.findChildViewById(rootView, id);
            if (chatTitle == null) {
                break missingId;
            }

            id = R.id.container1;
            LinearLayout container1 = ViewBindings.findChildViewById(rootView, id);
            if (container1 == null) {
                break missingId;
            }

            id = R.id.container_update_chat_private;
            LinearLayout containerUpdateChatPrivate = ViewBindings.findChildViewById(rootView, id);
            if (containerUpdateChatPrivate == null) {
                break missingId;
            }

            id = R.id.image_container;
            LinearLayout imageContainer = ViewBindings.findChildViewById(rootView, id);
            if (imageContainer == null) {
                break missingId;
            }

            // Example: if update_chat_is_private is absent, id holds that ID when break runs and
            // update_textview is never looked up. The message then ends with
            // package:id/update_chat_is_private.
            id = R.id.update_chat_is_private;
            CheckBox updateChatIsPrivate = ViewBindings.findChildViewById(rootView, id);
            if (updateChatIsPrivate == null) {
                break missingId;
            }

            id = R.id.update_textview;
            TextView updateTextview = ViewBindings.findChildViewById(rootView, id);
            if (updateTextview == null) {
                break missingId;
            }

            // A root that is not a NestedScrollView fails this cast with ClassCastException, even
            // after every child lookup succeeded.
            return new FragmentUpdateChatBinding((NestedScrollView) rootView, chatBody, chatImage,
                    chatTitle, container1, containerUpdateChatPrivate, imageContainer,
                    updateChatIsPrivate, updateTextview);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
