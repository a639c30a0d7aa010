/*
 * Before each test, starts a price server on a free port (port 0, read back by getPort), points
 * AppState at it and resets the static AppState fields that tests change; after each test, stops
 * it.
 */
package com.galrato.vn;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

import priceserver.PriceServer;

/** Runs each test against a fresh price server stand-in, with the app's shared state reset. */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTest {
	protected PriceServer server;

	@Before
	public void startServer() throws Exception {
		server = new PriceServer(0);
		AppState.baseUrl = "http://127.0.0.1:" + server.getPort() + "/";
		AppState.isReady = true;
		AppState.hasNetwork = true;
		AppState.currentQuery = "";
		// The position that the Place and Session tests rely on.
		AppState.latitude = 10.811554;
		AppState.longitude = 106.712402;
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/** Runs the main looper until the condition holds, while background tasks do their work. */
	protected static void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (System.currentTimeMillis() < end) {
			// Idling each round runs what background tasks post to the main thread, and the sleep
			// gives them time; after ten seconds the test fails.
			shadowOf(Looper.getMainLooper()).idle();
			if (Boolean.TRUE.equals(condition.call())) {
				return;
			}
			Thread.sleep(20);
		}
		fail("timed out");
	}
}
