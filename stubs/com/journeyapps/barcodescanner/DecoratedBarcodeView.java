// Stand-in for the barcode camera view (a device that is not here): a plain frame whose torch
// switches only tell the listener.
package com.journeyapps.barcodescanner;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class DecoratedBarcodeView extends FrameLayout {
	public interface TorchListener {
		void onTorchOn();

		void onTorchOff();
	}

	private TorchListener torchListener;

	public DecoratedBarcodeView(Context context) {
		super(context);
	}

	public DecoratedBarcodeView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setTorchListener(TorchListener listener) {
		this.torchListener = listener;
	}

	/**
	 * Only tells the listener; the library also switches the camera torch first.
	 */
	public void setTorchOn() {
		if (torchListener != null) {
			torchListener.onTorchOn();
		}
	}

	public void setTorchOff() {
		if (torchListener != null) {
			torchListener.onTorchOff();
		}
	}
}
