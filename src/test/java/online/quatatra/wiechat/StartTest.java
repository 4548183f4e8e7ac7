package online.quatatra.wiechat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import online.quatatra.wiechat.presentation.auth.AuthActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StartTest extends AuthTestBase {

    @Test
    public void splashEndsOnTheSignInScreen() {
        TestBackend.start("1");
        assertTrue(RuntimeEnvironment.getApplication() instanceof BaseApplication);

        AuthActivity activity = launch();

        assertEquals(View.INVISIBLE, activity.findViewById(R.id.splash_logo).getVisibility());
        assertTrue(activity.findViewById(R.id.login_button).isShown());
    }

    @Test
    public void aSecondStartInTheSameProcessEndsTheSplashToo() {
        TestBackend.start("1");
        launch();
        // The first activity is fully torn down before the second launch, so the second start runs
        // on whatever state the first left in the process.
        controller.pause().stop().destroy();

        AuthActivity again = launch();
        assertEquals(View.INVISIBLE, again.findViewById(R.id.splash_logo).getVisibility());
    }
}
