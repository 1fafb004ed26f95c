/*
 * Keeps one point list shared by all instances. On each non-shadow draw pass, it projects every
 * point to screen pixels and strokes them as one path in the instance's own colour.
 */
package com.gallaVio;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;

import java.util.ArrayList;
import java.util.List;

/**
 * Draws the route as a line through its points. The points are static, so setRoutePoints and
 * clear act on every RouteOverlay.
 */
public class RouteOverlay extends Overlay {
	/**
	 * Always replaced whole, never changed in place, so a reference that draw has taken stays
	 * consistent.
	 */
	private static List<GeoPoint> routePoints = new ArrayList<GeoPoint>();
	private int colour;
	private final Paint paint = new Paint();

	public RouteOverlay(final Route route, final int defaultColour) {
		colour = defaultColour;
		if (route != null) {
			setRoutePoints(route);
		}
	}

	/**
	 * Called from a worker thread; the list is swapped whole so a draw never sees it half filled.
	 */
	public static void setRoutePoints(Route route) {
		// Copies the points, so later additions to the Route don't show until the next call.
		routePoints = new ArrayList<GeoPoint>(route.getPoints());
	}

	public void setColour(int colour) {
		this.colour = colour;
	}

	public void clear() {
		routePoints = new ArrayList<GeoPoint>();
	}

	@Override
	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
		// Read once into a local, so a swap during the loop can't mix two lists.
		List<GeoPoint> points = routePoints;
		// Skips the shadow pass; a single point would draw nothing anyway.
		if (shadow || points.size() < 2) {
			return;
		}
		paint.setColor(colour);
		// Must follow setColor, which also sets alpha from the colour's top byte; 160 of 255 makes
		// the line about 63% opaque.
		paint.setAlpha(160);
		paint.setAntiAlias(true);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(6);

		Path path = new Path();
		Point point = new Point();
		for (int i = 0; i < points.size(); i++) {
			// The projection is read for each point, so it matches the current zoom and pan; point
			// is reused as the output.
			mapView.getProjection().toPixels(points.get(i), point);
			if (i == 0) {
				path.moveTo(point.x, point.y);
			} else {
				path.lineTo(point.x, point.y);
			}
		}
		canvas.drawPath(path, paint);
	}
}
