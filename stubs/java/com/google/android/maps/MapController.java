// Stand-in for Google Maps Android API v1: MapController, moves and zooms its MapView.
package com.google.android.maps;

public class MapController {

	static final int MIN_ZOOM = 1;
	static final int MAX_ZOOM = 21;

	private final MapView mapView;

	MapController(MapView mapView) {
		this.mapView = mapView;
	}

	/** Centres the map on point at once (no animation is drawn). */
	public void animateTo(GeoPoint point) {
		mapView.center = point;
		mapView.invalidate();
	}

	public int setZoom(int zoomLevel) {
		mapView.zoom = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, zoomLevel));
		mapView.invalidate();
		return mapView.zoom;
	}

	/** Takes the largest zoom at which the spans (in microdegrees) fit in the view. */
	public void zoomToSpan(int latSpanE6, int lonSpanE6) {
		int zoom = MAX_ZOOM;
		while (zoom > MIN_ZOOM && (latSpanE6 * MapView.pixelsPerE6(zoom) > mapView.getHeight()
				|| lonSpanE6 * MapView.pixelsPerE6(zoom) > mapView.getWidth())) {
			zoom--;
		}
		setZoom(zoom);
	}
}
