package online.quatatra.wiechat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.content.Context;

import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import online.quatatra.wiechat.presentation.auth.AuthActivity;
import online.quatatra.wiechat.util.PreferenceKeys;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Signing in schedules the notification work; with the setting switched off the next start cancels it. */
@RunWith(RobolectricTestRunner.class)
public class NotificationSettingTest extends AuthTestBase {

    private static WorkInfo.State workState() throws Exception {
        return WorkManager.getInstance(RuntimeEnvironment.getApplication())
                .getWorkInfosByTag("wieChat").get().get(0).getState();
    }

    @Test
    public void switchedOffSettingCancelsTheWork() throws Exception {
        String baseUrl = TestBackend.start("1");
        registerOnBackend(baseUrl, "ann@example.com", "Secret12!");
        AuthActivity activity = launch();
        logIn(activity, "ann@example.com", "Secret12!");
        TestBackend.waitUntil(activity::isFinishing);
        assertNotEquals(WorkInfo.State.CANCELLED, workState());

        // what the settings dialog saves (UserActivityViewModel.saveSettings)
        RuntimeEnvironment.getApplication()
                .getSharedPreferences(PreferenceKeys.APP_PREFERENCES, Context.MODE_PRIVATE).edit()
                .putBoolean("online.quatatra.wiechat.ENABLE_NOTIFICATIONS", false).commit();
        AuthActivity again = launch();
        TestBackend.waitUntil(again::isFinishing);
        assertEquals(WorkInfo.State.CANCELLED, workState());
    }
}
