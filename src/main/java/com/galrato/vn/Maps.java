/*
 * Reads "act" from the "toado" bundle and loads the matching shops in the background, sending the
 * position held in AppState. It then puts one marker per shop on the map fragment. The starting
 * intent must carry that bundle.
 */
package com.galrato.vn;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.example.model.ApiClient;
import com.example.model.Place;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;

import org.json.JSONException;

/**
 * The shops on a map, one marker each. The Bundle "toado" gives "act": "all" or "near".
 */
public class Maps extends FragmentActivity {
	ApiClient client = new ApiClient();
	ArrayList<Place> places = new ArrayList<Place>();
	String act;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.maps);
		act = getIntent().getBundleExtra("toado").getString("act");
		new LoadPlacesTask().execute();
	}

	public class LoadPlacesTask extends AsyncTask<Void, Void, Void> {
		@Override
		protected Void doInBackground(Void... params) {
			try {
				// If the fetch fails, fetchJson's empty object has no "result", so getJSONArray
				// throws. places then keeps its empty list and no marker is added.
				places = client.parsePlaces(client.fetchJson(AppState.baseUrl + "_place.php?act=" + act
						+ "&lat=" + AppState.latitude + "&lng=" + AppState.longitude).getJSONArray("result"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			// Runs on the UI thread after the load, as the map requires; each marker shows the
			// name as title and the address as snippet.
			GoogleMap map = ((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map)).getMap();
			for (Place place : places) {
				map.addMarker(new MarkerOptions().position(new LatLng(place.getLatitude(), place.getLongitude()))
						.title(place.getName()).snippet(place.getAddress()));
			}
		}
	}
}
