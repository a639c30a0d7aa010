/*
 * Puts History, Cart, About and Place fragments into a fresh MainActivity, and builds Info and
 * Maps directly, all against the price server. visit drives Info to record a product in the
 * "lichsu" and "cart" tables, which are read back through info.database. show displays a screen,
 * and names reads each row's text from the adapter. History and cart tests remove a row by long
 * press and open the next by tap.
 */
package com.galrato.vn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.MarkerOptions;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

public class ScreensTest extends ServerTest {

	private MainActivity main;

	/** Visits the product through Info, which saves it in the history, and adds it to the cart. */
	private Info visit(String pid, int quantity) throws Exception {
		Bundle fr = new Bundle();
		fr.putString("pid", pid);
		final Info info = Robolectric.buildActivity(Info.class, new Intent().putExtra("fr", fr)).setup().get();
		// addToCart is given info.product, so Info's load must have ended first.
		waitFor(() -> !info.progressDialog.isShowing());
		info.quantity = quantity;
		info.addToCart(info.product);
		return info;
	}

	private <T extends Fragment> T show(T fragment) {
		// Each call builds a new MainActivity and keeps it in main, so later helpers act on the
		// activity that shows the fragment.
		AppState.isReady = false;
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.getSupportFragmentManager().beginTransaction().replace(R.id.frame_container, fragment).commit();
		shadowOf(Looper.getMainLooper()).idle();
		return fragment;
	}

