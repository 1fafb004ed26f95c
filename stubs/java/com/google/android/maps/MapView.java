// Stand-in for Google Maps Android API v1: MapView, a plain View keeping centre, zoom and overlays; it
// draws its overlays and offers them touches and taps, with a linear projection (256 pixels per
// 360 degrees at zoom 0, same scale both ways).
package com.google.android.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class MapView extends View {

	GeoPoint center = new GeoPoint(0, 0);
	int zoom = MapController.MIN_ZOOM;
	private final MapController controller = new MapController(this);
	private final List<Overlay> overlays = new ArrayList<Overlay>();

	private final Projection projection = new Projection() {
		@Override
		public Point toPixels(GeoPoint in, Point out) {
			if (out == null) {
				out = new Point();
			}
			// Scale is the same at every latitude here, unlike the Mercator projection of Maps v1.
			double scale = pixelsPerE6(zoom);
			out.x = (int) Math.round(getWidth() / 2 + (in.getLongitudeE6() - center.getLongitudeE6()) * scale);
			out.y = (int) Math.round(getHeight() / 2 - (in.getLatitudeE6() - center.getLatitudeE6()) * scale);
			return out;
		}

		@Override
		public GeoPoint fromPixels(int x, int y) {
			double scale = pixelsPerE6(zoom);
			return new GeoPoint((int) Math.round(center.getLatitudeE6() - (y - getHeight() / 2) / scale),
					(int) Math.round(center.getLongitudeE6() + (x - getWidth() / 2) / scale));
		}
	};

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	static double pixelsPerE6(int zoom) {
		return 256 * Math.pow(2, zoom) / 360e6;
	}

	public MapController getController() {
		return controller;
	}

	/** The overlays drawn in order; the app adds to and clears this list. */
	public List<Overlay> getOverlays() {
		return overlays;
	}

	public Projection getProjection() {
		return projection;
	}

	public GeoPoint getMapCenter() {
		return center;
	}

	public int getZoomLevel() {
		return zoom;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		for (Overlay overlay : new ArrayList<Overlay>(overlays)) {
			// Maps v1 first draws every overlay with shadow true; this stub runs only the second
			// pass.
			overlay.draw(canvas, this, false);
		}
	}

	/** Offers the touch to the overlays, top one first; a finger lifted is also a tap on the point under it. */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		List<Overlay> topFirst = new ArrayList<Overlay>(overlays);
		for (int i = topFirst.size() - 1; i >= 0; i--) {
			if (topFirst.get(i).onTouchEvent(event, this)) {
				return true;
			}
		}
		if (event.getAction() == MotionEvent.ACTION_UP) {
			GeoPoint p = projection.fromPixels((int) event.getX(), (int) event.getY());
			for (int i = topFirst.size() - 1; i >= 0; i--) {
				if (topFirst.get(i).onTap(p, this)) {
					return true;
				}
			}
		}
		// Drags never pan the map here, unlike Maps v1.
		return true;
	}
}
