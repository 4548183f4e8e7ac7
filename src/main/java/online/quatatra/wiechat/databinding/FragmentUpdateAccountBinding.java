/*
 * Binds the fragment_update_account layout to typed references: a ScrollView root and 16
 * descendant views. They include text inputs, six TextInputLayout wrappers, four
 * SmartMaterialSpinner fields, an avatar button with its image view, and a warning TextView. The
 * inflate methods build the tree from R.layout.fragment_update_account and pass it to bind, which
 * also accepts an existing tree. bind resolves all 16 IDs before constructing, so an instance
 * never holds a missing view and its final public fields stay non-null.
 */
package online.quatatra.wiechat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.chivorn.smartmaterialspinner.SmartMaterialSpinner;
import com.google.android.material.textfield.TextInputLayout;

import online.quatatra.wiechat.R;

public final class FragmentUpdateAccountBinding implements ViewBinding {
    /**
     * Returned by getRoot; only the cast in bind guarantees the ScrollView type.
     */
    @NonNull
    private final ScrollView rootView;
/**
 * Several IDs here, such as about_input_layout and input_about, are also looked up by the register
 * binding. R.id constants are shared across layouts, and each bind searches only the tree it is
 * given.
 */
@NonNull
    public final TextInputLayout aboutInputLayout;
@NonNull
    public final TextView accountChangeWarning;
@NonNull
    public final Button changeAvatarButton;
@NonNull
    public final AppCompatImageView changeAvatarImageview;
@NonNull
    public final TextInputLayout emailLayout;
@NonNull
    public final EditText inputAbout;
@NonNull
    public final SmartMaterialSpinner inputDistrictSpinner;
@NonNull
    public final EditText inputEmail;
@NonNull
    public final SmartMaterialSpinner inputRegionSpinner;
@NonNull
    public final SmartMaterialSpinner inputSchoolSpinner;
@NonNull
    public final SmartMaterialSpinner inputTownSpinner;
@NonNull
    public final EditText inputUsername;
@NonNull
    public final TextInputLayout schoolLayout;
@NonNull
    public final TextInputLayout townLayout;
@NonNull
    public final TextInputLayout usernameLayout;
@NonNull
    public final TextInputLayout warningLayout;
    /**
     * Parameters are positional and six share the TextInputLayout type. The call in bind must keep
     * this order, or fields silently bind to the wrong layouts.
     */
    private FragmentUpdateAccountBinding(@NonNull ScrollView rootView,
            @NonNull TextInputLayout aboutInputLayout, @NonNull TextView accountChangeWarning,
            @NonNull Button changeAvatarButton, @NonNull AppCompatImageView changeAvatarImageview,
            @NonNull TextInputLayout emailLayout, @NonNull EditText inputAbout,
            @NonNull SmartMaterialSpinner inputDistrictSpinner, @NonNull EditText inputEmail,
            @NonNull SmartMaterialSpinner inputRegionSpinner,
            @NonNull SmartMaterialSpinner inputSchoolSpinner,
            @NonNull SmartMaterialSpinner inputTownSpinner, @NonNull EditText inputUsername,
            @NonNull TextInputLayout schoolLayout, @NonNull TextInputLayout townLayout,
            @NonNull TextInputLayout usernameLayout, @NonNull TextInputLayout warningLayout) {
        this.rootView = rootView;
        this.aboutInputLayout = aboutInputLayout;
        this.accountChangeWarning = accountChangeWarning;
        this.changeAvatarButton = changeAvatarButton;
        this.changeAvatarImageview = changeAvatarImageview;
        this.emailLayout = emailLayout;
        this.inputAbout = inputAbout;
        this.inputDistrictSpinner = inputDistrictSpinner;
        this.inputEmail = inputEmail;
        this.inputRegionSpinner = inputRegionSpinner;
        this.inputSchoolSpinner = inputSchoolSpinner;
        this.inputTownSpinner = inputTownSpinner;
        this.inputUsername = inputUsername;
        this.schoolLayout = schoolLayout;
        this.townLayout = townLayout;
        this.usernameLayout = usernameLayout;
        this.warningLayout = warningLayout;
    }

    /**
     * Returns ScrollView rather than View, so callers need no cast.
     */
    @Override
    @NonNull
    public ScrollView getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentUpdateAccountBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent, the root's XML layout attributes get no LayoutParams until a container
        // assigns them.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentUpdateAccountBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // false keeps the inflater from attaching, so parent only supplies LayoutParams. addView
        // below does the attach, and it needs a non-null parent.
        View root = inflater.inflate(R.layout.fragment_update_account, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        // Binding happens after any attach, so if a view is missing, the exception is thrown with
        // root already added to parent.
        return bind(root);
    }

