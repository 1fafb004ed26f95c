/*
 * Builds a directions request from two coordinates and a travel mode, downloads the XML answer and
 * parses it into a DOM Document, then flattens every step of that answer into one ordered list of
 * LatLng points. getDocument must run first, and its Document feeds getDirection. getDirection
 * reads each step's start and end locations through getLocation and getText, and hands the step's
 * encoded points string to decodePoly. getDocument blocks on network I/O, so Android requires it
 * to run off the main thread.
 */
package com.valrarix;

import android.util.Log;

import com.connection.ServerConnection;
import com.google.android.gms.maps.model.LatLng;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Asks Google's directions service (XML) for a route and reads its points.
 */
public class GMapV2GetRouteDirection {

	/**
	 * Returns the directions answer for the route from start to end, or null when it cannot be
	 * fetched or parsed.
	 */
	public Document getDocument(LatLng start, LatLng end, String mode) {
		// The coordinates use Java's default double formatting, so 40.7614 is written as
		// "40.7614". mode is appended as given, without escaping.
		String url = "http://maps.googleapis.com/maps/api/directions/xml?"
				+ "origin=" + start.latitude + "," + start.longitude
				+ "&destination=" + end.latitude + "," + end.longitude
				+ "&sensor=false&units=metric&mode=" + mode;
		try {
			// The URL that is opened is whatever ServerConnection.backendUrl returns for the built
			// one.
			InputStream in = new URL(ServerConnection.backendUrl(url)).openStream();
			Document doc = DocumentBuilderFactory.newInstance()
					.newDocumentBuilder().parse(in);
			in.close();
			return doc;
		} catch (Exception e) {
			// Any exception from opening, reading or parsing ends here and null is returned.
			// getDirection does not accept null, so callers must check for it.
			Log.e("GMapV2GetRouteDirection", "getDocument: " + e.toString());
		}
		return null;
	}

	/**
	 * The route's points in order: for each step its start, its decoded polyline and its end.
	 */
	public ArrayList<LatLng> getDirection(Document doc) {
		ArrayList<LatLng> points = new ArrayList<LatLng>();
		// getElementsByTagName searches all descendants in document order, so steps from every leg
		// come out in sequence. An answer with no step elements yields an empty list.
		NodeList steps = doc.getElementsByTagName("step");
		for (int i = 0; i < steps.getLength(); i++) {
			Element step = (Element) steps.item(i);
			points.add(getLocation(step, "start_location"));
			points.addAll(decodePoly(getText(step, "points")));
			points.add(getLocation(step, "end_location"));
		}
		return points;
	}

	private LatLng getLocation(Element step, String name) {
		// Only the first matching element is used. If the name is missing, item(0) is null and the
		// next getText call throws NullPointerException.
		Element location = (Element) step.getElementsByTagName(name).item(0);
		return new LatLng(Double.parseDouble(getText(location, "lat")),
				Double.parseDouble(getText(location, "lng")));
	}

	private String getText(Element parent, String name) {
		return parent.getElementsByTagName(name).item(0).getTextContent();
	}

	/**
	 * Decodes Google's encoded polyline: each coordinate is a difference from the previous one in
	 * 1E-5 degrees, sent in 5-bit chunks offset by 63.
	 */
	public static ArrayList<LatLng> decodePoly(String encoded) {
		ArrayList<LatLng> poly = new ArrayList<LatLng>();
		// lat and lng accumulate across the whole string, because each decoded pair is a
		// difference from the previous point.
		int index = 0, lat = 0, lng = 0;
		while (index < encoded.length()) {
			int[] delta = new int[2];
			for (int k = 0; k < 2; k++) {
				int b, shift = 0, result = 0;
				do {
					// Subtracting 63 undoes the character offset. The 0x20 bit says another chunk
					// follows, and the low five bits are placed at a shift that grows by 5 each
					// time. A string that ends in the middle of a chunk makes charAt throw.
					b = encoded.charAt(index++) - 63;
					result |= (b & 0x1f) << shift;
					shift += 5;
				} while (b >= 0x20);
				// The low bit carries the sign. For example, result 3 has it set, so the delta is
				// ~(3>>1) = ~1 = -2, while result 4 gives 4>>1 = 2.
				delta[k] = ((result & 1) != 0) ? ~(result >> 1) : (result >> 1);
			}
			lat += delta[0];
			lng += delta[1];
			// Dividing by 1E5 turns the units back into degrees; for example, 4076140 becomes
			// 40.7614.
			poly.add(new LatLng(lat / 1E5, lng / 1E5));
		}
		return poly;
	}
}
