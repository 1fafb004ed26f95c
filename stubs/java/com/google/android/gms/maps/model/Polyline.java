// Stand-in for Google Maps Android API v2: Polyline, a line on the map made from a copy of its options.
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.List;

public final class Polyline {

	private final List<LatLng> points;
	private final float width;
	private final int color;
	private final List<Polyline> shownOn;

	/** Made by the map, which adds it to shownOn; remove() takes it out again. */
	public Polyline(PolylineOptions options, List<Polyline> shownOn) {
		points = new ArrayList<LatLng>(options.points);
		width = options.width;
		color = options.color;
		this.shownOn = shownOn;
	}

	public void remove() {
		shownOn.remove(this);
	}

	public List<LatLng> getPoints() {
		return new ArrayList<LatLng>(points);
	}

	public float getWidth() {
		return width;
	}

	public int getColor() {
		return color;
	}
}
