/*
 * Helpers for Robolectric tests of the sign-in screens. launch sets up AuthActivity and waits
 * until its fragment container shows or it has already finished. logIn, type and click act on
 * views by id, and waitForDialog and clickDialogButton find dialogs and buttons by the text they
 * show, through the recursive texts and find walks. registerOnBackend creates an account over HTTP
 * without the UI, and nextStarted reads which activity the screen launched. Tests call launch
 * first, since it also sets up WorkManager.
 */
package online.quatatra.wiechat;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.work.Configuration;
import androidx.work.WorkManager;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import online.quatatra.wiechat.presentation.auth.AuthActivity;
import online.quatatra.wiechat.util.StringKt;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Starts AuthActivity against the stand-in and reads what the screens and dialogs show. */
public abstract class AuthTestBase {
    /** A town and a school from the stand-in's dictionary (stubs/backend/dictionary.json). */
    static final String TOWN_ID = "410300000000000001";

    /**
     * Robolectric starts no content provider, so WorkManager's startup initializer (declared in the
     * manifest) does not run: initialize it here as it would.
     */
    protected static void initWorkManager() {
        Context context = RuntimeEnvironment.getApplication();
        try {
            // getInstance throws IllegalStateException until WorkManager is initialized, so a
            // later call in the same process keeps the existing setup instead of initializing
            // twice.
            WorkManager.getInstance(context);
        } catch (IllegalStateException notYet) {
            WorkManager.initialize(context, new Configuration.Builder().build());
        }
    }

    /** The last activity launch() started. */
    protected ActivityController<AuthActivity> controller;

    protected AuthActivity launch() {
        initWorkManager();
        // setup drives the activity through create, start and resume, so its views exist when the
        // wait below begins.
        controller = Robolectric.buildActivity(AuthActivity.class).setup();
        AuthActivity activity = controller.get();
        // The finishing case covers a launch with a stored token, which goes straight on to
        // MainActivity without showing the form, as LoginTest's second launch expects.
        TestBackend.waitUntil(() -> activity.findViewById(R.id.fragment_container).getVisibility() == View.VISIBLE
                || activity.isFinishing());
        return activity;
    }

    protected static void type(View root, int id, String text) {
        ((EditText) root.findViewById(id)).setText(text);
    }

    protected static void click(View root, int id) {
        root.findViewById(id).performClick();
    }

    /** Waits for a dialog showing a text that contains part, and returns that dialog. */
    protected static Dialog waitForDialog(String part) {
        // A one-element array lets the lambda hand the dialog out, since a Java lambda can only
        // capture effectively final locals.
        Dialog[] found = new Dialog[1];
        TestBackend.waitUntil(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            // Only the latest dialog is checked, so an older dialog holding the text no longer
            // matches once a newer one appears. The match is on a substring of all its texts.
            if (d != null && d.isShowing() && texts(d.getWindow().getDecorView()).contains(part)) {
                found[0] = d;
                return true;
            }
            return false;
        });
        return found[0];
    }

    /** Clicks the dialog button labelled label. */
    protected static void clickDialogButton(Dialog dialog, String label) {
        // Unlike waitForDialog, the label must equal a view's whole text.
        View button = find(dialog.getWindow().getDecorView(), label);
        if (button == null) throw new AssertionError("no button " + label);
        button.performClick();
        TestBackend.waitUntil(() -> true);
    }

    static String texts(View v) {
        StringBuilder b = new StringBuilder();
        // The newline after each text keeps words of neighbouring views from running together in
        // the substring search.
        if (v instanceof TextView) b.append(((TextView) v).getText()).append('\n');
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) b.append(texts(((ViewGroup) v).getChildAt(i)));
        }
        return b.toString();
    }

    private static View find(View v, String text) {
        // Depth-first in child order; Buttons are TextViews, so dialog buttons are found by their
        // label.
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), text);
                if (f != null) return f;
            }
        }
        return null;
    }

    /** Registers a user on the stand-in directly, as the app would (md5 of the password). */
    protected static void registerOnBackend(String baseUrl, String email, String password) throws IOException {
        MediaType text = MediaType.parse("text/plain");
        // The same md5 the screen applies, so logging in through the form with the plain password
        // matches this account.
        String hash = StringKt.md5(password);
        RequestBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("email", email).addFormDataPart("username", email.split("@")[0])
                .addFormDataPart("town_id", TOWN_ID).addFormDataPart("school_id", "0")
                .addFormDataPart("password", hash).addFormDataPart("password2", hash)
                .build();
        // close releases the response. The reply is not read, so a failed registration shows only
        // later, as a failed login.
        new OkHttpClient().newCall(new Request.Builder().url(baseUrl + "account/register")
                .header("Authorization", "YOUR_API_KEY").post(body).build()).execute().close();
    }

    protected static void logIn(AuthActivity activity, String email, String password) {
        // The fields are looked up inside fragment_container, the screen currently shown.
        View root = activity.findViewById(R.id.fragment_container);
        type(root, R.id.input_email, email);
        type(root, R.id.input_password, password);
        click(root, R.id.login_button);
    }

    /**
     * Robolectric removes the intent it returns, so each call yields the next launch, or null when
     * none is left.
     */
    protected static Intent nextStarted(AuthActivity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }
}
