/*
 * Walks the registration screen. It opens the screen from login, waits for the chained location
 * lists, and fills the form with passwords that differ. It supplies an avatar through a faked
 * cropper result and expects the mismatch dialog. It then corrects the confirmation and expects
 * the screen to switch back to login.
 */
package online.quatatra.wiechat;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.view.View;

import com.canhub.cropper.CropImage;
import com.chivorn.smartmaterialspinner.SmartMaterialSpinner;

import java.io.File;
import java.io.FileOutputStream;

import online.quatatra.wiechat.presentation.auth.AuthActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RegisterTest extends AuthTestBase {

    @Test
    public void passwordsThatDifferShowADialogThenRegisteringMovesToSignIn() throws Exception {
        TestBackend.start("1");
        AuthActivity activity = launch();
        click(activity.findViewById(R.id.fragment_container), R.id.register_link);
        // register_button exists only once the registration fragment has replaced the login one.
        TestBackend.waitUntil(() -> activity.findViewById(R.id.register_button) != null);
        View root = activity.findViewById(R.id.fragment_container);

        // region -> district -> town -> school, each list loaded after the one above
        SmartMaterialSpinner<?> school = root.findViewById(R.id.input_school_spinner);
        // Waiting on school, the last list in the chain, covers every list above it.
        TestBackend.waitUntil(() -> !school.getItem().isEmpty());

        type(root, R.id.input_email, "bob@example.com");
        type(root, R.id.input_username, "bob");
        type(root, R.id.input_password, "Str0ng!Pass");
        type(root, R.id.input_password_confirm, "Other!Pass1");
        // The button is enabled with mismatched passwords; the mismatch is caught only on click.
        assertTrue(root.findViewById(R.id.register_button).isEnabled());

        // the avatar comes back from the cropper
        click(root, R.id.selectphoto_button_register);
        // The photo button started the cropper for a result. receiveResult answers that request as
        // the cropper would, with a three-byte file as the cropped image.
        Intent crop = shadowOf(activity).getNextStartedActivityForResult().intent;
        File image = new File(activity.getCacheDir(), "avatar.webp");
        try (FileOutputStream out = new FileOutputStream(image)) { out.write(new byte[] {1, 2, 3}); }
        Uri uri = Uri.fromFile(image);
        Intent result = new Intent().putExtra(CropImage.CROP_IMAGE_EXTRA_RESULT,
                new CropImage.ActivityResult(uri, uri, null, new float[0], new Rect(), 0, new Rect(), 1));
        shadowOf(activity).receiveResult(crop, Activity.RESULT_OK, result);

        click(root, R.id.register_button);
        // The dialog text comes from the app's own string, so the test follows whatever that
        // resource says.
        clickDialogButton(waitForDialog(activity.getString(R.string.passwords_do_not_match)), "OK");

        type(root, R.id.input_password_confirm, "Str0ng!Pass");
        click(root, R.id.register_button);
        // Requiring both the login button present and the register button gone shows that the
        // registration screen was replaced.
        TestBackend.waitUntil(() -> activity.findViewById(R.id.login_button) != null
                && activity.findViewById(R.id.register_button) == null);
    }
}
