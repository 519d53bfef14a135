/*
 * Runs an animated live wallpaper: a scaled background, a date line, moving bubbles or flowers, a
 * looping GIF movie and three tappable bubbles that open settings, a web page or the call log. The
 * service's resource helpers look up values by name and return an empty or zero value when a
 * lookup fails. Its engine reads the shared preferences once in the constructor and again on every
 * change. It rebuilds the items whenever the surface size changes. While visible, drawFrame runs
 * update then draw and reposts itself every 1000/FPS = 10 ms, and any item that leaves the screen
 * on the far side is reset to a new start point.
 */
package com.valtevio.lwps.sunrise;

import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Handler;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.service.wallpaper.WallpaperService;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * Live wallpaper service that creates the drawing engine and provides resource helpers
 *
 */
public class ValteVioLWP extends WallpaperService{

	
	/**
	 * Name of the preferences file the engine reads, listens to and fills with defaults in
	 * onCreate(SurfaceHolder).
	 */
	public static final String SHARED_PREFS_NAME = "LiveWallpaperPrefs";
	
	public Bitmap[] getBitmaps(String key) {
		// Each string in the named array is a drawable name; an unknown array gives zero names, so
		// the result is an empty array.
		String[] names = getStringArrayResource(key);
		if (names.length == 0)
			return new Bitmap[0];
		else {
			Bitmap[] bitmaps = new Bitmap[names.length];
			for (int i = 0; i < names.length; i++) {
				bitmaps[i] = BitmapFactory.decodeResource(getResources(),
						getResources().getIdentifier(names[i], "drawable", getPackageName()));
			}
			return bitmaps;
		}

	}
	
	public Bitmap[] getBitmapsArray(String prefix_key, String count_key) {
		// Names are built as prefix plus a 1-based index, so a prefix "bg" with count 3 asks for
		// bg1, bg2 and bg3; a count of 0 gives an empty array.
		String itemPrefix = getStringResource(prefix_key);
		int itemCount = getIntegerResource(count_key);
		
		Bitmap[] bitmaps = new Bitmap[itemCount];
		for (int i = 0; i < itemCount; i++) {
			bitmaps[i] = BitmapFactory.decodeResource(getResources(),
					getResources().getIdentifier(itemPrefix+(i+1), "drawable", getPackageName()));
		}
		return bitmaps;

	}
	
	public boolean getBooleanResource(String name) {
		boolean bl = false;
		try {
			// Only the exact string "true" yields true; a missing string comes back as "" and so
			// yields false.
			bl = getStringResource(name).equals("true") ? true : false;
		}
		catch (Exception e1) {
		}
		return bl;
	}

	public int getColorResource(String name) {
		int color = 0;
		try {
			// A missing color makes the lookup throw, and the exception leaves the result at 0.
			color = getResources().getColor(getResources().getIdentifier(name, "color", getPackageName()));
		}
		catch (Exception e1) {
		}
		return color;
	}
	
	public PointF getDirectionVector(String dir) {
		// Starts as (1, 0), so any string other than the four matched names, compared
		// case-sensitively, moves items to the right.
		int x = 1, y = 0;
		if (dir.equals("left"))
			x = -1;
		if (dir.equals("right"))
			x = 1;
		if (dir.equals("up")) {
			x = 0;
			y = -1;
		}
		if (dir.equals("down")) {
			x = 0;
			y = 1;
		}

		return new PointF(x, y);
	}
	
	public int[] getIntegerArrayResource(String name) {
		// Stays an empty array when the named integer array does not exist.
		int[] integers = new int[0];
		try {
			integers = getResources().getIntArray(getResources().getIdentifier(name, "array", getPackageName()));
		}
		catch (Exception e1) {
		}
		return integers;
	}

	public int getIntegerResource(String name) {
		int integer = 0;
		try {
			// A missing integer resource leaves 0, which callers such as the font sizing then use
			// as is.
			integer = getResources().getInteger(getResources().getIdentifier(name, "integer", getPackageName()));
		}
		catch (Exception e1) {
		}
		return integer;
	}
	
	public String[] getStringArrayResource(String name) {
		// Stays an empty array when the named string array does not exist; getBitmaps and the
		// engine's item count rely on that.
		String[] str = new String[0];
		try {
			str = getResources().getStringArray(getResources().getIdentifier(name, "array", getPackageName()));
		}
		catch (Exception e1) {
		}
		return str;
	}
	
	public int getStringArrayResourceCount(String key) {
		return getStringArrayResource(key).length;
	}
	
	public String getStringResource(String name) {
		String str = "";
		try {
			str = getResources().getString(getResources().getIdentifier(name, "string", getPackageName()));
		}
		catch (Exception e1) {
		}
		return str;
	}
	
	@Override
	public void onCreate() {
		super.onCreate();

		// Asks the runtime to collect garbage before the engine loads its bitmaps.
		System.gc();
	}

