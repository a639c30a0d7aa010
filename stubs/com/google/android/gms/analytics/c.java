// Stand-in for the analytics service's activity reporter: notes which activities start and stop.
package com.google.android.gms.analytics;

import android.app.Activity;
import android.content.Context;

import java.util.HashSet;
import java.util.Set;

public class c {
	private static c instance;
	private final Set<String> running = new HashSet<String>();

	public static synchronized c a(Context context) {
		if (instance == null) {
			instance = new c();
		}
		return instance;
	}

	public void a(Activity activity) {
		running.add(activity.getClass().getName());
	}

	public void c(Activity activity) {
		running.remove(activity.getClass().getName());
	}
}
