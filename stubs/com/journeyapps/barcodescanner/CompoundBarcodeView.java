// Stand-in for the barcode camera's compound view: the same plain frame as DecoratedBarcodeView.
package com.journeyapps.barcodescanner;

import android.content.Context;
import android.util.AttributeSet;

public class CompoundBarcodeView extends DecoratedBarcodeView {
	public CompoundBarcodeView(Context context) {
		super(context);
	}

	public CompoundBarcodeView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