	@Override
	public Engine onCreateEngine() {
		return new LwpEngine();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	public static int randomInt(float min, float max) {
		// Truncates both bounds to int first, then picks uniformly in the inclusive range:
		// randomInt(1.7f, 3.9f) becomes 1 + (int)(random * 3), giving 1, 2 or 3.
		return (int) min + (int) (Math.random() * ((int) max - (int) min + 1));
	}
	
	public static int randomInt(int min, int max) {
		// Inclusive on both ends: randomInt(0, 2) scales a value in [0, 1) to [0, 3), and the cast
		// gives 0, 1 or 2.
		return (int) (Math.random() * ((max - min) + 1)) + min;
	}

	private static byte[] streamToBytes(InputStream is) {
		ByteArrayOutputStream os = new ByteArrayOutputStream(1024);
		byte[] buffer = new byte[1024];
		int len;
		try {
			// Reads until read returns -1; an IOException ends the loop and returns whatever bytes
			// were collected so far.
			while ((len = is.read(buffer)) >= 0) {
				os.write(buffer, 0, len);
			}
		}
		catch (IOException e) {
		}
		return os.toByteArray();
	}

	/**
	 * Engine class containing all the settings and features
	 *
	 */
	class LwpEngine extends WallpaperService.Engine implements SharedPreferences.OnSharedPreferenceChangeListener {

		/**
		 * Half the side of the square around a tap; items whose top-left corner lies inside it are
		 * sped up.
		 */
		private static final float BUBBLE_AREA = 200f;
		public static final int BUBBLE_RUN_SPEED = 12;
		private static final boolean DECODE_STREAM = true;
		public static final int FISH_RUN_SPEED = 10;
		/**
		 * Sets both the redraw delay and the update step: 1000 / 100 = 10 ms per frame.
		 */
		static final int FPS = 100;
		
		/**
		 * Length of the bubble and flower arrays whenever the "bubbles" array resource is
		 * non-empty.
		 */
		private static final int NO_OF_BUBBLES = 20;
	
		
		private int[] mBubbleSpeedValues;
		private PointF mBubblesDirectionVector;
		private Resources mResources;


		private int tHeight;
		private float mTouchX = -1;
		private float mTouchY = -1;
		
		/**
		 * Posted to mHandler by drawFrame to keep the animation loop running.
		 */
		private final Runnable mDrawLWP = new Runnable() {
			public void run() {
				drawFrame();
			}
		};
		private final Handler mHandler;

		private Bitmap[] mBubblesBitmaps, mFlowersBitmaps;
		Item[] mBubbles;
		private int mBubbles_count = 0;
		Item[] mFlowers;
		

		private int FRAMES_SIZE = 6;
		private int[] mFishSpeedValues;
		
		private InputStream gifInputStream;
		long now = 0;

		private long mBFMovieStart;
		private Movie mAllBFsMovie;
		private long mBirdsMovieStart;
		private Movie mBirdsMovie;
		private SimpleDateFormat dateFormatter;
		private Date todaysDate;

		private SharedPreferences mPrefs;
	
		private int mCanvasWidth = 0, mCanvasHeight = 0;
		private Bitmap[] mainBgBitmapImages = new Bitmap[FRAMES_SIZE];
		/**
		 * Index of the background drawn in "all" mode; taps advance it, and it wraps to 0 after
		 * FRAMES_SIZE - 1.
		 */
		int mainBgCntr = 0;
		boolean isFlag = false;
		boolean isRev = false;

		private ArrayList<Pop_Item> mPopItems = new ArrayList<Pop_Item>();
		private Paint mPaint_PopText;
		private Paint mPaint_StreakCounter;
		private Paint mPaint_StreakPop;
		private String[] mPopText;
		private final int SPEED_VARIANCE = 18;
		private final int BUBBLE_SPEED_VARIANCE = 2;
		private boolean mDisableInteraction = false;
		int smsCount;
		
		private boolean mDisableInteractionChecked = false;
		private boolean mHideItemsChecked = false;
		private boolean mHideButterfliesChecked = false;
		private boolean mHideSettingsBubble = false;
		private boolean mShowDateTime = true;
		private boolean mHideMyAppsBubble = false;
		private String mPopStyle;
		private int[] mSpeedValues;
		private String mSelectedBackground  = "both";
		private String mSelectedMovingItem  = "bubbles";
		private String mSelectedDirection  = "down";
		private boolean isBubble = false;

		private String mSelectedSpeedValue;
		private final int POSITIONAL_VARIANCE = 3;
		
		private Bitmap myAppsBubbleImage;
		private Bitmap callLogsBubbleImage;
		private Bitmap settingsImage;
		
		Item mSettingsItem;
		Item mMyAppsBubbleItem;
		Item mCallLogsBubbleItem;

		/**
		 * Set by visibility changes; taps on the bubbles are handled only while it is true.
		 */
		private boolean mIsLWPActive = true;
		
		LwpEngine() {
			mHandler = new Handler();

			mBubbles_count = getIntegerResource("num_of_items");
			// Only the size of the "bubbles" string array decides whether the item arrays get
			// NO_OF_BUBBLES slots or none.
			mBubbles_count = getStringArrayResourceCount("bubbles");

			// The arrays hold nulls until initItems fills them, which lets the preference call
			// below skip every reset.
			mBubbles = new Item[mBubbles_count == 0 ? 0 : NO_OF_BUBBLES];
			mFlowers = new Item[mBubbles_count == 0 ? 0 : NO_OF_BUBBLES];
			
			mPrefs = getSharedPreferences(SHARED_PREFS_NAME, Context.MODE_PRIVATE);
			mPrefs.registerOnSharedPreferenceChangeListener(this);
			// Applies every preference once before any item exists; a null key is fine because the
			// handler reads all keys. It also sets the direction vector and speed tables that
			// initItems needs later.
			onSharedPreferenceChanged(mPrefs, null);

			mResources = getResources();

			mBubblesBitmaps = getBitmaps("bubbles");
			mFlowersBitmaps = getBitmaps("flowers");

			settingsImage = BitmapFactory.decodeResource(ValteVioLWP.this.getResources(), R.drawable.settingsbubble);

			myAppsBubbleImage = BitmapFactory.decodeResource(ValteVioLWP.this.getResources(), R.drawable.myappsbubble);

			callLogsBubbleImage = BitmapFactory.decodeResource(ValteVioLWP.this.getResources(), R.drawable.calllogsbuble);
				
			getAllBgImages();

			initPaintObjects();
		}

		private void getAllBgImages() {
			// Decodes and scales all six backgrounds up front, so switching backgrounds at draw
			// time needs no decoding.
			mainBgBitmapImages[0] = getAnimatedBgResource(R.drawable.main_bg1);
			mainBgBitmapImages[1] = getAnimatedBgResource(R.drawable.main_bg2);
			mainBgBitmapImages[2] = getAnimatedBgResource(R.drawable.main_bg3);
			mainBgBitmapImages[3] = getAnimatedBgResource(R.drawable.main_bg4);
			mainBgBitmapImages[4] = getAnimatedBgResource(R.drawable.main_bg5);
			mainBgBitmapImages[5] = getAnimatedBgResource(R.drawable.main_bg6);
		}
	
		void initItems() {
			// Only sets isBubble to true; for left or right it keeps the value last computed in
			// onSharedPreferenceChanged.
			if (mSelectedDirection.equalsIgnoreCase("up") || mSelectedDirection.equalsIgnoreCase("down")) {
				isBubble = true;
			} 
			
			// Creates new Item objects each time, so any speed a tap gave the old items is dropped
			// when the surface changes.
			for (int i = 0; i < mBubbles.length; i++) {
				Bitmap b = getRandomBitmap(mBubblesBitmaps);
				mBubbles[i] = new Item(getBubbleRandomPosition(b), getBubbleRandomSpeed(), b, isBubble, false);
			}

			for (int i = 0; i < mFlowers.length; i++) {
				Bitmap b = getRandomBitmap(mFlowersBitmaps);
				mFlowers[i] = new Item(getBubbleRandomPosition(b), getBubbleRandomSpeed(), b, isBubble, false);
			}

			mSettingsItem = new Item(getBubbleRandomPosition(settingsImage), getBubbleRandomSpeed(), settingsImage, isBubble, false);

			mMyAppsBubbleItem = new Item(getBubbleRandomPosition(myAppsBubbleImage), getBubbleRandomSpeed(), myAppsBubbleImage, isBubble, false);

			mCallLogsBubbleItem = new Item(getBubbleRandomPosition(callLogsBubbleImage), getBubbleRandomSpeed(), callLogsBubbleImage, isBubble, false);
			
			todaysDate = new Date();
			// Time first, then weekday and date, with a 12-hour clock and AM/PM marker.
			dateFormatter = new SimpleDateFormat("hh:mm aa EEE, d MMM");
		}

		public PointF getBubbleRandomPosition(Bitmap img) {
			PointF p = new PointF();
			// For vertical motion, x lets the image fit across the width and y sits one to three
			// image heights beyond the entry edge. With a 100 px image moving down, y lands
			// between -100 and -300, above the top. Horizontal motion mirrors this on x. This
			// needs the canvas size and direction vector already set.
			if (mBubblesDirectionVector.x == 0) {
				p.x = ValteVioLWP.randomInt(0, mCanvasWidth - img.getWidth());
				p.y = ValteVioLWP.randomInt(img.getHeight(), (img.getHeight() * POSITIONAL_VARIANCE));

				p.y = (mBubblesDirectionVector.y == 1) ? 0 - p.y : mCanvasHeight + p.y;
			} else {
				p.x = ValteVioLWP.randomInt(img.getWidth(), (img.getWidth() * POSITIONAL_VARIANCE));
				p.x = (mBubblesDirectionVector.x == 1) ? 0 - p.x : mCanvasWidth + p.x;
				p.y = ValteVioLWP.randomInt(0, mCanvasHeight - img.getHeight());
			}
			return p;
		}

		// Loads a background image scaled to cover the whole display
		private Bitmap getAnimatedBgResource(int imgResId) {
			float wlScale;
			Point wlp = new Point(1,1);
			DisplayMetrics dm = ValteVioLWP.this.getResources().getDisplayMetrics();
			
			int tWidth = dm.widthPixels;
			// Stores the display height in the field tHeight as a side effect.
			tHeight = dm.heightPixels;
			
			float tRatio = ((float)tWidth)/tHeight;
			
			Bitmap mainBackground = null;
			
			// Chooses the reference size whose aspect ratio is closer to the display's: 540x960
			// for 9:16, otherwise 640x480 for 4:3.
			if (Math.abs(9f/16f-tRatio) < Math.abs(4f/3f-tRatio)) {
				mainBackground = BitmapFactory.decodeResource(ValteVioLWP.this.getResources(), imgResId);
				wlp.x = 540;
				wlp.y = 960;
			} else {
				mainBackground = BitmapFactory.decodeResource(ValteVioLWP.this.getResources(), imgResId);
				wlp.x = 640;
				wlp.y = 480;
			}
			
			// Scales to fill the width, then switches to filling the height if the result would be
			// too short, so the image covers the screen. For 1080x2400, the ratio 0.45 picks
			// 540x960; the scale 2 gives height 1920 < 2400, so the scale becomes 2.5 and the
			// result is 1350x2400.
			wlScale = tWidth/(float)wlp.x;
			if (wlp.y * wlScale < tHeight)
				wlScale = tHeight/(float)wlp.y;
			
			// Adding 0.5 before the int cast rounds to the nearest pixel.
			int scaledWidth = (int) (wlp.x*wlScale + 0.5);
			int scaledHeight = (int) (wlp.y*wlScale + 0.5);
			
			return Bitmap.createScaledBitmap(mainBackground, scaledWidth, scaledHeight, true);
			
		}
		
		public void initPaintObjects() {
			mAllBFsMovie = getButterflyGif(0);
			mBirdsMovie = getButterflyGif(1);
			
			mPaint_PopText = new Paint();
			mPaint_PopText.setAntiAlias(true);
			mPaint_PopText.setColor(getColorResource("font_color_pop"));
			// Loads the typeface from assets at fonts/<name>.ttf, with the name taken from a
			// string resource.
			mPaint_PopText.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/" + getStringResource("font_name_pop") + ".ttf"));
			// Sizes above 20 are reduced by 20, so 36 becomes 16, while 20 or less is kept as is.
			mPaint_PopText.setTextSize(getIntegerResource("font_size_pop") 
					-(getIntegerResource("font_size_pop")>20?20:0));
			
			mPaint_StreakCounter = new Paint();
			mPaint_StreakCounter.setAntiAlias(true);
			mPaint_StreakCounter.setColor(getColorResource("font_color_streak"));
			mPaint_StreakCounter.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/" + getStringResource("font_name_streak") + ".ttf"));
			mPaint_StreakCounter.setTextSize(getIntegerResource("font_size_streak"));
			
			mPaint_StreakPop = new Paint();
			mPaint_StreakPop.setAntiAlias(true);
			mPaint_StreakPop.setColor(getColorResource("font_color_streakPop"));
			mPaint_StreakPop.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/" + getStringResource("font_name_streakPop") + ".ttf"));
			mPaint_StreakPop.setTextSize(getIntegerResource("font_size_streakPop") 
					-(getIntegerResource("font_size_streakPop")>20?20:0));
			
		}
		
		public Movie getButterflyGif(int bfType) {
			// Records the movie's start uptime only on the first load of each type, so later
			// reloads keep the animation phase.
			now = SystemClock.uptimeMillis();

			if (bfType == 0) {
				if (mBFMovieStart == 0)
					mBFMovieStart = now;

				gifInputStream = ValteVioLWP.this.getApplicationContext().getResources().openRawResource(R.drawable.bfs_all);
			}else if (bfType == 1){
				if (mBirdsMovieStart == 0)
					mBirdsMovieStart = now;

				gifInputStream = ValteVioLWP.this.getApplicationContext().getResources().openRawResource(R.drawable.birds2);
			} else {
				gifInputStream = ValteVioLWP.this.getApplicationContext().getResources().openRawResource(R.drawable.bfs_all);
			}

			// Decodes the whole stream into a Movie first, so the stream can be closed right
			// after.
			Movie movie = Movie.decodeStream(gifInputStream);
			try {
				gifInputStream.close();
			} catch (IOException e) {}
			return movie;
		}
		
		void openSettings() {
			Intent showSettings = new Intent(ValteVioLWP.this.getApplicationContext(), ValteVioLWPSettings.class);
			showSettings.setFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
			// NEW_TASK is required to start an activity from a service context.
			showSettings.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			ValteVioLWP.this.startActivity(showSettings);
		}
		
		
		@Override
		public void onCreate(SurfaceHolder surfaceHolder) {
			super.onCreate(surfaceHolder);
			setTouchEventsEnabled(true);
			// With readAgain false, defaults from the settings XML are written only if they have
			// not been applied before.
			PreferenceManager.setDefaultValues(ValteVioLWP.this.getBaseContext(), SHARED_PREFS_NAME, Context.MODE_PRIVATE, R.xml.lwp_settings, false);

			System.gc();
		}		

		/**
		 *  Does Housekeeping when the LWP is no more in use
		 */
		@Override
		public void onDestroy() {
			super.onDestroy();
			// Stops change callbacks and removes any pending frame so nothing runs on a destroyed
			// engine.
			mPrefs.unregisterOnSharedPreferenceChangeListener(this);
			mHandler.removeCallbacks(mDrawLWP);
		}

		@Override
		public void onOffsetsChanged(float xOffset, float yOffset, float xStep, float yStep, int xPixels, int yPixels) {
			// Redraws at once; drawFrame also replaces any pending scheduled frame.
			drawFrame();
		}
		
		/**
		 * Loads the custom shared preference values on signalling of change in their values
		 */
		public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
			mHideItemsChecked = prefs.getBoolean("hide_bubbles", false);
			mHideButterfliesChecked = prefs.getBoolean("hide_butterflies", false);
			mHideSettingsBubble = prefs.getBoolean("hide_settings", false);
			mShowDateTime = prefs.getBoolean("show_date_time", true);
			mHideMyAppsBubble = prefs.getBoolean("hide_myapps", false);
			mDisableInteractionChecked = prefs.getBoolean("disable_interaction", false);
			
			mSelectedSpeedValue = prefs.getString("speed_settings", "standard");
			mSelectedBackground = prefs.getString("imageList", "all");
				// Any preference change puts the cycled background back to the first image.
				mainBgCntr = 0;
			
			mSelectedMovingItem = prefs.getString("imageItemList", "bubbles");
			mSelectedDirection = prefs.getString("imageDirectionList", "down");
			
			
			// Up or down marks items as bubbles; left and right as fish.
			isBubble = mSelectedDirection.equalsIgnoreCase("up") || mSelectedDirection.equalsIgnoreCase("down");
			
			mFishSpeedValues = getIntegerArrayResource("fish_speed");
			mBubbleSpeedValues = getIntegerArrayResource("bubbles_speed");
			mBubblesDirectionVector = getDirectionVector(mSelectedDirection);
			
			// Resets only the set that is being shown; an unknown item choice falls back to
			// bubbles, as draw does.
			if(!mHideItemsChecked){
				if(mSelectedMovingItem.equalsIgnoreCase("bubbles")){
					for (Item i : mBubbles) {
						if (i != null) {
							i.setBubble(isBubble);
							resetBubbleItem(i);
						}
					}
				}else if(mSelectedMovingItem.equalsIgnoreCase("flowers")){
					for (Item f : mFlowers) {
						if (f != null) {
							f.setBubble(isBubble);

							resetPetalsItem(f);
						}
					}
				}else{
					for (Item i : mBubbles) {
						if (i != null) {
							i.setBubble(isBubble);
							resetBubbleItem(i);
						}
					}
				}
			}
			
			// The three tappable bubbles are re-placed on every change, hidden or not, so they
			// follow a new direction.
			if(mSettingsItem != null)
				resetSettingsItem(mSettingsItem);
			
			if(mCallLogsBubbleItem != null)
				resetSettingsItem(mCallLogsBubbleItem);
			
			if(mMyAppsBubbleItem != null)
				resetSettingsItem(mMyAppsBubbleItem);
			
		}

		@Override
		public void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height) {
			super.onSurfaceChanged(holder, format, width, height);
			// Items are positioned and timed from the canvas size, so they are rebuilt before the
			// first frame at the new size.
			mCanvasWidth = width;
			mCanvasHeight = height;
			initItems();
			drawFrame();
		}

