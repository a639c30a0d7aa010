// Stand-in for the barcode camera's capture manager: there is no camera here, so decoding never
// yields a code, and resume, pause and destroy have no camera to start or stop.
package com.journeyapps.barcodescanner;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class CaptureManager {
	private boolean orientationLocked;

	/**
	 * Ignores both arguments; the real manager keeps the activity and view it drives.
	 */
	public CaptureManager(Activity activity, DecoratedBarcodeView barcodeView) {
	}

	public void initializeFromIntent(Intent intent, Bundle savedInstanceState) {
		orientationLocked = intent != null && intent.getBooleanExtra("SCAN_ORIENTATION_LOCKED", true);
		if (savedInstanceState != null) {
			orientationLocked = savedInstanceState.getBoolean("SCAN_ORIENTATION_LOCKED", orientationLocked);
		}
	}

	/** Starts decoding: without a camera no code ever arrives. */
	public void decode() {
	}

	public void onResume() {
	}

	public void onPause() {
	}

	public void onDestroy() {
	}

	public void onSaveInstanceState(Bundle outState) {
		outState.putBoolean("SCAN_ORIENTATION_LOCKED", orientationLocked);
	}
}
