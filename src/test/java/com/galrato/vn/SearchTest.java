/*
 * Opens SearchResult with an ACTION_SEARCH intent and checks the matches it lists. It then sends a
 * second search through newIntent to the same activity, and checks that tapping a row opens Info
 * for that product.
 */
package com.galrato.vn;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.SearchManager;
import android.content.Intent;
import android.widget.ListAdapter;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class SearchTest extends ServerTest {

	@Test
	public void searchListsMatchesAndOpensOne() throws Exception {
		Intent search = new Intent(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, "tea");
		ActivityController<SearchResult> controller = Robolectric.buildActivity(SearchResult.class, search).setup();
		SearchResult activity = controller.get();
		final ListView list = (ListView) activity.findViewById(R.id.listview_search);
		// The adapter appears once the first search's results arrive.
		waitFor(() -> list.getAdapter() != null);
		assertEquals("Green Tea 450ml", activity.products.get(0).getName());

		// Kept so the wait below ends when the second search installs a new adapter object.
		final ListAdapter first = list.getAdapter();
		controller.newIntent(new Intent(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, "juice"));
		waitFor(() -> list.getAdapter() != first);
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("Orange Juice 1L", activity.products.get(0).getName());

		shadowOf(list).performItemClick(0);
		Intent info = shadowOf(activity).getNextStartedActivity();
		assertEquals(Info.class.getName(), info.getComponent().getClassName());
		// "juice" matched only pid 4, now row 0.
		assertEquals("4", info.getBundleExtra("fr").getString("pid"));
	}
}
