package online.quatatra.wiechat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Process;

import online.quatatra.wiechat.presentation.auth.AuthActivity;
import online.quatatra.wiechat.presentation.main.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowProcess;

/** The stand-in reports version 2, newer than the app's 1. */
@RunWith(RobolectricTestRunner.class)
public class VersionTest extends AuthTestBase {
    private AuthActivity activity;

    @Before
    public void onWifi() throws Exception {
        String baseUrl = TestBackend.start("2");
        registerOnBackend(baseUrl, "cid@example.com", "Secret12!");
        Context context = RuntimeEnvironment.getApplication();
        ConnectivityManager connectivity = context.getSystemService(ConnectivityManager.class);
        // The active network's capabilities get the Wi-Fi transport through the shadow, so any
        // check of the connection type sees Wi-Fi.
        NetworkCapabilities wifi = ShadowNetworkCapabilities.newInstance();
        shadowOf(wifi).addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
        shadowOf(connectivity).setNetworkCapabilities(connectivity.getActiveNetwork(), wifi);
    }

    private Dialog signIn() {
        activity = launch();
        logIn(activity, "cid@example.com", "Secret12!");
        // Waits for the dialog carrying the version-check text; the tests then press one of its
        // buttons.
        return waitForDialog(activity.getString(R.string.response_check_latest_version));
    }

    @Test
    public void yesStartsTheDownload() {
        clickDialogButton(signIn(), activity.getString(R.string.text_yes));
        DownloadManager downloads = activity.getSystemService(DownloadManager.class);
        // getRequestCount counts what was enqueued on the shadow DownloadManager, so 1 means Yes
        // enqueued one download and no more.
        assertEquals(1, shadowOf(downloads).getRequestCount());
    }

    @Test
    public void cancelExitsTheApplication() {
        clickDialogButton(signIn(), activity.getString(R.string.text_cancel));
        // ShadowProcess records a kill of this pid instead of ending the JVM, which lets the test
        // check it.
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void versionTwoInstalledAsksForNoUpdate() {
        Context context = RuntimeEnvironment.getApplication();
        shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName()).versionCode = 2;
        activity = launch();
        logIn(activity, "cid@example.com", "Secret12!");
        // Finishing is the sign that AuthActivity has handed over; nextStarted then reads the
        // intent it started.
        TestBackend.waitUntil(activity::isFinishing);
        assertEquals(MainActivity.class.getName(), nextStarted(activity).getComponent().getClassName());
    }
}
