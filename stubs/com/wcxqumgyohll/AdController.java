package com.wcxqumgyohll;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the ad SDK's AdController, an ad service that is not rebuilt here:
 * it shows no ad and only logs what it is asked.
 */
public class AdController {
	private static final String TAG = "AdController";
	private final String adId;

	public AdController(Context context, String adId) {
		this.adId = adId;
	}

	public void loadAd() {
		Log.i(TAG, "loadAd " + adId);
	}

	public void destroyAd() {
		Log.i(TAG, "destroyAd " + adId);
	}
}
