/*
 * Turns the URL given at construction into a Route. fetch reads the whole response as one string.
 * parse then walks the first leg's steps, adding each step's start point and then the points
 * decoded from its polyline, all scaled to millionths of a degree for GeoPoint. The URL passes
 * through ServerConnection.backendUrl, so the same host override applies here. parse never throws;
 * callers get a route that may be empty or partial.
 */
package com.gallaVio;

import android.util.Log;

import com.connection.ServerConnection;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.maps.GeoPoint;
import com.valrarix.GMapV2GetRouteDirection;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;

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
	 * Reads the first leg of the first route: for each step its start and decoded polyline. A
	 * failed fetch or parse leaves the route with what was read so far.
	 */
	@Override
	public Route parse() {
		Route route = new Route();
		try {
			// A failed fetch also lands in the catch, leaving the route empty.
			JSONObject json = new JSONObject(fetch());
			JSONObject leg = json.getJSONArray("routes").getJSONObject(0)
					.getJSONArray("legs").getJSONObject(0);
			JSONArray steps = leg.getJSONArray("steps");
			for (int i = 0; i < steps.length(); i++) {
				JSONObject step = steps.getJSONObject(i);
				JSONObject start = step.getJSONObject("start_location");
				// Start points are truncated by the int cast while polyline points are rounded:
				// 51.5000009 degrees gives 51500000 here but 51500001 below.
				route.addPoint(new GeoPoint((int) (start.getDouble("lat") * 1E6),
						(int) (start.getDouble("lng") * 1E6)));
				for (LatLng p : GMapV2GetRouteDirection.decodePoly(step
						.getJSONObject("polyline").getString("points"))) {
					route.addPoint(new GeoPoint((int) Math.round(p.latitude * 1E6),
							(int) Math.round(p.longitude * 1E6)));
				}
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
		// readLine drops line breaks, which JSON does not need between tokens.
		while ((line = reader.readLine()) != null) {
			sb.append(line);
		}
		reader.close();
		return sb.toString();
	}
}
