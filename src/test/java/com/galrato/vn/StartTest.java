/*
 * Checks Scan's splash without a price server: MainActivity starts after 1500 ms of looper time
 * rather than at once, Scan then finishes, and MainActivity shows Home_Fragment; without a network
 * Scan shows a dialog and starts nothing.
 */
package com.galrato.vn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void scanOpensHomeAfterSplash() {
		Scan scan = Robolectric.buildActivity(Scan.class).setup().get();
		// Nothing starts during setup; the handover waits for looper time.
		Intent next = shadowOf(scan).getNextStartedActivity();
		assertEquals(null, next);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
		next = shadowOf(scan).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(scan.isFinishing());

		// Built from the splash's own intent, as the system would.
		MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
		assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.frame_container) instanceof Home_Fragment);
	}

	@Test
	public void scanWithoutNetworkAsksForWifi() {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// No active network info makes the device look offline.
		shadowOf(cm).setActiveNetworkInfo(null);
		Scan scan = Robolectric.buildActivity(Scan.class).setup().get();
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertNotNull(dialog);
		assertTrue(dialog.isShowing());
		// 2000 ms, longer than the splash delay above, still starts nothing.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
		assertEquals(null, shadowOf(scan).getNextStartedActivity());
	}
}
