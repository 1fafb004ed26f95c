// Stand-in for Google Maps Android API v1: Projection, between map points and the MapView's pixels.
package com.google.android.maps;

import android.graphics.Point;

public interface Projection {

	/** The pixel of in, written to out (a new Point when out is null) and returned. */
	Point toPixels(GeoPoint in, Point out);

	GeoPoint fromPixels(int x, int y);
}
