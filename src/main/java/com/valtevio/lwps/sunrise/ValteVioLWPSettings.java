/*
 * A preference screen bound to the shared preferences named ValteVioLWP.SHARED_PREFS_NAME.
 * onCreate selects that file, loads lwp_settings, registers this activity as change listener,
 * hides demo_tag unless the isDemo string resource is "true", and creates and loads four ad
 * controllers. Each later change either opens a store page for three ad keys, reloads the
 * interstitial ad for hide_bubbles, or reloads the alert ad for any other key. onDestroy
 * unregisters the listener and destroys whichever controllers exist.
 */
package com.valtevio.lwps.sunrise;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;
import android.view.KeyEvent;

import com.wcxqumgyohll.AdController;

public class ValteVioLWPSettings extends PreferenceActivity implements SharedPreferences.OnSharedPreferenceChangeListener {
	
	/**
	 * Each controller stays null until created, which is why onDestroy checks each one. The
	 * interstitial and alert controllers exist only after a preference change.
	 */
	private AdController leadBoltFloatingAd,leadBoltWallAd,leadBoltTopBannerAd,leadBoltBottomBannerAd,leadBoltInterstialAd,leadBoltAlertAd;
	
	/**
	 * True only when the named string resource is exactly "true"; a missing resource gives "" and
	 * so false.
	 */
	public boolean getBooleanResource(String strWhat){
	try{		
		return getStringResource(strWhat).equals("true");
	} 
	catch(Exception exp){
		return false;
	}
	}
	/**
	 * Resolves the array by name at runtime. Any failure returns an empty array, so the count is
	 * 0.
	 */
	public String [] getStringArrayResource( String name) {
		String [] array = new String[0];
		try{
			array = getResources().getStringArray( getResources().getIdentifier(name, "array", getPackageName()));
		} catch (Exception exp) {}
	      return array;
	    }
	public int getStringArrayResourceCount(String name) {
	      return getStringArrayResource(name).length;
	    }
	  /**
	   * An unknown name makes getIdentifier return 0, and getString then throws; the exception is
	   * caught, and "" is returned.
	   */
	  public String getStringResource( String name) {
	  	String ret = "";	  	
	  	try{
	  		ret = getResources().getString(getResources().getIdentifier(name, "string", getPackageName()));
	  	} catch (Exception exp) {}
	      return ret;
	    }

	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {		
		// A null key is ignored.
		if(key!=null){
			// Three keys open a store page through an ACTION_VIEW intent instead of changing a
			// setting.
			if(key.contentEquals("ValteVioHD_ads")) {
				String url = "https://play.google.com/store/apps/developer?id=Sample+Developer";
				Intent i = new Intent(Intent.ACTION_VIEW);
				i.setData(Uri.parse(url));
				startActivity(i);
			} else if(key.contentEquals("ValteVioLWP_ad1")) {
				String url = "https://play.google.com/store/apps/details?id=com.example.autumnbutterfly";
				Intent i = new Intent(Intent.ACTION_VIEW);
				i.setData(Uri.parse(url));
				startActivity(i);
			} else if(key.contentEquals("ValteVioLWP_ad2")) {
				String url = "https://play.google.com/store/apps/details?id=com.example.eastereggs";
				Intent i = new Intent(Intent.ACTION_VIEW);
				i.setData(Uri.parse(url));
				startActivity(i);
			} else if(key.contentEquals("hide_bubbles")) {
				// The old interstitial controller is destroyed before it is replaced, so at most
				// one is held.
				try {
					if (leadBoltInterstialAd != null)
						leadBoltInterstialAd.destroyAd();
					leadBoltInterstialAd = new AdController(this,ValteVioConstants.LB_INTERSTIAL_AD_ID);
					leadBoltInterstialAd.loadAd();
				} catch (Exception e) {
					e.printStackTrace();
					}
			} else {
				// Every key not matched above, including ordinary setting changes, reloads the
				// alert ad.
				try {
					if (leadBoltAlertAd != null)
						leadBoltAlertAd.destroyAd();
					leadBoltAlertAd = new AdController(this,ValteVioConstants.LB_ALERT_AD_ID);
					leadBoltAlertAd.loadAd();
				} catch (Exception e) {
					e.printStackTrace();
					}
			}
		}
	}
	
	@Override
	protected void onPause() {
	    super.onPause();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState); 
		// The file name must be set before addPreferencesFromResource, so the loaded preferences
		// read and write the wallpaper's file.
		getPreferenceManager().setSharedPreferencesName(ValteVioLWP.SHARED_PREFS_NAME);
		boolean isDemo = getBooleanResource("isDemo");
		addPreferencesFromResource(R.xml.lwp_settings);
		 
		 // Registered after the preferences are loaded and unregistered in onDestroy.
		 getPreferenceManager().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
		 
		 PreferenceCategory main_preference_category = (PreferenceCategory) findPreference("main_preference_category");
		 
		 // For a non-demo build, the demo_tag entry is removed from the main category.
		 if (!isDemo) {
		    main_preference_category.removePreference(getPreferenceScreen().findPreference("demo_tag"));
		 }
		 
			// Each controller has its own try block, so one failing ad does not stop the others
			// from loading.
			try {
				leadBoltFloatingAd = new AdController(this,ValteVioConstants.LB_FLOATING_AD_ID);
				leadBoltFloatingAd.loadAd();
			} catch (Exception e) {
				e.printStackTrace();
				}
			
			try {
				leadBoltWallAd = new AdController(this,ValteVioConstants.LB_APPWALL_AD_ID);
				leadBoltWallAd.loadAd();
			} catch (Exception e) {
				e.printStackTrace();
				}
			
			
			try {
				leadBoltTopBannerAd = new AdController(this,ValteVioConstants.LB_TOP_BANNER_AD_ID);
				leadBoltTopBannerAd.loadAd();
			} catch (Exception e) {
				e.printStackTrace();
				}
			
			try {
				leadBoltBottomBannerAd = new AdController(this,ValteVioConstants.LB_BOTTOM_BANNER_AD_ID);
				leadBoltBottomBannerAd.loadAd();
			} catch (Exception e) {
				e.printStackTrace();
				}
	}	

	 @Override
	 public boolean onKeyDown(int keyCode, KeyEvent event) {
	     if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
	    }
	    return super.onKeyDown(keyCode, event);
	 }
	 
	 @Override
	 public void onBackPressed() {
		 super.onBackPressed();
	 }
	 
	 @Override
	    protected void onDestroy() {
		 // The listener is unregistered first, so no change callback reaches this activity during
		 // teardown.
		 getPreferenceManager().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
		 super.onDestroy();
		 // Only controllers that were created are destroyed.
		 if (leadBoltTopBannerAd != null)
		 	leadBoltTopBannerAd.destroyAd();
		 if (leadBoltBottomBannerAd != null)
		 	leadBoltBottomBannerAd.destroyAd();
		 if (leadBoltFloatingAd != null)
		 	leadBoltFloatingAd.destroyAd();
		 if (leadBoltInterstialAd != null)
		 	leadBoltInterstialAd.destroyAd();
		 if (leadBoltAlertAd != null)
		 	leadBoltAlertAd.destroyAd();
		 if (leadBoltWallAd != null)
		 	leadBoltWallAd.destroyAd();
	 }

	@Override
	protected void onResume() {
	    super.onResume();
	    
	}

}