		@Override
		public void onSurfaceCreated(SurfaceHolder holder) {
			super.onSurfaceCreated(holder);
		}

		@Override
		public void onSurfaceDestroyed(SurfaceHolder holder) {
			super.onSurfaceDestroyed(holder);
			// Clearing mVisible stops drawFrame from posting another frame.
			mVisible = false;
			mHandler.removeCallbacks(mDrawLWP);
		}

		/**
		 * Handles touches: cycles the background, opens the tapped bubble's target
		 * and speeds up the moving items near the touch point
		 */
		@Override
		public void onTouchEvent(MotionEvent event) {
			// Coordinates are kept in fields and are read only by the checks in this method.
			mTouchX = event.getX();
			mTouchY = event.getY();
			
			// Each finger lift advances the background, including lifts that hit a bubble: from
			// index 5 it goes to 6 and is wrapped to 0 below.
			if (event.getAction() == MotionEvent.ACTION_UP)
				mainBgCntr++;
			
			if (mainBgCntr > FRAMES_SIZE-1){
				mainBgCntr = 0;
				isFlag = false;
			}
			// Taps act only while the wallpaper is visible. Settings is tested first, then my
			// apps, then call logs, so where bubbles overlap the earlier one wins; a hidden bubble
			// takes no taps. Hit areas use each bubble's image size from its top-left position.
			if(event.getAction() == MotionEvent.ACTION_UP && mIsLWPActive){
				if(!mHideSettingsBubble && mTouchX >= mSettingsItem.getPos().x
						&& mTouchX < (mSettingsItem.getPos().x + settingsImage.getWidth())
						&& mTouchY >= mSettingsItem.getPos().y
						&& mTouchY < (mSettingsItem.getPos().y + settingsImage.getHeight())) {
					openSettings();

				} else if(!mHideMyAppsBubble && mTouchX >= mMyAppsBubbleItem.getPos().x
						&& mTouchX < (mMyAppsBubbleItem.getPos().x  + myAppsBubbleImage.getWidth())
						&& mTouchY >= mMyAppsBubbleItem.getPos().y
						&& mTouchY < (mMyAppsBubbleItem.getPos().y  + myAppsBubbleImage.getHeight())) {
					openMyApps();

				} else if(mTouchX >= mCallLogsBubbleItem.getPos().x
						&& mTouchX < (mCallLogsBubbleItem.getPos().x  + callLogsBubbleImage.getWidth())
						&& mTouchY >= mCallLogsBubbleItem.getPos().y
						&& mTouchY < (mCallLogsBubbleItem.getPos().y  + callLogsBubbleImage.getHeight())) {
					openCallLogs();
				}else{
					if(mSelectedMovingItem.equalsIgnoreCase("bubbles")){				
						for (Item i : mBubbles) {
							PointF p = i.getPos();

							// The test uses the item's top-left corner: with a tap at (500, 800),
							// an item at (650, 700) lies inside the 400 px square and is sped up.
							if (p.x >= mTouchX - BUBBLE_AREA
									&& p.x <= mTouchX + BUBBLE_AREA
									&& p.y >= mTouchY - BUBBLE_AREA
									&& p.y <= mTouchY + BUBBLE_AREA) {

								// Items in range run along the direction: upward or downward at
								// BUBBLE_RUN_SPEED, left or right at FISH_RUN_SPEED.
								if(mSelectedDirection.equalsIgnoreCase("up"))
									i.setSpeed(new PointF(0, -BUBBLE_RUN_SPEED));
								else if(mBubblesDirectionVector.x != 0)
									i.setSpeed(new PointF(mBubblesDirectionVector.x * FISH_RUN_SPEED, 0));
								else
									i.setSpeed(new PointF(0, BUBBLE_RUN_SPEED));

							}
						}
					} else if(mSelectedMovingItem.equalsIgnoreCase("flowers")){
						for (Item f : mFlowers) {
							PointF p = f.getPos();

							if (p.x >= mTouchX - BUBBLE_AREA
									&& p.x <= mTouchX + BUBBLE_AREA
									&& p.y >= mTouchY - BUBBLE_AREA
									&& p.y <= mTouchY + BUBBLE_AREA) {

								// Same selection and run speeds as the bubble branch, applied to
								// the flowers.
								if(mSelectedDirection.equalsIgnoreCase("up"))
									f.setSpeed(new PointF(0, -BUBBLE_RUN_SPEED));
								else if(mBubblesDirectionVector.x != 0)
									f.setSpeed(new PointF(mBubblesDirectionVector.x * FISH_RUN_SPEED, 0));
								else
									f.setSpeed(new PointF(0, BUBBLE_RUN_SPEED));

							}
						}
					}else{
						// Any item choice other than "bubbles" or "flowers" acts on the bubble
						// array.
						for (Item i : mBubbles) {
							PointF p = i.getPos();

							if (p.x >= mTouchX - BUBBLE_AREA
									&& p.x <= mTouchX + BUBBLE_AREA
									&& p.y >= mTouchY - BUBBLE_AREA
									&& p.y <= mTouchY + BUBBLE_AREA) {

								if(mSelectedDirection.equalsIgnoreCase("up"))
									i.setSpeed(new PointF(0, -BUBBLE_RUN_SPEED));
								else if(mBubblesDirectionVector.x != 0)
									i.setSpeed(new PointF(mBubblesDirectionVector.x * FISH_RUN_SPEED, 0));
								else
									i.setSpeed(new PointF(0, BUBBLE_RUN_SPEED));
							}
						}
					}
				}
			}
			super.onTouchEvent(event);
		}
		
