/*
 * Starts the settings activity and checks its preference file, whether the demo-only entry
 * appears, the store pages opened by writing boolean preferences, and the ad lifecycle. The ad
 * lifecycle is read back from the "loadAd" and "destroyAd" messages that AdController logs under
 * its tag. DemoSettings makes the isDemo flag read "true" through the same resource hook the
 * activity consults.
 */
package com.valtevio.lwps.sunrise;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class ValteVioLWPSettingsTest {

	/** The same screen in a build whose isDemo string is "true". */
	public static class DemoSettings extends ValteVioLWPSettings {
		@Override
		public String getStringResource(String name) {
			return name.equals("isDemo") ? "true" : super.getStringResource(name);
		}
	}

	private static List<String> adCalls() {
		// Messages come back in log order, counted from the start of the test, so the creation
		// loads come first.
		return ShadowLog.getLogsForTag("AdController").stream().map(log -> log.msg).collect(Collectors.toList());
	}

	@Test
	public void showsTheSettingsWithoutTheDemoTagAndLoadsTheAds() {
		ValteVioLWPSettings settings = Robolectric.setupActivity(ValteVioLWPSettings.class);
		assertEquals(ValteVioLWP.SHARED_PREFS_NAME, settings.getPreferenceManager().getSharedPreferencesName());
		assertNotNull(settings.findPreference("imageDirectionList"));
		// With isDemo reading "false", the activity removes the demo_tag entry.
		assertNull(settings.findPreference("demo_tag"));
		// Creating the activity loads four ads, in this order: floating, app wall, top banner,
		// bottom banner.
		assertEquals(List.of("loadAd " + ValteVioConstants.LB_FLOATING_AD_ID, "loadAd " + ValteVioConstants.LB_APPWALL_AD_ID,
				"loadAd " + ValteVioConstants.LB_TOP_BANNER_AD_ID, "loadAd " + ValteVioConstants.LB_BOTTOM_BANNER_AD_ID),
				adCalls());
	}

	@Test
	public void demoBuildKeepsTheDemoTag() {
		assertNotNull(Robolectric.setupActivity(DemoSettings.class).findPreference("demo_tag"));
	}

	@Test
	public void storeEntriesOpenTheirStorePages() {
		ValteVioLWPSettings settings = Robolectric.setupActivity(ValteVioLWPSettings.class);
		SharedPreferences prefs = settings.getPreferenceManager().getSharedPreferences();
		String[][] entries = {
				{"ValteVioHD_ads", "https://play.google.com/store/apps/developer?id=Sample+Developer"},
				{"ValteVioLWP_ad1", "https://play.google.com/store/apps/details?id=com.example.autumnbutterfly"},
				{"ValteVioLWP_ad2", "https://play.google.com/store/apps/details?id=com.example.eastereggs"}};
		for (String[] entry : entries) {
			// Writing true to the entry's key acts as its click. The activity reacts to the change
			// by starting one ACTION_VIEW intent for that store page.
			prefs.edit().putBoolean(entry[0], true).commit();
			Intent store = shadowOf(settings).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, store.getAction());
			assertEquals(entry[1], store.getDataString());
		}
	}

	@Test
	public void changesLoadTheirAdsAndDestroyReleasesThem() {
		ActivityController<ValteVioLWPSettings> controller = Robolectric.buildActivity(ValteVioLWPSettings.class).setup();
		SharedPreferences prefs = controller.get().getPreferenceManager().getSharedPreferences();
		prefs.edit().putBoolean("hide_bubbles", true).commit();
		prefs.edit().putString("imageList", "bg2").commit();
		controller.destroy();
		List<String> calls = adCalls();
		// subList(4, …) skips the four loads from creation. Each of the two committed changes then
		// loads one ad, interstitial then alert, and destroy releases all six ads in the listed
		// order.
		assertEquals(List.of("loadAd " + ValteVioConstants.LB_INTERSTIAL_AD_ID, "loadAd " + ValteVioConstants.LB_ALERT_AD_ID,
				"destroyAd " + ValteVioConstants.LB_TOP_BANNER_AD_ID, "destroyAd " + ValteVioConstants.LB_BOTTOM_BANNER_AD_ID,
				"destroyAd " + ValteVioConstants.LB_FLOATING_AD_ID, "destroyAd " + ValteVioConstants.LB_INTERSTIAL_AD_ID,
				"destroyAd " + ValteVioConstants.LB_ALERT_AD_ID, "destroyAd " + ValteVioConstants.LB_APPWALL_AD_ID),
				calls.subList(4, calls.size()));
	}
}
