/*
 * Starts on Home in frame_container and swaps in other screens, each in one back-stacked
 * transaction, so Back returns to the screen before. Through SearchCallback it opens the product
 * list with an "id" argument, or starts Info with a "fr" bundle. The options menu maps its items
 * onto the same calls, and scan results go down to whichever fragment is showing.
 */
package com.galrato.vn;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.Menu;
import android.view.MenuItem;

import com.galrato.vn.Navigation.SearchCallback;
import com.google.zxing.integration.android.IntentIntegrator;

/**
 * Hosts the screens in frame_container: Home first, then the lists, history, cart, places and
 * about.
 */
public class MainActivity extends FragmentActivity implements SearchCallback {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		// On recreation the fragment manager restores the shown fragment by itself, so adding Home
		// again would stack a second one.
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction()
					.add(R.id.frame_container, new Home_Fragment(), "HOME FRAGMENT").commit();
		}
	}

	@Override
	public void showScreen(int id) {
		ListProduct_Fragment fragment = new ListProduct_Fragment();
		Bundle bundle = new Bundle();
		bundle.putInt("id", id);
		fragment.setArguments(bundle);
		showFragment(fragment, "LIST FRAGMENT");
	}

	@Override
	public void showDetail(String pid) {
		Intent intent = new Intent(this, Info.class);
		Bundle bundle = new Bundle();
		// The "fr" bundle holds id 1 and the pid; InfoTest opens Info with the same shape and adds
		// "type" for scanned codes.
		bundle.putInt("id", 1);
		bundle.putString("pid", pid);
		intent.putExtra("fr", bundle);
		startActivity(intent);
	}

	private void showFragment(Fragment fragment, String tag) {
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		transaction.replace(R.id.frame_container, fragment, tag);
		// The entry is named like the fragment's tag, and every screen opened here is undone by
		// one Back.
		transaction.addToBackStack(tag);
		transaction.commit();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.activity_main, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.scanBarCode:
			IntentIntegrator scanIntegrator = new IntentIntegrator(this);
			scanIntegrator.setCaptureActivity(CustomScannerActivity.class);
			// The scanner screen may rotate.
			scanIntegrator.setOrientationLocked(false);
			scanIntegrator.initiateScan();
			return true;
		case R.id.topList:
			// 0 and 2 are the top list and all books, as SearchCallback defines them.
			showScreen(0);
			return true;
		case R.id.allBooks:
			showScreen(2);
			return true;
		case R.id.about:
			showFragment(new About_Fragment(), "ABOUT FRAGMENT");
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// Scans started through the integrator come back here, not to the fragment that asked.
		if (requestCode == IntentIntegrator.REQUEST_CODE) {
			Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.frame_container);
			// When no fragment is showing, the result is dropped.
			if (fragment != null) {
				fragment.onActivityResult(requestCode, resultCode, intent);
			}
		}
	}
}