		void openCallLogs() {
			Intent showCallLog = new Intent();
			showCallLog.setAction(Intent.ACTION_VIEW);
			showCallLog.setFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
			showCallLog.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			showCallLog.setType(android.provider.CallLog.Calls.CONTENT_TYPE);
			ValteVioLWP.this.startActivity(showCallLog);
		}
		void openContacts() {
			// Builds the same view intent for the call log content type that openCallLogs builds.
			Intent showCallLog = new Intent();
			showCallLog.setAction(Intent.ACTION_VIEW);
			showCallLog.setFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
			showCallLog.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			showCallLog.setType(android.provider.CallLog.Calls.CONTENT_TYPE);
			ValteVioLWP.this.startActivity(showCallLog);
		}
		
		void openMessages() {
			Intent msgIntent = new Intent(Intent.ACTION_VIEW);
			msgIntent.setFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
			msgIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			
			// Asks for a viewer of the SMS/MMS directory MIME type.
			msgIntent.setType("vnd.android-dir/mms-sms");
			ValteVioLWP.this.startActivity(msgIntent);
		}

		void openBrowser() {
			// Starts a web search with the query "Android".
			Intent browserIntent = new Intent(Intent.ACTION_WEB_SEARCH);
			browserIntent.setFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
			browserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			
			browserIntent.putExtra(SearchManager.QUERY, "Android");
			ValteVioLWP.this.startActivity(browserIntent);
			
		}

