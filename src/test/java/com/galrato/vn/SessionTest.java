/*
 * Builds Scan with no session key, waits until it has fetched one from the server, then checks the
 * user id and key it stored.
 */
package com.galrato.vn;

import static org.junit.Assert.assertEquals;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

import com.example.model.ApiClient;

public class SessionTest extends ServerTest {

	@Test
	public void scanTakesTheSessionFromTheServer() throws Exception {
		AppState.userId = 1;
		AppState.sessionKey = "";
		Robolectric.buildActivity(Scan.class).setup();
		waitFor(() -> AppState.sessionKey.length() > 0);
		// The server numbers sessions in turn, so the next one is one past the app's.
		JSONObject next = new ApiClient().fetchJson(AppState.baseUrl + "_log.php?lat=0&lng=0");
		assertEquals(next.getInt("id") - 1, AppState.userId);
		// The key is Scan.md5Hex of the client address followed by the fixed text shown.
		assertEquals(Scan.md5Hex("127.0.0.1SALT_PLACEHOLDER"), AppState.sessionKey);
		assertEquals(10.811554, AppState.latitude, 1e-9);
	}
}
