/*
 * Starts the server on the port given by -Dport (0 for any free one) and launches Scan as the
 * launcher would. It polls up to 500 × 20 ms for a session key, then advances the looper 1500 ms
 * so the splash starts MainActivity. It builds MainActivity from that intent and prints the
 * session and the home screen's texts.
 */
package com.galrato.vn;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import priceserver.PriceServer;

/**
 * Starts the app in its host: the price server stand-in, then Scan as the launcher would, then the
 * MainActivity it hands over to. Kept out of the test run: mvn -q test -Dtest=Start [-Dport=N]
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

	@Test
	public void start() throws Exception {
		PriceServer server = new PriceServer(Integer.getInteger("port", 0));
		AppState.baseUrl = "http://127.0.0.1:" + server.getPort() + "/";
		System.out.println("Price server: " + AppState.baseUrl);

		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setClassName("com.galrato.vn", Scan.class.getName());
		Scan scan = Robolectric.buildActivity(Scan.class, launch).setup().get();
		// Stops early once the key is set; if it never is, the run goes on anyway after about ten
		// seconds.
		for (int i = 0; i < 500 && AppState.sessionKey.isEmpty(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		// idleFor advances the looper clock, running the splash's delayed start.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
		Intent next = shadowOf(scan).getNextStartedActivity();
		System.out.println("Splash: " + ((TextView) scan.findViewById(R.id.stt)).getText());

		MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
		System.out.println("Session: user id " + AppState.userId + ", key " + AppState.sessionKey
				+ ", at " + AppState.latitude + ", " + AppState.longitude);
		System.out.println("Home screen (" + main.getSupportFragmentManager()
				.findFragmentById(R.id.frame_container).getClass().getSimpleName() + "):");
		for (int id : new int[] {R.id.textView1, R.id.textView2, R.id.textView3, R.id.textView4, R.id.textView5, R.id.textView6}) {
			System.out.println("  [" + ((TextView) main.findViewById(id)).getText() + "]");
		}
		// There is no @After here, so the server is stopped by hand.
		server.stop();
	}
}
