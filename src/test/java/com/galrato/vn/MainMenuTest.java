/*
 * Clicks MainActivity's menu items and checks what fills frame_container: list screens by their
 * "id" argument, About_Fragment, and a scan whose result becomes AppState.currentQuery and opens
 * the search screen, id 3.
 */
package com.galrato.vn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

public class MainMenuTest extends ServerTest {

	@Test
	public void menuOpensListsAboutAndScansIntoTheScreenShown() {
		AppState.isReady = false;
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Pairs of menu item and the "id" argument its list screen must carry.
		int[][] items = {{R.id.topList, 0}, {R.id.allBooks, 2}};
		for (int[] item : items) {
			// clickMenuItem gives true when the activity handles the item.
			assertTrue(shadowOf(main).clickMenuItem(item[0]));
			shadowOf(Looper.getMainLooper()).idle();
			Fragment list = main.getSupportFragmentManager().findFragmentById(R.id.frame_container);
			assertEquals(item[1], ((ListProduct_Fragment) list).getArguments().getInt("id"));
		}
		shadowOf(main).clickMenuItem(R.id.about);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.frame_container) instanceof About_Fragment);

		shadowOf(main).clickMenuItem(R.id.scanBarCode);
		ShadowActivity.IntentForResult scan = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(CustomScannerActivity.class.getName(), scan.intent.getComponent().getClassName());
		// 111 is IntentIntegrator.REQUEST_CODE; the activity starts this scan itself, so the code
		// arrives unmasked.
		assertEquals(111, scan.requestCode);
		// The scanned text is stored as the query and searched.
		shadowOf(main).receiveResult(scan.intent, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", "juice"));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("juice", AppState.currentQuery);
		Fragment list = main.getSupportFragmentManager().findFragmentById(R.id.frame_container);
		assertEquals(3, list.getArguments().getInt("id"));
	}
}
