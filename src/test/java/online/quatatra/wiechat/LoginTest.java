/*
 * Drives the login screen end to end. A wrong password brings up the Invalid credentials dialog.
 * Dismissing it and logging in with the right password finishes AuthActivity and starts
 * MainActivity. A second launch then goes straight to MainActivity without the form.
 */
package online.quatatra.wiechat;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.content.Intent;

import online.quatatra.wiechat.presentation.auth.AuthActivity;
import online.quatatra.wiechat.presentation.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoginTest extends AuthTestBase {

    @Test
    public void wrongPasswordShowsTheErrorThenLogInGoesOnAndStaysSignedIn() throws Exception {
        String baseUrl = TestBackend.start("1");
        registerOnBackend(baseUrl, "ann@example.com", "Secret12!");
        AuthActivity activity = launch();

        logIn(activity, "ann@example.com", "wrong password");
        Dialog dialog = waitForDialog("Invalid credentials");
        clickDialogButton(dialog, "OK");

        logIn(activity, "ann@example.com", "Secret12!");
        // Finishing is the sign that login succeeded; the started intent is read only after that.
        TestBackend.waitUntil(activity::isFinishing);
        Intent next = nextStarted(activity);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

        // the stored token lets the next start go straight on
        AuthActivity again = launch();
        // Waiting for finishing without typing anything shows that the stored token alone got past
        // the form.
        TestBackend.waitUntil(again::isFinishing);
        assertEquals(MainActivity.class.getName(), nextStarted(again).getComponent().getClassName());
    }
}
