// Example host of the screenshot helpers (dev/flutter/plugins/integration_test), standing in for the app that shows
// a Flutter view, with Robolectric as the Android host: shows a FlutterView (a red square on blue) in an activity,
// takes its screenshot through IntegrationTestPlugin.captureScreenshot and writes the PNG bytes to the file named on
// the command line. README, "Starts".
package example;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import dev.flutter.plugins.integration_test.IntegrationTestPlugin;
import io.flutter.embedding.android.FlutterView;
import io.flutter.plugin.common.MethodChannel;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScreenshotExample {
    /** Runs screenshot() under Robolectric; the sandbox sees the file name through a system property. */
    public static void main(String[] args) {
        System.setProperty("screenshot.file", args[0]);
        // The view is drawn and copied by the framework's own code (PixelCopy reads the window's surface).
        System.setProperty("robolectric.useRealDrawTraversals", "true");
        org.junit.runner.Result run = JUnitCore.runClasses(ScreenshotExample.class);
        for (Failure failure : run.getFailures()) {
            System.err.println(failure.getTrace());
        }
        System.exit(run.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void screenshot() throws Exception {
        Activity activity = Robolectric.setupActivity(Activity.class);
        FlutterView view = new FlutterView(activity);
        view.setBackgroundColor(Color.BLUE);
        View square = new View(activity);
        square.setBackgroundColor(Color.RED);
        view.addView(square, new FrameLayout.LayoutParams(60, 60, Gravity.CENTER));
        activity.setContentView(view, new ViewGroup.LayoutParams(200, 120));
        ShadowLooper.idleMainLooper();

        Object[] reply = new Object[1];
        IntegrationTestPlugin.captureScreenshot(view, new MethodChannel.Result() {
            public void success(Object result) { reply[0] = result; }
            public void error(String code, String message, Object details) { reply[0] = code + ": " + message; }
            public void notImplemented() { reply[0] = "not implemented"; }
        });
        while (reply[0] == null) {
            ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
            Thread.sleep(2);
        }
        if (!(reply[0] instanceof byte[])) {
            throw new IllegalStateException("screenshot failed: " + reply[0]);
        }
        byte[] png = (byte[]) reply[0];
        Files.write(Paths.get(System.getProperty("screenshot.file")), png);
        System.out.println("wrote " + png.length + " PNG bytes of the " + view.getWidth() + "x" + view.getHeight()
                + " view to " + System.getProperty("screenshot.file"));
    }
}
