/*
 * Reports instead of asserting. ShadowLog output goes to standard output, and each step prints
 * what it produced, so the run is checked by eye and by viewing the written PNG.
 */
package com.valtevio.lwps.sunrise;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.PointF;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.MotionEvent;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;

/**
 * Starts the wallpaper as Android would (no system surface here): boot broadcast, service, engine,
 * a few frames written to target/preview.png, then a tap on the settings bubble.
 * Run: mvn -q test -Dtest=WallpaperPreview
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class WallpaperPreview {

	@Test
	public void preview() throws Exception {
		// Set before the broadcast so that the boot-time ad load is printed too.
		ShadowLog.stream = System.out;
		Application app = RuntimeEnvironment.getApplication();
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED).setPackage(app.getPackageName()));
		// Running the main looper delivers the broadcast to the receiver.
		shadowOf(Looper.getMainLooper()).idle();

		ValteVioLWP service = Robolectric.setupService(ValteVioLWP.class);
		ValteVioLWP.LwpEngine engine = (ValteVioLWP.LwpEngine) service.onCreateEngine();
		DisplayMetrics dm = service.getResources().getDisplayMetrics();
		engine.onCreate(engine.getSurfaceHolder());
		// Same create, size, visible order as the engine test, with the display size taken from
		// the xhdpi configuration.
		engine.onSurfaceChanged(engine.getSurfaceHolder(), PixelFormat.RGBA_8888, dm.widthPixels, dm.heightPixels);
		engine.onVisibilityChanged(true);

		Bitmap frame = Bitmap.createBitmap(dm.widthPixels, dm.heightPixels, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(frame);
		// Frames until the settings and my-apps bubbles have come on screen.
		for (int i = 0; i < 1000 && (engine.mSettingsItem.getPos().y < 0 || engine.mMyAppsBubbleItem.getPos().y < 0); i++) {
			engine.update();
			engine.draw(canvas);
		}
		// The path is relative to the working directory, so it expects the project root, where
		// Maven's target directory exists.
		try (FileOutputStream out = new FileOutputStream("target/preview.png")) {
			frame.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Wrote target/preview.png (" + dm.widthPixels + "x" + dm.heightPixels + ")");

		PointF p = engine.mSettingsItem.getPos();
		// A lone ACTION_UP 5 pixels inside the item's top-left corner, the same kind of tap that
		// opens settings in the engine test.
		engine.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, p.x + 5, p.y + 5, 0));
		Intent started = shadowOf(service).getNextStartedActivity();
		System.out.println("Tapped the settings bubble at " + p + ": started " + started);
		// The intent the engine started is passed in, so the settings screen opens as the tap
		// requested.
		ValteVioLWPSettings settings = Robolectric.buildActivity(ValteVioLWPSettings.class, started).setup().get();
		System.out.println("Opened " + settings.getTitle() + " with "
				+ settings.getPreferenceScreen().getPreferenceCount() + " preference group(s)");
		// Hiding first stops the draw loop, as the engine test shows, and then onDestroy runs.
		engine.onVisibilityChanged(false);
		engine.onDestroy();
	}
}
