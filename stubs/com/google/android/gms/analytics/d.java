// Stand-in for the analytics service's screen-view builder, the same hit as HitBuilders.a_2.
package com.google.android.gms.analytics;

public class d {
	public static class a_2 extends HitBuilders.a_2 {
	}
}
