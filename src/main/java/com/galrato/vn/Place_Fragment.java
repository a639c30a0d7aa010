/*
 * Each time its view is created, it starts a background load of the places near the position held
 * in AppState. It then lists them, name over address, in the server's order. It also puts the
 * search menu on the action bar, wired to the activity's searchable setup and filled with the
 * current query. places is replaced on the background thread and read only in onPostExecute.
 */
package com.galrato.vn;

import android.app.SearchManager;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.SimpleAdapter;

import com.example.model.ApiClient;
import com.example.model.Place;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

/**
 * The shops near the user, nearest first, with their addresses.
 */
public class Place_Fragment extends Fragment {
	ListView listPlace;
	SearchView searchView;
	ApiClient client = new ApiClient();
	ArrayList<Place> places = new ArrayList<Place>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without this, onCreateOptionsMenu below is never called.
		setHasOptionsMenu(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.place, container, false);
		listPlace = (ListView) rootView.findViewById(R.id.listPlace);
		new LoadPlacesTask().execute();
		return rootView;
	}

	public class LoadPlacesTask extends AsyncTask<Void, Void, Void> {
		@Override
		protected Void doInBackground(Void... params) {
			try {
				// A failed fetch gives an object without "result". The exception is caught and
				// places stays as it was, so a first load shows an empty list.
				places = client.parsePlaces(client.fetchJson(AppState.baseUrl + "_place.php?act=near&lat="
						+ AppState.latitude + "&lng=" + AppState.longitude).getJSONArray("result"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			// The fragment may be detached by the time the load ends; there is then no context for
			// the adapter, so nothing is shown.
			if (getActivity() == null) {
				return;
			}
			List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
			for (Place place : places) {
				Map<String, String> row = new HashMap<String, String>();
				row.put("name", place.getName());
				row.put("address", place.getAddress());
				rows.add(row);
			}
			// The "name" and "address" keys go to the two text lines of the platform's two-line
			// row.
			listPlace.setAdapter(new SimpleAdapter(getActivity(), rows, android.R.layout.simple_list_item_2,
					new String[] {"name", "address"}, new int[] {android.R.id.text1, android.R.id.text2}));
		}
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.main, menu);
		super.onCreateOptionsMenu(menu, inflater);
		MenuItem searchItem = menu.findItem(R.id.action_search);
		searchView = (SearchView) searchItem.getActionView();
		SearchManager searchManager = (SearchManager) getActivity().getSystemService(Context.SEARCH_SERVICE);
		searchView.setSearchableInfo(searchManager.getSearchableInfo(getActivity().getComponentName()));
		// Only "%20" is turned back into a space: "green%20tea" shows as "green tea".
		searchView.setQuery(AppState.currentQuery.replace("%20", " "), false);
	}
}
