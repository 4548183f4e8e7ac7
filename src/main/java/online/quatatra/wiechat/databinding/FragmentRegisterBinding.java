/*
 * Binds the fragment_register layout to typed references: a ScrollView root and 22 descendant
 * views. Among them are text inputs with their TextInputLayout wrappers, four SmartMaterialSpinner
 * fields, buttons, image views and a StrengthMeter. The two inflate methods create the tree from
 * R.layout.fragment_register and pass it to bind, and bind can also wrap a tree built elsewhere.
 * bind resolves every ID before calling the private constructor, so an instance exists only when
 * all 22 views were found. Every public field is final and non-null from then on.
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
import online.quatatra.wiechat.util.strengthmeter.StrengthMeter;

public final class FragmentRegisterBinding implements ViewBinding {
    /**
     * Held privately and returned by getRoot; only the cast in bind guarantees that it is a
     * ScrollView.
     */
    @NonNull
    private final ScrollView rootView;
/**
 * Each public field is assigned once, by the constructor, and is never reassigned, so callers can
 * read views here without looking them up again.
 */
@NonNull
    public final TextInputLayout aboutInputLayout;
@NonNull
    public final EditText inputAbout;
/**
 * Four fields share the SmartMaterialSpinner type; the region, district, town and school spinners
 * are told apart only by field name and constructor position.
 */
@NonNull
    public final SmartMaterialSpinner inputDistrictSpinner;
@NonNull
    public final EditText inputEmail;
@NonNull
    public final TextInputLayout inputEmailLayout;
@NonNull
    public final EditText inputPassword;
@NonNull
    public final EditText inputPasswordConfirm;
@NonNull
    public final TextInputLayout inputPasswordConfirmLayout;
@NonNull
    public final TextInputLayout inputPasswordLayout;
@NonNull
    public final SmartMaterialSpinner inputRegionSpinner;
@NonNull
    public final SmartMaterialSpinner inputSchoolSpinner;
@NonNull
    public final TextInputLayout inputTownLayout;
@NonNull
    public final SmartMaterialSpinner inputTownSpinner;
@NonNull
    public final EditText inputUsername;
@NonNull
    public final TextInputLayout inputUsernameLayout;
@NonNull
    public final TextView noteText;
@NonNull
    public final Button registerButton;
@NonNull
    public final TextView registerText;
@NonNull
    public final Button selectphotoButtonRegister;
@NonNull
    public final AppCompatImageView selectphotoImageviewRegister;
/**
 * showPassword has the same AppCompatImageView type as selectphotoImageviewRegister, so the two
 * are also distinguished only by their position in the constructor call.
 */
@NonNull
    public final AppCompatImageView showPassword;
