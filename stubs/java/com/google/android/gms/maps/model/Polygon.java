// Stand-in for Google Maps Android API v2: Polygon, an outlined area on the map made from a copy of its options.
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.List;

public final class Polygon {

	private final List<LatLng> points;
	private final int strokeColor;
	private final float strokeWidth;
	private final List<Polygon> shownOn;

	/** Made by the map, which adds it to shownOn; remove() takes it out again. */
	public Polygon(PolygonOptions options, List<Polygon> shownOn) {
		points = new ArrayList<LatLng>(options.points);
		strokeColor = options.strokeColor;
		strokeWidth = options.strokeWidth;
		this.shownOn = shownOn;
	}

	public void remove() {
		shownOn.remove(this);
	}

	public List<LatLng> getPoints() {
		return new ArrayList<LatLng>(points);
	}

	public int getStrokeColor() {
		return strokeColor;
	}

	public float getStrokeWidth() {
		return strokeWidth;
	}
}
