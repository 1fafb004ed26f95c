// Stand-in for Google's directions service (maps/api/directions/json and /xml): routes computed from the coordinates asked.
package backend;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * A route from origin to destination along two straight segments: first north or south to the
 * destination's latitude, then east or west to its longitude. Distances are great-circle metres,
 * durations at a fixed 30 mph. Texts are in miles/feet, or km/m with units=metric.
 */
class Directions {

	static final double SPEED = 13.4112; // metres per second (30 mph)

	/** The answer as one tree of maps and lists, in the shape of Google's JSON answer. */
	static Map<String, Object> route(Map<String, String> p) {
		// Only "lat,lng" pairs are read: any other origin or destination gives INVALID_REQUEST
		// here, whereas Google also accepts addresses and place names.
		double[] from = latLng(p.get("origin")), to = latLng(p.get("destination"));
		if (from == null || to == null) {
			return BackendServer.obj("status", "INVALID_REQUEST", "routes", new ArrayList<Object>());
		}
		boolean metric = "metric".equals(p.get("units"));
		List<double[]> points = new ArrayList<double[]>();
		points.add(from);
		if (from[0] != to[0] && from[1] != to[1]) {
			points.add(new double[] { to[0], from[1] });
		}
		points.add(to);
		List<Object> steps = new ArrayList<Object>();
		double metres = 0, seconds = 0;
		String heading = null;
		for (int i = 1; i < points.size(); i++) {
			double[] a = points.get(i - 1), b = points.get(i);
			double m = metres(a, b), s = Math.round(m / SPEED);
			String dir = a[0] != b[0] ? (b[0] > a[0] ? "north" : "south") : (b[1] > a[1] ? "east" : "west");
			String instruction = heading == null ? "Head <b>" + dir + "</b>"
					: "Turn <b>" + (heading.equals("north") == dir.equals("east") ? "right" : "left") + "</b>";
			heading = dir;
			// travel_mode is always DRIVING because the mode parameter is ignored, unlike Google,
			// which also routes walking, bicycling and transit.
			steps.add(BackendServer.obj("travel_mode", "DRIVING", "start_location", loc(a), "end_location", loc(b),
					"polyline", BackendServer.obj("points", encode(points.subList(i - 1, i + 1))),
					"duration", value(s, duration(s)), "html_instructions", instruction,
					"distance", value(Math.round(m), distance(m, metric))));
			metres += m;
			seconds += s;
		}
		Map<String, Object> leg = BackendServer.obj("steps", steps, "duration", value(seconds, duration(seconds)),
				"distance", value(Math.round(metres), distance(metres, metric)), "start_location", loc(from),
				"end_location", loc(to), "start_address", address(from), "end_address", address(to));
		Map<String, Object> bounds = BackendServer.obj(
				"southwest", loc(new double[] { Math.min(from[0], to[0]), Math.min(from[1], to[1]) }),
				"northeast", loc(new double[] { Math.max(from[0], to[0]), Math.max(from[1], to[1]) }));
		List<Object> legs = new ArrayList<Object>();
		legs.add(leg);
		List<Object> routes = new ArrayList<Object>();
		// Waypoints and alternatives are ignored, so there is always one route with one leg, and
		// summary stays empty where Google names the main roads taken.
		routes.add(BackendServer.obj("summary", "", "legs", legs, "copyrights", "Map data: backend stand-in",
				"overview_polyline", BackendServer.obj("points", encode(points)), "warnings", new ArrayList<Object>(),
				"waypoint_order", new ArrayList<Object>(), "bounds", bounds));
		return BackendServer.obj("status", "OK", "routes", routes);
	}

	/** Google's XML answer: the same tree, lists written as repeated singular elements. */
	static String xml(Map<String, Object> tree) {
		StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<DirectionsResponse>");
		for (Map.Entry<String, Object> e : tree.entrySet()) {
			xml(e.getKey(), e.getValue(), sb);
		}
		return sb.append("</DirectionsResponse>\n").toString();
	}

	@SuppressWarnings("unchecked")
	private static void xml(String name, Object node, StringBuilder sb) {
		if (node instanceof List) {
			for (Object item : (List<Object>) node) {
				xml(name.substring(0, name.length() - 1), item, sb);
			}
			return;
		}
		sb.append('<').append(name).append('>');
		if (node instanceof Map) {
			for (Map.Entry<String, Object> e : ((Map<String, Object>) node).entrySet()) {
				xml(e.getKey(), e.getValue(), sb);
			}
		} else {
			sb.append(String.valueOf(node).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;"));
		}
		sb.append("</").append(name).append('>');
	}

	static double[] latLng(String s) {
		try {
			String[] parts = s.split(",");
			return new double[] { Double.parseDouble(parts[0].trim()), Double.parseDouble(parts[1].trim()) };
		} catch (Exception e) {
			return null;
		}
	}

	static double metres(double[] a, double[] b) {
		double dLat = Math.toRadians(b[0] - a[0]), dLng = Math.toRadians(b[1] - a[1]);
		double h = Math.pow(Math.sin(dLat / 2), 2)
				+ Math.cos(Math.toRadians(a[0])) * Math.cos(Math.toRadians(b[0])) * Math.pow(Math.sin(dLng / 2), 2);
		return 2 * 6371000 * Math.asin(Math.sqrt(h));
	}

	static String distance(double metres, boolean metric) {
		if (metric) {
			return metres < 1000 ? Math.round(metres) + " m" : String.format(Locale.US, "%.1f km", metres / 1000);
		}
		double miles = metres / 1609.344;
		return miles < 0.1 ? Math.round(metres / 0.3048) + " ft" : String.format(Locale.US, "%.1f mi", miles);
	}

	static String duration(double seconds) {
		long mins = Math.max(1, Math.round(seconds / 60));
		String m = mins % 60 + (mins % 60 == 1 ? " min" : " mins");
		return mins < 60 ? m : mins / 60 + (mins / 60 == 1 ? " hour " : " hours ") + m;
	}

	private static Map<String, Object> value(double value, String text) {
		return BackendServer.obj("value", (long) value, "text", text);
	}

	private static Map<String, Object> loc(double[] p) {
		return BackendServer.obj("lat", p[0], "lng", p[1]);
	}

	/**
	 * Addresses are the coordinates to five decimals, where Google gives a street address for each
	 * end.
	 */
	private static String address(double[] p) {
		return String.format(Locale.US, "%.5f,%.5f", p[0], p[1]);
	}

	/** Google's encoded polyline algorithm format. */
	static String encode(List<double[]> points) {
		StringBuilder sb = new StringBuilder();
		long lastLat = 0, lastLng = 0;
		for (double[] p : points) {
			long lat = Math.round(p[0] * 1e5), lng = Math.round(p[1] * 1e5);
			for (long v : new long[] { lat - lastLat, lng - lastLng }) {
				v = v < 0 ? ~(v << 1) : v << 1;
				while (v >= 0x20) {
					sb.append((char) ((0x20 | (v & 0x1f)) + 63));
					v >>= 5;
				}
				sb.append((char) (v + 63));
			}
			lastLat = lat;
			lastLng = lng;
		}
		return sb.toString();
	}
}
