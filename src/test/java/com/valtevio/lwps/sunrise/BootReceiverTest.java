/*
 * Sends the boot-completed broadcast to this package, runs the main looper so the receiver gets
 * it, then checks that the first message logged under the AdController tag is the load of the
 * overlay ad.
 */
package com.valtevio.lwps.sunrise;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class BootReceiverTest {

	@Test
	public void bootCompletedLoadsTheOverlayAd() {
		Application app = RuntimeEnvironment.getApplication();
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED).setPackage(app.getPackageName()));
		// Broadcasts are delivered on the main looper, so without idling it the receiver would not
		// have run and the log would be empty.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("loadAd " + ValteVioConstants.LB_OVERLAY_AD_ID, ShadowLog.getLogsForTag("AdController").get(0).msg);
	}
}
