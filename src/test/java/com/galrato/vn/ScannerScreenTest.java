/*
 * Builds CustomScannerActivity and checks its flashlight button against the camera-flash feature:
 * shown and toggling its label when the feature is present, gone when it is absent.
 */
package com.galrato.vn;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageManager;
import android.view.View;
import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ScannerScreenTest {

	private Button open() {
		CustomScannerActivity scanner = Robolectric.buildActivity(CustomScannerActivity.class).setup().get();
		return (Button) scanner.findViewById(R.id.switch_flashlight);
	}

	@Test
	public void flashlightButtonFollowsTheTorch() {
		// Set before the activity is built, since open() reads the button right after setup.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, true);
		Button button = open();
		assertEquals(View.VISIBLE, button.getVisibility());
		button.performClick();
		assertEquals("Turn off flashlight", button.getText().toString());
		button.performClick();
		assertEquals("Turn on flashlight", button.getText().toString());
	}

	@Test
	public void noFlashHidesTheButton() {
		// No flash feature is declared in this test, so the button starts gone.
		assertEquals(View.GONE, open().getVisibility());
	}
}
