package com.galrato.vn;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.SearchManager;
import android.content.Intent;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.Robolectric;

public class SearchTest extends ServerTest {

	@Test
	public void searchListsMatchesAndOpensOne() throws Exception {
		Intent search = new Intent(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, "juice");
		SearchResult activity = Robolectric.buildActivity(SearchResult.class, search).setup().get();
		final ListView list = (ListView) activity.findViewById(R.id.listview_search);
		waitFor(() -> list.getAdapter() != null);
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("Orange Juice 1L", activity.products.get(0).getName());

		shadowOf(list).performItemClick(0);
		Intent info = shadowOf(activity).getNextStartedActivity();
		assertEquals(Info.class.getName(), info.getComponent().getClassName());
		assertEquals("4", info.getBundleExtra("fr").getString("pid"));
	}
}
