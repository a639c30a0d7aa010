/*
 * Opens Info under Robolectric with the "fr" bundle that MainActivity.showDetail sends, plus a
 * "type" for scanned codes, and waits for its progress dialog to close. Tests then read the shown
 * fields, the fragments in the tab pager, the rows Info writes to its lichsu and cart tables, and
 * the intents and dialogs it starts. The helpers idle the main looper after each action so posted
 * UI work has run.
 */
package com.galrato.vn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.SearchManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Looper;
import android.text.InputType;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TableLayout;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

public class InfoTest extends ServerTest {

	private Info info;

	private void open(String pid, String type) throws Exception {
		Bundle fr = new Bundle();
		fr.putInt("id", 1);
		fr.putString("pid", pid);
		fr.putString("type", type);
		info = Robolectric.buildActivity(Info.class, new Intent().putExtra("fr", fr)).setup().get();
		// Loading ends when the progress dialog hides; checks made earlier would see empty fields.
		waitFor(() -> !info.progressDialog.isShowing());
	}

	private String text(int id) {
		return ((TextView) info.findViewById(id)).getText().toString();
	}

	private String tabText(int tab, int id) {
		((TabHost) info.findViewById(android.R.id.tabhost)).setCurrentTab(tab);
		shadowOf(Looper.getMainLooper()).idle();
		// FragmentPagerAdapter tags each page's fragment "android:switcher:<pager id>:<position>",
		// so this finds the fragment behind the selected tab.
		return ((TextView) info.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + tab)
				.getView().findViewById(id)).getText().toString();
	}

	private long count(String table) {
		return DatabaseUtils.queryNumEntries(info.database, table);
	}

	private void click(int id) {
		info.findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void press(int button) {
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void productByPidShowsItsFieldsImageAndTabs() throws Exception {
		open("5", null);
		assertEquals("Vietnamese Folk Tales", text(R.id.ttsp));
		// A product opened by pid shows the new price grouped with the ₫ sign, and the old price
		// crossed out.
		assertTrue(text(R.id.price).contains("65,000") && text(R.id.price).contains("₫"));
		assertTrue(text(R.id.priceSale).contains("80,000"));
		assertTrue((((TextView) info.findViewById(R.id.priceSale)).getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);
		assertEquals("Youth Publishing House", text(R.id.supplier));
		assertEquals("9786041001234", text(R.id.isbn));
		assertEquals("2016-02-14 16:45:00", text(R.id.update_time));
		final ImageView image = (ImageView) info.findViewById(R.id.imgpr);
		// The image comes from a background download, so the test waits for a drawable.
		waitFor(() -> image.getDrawable() != null);

		assertEquals(3, ((TabHost) info.findViewById(android.R.id.tabhost)).getTabWidget().getTabCount());
		assertEquals("Youth Publishing House", tabText(0, R.id.tenCongTy));
		assertEquals("Folk tales collected for children.", tabText(1, R.id.info_pr).trim());
		((TabHost) info.findViewById(android.R.id.tabhost)).setCurrentTab(2);
		shadowOf(Looper.getMainLooper()).idle();
		TableLayout table = (TableLayout) info.findViewById(R.id.table1);
		// The third tab's table holds two rows for this product.
		assertEquals(2, table.getChildCount());
	}

	@Test
	public void productWithoutSupplierShowsUpdating() throws Exception {
		open("8", null);
		// A product with no company details shows the updating string in the first tab.
		assertEquals(info.getString(R.string.updating), tabText(0, R.id.tenCongTy));
	}

	@Test
	public void scannedCodeInDollarsWithoutOldPrice() throws Exception {
		open("0012345678905", "UPC");
		assertEquals("USB Charger 2A", text(R.id.ttsp));
		// This scanned code is priced in dollars and shown with two decimals.
		assertEquals("$12.50", text(R.id.price));
		open("8935049500018", "UPC");
		// A product with no old price leaves that field empty.
		assertEquals("", text(R.id.priceSale));
	}

	@Test
	public void visitsKeepOneHistoryRowAndRefreshItsTime() throws Exception {
		open("1", null);
		info.database.execSQL("update lichsu set time = 'old'");
		open("1", null);
		assertEquals(1, count("lichsu"));
		// A second visit refreshes the time on the existing row instead of adding one; another pid
		// adds its own row.
		assertEquals(0, DatabaseUtils.queryNumEntries(info.database, "lichsu", "time = 'old'"));
		open("2", null);
		assertEquals(2, count("lichsu"));
	}

	@Test
	public void unknownCodeShowsNotFound() throws Exception {
		open("5550000000001", "UPC");
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		// An unknown code opens a dialog whose positive button offers to enter the product name.
		assertEquals(info.getString(R.string.inputPname), dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText());
		// No product was loaded, so there is nothing to add to the cart.
		click(R.id.addToCart);
		assertEquals(dialog, ShadowDialog.getLatestDialog());
	}

	@Test
	public void addToCartAsksTheQuantityOnce() throws Exception {
		open("3", null);
		// An empty entry, then 2, then 5, each confirmed with the negative button.
		for (String quantity : new String[] {"", "2", "5"}) {
			click(R.id.addToCart);
			EditText input = (EditText) ShadowDialog.getLatestDialog().findViewById(R.id.editTextDialogUserInput);
			assertEquals(InputType.TYPE_CLASS_NUMBER, input.getInputType() & InputType.TYPE_MASK_CLASS);
			input.setText(quantity);
			press(DialogInterface.BUTTON_NEGATIVE);
		}
		// Only the 2 is stored, in one row: the empty entry adds nothing and the later 5 changes
		// nothing.
		assertEquals(1, count("cart"));
		assertEquals("2", DatabaseUtils.stringForQuery(info.database, "select num from cart", null));
	}

	@Test
	public void ratingRecordsTheVoteAndLocksTheBar() throws Exception {
		open("6", null);
		// The rating load queued after the product's must come back empty before a vote is asked.
		final java.util.concurrent.atomic.AtomicBoolean loaded = new java.util.concurrent.atomic.AtomicBoolean();
		// A marker posted to the serial executor runs only after the tasks queued before it. Once
		// it has run, the rating load is done, and idling delivers its result.
		android.os.AsyncTask.SERIAL_EXECUTOR.execute(() -> loaded.set(true));
		waitFor(() -> loaded.get());
		shadowOf(Looper.getMainLooper()).idle();
		((android.widget.RatingBar) info.findViewById(R.id.ratingbar)).setRating(4);
		// Setting the bar asks for confirmation; accepting records one like and locks the bar at
		// 4.
		press(DialogInterface.BUTTON_POSITIVE);
		waitFor(() -> text(R.id.vote).equals("Like: 1"));
		assertFalse(info.findViewById(R.id.ratingbar).isEnabled());
		assertEquals(4, ((android.widget.RatingBar) info.findViewById(R.id.ratingbar)).getRating(), 0.01);
	}

	@Test
	public void shareSendsNameSupplierAndPrice() throws Exception {
		open("6", null);
		click(R.id.share);
		// Share starts a chooser whose wrapped intent is the ACTION_SEND.
		Intent send = shadowOf(info).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		// The text starts with the name, the supplier and the price, one per line, with the price
		// grouped and followed by the đ sign.
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).startsWith("Learn Java Step by Step\n Youth Publishing House\n120,000 đ"));
	}

	@Test
	public void updateStampsTheTimeWithoutNewRowsOrTabs() throws Exception {
		open("4", null);
		click(R.id.update);
		// The stored time starts with 2016, so a new prefix shows the update has landed.
		waitFor(() -> !info.progressDialog.isShowing() && !text(R.id.update_time).startsWith("2016"));
		assertTrue(text(R.id.update_time).startsWith(new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date())));
		// Updating stamps today's date but adds no history row and rebuilds no tabs.
		assertEquals(1, count("lichsu"));
		assertEquals(3, ((TabHost) info.findViewById(android.R.id.tabhost)).getTabWidget().getTabCount());
	}

	@Test
	public void searchGoesToHomeSearchBox() throws Exception {
		open("1", null);
		info.onNewIntent(new Intent(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, "green tea"));
		Intent next = shadowOf(info).getNextStartedActivity();
		// A search from Info hands the query to MainActivity and closes Info.
		assertTrue(info.isFinishing());
		MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
		Home_Fragment home = (Home_Fragment) main.getSupportFragmentManager().findFragmentById(R.id.frame_container);
		// MainActivity, started with that intent, puts the query into Home's search box.
		assertEquals("green tea", home.searchView.getQuery().toString());
	}

	@Test
	public void scanFromTheMenuLoadsThatProductHere() throws Exception {
		open("1", null);
		shadowOf(info).clickMenuItem(R.id.scanBarCode);
		ShadowActivity.IntentForResult scan = shadowOf(info).getNextStartedActivityForResult();
		assertEquals(111, scan.requestCode);
		shadowOf(info).receiveResult(scan.intent, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", "8935049510017"));
		waitFor(() -> text(R.id.ttsp).equals("Green Tea 450ml") && !info.progressDialog.isShowing());
		assertEquals("Mekong Beverages JSC", tabText(0, R.id.tenCongTy));
		assertEquals(3, ((TabHost) info.findViewById(android.R.id.tabhost)).getTabWidget().getTabCount());
		// The scanned product replaces the shown one in place, still with three tabs, and adds its
		// own history row next to pid 1's.
		assertEquals(2, count("lichsu"));

		// Drops the plain copy of the first scan's start, as the second scan's copy is dropped
		// below, so the last read is what the URL started.
		shadowOf(info).getNextStartedActivity();
		shadowOf(info).clickMenuItem(R.id.scanBarCode);
		scan = shadowOf(info).getNextStartedActivityForResult();
		shadowOf(info).getNextStartedActivity();
		shadowOf(info).receiveResult(scan.intent, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", "http://example.com/x"));
		shadowOf(Looper.getMainLooper()).idle();
		// A scanned URL opens in a viewer instead of loading here.
		assertEquals(Intent.ACTION_VIEW, shadowOf(info).getNextStartedActivity().getAction());
	}
}
