/*
 * Fetches JSON over HTTP and turns its objects into the model types. fetchJson turns every failure
 * into an empty JSONObject, so a caller that then asks for a key such as "result" gets a
 * JSONException rather than a null. The parse methods read each key strictly and throw
 * JSONException at the first missing or mistyped one, so the caller never gets a half-built
 * object.
 */
package com.example.model;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Talks to the price server: fetches a JSON answer and reads products, ratings and places from it.
 */
public class ApiClient {

	/**
	 * GETs the URL and parses the body. Any failure gives an empty object, never null, so the
	 * caller's own JSONException handling takes over.
	 */
	public JSONObject fetchJson(String url) {
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
			// Both waits are 10 seconds, so a dead server ends in the empty object instead of
			// holding the calling thread.
			connection.setConnectTimeout(10000);
			connection.setReadTimeout(10000);
			try {
				return new JSONObject(readAll(connection.getInputStream()));
			} finally {
				// Runs whether parsing succeeds or throws.
				connection.disconnect();
			}
		} catch (Exception e) {
			return new JSONObject();
		}
	}

	static String readAll(InputStream in) throws java.io.IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		// Copies in chunks of up to 4096 bytes until read returns -1 at the end of the stream.
		for (int n; (n = in.read(buffer)) != -1; ) {
			out.write(buffer, 0, n);
		}
		in.close();
		// The whole body is decoded at once, so a multi-byte UTF-8 character split across two
		// chunks still comes out whole.
		return out.toString("UTF-8");
	}

	public Product parseProduct(JSONObject json) throws JSONException {
		Product product = new Product();
		product.setIsbn(json.getString("isbn"));
		product.setName(json.getString("name"));
		product.setPid(json.getString("pid"));
		// The server's "price" becomes prices2 and "priceSup" becomes prices1; both are read as
		// double and narrowed to float.
		product.setPrices2((float) json.getDouble("price"));
		product.setPrices1((float) json.getDouble("priceSup"));
		product.setImage(json.getString("image"));
		product.setUnit(json.getString("unit"));
		product.setSupplier(json.getString("supplier"));
		product.setInformation(json.getString("information"));
		product.setDetail(json.getString("detail"));
		product.setSuppCountry(json.getString("suppcountry"));
		product.setSuppName(json.getString("suppname"));
		product.setSuppAddress(json.getString("suppaddress"));
		product.setSuppPhone(json.getString("suppphone"));
		product.setSuppFax(json.getString("suppfax"));
		product.setLastUpdate(json.getString("lastupdate"));
		return product;
	}

	public ArrayList<BookRating> parseRatings(JSONArray array) throws JSONException {
		ArrayList<BookRating> ratings = new ArrayList<BookRating>();
		for (int i = 0; i < array.length(); i++) {
			JSONObject json = array.getJSONObject(i);
			// One BookRating per element, in array order; an empty array gives an empty list.
			ratings.add(new BookRating((float) json.getDouble("average"), json.getInt("total")));
		}
		return ratings;
	}

	public ArrayList<Place> parsePlaces(JSONArray array) throws JSONException {
		ArrayList<Place> places = new ArrayList<Place>();
		for (int i = 0; i < array.length(); i++) {
			JSONObject json = array.getJSONObject(i);
			places.add(new Place(json.getString("name"), json.getString("address"),
					json.getDouble("lat"), json.getDouble("lng")));
		}
		return places;
	}
}