    @NonNull
    public static FragmentUpdateAccountBinding bind(@NonNull View rootView) {
        // Each lookup records its ID first so a missing view can be reported by name.
        int id;
        // Lookups run in alphabetical ID order from about_input_layout to warning_layout, and the
        // first one that returns null ends the block.
        missingId: {
            id = R.id.about_input_layout;
            // The generic result is cast to the declared type on assignment. A view found under
            // this ID with another class throws ClassCastException rather than the missing-view
            // error.
            TextInputLayout aboutInputLayout = ViewBindings.findChildViewById(rootView, id);
            if (aboutInputLayout == null) {
                break missingId;
            }

            id = R.id.account_change_warning;
            TextView accountChangeWarning = ViewBindings.findChildViewById(rootView, id);
            if (accountChangeWarning == null) {
                break missingId;
            }

            id = R.id.change_avatar_button;
            Button changeAvatarButton = ViewBindings.findChildViewById(rootView, id);
            if (changeAvatarButton == null) {
                break missingId;
            }

            id = R.id.change_avatar_imageview;
            AppCompatImageView changeAvatarImageview = ViewBindings.findChildViewById(rootView, id);
            if (changeAvatarImageview == null) {
                break missingId;
            }

            id = R.id.email_layout;
            TextInputLayout emailLayout = ViewBindings.findChildViewById(rootView, id);
            if (emailLayout == null) {
                break missingId;
            }

            id = R.id.input_about;
            EditText inputAbout = ViewBindings.findChildViewById(rootView, id);
            if (inputAbout == null) {
                break missingId;
            }

            id = R.id.input_district_spinner;
            SmartMaterialSpinner inputDistrictSpinner = ViewBindings.findChildViewById(rootView, id);
            if (inputDistrictSpinner == null) {
                break missingId;
            }

            id = R.id.input_email;
            EditText inputEmail = ViewBindings.findChildViewById(rootView, id);
            if (inputEmail == null) {
                break missingId;
            }

            id = R.id.input_region_spinner;
            SmartMaterialSpinner inputRegionSpinner = ViewBindings.findChildViewById(rootView, id);
            if (inputRegionSpinner == null) {
                break missingId;
            }

            id = R.id.input_school_spinner;
            SmartMaterialSpinner inputSchoolSpinner = ViewBindings.findChildViewById(rootView, id);
            if (inputSchoolSpinner == null) {
                break missingId;
            }

            id = R.id.input_town_spinner;
            SmartMaterialSpinner inputTownSpinner = ViewBindings.findChildViewById(rootView, id);
            if (inputTownSpinner == null) {
                break missingId;
            }

            id = R.id.input_username;
            EditText inputUsername = ViewBindings.findChildViewById(rootView, id);
            if (inputUsername == null) {
                break missingId;
            }

            // Example: if school_layout and town_layout are both absent, binding stops here. Only
            // school_layout is reported, since town_layout is never searched.
            id = R.id.school_layout;
            TextInputLayout schoolLayout = ViewBindings.findChildViewById(rootView, id);
            if (schoolLayout == null) {
                break missingId;
            }

            id = R.id.town_layout;
            TextInputLayout townLayout = ViewBindings.findChildViewById(rootView, id);
            if (townLayout == null) {
                break missingId;
            }

            id = R.id.username_layout;
            TextInputLayout usernameLayout = ViewBindings.findChildViewById(rootView, id);
            if (usernameLayout == null) {
                break missingId;
            }

            // This is the last lookup; passing it means all 16 views were found.
            id = R.id.warning_layout;
            TextInputLayout warningLayout = ViewBindings.findChildViewById(rootView, id);
            if (warningLayout == null) {
                break missingId;
            }

            // Child lookups do not check the root's class, so a root that is not a ScrollView
            // fails this cast with ClassCastException.
            return new FragmentUpdateAccountBinding((ScrollView) rootView, aboutInputLayout,
                    accountChangeWarning, changeAvatarButton, changeAvatarImageview, emailLayout,
                    inputAbout, inputDistrictSpinner, inputEmail, inputRegionSpinner,
                    inputSchoolSpinner, inputTownSpinner, inputUsername, schoolLayout, townLayout,
                    usernameLayout, warningLayout);
        }
        // Reached only through break. The name has the form package:type/entry, for example ending
        // in id/warning_layout when that view is missing.
        String missingId = rootView.getResources().getResourceName(id);
        // The missing view's full resource name is appended to a fixed prefix, giving one message
        // format for every failed lookup.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