		void openMyApps() {
			String myAppsURL = "https://play.google.com/store/apps/developer?id=Example+Developer";
			
			// Views a fixed web address; unlike the other launchers it sets only NEW_TASK.
			Intent myAppsIntent = new Intent(Intent.ACTION_VIEW);  
			myAppsIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			 myAppsIntent.setData(Uri.parse(myAppsURL));
			ValteVioLWP.this.startActivity(myAppsIntent);
			
		}

		@Override
		public void onVisibilityChanged(boolean visible) {
			mVisible = visible;
			// Becoming visible restarts the frame loop; hiding removes the pending frame and
			// blocks taps.
			if (visible) {
				mIsLWPActive = true;
				drawFrame();
			} else {
				mIsLWPActive = false;
				mHandler.removeCallbacks(mDrawLWP);
			}
		}

		private boolean mVisible;
		private Bitmap getRandomBitmap(Bitmap[] ar) {
			// Picks a uniform index from 0 to length - 1, so the array must not be empty.
			return ar[ValteVioLWP.randomInt(0, ar.length - 1)];
		}

		/**
		 * Selects some random speed from the predefined speed values and randomizes it
		 * @return the speed vector along the selected direction
		 */
		private PointF getBubbleRandomSpeed() {
			int randomSpeedValue = mBubbleSpeedValues[ValteVioLWP.randomInt(0, mBubbleSpeedValues.length - 1)];

			// The lower bound is always speed - 9; the upper bound is either speed - 9 or speed +
			// 18. For a table value of 50, half the time the speed is exactly 41 and otherwise it
			// is 41 to 68.
			int speed = ValteVioLWP.randomInt(randomSpeedValue - SPEED_VARIANCE / 2, randomSpeedValue + (int) ((Math.random() > 0.5 ? -0.5 : 1) * SPEED_VARIANCE));

			// Turns the value into a share of the canvas height. A speed of 50 on a 1920-pixel-tall
			// canvas gives 50 / 100 * 1920 / 100 = 9.6.
			float f = ((float) speed / 100 * mCanvasHeight / 100);

			// Puts the magnitude on the axis of travel, with its sign taken from the direction
			// vector.
			return mBubblesDirectionVector.x == 0 ? new
					PointF(0, mBubblesDirectionVector.y * f) : new PointF(mBubblesDirectionVector.x * f, 0);
		}