	private static String names(ListView list, int textId) {
		StringBuilder names = new StringBuilder();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// Rows are built from the adapter with no recycled view, so they need not be on
			// screen; texts join with ';', e.g. "A;B;".
			TextView name = (TextView) list.getAdapter().getView(i, null, list).findViewById(textId);
			names.append(name.getText()).append(';');
		}
		return names.toString();
	}

	private Intent tapAndLongPress(ListView list) {
		// The long press on row 0 must be handled and removes that row, so the tap then opens the
		// former row 1: history with visits 1 then 5 lists 5 first, so the tap opens 1.
		assertTrue(list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0));
		shadowOf(list).performItemClick(0);
		return shadowOf(main).getNextStartedActivity();
	}

	/** Opens About from the menu and comes back, so the screen shown makes its view again. */
	private void leaveAndComeBack() {
		shadowOf(main).clickMenuItem(R.id.about);
		shadowOf(Looper.getMainLooper()).idle();
		main.getSupportFragmentManager().popBackStackImmediate();
	}

	@Test
	public void historyListsVisitsNewestFirstAndRemovesThem() throws Exception {
		History_Fragment empty = show(new History_Fragment());
		// A fresh database has no visits, so the screen toasts historyEmpty and lists nothing;
		// clear is also clicked while empty.
		assertEquals(main.getString(R.string.historyEmpty), ShadowToast.getTextOfLatestToast());
		assertEquals(0, empty.listHistory.getAdapter().getCount());
		main.findViewById(R.id.clearhistory).performClick();

		visit("1", 1);
		Info info = visit("5", 1);
		History_Fragment history = show(new History_Fragment());
		leaveAndComeBack();
		// Newest first: pid 5, visited second, comes above pid 1.
		assertEquals("Vietnamese Folk Tales;Instant Noodles Shrimp;", names(history.listHistory, R.id.productName));
		// The supplier field holds the visit time: three colon-separated two-digit groups, a
		// dd/dd/dddd date and a trailing space.
		assertTrue(history.items.get(0).getSupplier().matches("\\d\\d:\\d\\d:\\d\\d \\d\\d/\\d\\d/\\d{4} "));

		Intent open = tapAndLongPress(history.listHistory);
		assertEquals("1", open.getBundleExtra("fr").getString("pid"));
		// One of the two visits is left after the long press.
		assertEquals(1, DatabaseUtils.queryNumEntries(info.database, "lichsu"));
		main.findViewById(R.id.clearhistory).performClick();
		assertEquals(0, DatabaseUtils.queryNumEntries(info.database, "lichsu"));
	}

	@Test
	public void cartShowsQuantitiesAndTotalAndRemovesRows() throws Exception {
		// Empties the cart so only this test's rows count.
		show(new Cart_Fragment()).clearCart.performClick();
		visit("3", 2);
		Info info = visit("5", 1);
		Cart_Fragment cart = show(new Cart_Fragment());
		leaveAndComeBack();
		// "(3)" is the total quantity 2 + 1; after pid 5 goes the sum is "(2) 18,000 đ", so pid 3
		// costs 9,000 each and pid 5 costs 83,000 − 18,000 = 65,000.
		assertEquals("(3) 83,000 đ", cart.sum.getText().toString());
		assertEquals("Vietnamese Folk Tales;Green Tea 450ml;", names(cart.listCart, R.id.productName));
		// Row 1 is pid 3; its supplier field shows the sum label followed by its quantity 2.
		assertEquals(main.getString(R.string.sum) + "2", cart.items.get(1).getSupplier());

		Intent open = tapAndLongPress(cart.listCart);
		assertEquals("3", open.getBundleExtra("fr").getString("pid"));
		assertEquals(1, DatabaseUtils.queryNumEntries(info.database, "cart"));
		assertEquals("(2) 18,000 đ", cart.sum.getText().toString());
		cart.clearCart.performClick();
		assertEquals(0, DatabaseUtils.queryNumEntries(info.database, "cart"));
		assertEquals("", cart.sum.getText().toString());
	}

	@Test
	public void cartScansAProductIntoASearch() throws Exception {
		visit("3", 2);
		Cart_Fragment cart = show(new Cart_Fragment());
		// A search text, a URL and a cancelled scan (null, answered with RESULT_CANCELED).
		String[] results = {"tea", "https://example.com/p", null};
		for (String result : results) {
			cart.addProduct.performClick();
			ShadowActivity.IntentForResult scan = shadowOf(main).getNextStartedActivityForResult();
			// A start for a result is also recorded as a plain start; draining it keeps the final
			// getNextStartedActivity on the intent that the URL result starts.
			shadowOf(main).getNextStartedActivity();
			assertEquals("eu.michalu.SCAN", scan.intent.getAction());
			// The support FragmentActivity puts the fragment's index in the high 16 bits of a
			// request code started from a fragment, so only the low bits equal 111.
			assertEquals(111, scan.requestCode & 0xffff);
			shadowOf(main).receiveResult(scan.intent, result == null ? Activity.RESULT_CANCELED : Activity.RESULT_OK,
					new Intent().putExtra("SCAN_RESULT", result));
			shadowOf(Looper.getMainLooper()).idle();
		}
		// The URL result starts an activity with that URL as its data; the text result opens the
		// search screen.
		assertEquals("https://example.com/p", shadowOf(main).getNextStartedActivity().getDataString());
		ListProduct_Fragment list = (ListProduct_Fragment) main.getSupportFragmentManager().findFragmentById(R.id.frame_container);
		assertEquals(3, list.getArguments().getInt("id"));
		assertEquals("tea", AppState.currentQuery);
		assertEquals(2, main.getSupportFragmentManager().getBackStackEntryCount());
	}

	@Test
	public void aboutLinksOpenTheMarket() {
		show(new About_Fragment());
		main.findViewById(R.id.rate).performClick();
		assertEquals("market://details?id=com.galrato.vn", shadowOf(main).getNextStartedActivity().getDataString());
		main.findViewById(R.id.dow).performClick();
		assertEquals("market://search?q=pub:Example Developer", shadowOf(main).getNextStartedActivity().getDataString());
	}

	@Test
	public void placesListsNearShopsNearestFirst() throws Exception {
		final Place_Fragment places = show(new Place_Fragment());
		waitFor(() -> places.listPlace.getAdapter() != null);
		// Ordered by distance from ServerTest's AppState position; Shop D, which the map test
		// marks at 10.85, is not listed.
		assertEquals("Shop A;Shop B;Shop E;Shop C;", names(places.listPlace, android.R.id.text1));
		assertTrue(names(places.listPlace, android.R.id.text2).endsWith("Go Vap;30 Le Loi, District 1;"));
	}

	@Test
	public void mapMarksEveryShop() throws Exception {
		Bundle toado = new Bundle();
		toado.putString("act", "all");
		// act "all" in the "toado" bundle asks for every shop; the markers are read back from the
		// stub map, which keeps them.
		Maps maps = Robolectric.buildActivity(Maps.class, new Intent().putExtra("toado", toado)).setup().get();
		final List<MarkerOptions> markers = ((SupportMapFragment) maps.getSupportFragmentManager()
				.findFragmentById(R.id.map)).getMap().getMarkers();
		waitFor(() -> markers.size() == 5);
		assertEquals("Shop D", markers.get(4).getTitle());
		assertEquals("5 Vo Van Ngan, Thu Duc", markers.get(4).getSnippet());
		assertEquals(10.85, markers.get(4).getPosition().latitude, 1e-9);
	}
}
