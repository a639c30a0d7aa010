/*
 * Checks ListProduct_Fragment screens inside MainActivity against ServerTest's price server: what
 * each screen lists, how the sort spinner reorders it, and the dialogs for unknown codes and an
 * unreachable server. open(id) asks MainActivity for screen id and idles the looper so the
 * fragment transaction commits. It then waits for the fragment's progress dialog to close, which
 * marks the end of its load. Tests then read the fragment's fields directly, and refetch it
 * through currentList after a scan or a back-stack pop.
 */
package com.galrato.vn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.example.model.Product;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

public class ListProductTest extends ServerTest {

	private MainActivity main;

	private ListProduct_Fragment open(int id) throws Exception {
		// ServerTest sets this true; every helper here that builds MainActivity clears it first.
		AppState.isReady = false;
		// JUnit makes a new test instance per test, so main is null at the first open; a second
		// open in the same test only switches screens, as in booksAndSearch.
		if (main == null) {
			main = Robolectric.buildActivity(MainActivity.class).setup().get();
		}
		main.showScreen(id);
		shadowOf(Looper.getMainLooper()).idle();
		final ListProduct_Fragment list = (ListProduct_Fragment) main.getSupportFragmentManager().findFragmentById(R.id.frame_container);
		// waitFor idles the looper until the dialog is gone, failing after ten seconds.
		waitFor(() -> !list.progressDialog.isShowing());
		return list;
	}

	/**
	 * Ids in list order, so a whole order compares as one string such as "[5, 6]".
	 */
	private static List<String> pids(List<Product> products) {
		List<String> pids = new ArrayList<String>();
		for (Product product : products) {
			pids.add(product.getPid());
		}
		return pids;
	}

	@Test
	public void topListComesMostViewedFirstAndATapOpensInfo() throws Exception {
		ListProduct_Fragment list = open(0);
		assertEquals(8, list.products.size());
		assertEquals("3", list.results.getJSONObject(0).getString("pid"));
		assertEquals("7", list.results.getJSONObject(7).getString("pid"));
		// Going to About and popping back makes the list's view again; the count must survive
		// that.
		shadowOf(main).clickMenuItem(R.id.about);
		shadowOf(Looper.getMainLooper()).idle();
		main.getSupportFragmentManager().popBackStackImmediate();
		assertEquals(8, currentList().products.size());

		// Row 1 opens Info with a Bundle extra "fr" holding that row's pid.
		shadowOf(list.listView).performItemClick(1);
		Intent info = shadowOf(main).getNextStartedActivity();
		assertEquals(Info.class.getName(), info.getComponent().getClassName());
		assertEquals(list.products.get(1).getPid(), info.getBundleExtra("fr").getString("pid"));
	}

	@Test
	public void spinnerSortsByPidAndPrice() throws Exception {
		ListProduct_Fragment list = open(0);
		// idle() lets each selection reach the list before its order is read; position 0 restores
		// pid order.
		list.sortSpinner.setSelection(1);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("[7, 1, 3, 4, 2, 5, 6, 8]", pids(list.products).toString());
		list.sortSpinner.setSelection(2);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("8", list.products.get(0).getPid());
		list.sortSpinner.setSelection(0);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("[1, 2, 3, 4, 5, 6, 7, 8]", pids(list.products).toString());
		assertEquals(8, list.listView.getAdapter().getCount());
	}

	@Test
	public void booksAndSearch() throws Exception {
		assertEquals("[5, 6]", pids(open(2).products).toString());
		// Screen 3 searches AppState.currentQuery, so the query is set before the screen opens.
		AppState.currentQuery = "tea";
		assertEquals("[3]", pids(open(3).products).toString());
	}

	@Test
	public void unknownCodeShowsItsSupplierAndAScanSearchesAgain() throws Exception {
		// No product matches this code: the dialog's suppName view shows the supplier found for
		// it, and the negative button starts a new scan whose result is searched.
		AppState.currentQuery = "8934588999999";
		open(3);
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("Saigon Foods Co.", ((TextView) dialog.findViewById(R.id.suppName)).getText().toString());

		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		ShadowActivity.IntentForResult scan = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(CustomScannerActivity.class.getName(), scan.intent.getComponent().getClassName());
		scanReturns(scan, "9786041005678");
		assertEquals("[6]", pids(currentList().products).toString());
	}

	@Test
	public void codeWithoutSupplierShowsNotFoundAndAScanSearchesAgain() throws Exception {
		// Here the dialog has no suppName view, and its negative button starts the scan by the
		// implicit SCAN action instead of CustomScannerActivity.
		AppState.currentQuery = "5550000000001";
		open(3);
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertEquals(null, dialog.findViewById(R.id.suppName));

		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		ShadowActivity.IntentForResult scan = shadowOf(main).getNextStartedActivityForResult();
		assertEquals("com.google.zxing.client.android.SCAN", scan.intent.getAction());
		scanReturns(scan, "8935049510017");
		assertEquals("[3]", pids(currentList().products).toString());
	}

	@Test
	public void unreachableServerShowsNotFound() throws Exception {
		// Stopped before the load, so the fetch fails: the same dialog without suppName shows and
		// the list stays empty.
		server.stop();
		ListProduct_Fragment list = open(0);
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertEquals(null, dialog.findViewById(R.id.suppName));
		assertEquals(0, list.products.size());
	}

	/**
	 * Answers the started scan with RESULT_OK and the code as SCAN_RESULT, then idles so the
	 * search screen it triggers is committed.
	 */
	private void scanReturns(ShadowActivity.IntentForResult scan, String code) {
		shadowOf(main).receiveResult(scan.intent, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", code));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Refetches the fragment from the container, since a scan replaces the screen, and waits for
	 * its load.
	 */
	private ListProduct_Fragment currentList() throws Exception {
		final ListProduct_Fragment list = (ListProduct_Fragment) main.getSupportFragmentManager().findFragmentById(R.id.frame_container);
		waitFor(() -> !list.progressDialog.isShowing());
		return list;
	}
}
