// Stand-in for the barcode camera's capture manager: there is no camera here, so decoding never
// yields a code; it only follows the activity's life.
package com.journeyapps.barcodescanner;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class CaptureManager {
	private final Activity activity;
	private final DecoratedBarcodeView barcodeView;
	private boolean orientationLocked;
	private boolean resumed;

	public CaptureManager(Activity activity, DecoratedBarcodeView barcodeView) {
		this.activity = activity;
		this.barcodeView = barcodeView;
	}

	public void initializeFromIntent(Intent intent, Bundle savedInstanceState) {
		orientationLocked = intent != null && intent.getBooleanExtra("SCAN_ORIENTATION_LOCKED", true);
		if (savedInstanceState != null) {
			orientationLocked = savedInstanceState.getBoolean("SCAN_ORIENTATION_LOCKED", orientationLocked);
		}
	}

	/** Starts decoding: without a camera no code ever arrives. */
	public void b() {
	}

	public void c() {
		resumed = true;
	}

	public void d() {
		resumed = false;
	}

	public void e() {
		resumed = false;
	}

	public void onSaveInstanceState(Bundle outState) {
		outState.putBoolean("SCAN_ORIENTATION_LOCKED", orientationLocked);
	}
}
