package com.gallaVio;

import android.util.Log;

import com.connection.ServerConnection;
import com.google.android.maps.GeoPoint;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Reads a route from the directions service's JSON answer to the URL it is built on.
 */
public class GoogleParser implements Parserr {
	private final String feedUrl;

	public GoogleParser(String feedUrl) {
		this.feedUrl = feedUrl;
	}

	/**
	 * Reads the first leg of the first route: its distance, duration and addresses, and for each
	 * step its start, decoded polyline and plain-text instruction. A failed fetch or parse leaves
	 * the route with what was read so far.
	 */
	@Override
	public Route parse() {
		Route route = new Route();
		try {
			JSONObject json = new JSONObject(fetch());
			JSONObject leg = json.getJSONArray("routes").getJSONObject(0)
					.getJSONArray("legs").getJSONObject(0);
			route.setDistance(leg.getJSONObject("distance").getInt("value"));
			route.setDuration(leg.getJSONObject("duration").getInt("value"));
			route.setStartAddress(leg.getString("start_address"));
			route.setEndAddress(leg.getString("end_address"));

			JSONArray steps = leg.getJSONArray("steps");
			for (int i = 0; i < steps.length(); i++) {
				JSONObject step = steps.getJSONObject(i);
				JSONObject start = step.getJSONObject("start_location");
				route.addPoint(new GeoPoint((int) (start.getDouble("lat") * 1E6),
						(int) (start.getDouble("lng") * 1E6)));
				route.addPoints(decodePolyLine(step.getJSONObject("polyline")
						.getString("points")));
				route.addInstruction(step.getString("html_instructions")
						.replaceAll("<[^>]*>", ""));
			}
		} catch (Exception e) {
			Log.e("GoogleParser", "parse: " + e.toString());
		}
		return route;
	}

	private String fetch() throws Exception {
		BufferedReader reader = new BufferedReader(new InputStreamReader(new URL(
				ServerConnection.backendUrl(feedUrl)).openStream(), "UTF-8"));
		StringBuilder sb = new StringBuilder();
		String line;
		while ((line = reader.readLine()) != null) {
			sb.append(line);
		}
		reader.close();
		return sb.toString();
	}

	/**
	 * Decodes Google's encoded polyline (differences in 1E-5 degrees, 5-bit chunks offset by 63).
	 */
	private List<GeoPoint> decodePolyLine(String poly) {
		List<GeoPoint> decoded = new ArrayList<GeoPoint>();
		int index = 0, lat = 0, lng = 0;
		while (index < poly.length()) {
			int[] delta = new int[2];
			for (int k = 0; k < 2; k++) {
				int b, shift = 0, result = 0;
				do {
					b = poly.charAt(index++) - 63;
					result |= (b & 0x1f) << shift;
					shift += 5;
				} while (b >= 0x20);
				delta[k] = ((result & 1) != 0) ? ~(result >> 1) : (result >> 1);
			}
			lat += delta[0];
			lng += delta[1];
			decoded.add(new GeoPoint(lat * 10, lng * 10));
		}
		return decoded;
	}
}