		/**
		 * Responsible for drawing all the Items like bubbles, flowers, settings bubbles, date time and background
		 */
		void draw(Canvas c) {
			// "all" draws the tap-cycled image, "bg1" to "bg6" draw fixed images, and any other
			// value also uses the cycled image.
			if(mSelectedBackground.equalsIgnoreCase("all")){
				c.drawBitmap(mainBgBitmapImages[mainBgCntr],0,0, null);
			}else if(mSelectedBackground.equalsIgnoreCase("bg1")){
				c.drawBitmap(mainBgBitmapImages[0],0,0, null);
			}else if(mSelectedBackground.equalsIgnoreCase("bg2")){
				c.drawBitmap(mainBgBitmapImages[1],0,0, null);
			}else if(mSelectedBackground.equalsIgnoreCase("bg3")){
				c.drawBitmap(mainBgBitmapImages[2],0,0, null);
			}else if(mSelectedBackground.equalsIgnoreCase("bg4")){
				c.drawBitmap(mainBgBitmapImages[3],0,0, null);
			}else if(mSelectedBackground.equalsIgnoreCase("bg5")){
				c.drawBitmap(mainBgBitmapImages[4],0,0, null);
			}else if(mSelectedBackground.equalsIgnoreCase("bg6")){
				c.drawBitmap(mainBgBitmapImages[5],0,0, null);
			} else{
				c.drawBitmap(mainBgBitmapImages[mainBgCntr],0,0, null);
			}
			
			if (mShowDateTime) {
				todaysDate = new Date(System.currentTimeMillis());
				// Drawn with the pop-text paint at one tenth of the canvas width, with its
				// baseline one tenth down the height.
				c.drawText(dateFormatter.format(todaysDate), c.getWidth()/10, c.getHeight()/10, mPaint_PopText);
			}
	
			if(!mHideItemsChecked){
				if(mSelectedMovingItem.equalsIgnoreCase("bubbles")){
					for (Item i : mBubbles) {
						i.draw(c);
					}
				} else if(mSelectedMovingItem.equalsIgnoreCase("flowers")){
					for (Item f : mFlowers) {
						f.draw(c);
					}
				}else{
					for (Item i : mBubbles) {
						i.draw(c);
					}
				}
			}
			
			// Later draws cover earlier ones, so the movie sits above the moving items and the
			// three bubbles sit on top.
			if(!mHideButterfliesChecked)
				drawButterfly(c,mAllBFsMovie, mBFMovieStart);

			// The call-log bubble has no hide option and is drawn on every frame.
			mCallLogsBubbleItem.draw(c);

			if(!mHideSettingsBubble)
				mSettingsItem.draw(c);

			if(!mHideMyAppsBubble)
				mMyAppsBubbleItem.draw(c);
			
		}
		
