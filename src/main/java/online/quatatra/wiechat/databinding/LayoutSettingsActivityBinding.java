/*
 * Binds the settings layout: a ConstraintLayout root holding a startup button, a notification
 * switch, an editable warning text, title and plain text views, and a positive button text view.
 * inflate inflates the root and optionally attaches it. bind then looks up each child by id and
 * builds the binding, or throws with the name of the first id not found.
 */
package online.quatatra.wiechat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.switchmaterial.SwitchMaterial;

import online.quatatra.wiechat.R;

public final class LayoutSettingsActivityBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView positiveButton;

  @NonNull
  public final Button startupButton;

  @NonNull
  public final SwitchMaterial switchNotfication;

  @NonNull
  public final TextView textView;

  @NonNull
  public final TextView title;

  @NonNull
  public final EditText warningText;

  private LayoutSettingsActivityBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView positiveButton, @NonNull Button startupButton,
      @NonNull SwitchMaterial switchNotfication, @NonNull TextView textView,
      @NonNull TextView title, @NonNull EditText warningText) {
    this.rootView = rootView;
    this.positiveButton = positiveButton;
    this.startupButton = startupButton;
    this.switchNotfication = switchNotfication;
    this.textView = textView;
    this.title = title;
    this.warningText = warningText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutSettingsActivityBinding inflate(@NonNull LayoutInflater inflater) {
    // Null parent and no attachment, so the root is returned on its own.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutSettingsActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent supplies layout params only; addView attaches the root when attachToParent is true,
    // and a null parent then throws NullPointerException.
    View root = inflater.inflate(R.layout.layout_settings_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutSettingsActivityBinding bind(@NonNull View rootView) {
    // A failed lookup leaves the block with its id kept for the error message.
    int id;
    missingId: {
      // Lookups go in a fixed order with positive_button first, so a layout missing both
      // positive_button and title reports positive_button.
      id = R.id.positive_button;
      TextView positiveButton = ViewBindings.findChildViewById(rootView, id);
      if (positiveButton == null) {
        break missingId;
      }

      id = R.id.startup_button;
      Button startupButton = ViewBindings.findChildViewById(rootView, id);
      if (startupButton == null) {
        break missingId;
      }

      id = R.id.switchNotfication;
      SwitchMaterial switchNotfication = ViewBindings.findChildViewById(rootView, id);
      if (switchNotfication == null) {
        break missingId;
      }

      id = R.id.textView;
      TextView textView = ViewBindings.findChildViewById(rootView, id);
      if (textView == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.warning_text;
      EditText warningText = ViewBindings.findChildViewById(rootView, id);
      if (warningText == null) {
        break missingId;
      }

      // Every lookup has succeeded by here; casting the root to ConstraintLayout throws
      // ClassCastException if it is another type.
      return new LayoutSettingsActivityBinding((ConstraintLayout) rootView, positiveButton,
          startupButton, switchNotfication, textView, title, warningText);
    }
    // The message joins the fixed prefix with the full resource name of the id left by the failed
    // lookup.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
