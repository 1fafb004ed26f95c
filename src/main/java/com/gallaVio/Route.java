/*
 * Collects GeoPoints in the order added; getPoints returns the live list, not a copy, so callers
 * see later additions and can change the list.
 */
package com.gallaVio;

import com.google.android.maps.GeoPoint;

import java.util.ArrayList;
import java.util.List;

/**
 * A route read from the directions service: its points in order.
 */
public class Route {
	private final List<GeoPoint> points = new ArrayList<GeoPoint>();

	public void addPoint(GeoPoint point) {
		points.add(point);
	}

	public List<GeoPoint> getPoints() {
		return points;
	}
}