		/**
		 * Draws the current frame of the given GIF movie
		 * @param c canvas to draw on
		 * @param moviegif movie to draw
		 * @param movieStart uptime at which the movie started
		 */
		public void drawButterfly(Canvas c, Movie moviegif, long movieStart) {
			if (moviegif != null) {
				int relTime = 0, dur = moviegif.duration();

				// A movie that reports no duration is treated as 10 seconds long, so the modulo
				// below never divides by zero.
				if (dur == 0) {
					dur = 10000;
				}

				// Turns elapsed time into a position inside the loop: started 25,300 ms ago with a
				// 12,000 ms duration gives 1,300 ms.
				relTime = (int) ((SystemClock.uptimeMillis() - movieStart) % dur);

				moviegif.setTime(relTime);

				// Drawn 50 px left of the canvas origin, at the top.
				moviegif.draw(c,-50,0);
			}
		}
		
		void drawFrame() {
			final SurfaceHolder holder = getSurfaceHolder();
			Canvas c = null;
			try {
				// lockCanvas can return null, for example when the surface is gone; then the frame
				// is skipped but the loop still reschedules.
				c = holder.lockCanvas();
				if (c != null) {
					update();
					draw(c);
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (c != null)
					holder.unlockCanvasAndPost(c);
			}
			// Removing first keeps at most one frame pending, even when drawFrame is also called
			// from offsets or surface events.
			mHandler.removeCallbacks(mDrawLWP);
			if (mVisible) {
				mHandler.postDelayed(mDrawLWP, 1000/FPS);
			}
		}

		/**
		 * Randomly initializes the Bubble items
		 */
		void resetBubbleItem(Item i) {
			Bitmap b = getRandomBitmap(mBubblesBitmaps);
			// The position is computed for the new image, since a different bitmap can have a
			// different size.
			i.setPosition(getBubbleRandomPosition(b));
			i.setImage(b);
			i.setSpeed(getBubbleRandomSpeed());
			i.setAliveState();
		}
		
		/**
		 * Randomly initializes the Flower items
		 */
		void resetPetalsItem(Item i) {
			Bitmap b = getRandomBitmap(mFlowersBitmaps);
			i.setPosition(getBubbleRandomPosition(b));
			i.setImage(b);
			i.setSpeed(getBubbleRandomSpeed());
			i.setAliveState();
		}
		
		/**
		 * Keeps the item's own image, re-randomises its position and speed and moves it as the
		 * direction's items do.
		 */
		void resetSettingsItem(Item i) {
			Bitmap b = i.getBitmap();
			i.setBubble(isBubble);
			i.setPosition(getBubbleRandomPosition(b));
			i.setSpeed(getBubbleRandomSpeed());
			i.setAliveState();
		}
		
		void update() {
			// Each item is advanced by one 10 ms step and reset once it has passed the far edge.
			for (int k = mBubbles.length - 1; k >= 0; k--) {
				Item i = mBubbles[k];
				PointF pos = i.getPos();

				i.update(1000 / FPS);

				// Horizontal travel allows a three-width margin past the edge, matching the up to
				// three widths items start before it. Vertical travel allows one height. For a
				// 1080 px wide canvas and a 100 px item moving right, the reset comes once x
				// exceeds 1380.
				if ((mBubblesDirectionVector.x == 1 && pos.x > mCanvasWidth + i.getWidth() * 3)
						|| (mBubblesDirectionVector.x == -1 && pos.x < 0 - i.getWidth() * 3)
						|| (mBubblesDirectionVector.y == 1 && pos.y > mCanvasHeight + i.getHeight())
						|| (mBubblesDirectionVector.y == -1 && pos.y < 0 - i.getHeight())) {
						resetBubbleItem(i);
				}
					
			}
			for (int k = mFlowers.length - 1; k >= 0; k--) {
				Item i = mFlowers[k];
				PointF pos = i.getPos();

				i.update(1000 / FPS);

				if ((mBubblesDirectionVector.x == 1 && pos.x > mCanvasWidth + i.getWidth() * 3)
						|| (mBubblesDirectionVector.x == -1 && pos.x < 0 - i.getWidth() * 3)
						|| (mBubblesDirectionVector.y == 1 && pos.y > mCanvasHeight + i.getHeight())
						|| (mBubblesDirectionVector.y == -1 && pos.y < 0 - i.getHeight())) {
						resetPetalsItem(i);
				}
					
			}
			// The three tappable bubbles use the same edge test but keep their own image when
			// reset.
			if (mMyAppsBubbleItem != null) {
					Item i = mMyAppsBubbleItem;
					PointF pos = i.getPos();
	
					i.update(1000 / FPS);
	
					if ((mBubblesDirectionVector.x == 1 && pos.x > mCanvasWidth + i.getWidth()
							* 3)
							|| (mBubblesDirectionVector.x == -1 && pos.x < 0
									- i.getWidth() * 3)
							|| (mBubblesDirectionVector.y == 1 && pos.y > mCanvasHeight
									+ i.getHeight())
							|| (mBubblesDirectionVector.y == -1 && pos.y < 0
									- i.getHeight())) {
							resetSettingsItem(i);
					} 
			}  
			
			if (mCallLogsBubbleItem != null) {
					Item i = mCallLogsBubbleItem;
					PointF pos = i.getPos();
	
					i.update(1000 / FPS);
	
					if ((mBubblesDirectionVector.x == 1 && pos.x > mCanvasWidth + i.getWidth()
							* 3)
							|| (mBubblesDirectionVector.x == -1 && pos.x < 0
									- i.getWidth() * 3)
							|| (mBubblesDirectionVector.y == 1 && pos.y > mCanvasHeight
									+ i.getHeight())
							|| (mBubblesDirectionVector.y == -1 && pos.y < 0
									- i.getHeight())) {
							resetSettingsItem(i);
					} 
			}
			
			if (mSettingsItem != null){
					Item i = mSettingsItem;
					PointF pos = i.getPos();
	
					i.update(1000 / FPS);
	
					if ((mBubblesDirectionVector.x == 1 && pos.x > mCanvasWidth + i.getWidth()
							* 3)
							|| (mBubblesDirectionVector.x == -1 && pos.x < 0
									- i.getWidth() * 3)
							|| (mBubblesDirectionVector.y == 1 && pos.y > mCanvasHeight
									+ i.getHeight())
							|| (mBubblesDirectionVector.y == -1 && pos.y < 0
									- i.getHeight())) {
							resetSettingsItem(i);
					} 
			}
		}
	}
}
