/*
 * Builds an ad controller with the overlay ad id when a broadcast arrives and asks it to load. Any
 * exception is printed and swallowed, so the receiver always returns normally.
 */
package com.valtevio.lwps.sunrise;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.wcxqumgyohll.AdController;

public class BootReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		 AdController leadBoltAdController;
		 try {
			    leadBoltAdController = new AdController(context, ValteVioConstants.LB_OVERLAY_AD_ID);
		        leadBoltAdController.loadAd();
		} catch (Exception e) {
			e.printStackTrace();
		}		
	}
}
