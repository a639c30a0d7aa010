// Stand-in for the barcode scan integrator: starts the capture activity (or any scanner app by the
// implicit SCAN action) for a result under request code 111, and reads that result.
package com.google.zxing.integration.android;

import android.app.Activity;
import android.content.Intent;

public class IntentIntegrator {
	/**
	 * The real constant is 0x0000c0de, not 111.
	 */
	public static final int REQUEST_CODE = 111;
	private final Activity activity;
	private Class<?> captureActivity;
	private boolean orientationLocked = true;

	public IntentIntegrator(Activity activity) {
		this.activity = activity;
	}

	public IntentIntegrator setCaptureActivity(Class<?> captureActivity) {
		this.captureActivity = captureActivity;
		return this;
	}

	public IntentIntegrator setOrientationLocked(boolean orientationLocked) {
		this.orientationLocked = orientationLocked;
		return this;
	}

	public void initiateScan() {
		// With no capture activity set, the real class opens its own CaptureActivity, not a bare
		// SCAN action.
		Intent intent = captureActivity != null ? new Intent(activity, captureActivity)
				: new Intent("com.google.zxing.client.android.SCAN");
		intent.putExtra("SCAN_ORIENTATION_LOCKED", orientationLocked);
		activity.startActivityForResult(intent, REQUEST_CODE);
	}

	/** Null unless this is a scan's result; the contents are null when the scan was cancelled. */
	public static IntentResult parseActivityResult(int requestCode, int resultCode, Intent intent) {
		if (requestCode != REQUEST_CODE) {
			return null;
		}
		if (resultCode == Activity.RESULT_OK && intent != null) {
			return new IntentResult(intent.getStringExtra("SCAN_RESULT"));
		}
		return new IntentResult(null);
	}
}
