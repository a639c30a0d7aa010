// Stand-in for the app's price server (AppState.baseUrl): a small HTTP server on 127.0.0.1 that
// answers every path the app calls from the data in data.json and what each request sends.
package priceserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PriceServer {
	private static final double DEFAULT_LAT = 10.811554, DEFAULT_LNG = 106.712402, NEAR_KM = 5;
	private static final String[] STARS = {"one", "two", "three", "four", "five"};

	private final HttpServer server;
	private final List<JSONObject> products = new ArrayList<JSONObject>();
	private final List<JSONObject> suppliers = new ArrayList<JSONObject>();
	private final List<JSONObject> shops = new ArrayList<JSONObject>();
	/** isbn to device to stars */
	private final Map<String, Map<String, Integer>> votes = new HashMap<String, Map<String, Integer>>();
	private int sessions = 0, searches = 0;

	/** Starts listening on 127.0.0.1 at the port (0 for any free one). */
	public PriceServer(int port) throws IOException, JSONException {
		JSONObject data = new JSONObject(new String(resource("data.json"), "UTF-8"));
		addAll(products, data.getJSONArray("products"));
		addAll(suppliers, data.getJSONArray("suppliers"));
		addAll(shops, data.getJSONArray("shops"));
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	private static void addAll(List<JSONObject> list, JSONArray array) throws JSONException {
		for (int i = 0; i < array.length(); i++) {
			list.add(array.getJSONObject(i));
		}
	}

	private static byte[] resource(String name) throws IOException {
		InputStream in = PriceServer.class.getResourceAsStream(name);
		if (in == null) {
			return null;
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		for (int n; (n = in.read(buffer)) != -1; ) {
			out.write(buffer, 0, n);
		}
		in.close();
		return out.toByteArray();
	}

	private synchronized void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		Map<String, String> q = query(exchange.getRequestURI().getRawQuery());
		byte[] body;
		String type = "application/json; charset=utf-8";
		int status = 200;
		try {
			if (path.startsWith("/img/")) {
				body = resource("img/" + path.substring(5).replace("/", ""));
				type = "image/png";
			} else if (path.equals("/_log.php")) {
				body = session(exchange, q).toString().getBytes("UTF-8");
			} else if (path.equals("/_jsonPr.php") || path.equals("/jsonPr.php")) {
				body = jsonPr(exchange, q).toString().getBytes("UTF-8");
			} else if (path.equals("/_proDetail.php")) {
				body = detail(exchange, q).toString().getBytes("UTF-8");
			} else if (path.equals("/_place.php")) {
				body = places(q).toString().getBytes("UTF-8");
			} else {
				body = null;
			}
		} catch (JSONException | RuntimeException e) {
			body = ("{\"error\":" + JSONObject.quote(String.valueOf(e)) + "}").getBytes("UTF-8");
			status = 500;
		}
		if (body == null) {
			body = "{}".getBytes("UTF-8");
			status = 404;
		}
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}

	private static Map<String, String> query(String raw) throws IOException {
		Map<String, String> params = new HashMap<String, String>();
		if (raw != null) {
			for (String pair : raw.split("&")) {
				int eq = pair.indexOf('=');
				String key = eq < 0 ? pair : pair.substring(0, eq);
				String value = eq < 0 ? "" : pair.substring(eq + 1);
				params.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
			}
		}
		return params;
	}

	private static double number(Map<String, String> q, String key) {
		try {
			return Double.parseDouble(q.get(key));
		} catch (RuntimeException e) {
			return 0;
		}
	}

	private JSONObject session(HttpExchange exchange, Map<String, String> q) throws JSONException {
		double lat = number(q, "lat"), lng = number(q, "lng");
		if (lat == 0 && lng == 0) {
			lat = DEFAULT_LAT;
			lng = DEFAULT_LNG;
		}
		return new JSONObject().put("ip", exchange.getRemoteAddress().getAddress().getHostAddress())
				.put("lat", lat).put("lng", lng).put("id", ++sessions);
	}

	private JSONObject jsonPr(HttpExchange exchange, Map<String, String> q) throws JSONException {
		String id = q.get("id"), text = q.containsKey("q") ? q.get("q") : "";
		if ("3".equals(id)) {
			JSONArray result = new JSONArray();
			Map<String, Integer> byDevice = votes.get(text);
			if (byDevice != null && !byDevice.isEmpty()) {
				int sum = 0;
				for (int stars : byDevice.values()) {
					sum += stars;
				}
				result.put(new JSONObject().put("average", (double) sum / byDevice.size()).put("total", byDevice.size()));
			}
			return new JSONObject().put("result", result);
		}
		if ("2".equals(id)) {
			int stars = Arrays.asList(STARS).indexOf(q.get("r")) + 1;
			if (stars == 0 || productBy("isbn", text) == null) {
				return new JSONObject().put("retCode", 0);
			}
			if (!votes.containsKey(text)) {
				votes.put(text, new LinkedHashMap<String, Integer>());
			}
			votes.get(text).put(String.valueOf(q.get("device")), stars);
			return new JSONObject().put("retCode", 1);
		}
		List<JSONObject> found = new ArrayList<JSONObject>();
		for (JSONObject p : products) {
			boolean match;
			if (text.equals("top")) {
				match = true;
			} else if (text.equals("all")) {
				match = p.getString("type").equals(q.get("type"));
			} else {
				match = text.length() > 0 && (p.getString("isbn").equals(text)
						|| p.getString("name").toLowerCase(Locale.ROOT).contains(text.toLowerCase(Locale.ROOT)));
			}
			if (match) {
				found.add(p);
			}
		}
		if (text.equals("top")) {
			Collections.sort(found, new Comparator<JSONObject>() {
				public int compare(JSONObject a, JSONObject b) {
					return b.optInt("views") - a.optInt("views");
				}
			});
		}
		JSONArray result = new JSONArray();
		for (JSONObject p : found) {
			result.put(listed(exchange, p));
		}
		JSONObject answer = new JSONObject().put("retCode", found.size()).put("tId", ++searches).put("result", result);
		JSONObject supplier = text.matches("\\d+") ? supplierOf(text) : null;
		if (found.isEmpty() && supplier != null) {
			answer.put("retCode", -1).put("upc", new JSONObject().put("suppname", supplier.getString("name"))
					.put("suppaddress", supplier.getString("address")).put("suppphone", supplier.getString("phone"))
					.put("suppfax", supplier.getString("fax")));
		}
		return answer;
	}

	private JSONObject detail(HttpExchange exchange, Map<String, String> q) throws JSONException {
		JSONObject p = productBy("UPC".equals(q.get("act")) ? "isbn" : "pid", q.get("pid"));
		if (p == null) {
			return new JSONObject().put("retCode", 0);
		}
		p.put("views", p.optInt("views") + 1);
		if ("1".equals(q.get("update"))) {
			p.put("lastupdate", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).format(new Date()));
		}
		JSONObject result = listed(exchange, p);
		for (String key : new String[] {"information", "detail", "lastupdate"}) {
			result.put(key, p.getString(key));
		}
		JSONObject supplier = supplierOf(p.getString("isbn"));
		result.put("suppcountry", supplier == null ? "" : supplier.getString("country"));
		for (String key : new String[] {"name", "address", "phone", "fax"}) {
			result.put("supp" + key, supplier == null ? "NONE" : supplier.getString(key));
		}
		return new JSONObject().put("retCode", 1).put("result", result);
	}

	private JSONObject places(Map<String, String> q) throws JSONException {
		final double lat = number(q, "lat"), lng = number(q, "lng");
		List<JSONObject> found = new ArrayList<JSONObject>();
		final Map<JSONObject, Double> distance = new HashMap<JSONObject, Double>();
		for (JSONObject shop : shops) {
			double km = kilometres(lat, lng, shop.getDouble("lat"), shop.getDouble("lng"));
			if (!"near".equals(q.get("act")) || km <= NEAR_KM) {
				found.add(shop);
				distance.put(shop, km);
			}
		}
		Collections.sort(found, new Comparator<JSONObject>() {
			public int compare(JSONObject a, JSONObject b) {
				return Double.compare(distance.get(a), distance.get(b));
			}
		});
		return new JSONObject().put("retCode", found.size()).put("result", new JSONArray(found));
	}

	private static double kilometres(double lat1, double lng1, double lat2, double lng2) {
		double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
		double a = Math.pow(Math.sin(dLat / 2), 2)
				+ Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
		return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
	}

	private JSONObject listed(HttpExchange exchange, JSONObject p) throws JSONException {
		JSONObject item = new JSONObject();
		for (String key : new String[] {"isbn", "name", "pid", "price", "priceSup", "unit", "supplier"}) {
			item.put(key, p.get(key));
		}
		return item.put("image", "http://" + exchange.getRequestHeaders().getFirst("Host") + "/img/" + p.getString("image"));
	}

	private JSONObject productBy(String key, String value) throws JSONException {
		for (JSONObject p : products) {
			if (p.getString(key).equals(value)) {
				return p;
			}
		}
		return null;
	}

	/** The supplier with the longest barcode prefix that the code starts with. */
	private JSONObject supplierOf(String code) throws JSONException {
		JSONObject best = null;
		for (JSONObject s : suppliers) {
			String prefix = s.getString("prefix");
			if (code.startsWith(prefix) && (best == null || prefix.length() > best.getString("prefix").length())) {
				best = s;
			}
		}
		return best;
	}
}
