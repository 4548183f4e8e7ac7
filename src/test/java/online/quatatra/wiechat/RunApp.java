package online.quatatra.wiechat;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import java.io.FileOutputStream;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the backend stand-in in-process, then the app the way a launcher would (MAIN/LAUNCHER activity of the manifest) on Robolectric
 * and prints what the screen shows. Not matched by surefire's default includes, so it only runs
 * when asked for:  mvn test -Dtest=RunApp   (-Dscreenshot=target/screen.png also draws a PNG)
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RunApp {

    @Test
    public void run() throws Exception {
        TestBackend.start("1");
        Context ctx = RuntimeEnvironment.getApplication();
        Intent launch = ctx.getPackageManager().getLaunchIntentForPackage(ctx.getPackageName());
        if (launch == null) throw new AssertionError("no MAIN/LAUNCHER activity in the manifest");
        @SuppressWarnings("unchecked")
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(cls, launch).setup().get();
        // the splash ends once the check for a signed-in user is done
        View container = activity.findViewById(R.id.fragment_container);
        TestBackend.waitUntil(() -> container.getVisibility() == View.VISIBLE);

        View root = activity.getWindow().getDecorView();
        StringBuilder out = new StringBuilder("=== " + cls.getName() + " (" + activity.getTitle() + ") ===\n");
        dump(root, 0, out);
        System.out.println(out);

        String png = System.getProperty("screenshot");
        if (png != null && !png.isEmpty()) {
            Bitmap bmp = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bmp));
            try (FileOutputStream f = new FileOutputStream(png)) { bmp.compress(Bitmap.CompressFormat.PNG, 100, f); }
            System.out.println("screenshot: " + png + " (" + root.getWidth() + "x" + root.getHeight() + ")");
        }
    }

    private static void dump(View v, int depth, StringBuilder out) {
        if (v.getVisibility() != View.VISIBLE) return;
        String id = "";
        if (v.getId() != View.NO_ID) {
            try { id = " #" + v.getResources().getResourceEntryName(v.getId()); } catch (RuntimeException ignored) { }
        }
        String text = v instanceof TextView && ((TextView) v).getText().length() > 0 ? " \"" + ((TextView) v).getText() + "\"" : "";
        out.append("  ".repeat(depth)).append(v.getClass().getSimpleName()).append(id).append(text)
           .append(" [").append(v.getWidth()).append('x').append(v.getHeight()).append("]\n");
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) dump(g.getChildAt(i), depth + 1, out);
        }
    }

    /** Also runnable as a plain main() on the test class path (JUnit does the Robolectric set-up). */
    public static void main(String[] args) {
        System.exit(JUnitCore.runClasses(RunApp.class).wasSuccessful() ? 0 : 1);
    }
}
