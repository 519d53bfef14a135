/*
 * Drives the wallpaper engine with native graphics. The setup binds the service and its engine,
 * then each test draws frames into bitmaps, sends touch events, calls update or commits shared
 * preferences, and checks pixels, item positions, started intents or the main looper's scheduled
 * tasks. Preferences are changed while the engine runs, so each check shows a setting taking
 * effect without a restart. The helpers place, draw, shows and tapOn all work on the shared engine
 * and on the display size read in the setup.
 */
package com.valtevio.lwps.sunrise;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PointF;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.CallLog;
import android.util.DisplayMetrics;
import android.view.MotionEvent;

import java.time.Duration;
import java.util.HashSet;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LwpEngineTest {
	/**
	 * Index k is the background that "bg" + (k + 1) selects, so "bg4" is index 3. It is also the
	 * order in which finger lifts cycle the backgrounds.
	 */
	private static final int[] BACKGROUNDS = {R.drawable.main_bg1, R.drawable.main_bg2, R.drawable.main_bg3,
			R.drawable.main_bg4, R.drawable.main_bg5, R.drawable.main_bg6};

	private ValteVioLWP service;
	private SharedPreferences prefs;
	private ValteVioLWP.LwpEngine engine;
	/**
	 * Display size in pixels. It is passed to onSurfaceChanged and used as the frame size and as
	 * the bounds of the off-screen checks.
	 */
	private int width, height;

	/** Binds the wallpaper as the system does. */
	@Before
	public void start() {
		service = Robolectric.setupService(ValteVioLWP.class);
		prefs = service.getSharedPreferences(ValteVioLWP.SHARED_PREFS_NAME, Context.MODE_PRIVATE);
		DisplayMetrics dm = service.getResources().getDisplayMetrics();
		width = dm.widthPixels;
		height = dm.heightPixels;
		engine = (ValteVioLWP.LwpEngine) service.onCreateEngine();
		// Same order as the system: create, then give the surface its size, then make it visible.
		// Becoming visible is what schedules the first frame that the draw-loop test looks for.
		engine.onCreate(engine.getSurfaceHolder());
		engine.onSurfaceChanged(engine.getSurfaceHolder(), PixelFormat.RGBA_8888, width, height);
		engine.onVisibilityChanged(true);
	}

	/** Moves every item off screen but the first bubble and flower and the three bubbles that open things. */
	private void place() {
		// Moving every other item to (-1000, -1000) keeps it away from the probe pixels, the tap
		// points and the bottom-right corner used to read the background.
		for (Item i : engine.mBubbles)
			i.setPosition(-1000, -1000);
		for (Item i : engine.mFlowers)
			i.setPosition(-1000, -1000);
		// The first bubble and the first flower share a spot, so the same probe shows which of the
		// two item sets is being drawn.
		engine.mBubbles[0].setPosition(20, 200);
		engine.mFlowers[0].setPosition(20, 200);
		engine.mMyAppsBubbleItem.setPosition(150, 150);
		engine.mSettingsItem.setPosition(150, 300);
		engine.mCallLogsBubbleItem.setPosition(20, 330);
	}

	private Bitmap draw(int w, int h) {
		Bitmap frame = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		engine.draw(new Canvas(frame));
		return frame;
	}

	private int background(int k) {
		// Pixel (0, 0) of the decoded drawable is compared with the frame's bottom-right pixel,
		// where place leaves no item.
		return BitmapFactory.decodeResource(service.getResources(), BACKGROUNDS[k]).getPixel(0, 0);
	}

	private static boolean shows(Bitmap frame, Item i) {
		PointF p = i.getPos();
		// Checks one pixel: half the item's width across and 10 rows down, on screen and in the
		// item's bitmap. For example, an item 60 wide at (150, 300) is checked at frame (180, 310)
		// against bitmap (30, 10). A match means the item was drawn unscaled at its position.
		int x = (int) i.getWidth() / 2;
		return frame.getPixel((int) p.x + x, (int) p.y + 10) == i.getBitmap().getPixel(x, 10);
	}

	/** The date and time are drawn in white, their baseline at a tenth of the height. */
	private boolean showsDateTime(Bitmap frame) {
		// Scans the 20 rows just above the baseline for any opaque white pixel, from a tenth of
		// the width to the right edge. On a 640-pixel-high display that is rows 44 to 63.
		for (int y = height / 10 - 20; y < height / 10; y++)
			for (int x = width / 10; x < width; x++)
				if (frame.getPixel(x, y) == 0xFFFFFFFF)
					return true;
		return false;
	}

	private void touch(int action, float x, float y) {
		// The arguments are down time 0, event time 0, the action, x, y and meta state 0.
		engine.onTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
	}

	private void tapOn(Item i) {
		// A single ACTION_UP at the item's centre is enough: the tests expect targets to open on
		// the lift, with no ACTION_DOWN before it.
		touch(MotionEvent.ACTION_UP, i.getPos().x + i.getWidth() / 2, i.getPos().y + i.getHeight() / 2);
	}

	@Test
	public void frameShowsBackgroundDateTimeItemsAndBubbles() {
		place();
		Bitmap frame = draw(width, height);
		assertEquals(background(0), frame.getPixel(width - 1, height - 1));
		assertTrue(showsDateTime(frame));
		assertTrue(shows(frame, engine.mBubbles[0]));
		assertTrue(shows(frame, engine.mSettingsItem));
		assertTrue(shows(frame, engine.mMyAppsBubbleItem));
		assertTrue(shows(frame, engine.mCallLogsBubbleItem));
	}

	@Test
	public void drawLoopRunsWhileVisibleAndStopsWhenHiddenOrDestroyed() {
		ShadowLooper looper = shadowOf(Looper.getMainLooper());
		// The first frame is due one frame period after setup, and integer division sets the
		// period. If FPS were 25, the delay would be 40 ms.
		assertEquals(1000 / ValteVioLWP.LwpEngine.FPS,
				looper.getNextScheduledTaskTime().toMillis() - SystemClock.uptimeMillis());
		looper.idleFor(Duration.ofMillis(1000 / ValteVioLWP.LwpEngine.FPS));
		// Running that frame schedules the next one, so the loop reposts itself while visible.
		assertFalse(looper.getNextScheduledTaskTime().isZero());
		engine.onVisibilityChanged(false);
		assertTrue(looper.getNextScheduledTaskTime().isZero());
		// An offset change while hidden must not restart the loop. A zero next-task time means
		// nothing is pending.
		engine.onOffsetsChanged(0.5f, 0, 0.25f, 0, -100, 0);
		assertTrue(looper.getNextScheduledTaskTime().isZero());
		engine.onVisibilityChanged(true);
		// The engine is visible again, yet destroying the surface still leaves no frame pending.
		engine.onSurfaceDestroyed(engine.getSurfaceHolder());
		assertTrue(looper.getNextScheduledTaskTime().isZero());
	}

	@Test
	public void settingsApplyLive() {
		// commit writes synchronously, so the engine has seen every change before place and draw
		// run.
		prefs.edit().putBoolean("hide_bubbles", true).putBoolean("hide_settings", true).putBoolean("hide_myapps", true)
				.putBoolean("show_date_time", false).putString("imageList", "bg4").commit();
		place();
		Bitmap frame = draw(width, height);
		assertEquals(background(3), frame.getPixel(width - 1, height - 1));
		assertFalse(showsDateTime(frame));
		assertFalse(shows(frame, engine.mBubbles[0]));
		assertFalse(shows(frame, engine.mSettingsItem));
		assertFalse(shows(frame, engine.mMyAppsBubbleItem));
		tapOn(engine.mSettingsItem);
		tapOn(engine.mMyAppsBubbleItem);
		// Hidden settings and my-apps bubbles also ignore taps, so neither tap starts an activity.
		assertNull(shadowOf(service).getNextStartedActivity());

		// imageItemList "flowers" switches the drawn set from mBubbles to mFlowers. Both first
		// items sit at the same point, so one probe tells them apart.
		prefs.edit().putBoolean("hide_bubbles", false).putString("imageItemList", "flowers").commit();
		place();
		frame = draw(width, height);
		assertTrue(shows(frame, engine.mFlowers[0]));
		assertFalse(shows(frame, engine.mBubbles[0]));

		prefs.edit().putString("imageDirectionList", "up").commit();
		Item flower = engine.mFlowers[1];
		float y = flower.getPos().y;
		// With direction "up", one update moves an item toward smaller y.
		engine.update();
		assertTrue(flower.getPos().y < y);
	}

	@Test
	public void directionChosenLiveSetsBubbleOrFishMotion() {
		// Sideways directions turn isBubble off for every bubble and the settings item, and "up"
		// turns it back on. isBubble picks the sway axis tested below.
		prefs.edit().putString("imageDirectionList", "left").commit();
		for (Item i : engine.mBubbles)
			assertFalse(i.isBubble());
		assertFalse(engine.mSettingsItem.isBubble());
		prefs.edit().putString("imageDirectionList", "up").commit();
		assertTrue(engine.mBubbles[0].isBubble());
		assertTrue(engine.mSettingsItem.isBubble());
	}

	@Test
	public void defaultsAreWrittenWhereTheyAreRead() {
		// The service writes these defaults itself. The fallbacks passed here differ from the
		// stored values, so a missing key would fail the check.
		assertEquals("all", prefs.getString("imageList", null));
		assertTrue(prefs.getBoolean("show_date_time", false));
	}

	@Test
	public void fingerLiftsCycleTheBackgroundsAndWrap() {
		place();
		// Each down and up pair on the bottom-right corner touches no item and moves to the next
		// background. k % 6 makes the sixth lift wrap back to index 0.
		for (int k = 1; k <= 6; k++) {
			touch(MotionEvent.ACTION_DOWN, width - 5, height - 5);
			touch(MotionEvent.ACTION_UP, width - 5, height - 5);
			assertEquals(background(k % 6), draw(width, height).getPixel(width - 1, height - 1));
		}
	}

	@Test
	public void tapsOnTheBubblesOpenTheirTargets() {
		place();
		tapOn(engine.mSettingsItem);
		Intent settings = shadowOf(service).getNextStartedActivity();
		assertEquals(ValteVioLWPSettings.class.getName(), settings.getComponent().getClassName());
		// FLAG_ACTIVITY_NEW_TASK is required because the activity is started from a service
		// context, not from an activity.
		assertTrue((settings.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

		tapOn(engine.mMyAppsBubbleItem);
		Intent store = shadowOf(service).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals("https://play.google.com/store/apps/developer?id=Example+Developer", store.getDataString());

		tapOn(engine.mCallLogsBubbleItem);
		Intent calls = shadowOf(service).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, calls.getAction());
		// The call log is opened by its content type with ACTION_VIEW, not by a URI.
		assertEquals(CallLog.Calls.CONTENT_TYPE, calls.getType());

		// A hidden engine ignores taps even on an item that opens something.
		engine.onVisibilityChanged(false);
		tapOn(engine.mSettingsItem);
		assertNull(shadowOf(service).getNextStartedActivity());
	}

	@Test
	public void tapElsewherePushesOnlyTheItemsNearIt() {
		place();
		Item near = engine.mBubbles[0], far = engine.mBubbles[1];
		// The tap at (30, 210) lands inside bubble 0 at (20, 200). Bubble 1 at (250, 420) is
		// farther from it.
		far.setPosition(250, 420);
		touch(MotionEvent.ACTION_UP, 30, 210);
		float nearY = near.getPos().y, farY = far.getPos().y;
		engine.update();
		// The near bubble moves by exactly BUBBLE_RUN_SPEED in positive y, the default direction's
		// way, with zero tolerance. The far one moves less.
		assertEquals(ValteVioLWP.LwpEngine.BUBBLE_RUN_SPEED, near.getPos().y - nearY, 0);
		assertTrue(far.getPos().y - farY < ValteVioLWP.LwpEngine.BUBBLE_RUN_SPEED);
	}

	@Test
	public void tapPushesSidewaysItemsAlongTheirDirection() {
		prefs.edit().putString("imageDirectionList", "left").commit();
		place();
		Item near = engine.mBubbles[0];
		touch(MotionEvent.ACTION_UP, 30, 210);
		float x = near.getPos().x;
		engine.update();
		// With direction "left", the push is along x and negative: -FISH_RUN_SPEED.
		assertEquals(-ValteVioLWP.LwpEngine.FISH_RUN_SPEED, near.getPos().x - x, 0);
	}

	@Test
	public void resourceHelpersReadMissingNamesAsEmptyZeroOrFalse() {
		// "bubbles" resolves to 8 bitmaps. Every lookup of an unknown name returns an empty array,
		// "", false or 0 instead of throwing.
		Bitmap[] bubbles = service.getBitmaps("bubbles");
		assertEquals(8, bubbles.length);
		assertNotNull(bubbles[7]);
		assertEquals(0, service.getBitmaps("missing").length);
		assertEquals(0, service.getBitmapsArray("missing", "missing").length);
		assertEquals("false", service.getStringResource("isDemo"));
		assertEquals("", service.getStringResource("missing"));
		assertFalse(service.getBooleanResource("missing"));
		assertEquals(20, service.getIntegerResource("num_of_items"));
		assertEquals(0, service.getIntegerResource("missing"));
		assertEquals(0xFFFFFFFF, service.getColorResource("font_color_pop"));
		assertEquals(0, service.getColorResource("missing"));
		assertArrayEquals(new int[] {15, 20, 25}, service.getIntegerArrayResource("bubbles_speed"));
		assertEquals(0, service.getIntegerArrayResource("missing").length);
		assertEquals(5, service.getStringArrayResourceCount("flowers"));
		assertEquals(0, service.getStringArrayResource("missing").length);
	}

	@Test
	public void directionVectorsAndRandomBounds() {
		assertEquals(new PointF(-1, 0), service.getDirectionVector("left"));
		assertEquals(new PointF(1, 0), service.getDirectionVector("right"));
		assertEquals(new PointF(0, -1), service.getDirectionVector("up"));
		assertEquals(new PointF(0, 1), service.getDirectionVector("down"));
		// Any direction other than left, up and down is treated as right.
		assertEquals(new PointF(1, 0), service.getDirectionVector("sideways"));
		Set<Integer> truncated = new HashSet<>(), whole = new HashSet<>();
		for (int k = 0; k < 300; k++) {
			// The float bounds 2.7 and 5.9 give 2 to 5, so both bounds are truncated and the upper
			// bound is included. Bounds 0 and 3 give 0 to 3. 300 draws make a missed value very
			// unlikely.
			truncated.add(ValteVioLWP.randomInt(2.7f, 5.9f));
			whole.add(ValteVioLWP.randomInt(0, 3));
		}
		assertEquals(Set.of(2, 3, 4, 5), truncated);
		assertEquals(Set.of(0, 1, 2, 3), whole);
	}

	/** Whether the item lies wholly beyond the edge that its direction enters from. */
	private boolean entering(String direction, Item i) {
		PointF p = i.getPos();
		switch (direction) {
		// Items moving down enter from above the top edge, items moving up from below the bottom
		// edge, items moving right from left of x = 0, and items moving left from beyond the right
		// edge.
		case "down": return p.y + i.getHeight() <= 0;
		case "up": return p.y >= height;
		case "right": return p.x + i.getWidth() <= 0;
		default: return p.x >= width;
		}
	}

	@Test
	public void itemsSpawnOnTheSideTheirDirectionEntersFrom() {
		for (String direction : new String[] {"down", "up", "right", "left"}) {
			// Each direction change respawns every bubble and the settings item on the side that
			// direction enters from.
			prefs.edit().putString("imageDirectionList", direction).commit();
			for (Item i : engine.mBubbles)
				assertTrue(direction, entering(direction, i));
			assertTrue(direction, entering(direction, engine.mSettingsItem));
		}
	}

	@Test
	public void itemsPastTheFarEdgeAreRecycled() {
		for (String direction : new String[] {"up", "right", "left", "down"}) {
			prefs.edit().putString("imageDirectionList", direction).commit();
			Item inside = engine.mBubbles[0], past = engine.mBubbles[1];
			float w = inside.getWidth(), h = inside.getHeight();
			switch (direction) {
			// Each pair sits exactly on the far-side limit and one pixel past it. The limits are
			// height + h for down, -h for up, and three item widths beyond the edge for sideways.
			// Only the item past the limit goes back to the entry side on update.
			case "down": inside.setPosition(0, height + h); past.setPosition(0, height + h + 1); break;
			case "up": inside.setPosition(0, -h); past.setPosition(0, -h - 1); break;
			case "right": inside.setPosition(width + 3 * w, 0); past.setPosition(width + 3 * w + 1, 0); break;
			default: inside.setPosition(-3 * w, 0); past.setPosition(-3 * w - 1, 0);
			}
			engine.update();
			assertFalse(direction, entering(direction, inside));
			assertTrue(direction, entering(direction, past));
		}
	}

	@Test
	public void popTextTakesTheCustomNameAsItIs() {
		// The name "$1 \" holds characters that are special in regex replacement strings. Drawing
		// must not throw, so the name is used literally.
		new Pop_Item("Rose", new PointF(10, 10), 1000, new Paint(), "$1 \\").draw(new Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)));
	}

	@Test
	public void bubblesSwaySidewaysAndFishUpAndDown() {
		Bitmap b = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
		Item bubble = new Item(new PointF(100, 100), new PointF(0, 5), b, true, false);
		Item fish = new Item(new PointF(100, 100), new PointF(5, 0), b, false, false);
		// One update adds the velocity once and offsets the other axis by exactly 1 pixel. The
		// bubble moves sideways and the fish moves up and down.
		bubble.update(10);
		fish.update(10);
		assertEquals(105, bubble.getPos().y, 0);
		assertEquals(1, Math.abs(bubble.getPos().x - 100), 0);
		assertEquals(105, fish.getPos().x, 0);
		assertEquals(1, Math.abs(fish.getPos().y - 100), 0);
	}

	private void assertBackgroundSize(int w, int h) {
		place();
		// The frame is one pixel larger each way, so the background must end exactly at w by h.
		// The pixels just right of and just below it stay transparent (0).
		Bitmap frame = draw(w + 1, h + 1);
		assertEquals(background(0), frame.getPixel(w - 1, h - 1));
		assertEquals(0, frame.getPixel(w, h - 1));
		assertEquals(0, frame.getPixel(w - 1, h));
	}

	@Test
	@Config(qualifiers = "w300dp-h640dp")
	public void backgroundCoversATallDisplayByItsHeight() {
		// On a tall display the background is sized by the height, on a wide one by the width. The
		// expected sizes are in pixels.
		assertBackgroundSize(360, 640);
	}

	@Test
	@Config(qualifiers = "w640dp-h360dp")
	public void backgroundCoversAWideDisplayByItsWidth() {
		assertBackgroundSize(640, 480);
	}
}
