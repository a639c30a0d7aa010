/*
 * Drives MainActivity under Robolectric. Home opens and starts the scanner by itself, and scan
 * results lead to Info or to a viewer. The Home buttons open their screens, and without a network
 * they only show the checkInternet toast. The main looper is idled after clicks and results so
 * that posted fragment transactions run before the checks.
 */
package com.galrato.vn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

public class HomeTest extends ServerTest {

	private MainActivity main;

	@Before
	public void openHome() {
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	private void click(int id) {
		main.findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private Object screen() {
		return main.getSupportFragmentManager().findFragmentById(R.id.frame_container);
	}

	private Intent scanReturns(String code) {
		// Each start is listed twice, with and without its request code.
		ShadowActivity.IntentForResult scan = shadowOf(main).getNextStartedActivityForResult();
		shadowOf(main).getNextStartedActivity();
		assertEquals(CustomScannerActivity.class.getName(), scan.intent.getComponent().getClassName());
		assertEquals(111, scan.requestCode);
		shadowOf(main).receiveResult(scan.intent, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", code));
		shadowOf(Looper.getMainLooper()).idle();
		return shadowOf(main).getNextStartedActivity();
	}

	@Test
	public void scannerStartsOnceByItselfAndAScannedNumberOpensInfo() {
		assertFalse(AppState.isReady);
		// Home's automatic scan is the one answered here; a number opens Info with the code as pid
		// and type "UPC".
		Intent info = scanReturns("8934588012112");
		assertEquals(Info.class.getName(), info.getComponent().getClassName());
		assertEquals("8934588012112", info.getBundleExtra("fr").getString("pid"));
		assertEquals("UPC", info.getBundleExtra("fr").getString("type"));

		// Going to the cart and back to Home must not start the scanner again.
		click(R.id.cart);
		main.getSupportFragmentManager().popBackStackImmediate();
		assertTrue(screen() instanceof Home_Fragment);
		assertNull(shadowOf(main).getNextStartedActivity());
	}

	@Test
	public void scanButtonScansAndAUrlOpensAViewer() {
		// Drops both entries of the automatic scan, so scanReturns reads the scan the button
		// starts.
		shadowOf(main).getNextStartedActivityForResult();
		shadowOf(main).getNextStartedActivity();
		click(R.id.scan);
		Intent view = scanReturns("https://example.com/p/1");
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("https://example.com/p/1", view.getDataString());
	}

	@Test
	public void offlineScanAndButtonsShowTheToast() {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(null);
		// With no active network, a scanned number starts nothing and shows the toast.
		assertNull(scanReturns("8934588012112"));
		String checkInternet = main.getString(R.string.checkInternet);
		assertEquals(checkInternet, ShadowToast.getTextOfLatestToast());

		AppState.hasNetwork = false;
		for (int id : new int[] {R.id.historyBt, R.id.place, R.id.location}) {
			// Reset each time, so a toast left by the previous button cannot pass the check.
			ShadowToast.reset();
			click(id);
			assertEquals(checkInternet, ShadowToast.getTextOfLatestToast());
			assertTrue(screen() instanceof Home_Fragment);
		}
		assertNull(shadowOf(main).getNextStartedActivity());
	}

	@Test
	public void buttonsOpenTheirScreens() {
		click(R.id.tieudung);
		// This button opens the search box on Home instead of changing screen.
		assertFalse(((Home_Fragment) screen()).searchView.isIconified());
		click(R.id.historyBt);
		assertTrue(screen() instanceof History_Fragment);
		main.getSupportFragmentManager().popBackStackImmediate();
		click(R.id.place);
		assertTrue(screen() instanceof Place_Fragment);
		main.getSupportFragmentManager().popBackStackImmediate();
		click(R.id.cart);
		assertTrue(screen() instanceof Cart_Fragment);
		main.getSupportFragmentManager().popBackStackImmediate();
		click(R.id.location);
		Intent maps = shadowOf(main).getNextStartedActivity();
		assertEquals(Maps.class.getName(), maps.getComponent().getClassName());
		// The location button opens Maps for all shops, not only the near ones.
		assertEquals("all", maps.getBundleExtra("toado").getString("act"));
	}
}
