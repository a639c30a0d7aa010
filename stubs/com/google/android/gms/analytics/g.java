// Stand-in for the analytics service's tracker: a(String) sets the screen name, a(Map) records a hit in memory.
package com.google.android.gms.analytics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class g {
	private String screenName;
	private final List<Map<String, String>> hits = new ArrayList<Map<String, String>>();

	public void a(String screenName) {
		this.screenName = screenName;
	}

	public void a(Map<String, String> hit) {
		Map<String, String> sent = new HashMap<String, String>(hit);
		sent.put("&cd", screenName);
		hits.add(sent);
	}
}
