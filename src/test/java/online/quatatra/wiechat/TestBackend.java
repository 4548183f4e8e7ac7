package online.quatatra.wiechat;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import backend.StubBackend;

import java.util.function.BooleanSupplier;

/**
 * Starts the backend stand-in in this JVM, once, and points the app at it (system property
 * wiechat.baseUrl, read by util.Constants.BASE_URL). Surefire runs each test class in its own JVM.
 */
public final class TestBackend {
    private static String baseUrl;

    private TestBackend() { }

    /** latestVersion is what account/get_latest_version reports; the app's own version is 1. */
    public static synchronized String start(String latestVersion) {
        if (baseUrl == null) {
            baseUrl = StubBackend.start(0, latestVersion).baseUrl();
            System.setProperty("wiechat.baseUrl", baseUrl);
        }
        return baseUrl;
    }

    /** Runs the main looper until condition holds (network and database work runs on other threads). */
    public static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting");
            try { Thread.sleep(20); } catch (InterruptedException e) { throw new RuntimeException(e); }
        }
    }
}
