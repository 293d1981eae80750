package dev.flutter.plugins.integration_test;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import io.flutter.embedding.android.FlutterView;
import io.flutter.plugin.common.MethodChannel;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowView;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class IntegrationTestPluginTest {
	private final List<Object> replies = new CopyOnWriteArrayList<>();

	// The views are drawn and copied by the framework's own code (PixelCopy reads the window's surface).
	@Before
	public void realDrawTraversals() {
		ShadowView.setUseRealDrawTraversals(true);
	}

	@After
	public void shadowDrawing() {
		ShadowView.setUseRealDrawTraversals(false);
	}

	private Object capture(FlutterView view) throws InterruptedException {
		IntegrationTestPlugin.captureScreenshot(view, new MethodChannel.Result() {
			public void success(Object result) { replies.add(result); }
			public void error(String code, String message, Object details) { replies.add(code + ": " + message); }
			public void notImplemented() { replies.add("not implemented"); }
		});
		for (int i = 0; replies.isEmpty() && i < 500; i++) {
			ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
			Thread.sleep(2);
		}
		return replies.get(0);
	}

	@Test
	public void screenshotAnswersPngOfTheViewsSizeAndColours() throws Exception {
		Activity activity = Robolectric.setupActivity(Activity.class);
		FlutterView view = new FlutterView(activity);
		view.setBackgroundColor(Color.BLUE);
		View square = new View(activity);
		square.setBackgroundColor(Color.RED);
		view.addView(square, new FrameLayout.LayoutParams(10, 10));
		activity.setContentView(view, new ViewGroup.LayoutParams(40, 30));
		ShadowLooper.idleMainLooper();

		byte[] png = (byte[]) capture(view);
		assertEquals("PNG", new String(png, 1, 3, "US-ASCII"));
		Bitmap bitmap = BitmapFactory.decodeByteArray(png, 0, png.length);
		assertEquals(40, bitmap.getWidth());
		assertEquals(30, bitmap.getHeight());
		// The renderer dithers the lowest bits of a channel.
		assertEquals(Color.RED & 0xFFF0F0F0, bitmap.getPixel(5, 5) & 0xFFF0F0F0);
		assertEquals(Color.BLUE & 0xFFF0F0F0, bitmap.getPixel(20, 20) & 0xFFF0F0F0);
	}

	@Test
	public void viewOutsideAWindowAnswersTheCopyError() throws Exception {
		FlutterView view = new FlutterView(RuntimeEnvironment.getApplication());
		assertEquals("Could not copy the pixels: result was 4", capture(view));
	}
}