@NonNull
    public final StrengthMeter strengthMeter;
    /**
     * Arguments are positional and many share a type: there are five EditText and six
     * TextInputLayout parameters. Passing two same-typed views in swapped order still compiles but
     * binds each field to the wrong widget, so the call in bind must keep this order.
     */
    private FragmentRegisterBinding(@NonNull ScrollView rootView,
            @NonNull TextInputLayout aboutInputLayout, @NonNull EditText inputAbout,
            @NonNull SmartMaterialSpinner inputDistrictSpinner, @NonNull EditText inputEmail,
            @NonNull TextInputLayout inputEmailLayout, @NonNull EditText inputPassword,
            @NonNull EditText inputPasswordConfirm,
            @NonNull TextInputLayout inputPasswordConfirmLayout,
            @NonNull TextInputLayout inputPasswordLayout,
            @NonNull SmartMaterialSpinner inputRegionSpinner,
            @NonNull SmartMaterialSpinner inputSchoolSpinner,
            @NonNull TextInputLayout inputTownLayout, @NonNull SmartMaterialSpinner inputTownSpinner,
            @NonNull EditText inputUsername, @NonNull TextInputLayout inputUsernameLayout,
            @NonNull TextView noteText, @NonNull Button registerButton,
            @NonNull TextView registerText, @NonNull Button selectphotoButtonRegister,
            @NonNull AppCompatImageView selectphotoImageviewRegister,
            @NonNull AppCompatImageView showPassword, @NonNull StrengthMeter strengthMeter) {
        this.rootView = rootView;
        this.aboutInputLayout = aboutInputLayout;
        this.inputAbout = inputAbout;
        this.inputDistrictSpinner = inputDistrictSpinner;
        this.inputEmail = inputEmail;
        this.inputEmailLayout = inputEmailLayout;
        this.inputPassword = inputPassword;
        this.inputPasswordConfirm = inputPasswordConfirm;
        this.inputPasswordConfirmLayout = inputPasswordConfirmLayout;
        this.inputPasswordLayout = inputPasswordLayout;
        this.inputRegionSpinner = inputRegionSpinner;
        this.inputSchoolSpinner = inputSchoolSpinner;
        this.inputTownLayout = inputTownLayout;
        this.inputTownSpinner = inputTownSpinner;
        this.inputUsername = inputUsername;
        this.inputUsernameLayout = inputUsernameLayout;
        this.noteText = noteText;
        this.registerButton = registerButton;
        this.registerText = registerText;
        this.selectphotoButtonRegister = selectphotoButtonRegister;
        this.selectphotoImageviewRegister = selectphotoImageviewRegister;
        this.showPassword = showPassword;
        this.strengthMeter = strengthMeter;
    }

    /**
     * The covariant return of ScrollView lets callers work with the root's scrolling without
     * casting.
     */
    @Override
    @NonNull
    public ScrollView getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentRegisterBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent, the inflater has no container to build LayoutParams for the root. The
        // root's layout attributes from XML stay unapplied until some container assigns params.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentRegisterBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // parent is used only to create matching LayoutParams. Passing false keeps the inflater
        // from attaching, so addView below is the single place that does.
        View root = inflater.inflate(R.layout.fragment_register, parent, false);
        // When attachToParent is true, parent must be non-null because addView is called on it.
        if (attachToParent) {
            parent.addView(root);
        }
        // bind runs after any attach, so if a view is missing the exception is thrown with root
        // already added to parent.
        return bind(root);
    }

    @NonNull
    public static FragmentRegisterBinding bind(@NonNull View rootView) {
        // Each lookup records its ID first so a missing view can be reported by name.
        int id;
        // The labeled block lets each failed lookup jump straight to the error code below, with id
        // holding that lookup's ID. Lookups run in alphabetical ID order.
        missingId: {
            id = R.id.about_input_layout;
            // findChildViewById is generic, so the result is cast to TextInputLayout on
            // assignment. A view with this ID but a different class fails with ClassCastException,
            // not with the missing-view error.
            TextInputLayout aboutInputLayout = ViewBindings.findChildViewById(rootView, id);
            if (aboutInputLayout == null) {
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

            id = R.id.input_email_layout;
            TextInputLayout inputEmailLayout = ViewBindings.findChildViewById(rootView, id);
            if (inputEmailLayout == null) {
                break missingId;
            }

            id = R.id.input_password;
            EditText inputPassword = ViewBindings.findChildViewById(rootView, id);
            if (inputPassword == null) {
                break missingId;
            }

            // Example: if both input_password_confirm and note_text are missing, the break here
            // fires first. The message names input_password_confirm only, since later lookups
            // never run.
            id = R.id.input_password_confirm;
            EditText inputPasswordConfirm = ViewBindings.findChildViewById(rootView, id);
            if (inputPasswordConfirm == null) {
                break missingId;
            }

            id = R.id.input_password_confirm_layout;
            TextInputLayout inputPasswordConfirmLayout = ViewBindings.findChildViewById(rootView, id);
            if (inputPasswordConfirmLayout == null) {
                break missingId;
            }

            id = R.id.input_password_layout;
            TextInputLayout inputPasswordLayout = ViewBindings.findChildViewById(rootView, id);
            if (inputPasswordLayout == null) {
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

            id = R.id.input_town_layout;
            TextInputLayout inputTownLayout = ViewBindings.findChildViewById(rootView, id);
            if (inputTownLayout == null) {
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

            id = R.id.input_username_layout;
            TextInputLayout inputUsernameLayout = ViewBindings.findChildViewById(rootView, id);
            if (inputUsernameLayout == null) {
                break missingId;
            }

            id = R.id.note_text;
            TextView noteText = ViewBindings.findChildViewById(rootView, id);
            if (noteText == null) {
                break missingId;
            }

            id = R.id.register_button;
            Button registerButton = ViewBindings.findChildViewById(rootView, id);
            if (registerButton == null) {
                break missingId;
            }

            id = R.id.register_text;
            TextView registerText = ViewBindings.findChildViewById(rootView, id);
            if (registerText == null) {
                break missingId;
            }

            id = R.id.selectphoto_button_register;
            Button selectphotoButtonRegister = ViewBindings.findChildViewById(rootView, id);
            if (selectphotoButtonRegister == null) {
                break missingId;
            }

            id = R.id.selectphoto_imageview_register;
            AppCompatImageView selectphotoImageviewRegister = ViewBindings.findChildViewById(rootView, id);
            if (selectphotoImageviewRegister == null) {
                break missingId;
            }

            id = R.id.show_password;
            AppCompatImageView showPassword = ViewBindings.findChildViewById(rootView, id);
            if (showPassword == null) {
                break missingId;
            }

            // This is the last lookup; reaching the return below means all 22 IDs resolved.
            id = R.id.strength_meter;
            StrengthMeter strengthMeter = ViewBindings.findChildViewById(rootView, id);
            if (strengthMeter == null) {
                break missingId;
            }

            // The lookups above never check the root's own class, so a root of another type fails
            // this cast with ClassCastException after all children were found.
            return new FragmentRegisterBinding((ScrollView) rootView, aboutInputLayout, inputAbout,
                    inputDistrictSpinner, inputEmail, inputEmailLayout, inputPassword,
                    inputPasswordConfirm, inputPasswordConfirmLayout, inputPasswordLayout,
                    inputRegionSpinner, inputSchoolSpinner, inputTownLayout, inputTownSpinner,
                    inputUsername, inputUsernameLayout, noteText, registerButton, registerText,
                    selectphotoButtonRegister, selectphotoImageviewRegister, showPassword,
                    strengthMeter);
        }
        // Reached only via break. getResourceName returns a package:type/entry name, so a missing
        // strength_meter yields a message ending in package:id/strength_meter. An ID with no
        // resource entry would make getResourceName throw Resources.NotFoundException instead.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
