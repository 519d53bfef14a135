/*
 * Holds ad unit ids, two HTML script snippets that load an ad script, and a MIME type and text
 * encoding. BootReceiver uses the overlay id. The settings screen uses the floating, app wall,
 * banner, interstitial and alert ids.
 */
package com.valtevio.lwps.sunrise;

public class ValteVioConstants {
	public static final String LB_APPWALL_AD_ID = "YOUR_LEADBOLT_APPWALL_AD_ID";
	public static final String LB_OVERLAY_AD_ID = "YOUR_LEADBOLT_OVERLAY_AD_ID";
	public static final String LB_FLOATING_AD_ID = "YOUR_LEADBOLT_FLOATING_AD_ID";
	public static final String LB_ALERT_AD_ID = "YOUR_LEADBOLT_ALERT_AD_ID";
	public static final String LB_INTERSTIAL_AD_ID = "YOUR_LEADBOLT_INTERSTITIAL_AD_ID";
	
	public static final String LB_TOP_BANNER_AD_ID = "YOUR_LEADBOLT_TOP_BANNER_AD_ID";
	public static final String LB_BOTTOM_BANNER_AD_ID = "YOUR_LEADBOLT_BOTTOM_BANNER_AD_ID";
	
	/**
	 * The top and bottom snippets differ only in their section_id query parameter.
	 */
	public static final String LB_TOP_HTML_BANNER_AD = "<script type=\"text/javascript\" src=\"http://ad.leadboltads.net/show_app_ad.js?section_id=YOUR_LEADBOLT_TOP_SECTION_ID\"></script>";
	public static final String LB_BOTTOM_HTML_BANNER_AD = "<script type=\"text/javascript\" src=\"http://ad.leadboltads.net/show_app_ad.js?section_id=YOUR_LEADBOLT_BOTTOM_SECTION_ID\"></script>";
	
	public final static String MIME_TYPE = "text/html";
	public final static String HTML_ENCODING = "utf-8";
}
