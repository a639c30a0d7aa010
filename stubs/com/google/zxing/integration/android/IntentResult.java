// Stand-in for the barcode scan integrator's result: getContents() is the scanned text, null when
// cancelled.
package com.google.zxing.integration.android;

public class IntentResult {
	private final String contents;

	IntentResult(String contents) {
		this.contents = contents;
	}

	public String getContents() {
		return contents;
	}
}
