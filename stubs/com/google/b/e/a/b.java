// Stand-in for the barcode scan integrator's result: a() is the scanned text, null when cancelled.
package com.google.b.e.a;

public class b {
	private final String contents;

	b(String contents) {
		this.contents = contents;
	}

	public String a() {
		return contents;
	}
}
