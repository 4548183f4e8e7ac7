/*
 * Holds typed references to the views of the fragment_update_news layout: a scroll-container root,
 * two containers, two text inputs, two checkboxes, an image and a text view. Both inflate
 * overloads create the layout and pass its root to bind. bind looks up each required child by id
 * in a fixed order and builds the holder only after all are found, so every public field is
 * non-null in any instance. If an id is absent, bind throws a NullPointerException naming the
 * first missing one, and no partly filled binding is returned.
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

/** @noinspection ALL */
public final class FragmentUpdateNewsBinding implements ViewBinding {
    /**
     * Kept private and returned by getRoot, which narrows the ViewBinding return type to
     * NestedScrollView so callers need no cast.
     */
    @NonNull
    private final NestedScrollView rootView;

    @NonNull
    public final LinearLayout container1;

    @NonNull
    public final LinearLayout imageContainer;

    @NonNull
    public final EditText newsBody;

    @NonNull
    public final CheckBox newsDiscussible;

    @NonNull
    public final ImageView newsImage;

    @NonNull
    public final EditText newsTitle;

    @NonNull
    public final CheckBox newsUpfixed;

    @NonNull
    public final TextView updateTextview;

    /**
     * Private, so instances come only from bind after every argument has been found. Parameters
     * follow the fields, sorted by resource id name, and bind passes them in that same order.
     */
    private FragmentUpdateNewsBinding(@NonNull NestedScrollView rootView, @NonNull LinearLayout container1,
                                      @NonNull LinearLayout imageContainer, @NonNull EditText newsBody,
                                      @NonNull CheckBox newsDiscussible, @NonNull ImageView newsImage,
                                      @NonNull EditText newsTitle, @NonNull CheckBox newsUpfixed,
                                      @NonNull TextView updateTextview) {
        this.rootView = rootView;
        this.container1 = container1;
        this.imageContainer = imageContainer;
        this.newsBody = newsBody;
        this.newsDiscussible = newsDiscussible;
        this.newsImage = newsImage;
        this.newsTitle = newsTitle;
        this.newsUpfixed = newsUpfixed;
        this.updateTextview = updateTextview;
    }

    @Override
    @NonNull
    public NestedScrollView getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentUpdateNewsBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentUpdateNewsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
                                                    boolean attachToParent) {
        // attachToRoot is always false here, so the parent only supplies LayoutParams and inflate
        // returns the layout's own root, not the parent; the addView below does the attaching.
        View root = inflater.inflate(R.layout.fragment_update_news, parent, false);
        if (attachToParent) {
            // With attachToParent true and a null parent, this throws NullPointerException.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentUpdateNewsBinding bind(@NonNull View rootView) {
        // Leaves the block with the id of the first missing view.
        int id;
        missingId:
        {
            // id is set before each search so that after a break it holds the failed id. For
            // example, if news_body and news_title are both absent, the message names news_body
            // because it is checked first.
            id = R.id.container1;
            LinearLayout container1 = ViewBindings.findChildViewById(rootView, id);
            if (container1 == null) {
                break missingId;
            }

            id = R.id.image_container;
            LinearLayout imageContainer = ViewBindings.findChildViewById(rootView, id);
            if (imageContainer == null) {
                break missingId;
            }

            id = R.id.news_body;
            EditText newsBody = ViewBindings.findChildViewById(rootView, id);
            if (newsBody == null) {
                break missingId;
            }

            id = R.id.news_discussible;
            CheckBox newsDiscussible = ViewBindings.findChildViewById(rootView, id);
            if (newsDiscussible == null) {
                break missingId;
            }

            id = R.id.news_image;
            ImageView newsImage = ViewBindings.findChildViewById(rootView, id);
            if (newsImage == null) {
                break missingId;
            }

            id = R.id.news_title;
            EditText newsTitle = ViewBindings.findChildViewById(rootView, id);
            if (newsTitle == null) {
                break missingId;
            }

            id = R.id.news_upfixed;
            CheckBox newsUpfixed = ViewBindings.findChildViewById(rootView, id);
            if (newsUpfixed == null) {
                break missingId;
            }

            id = R.id.update_textview;
            TextView updateTextview = ViewBindings.findChildViewById(rootView, id);
            if (updateTextview == null) {
                break missingId;
            }

            // Throws ClassCastException if the given root is not a NestedScrollView, as when a
            // view from another layout is passed in.
            return new FragmentUpdateNewsBinding((NestedScrollView) rootView, container1, imageContainer, newsBody,
                    newsDiscussible, newsImage, newsTitle, newsUpfixed, updateTextview);
        }
        // Reached only by a break; getResourceName gives the package:type/entry form of the id for
        // the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
