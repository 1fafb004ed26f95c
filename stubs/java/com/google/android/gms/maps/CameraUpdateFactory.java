// Stand-in for Google Maps Android API v2: CameraUpdateFactory (zoomTo, newLatLng, newLatLngBounds).
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public final class CameraUpdateFactory {

	static final float MIN_ZOOM = 2;
	static final float MAX_ZOOM = 21;

	private CameraUpdateFactory() {
	}

	public static CameraUpdate zoomTo(final float zoom) {
		return new CameraUpdate() {
			@Override
			CameraPosition apply(CameraPosition current, int width, int height) {
				return new CameraPosition(current.target, Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, zoom)));
			}
		};
	}

	public static CameraUpdate newLatLng(final LatLng latLng) {
		return new CameraUpdate() {
			@Override
			CameraPosition apply(CameraPosition current, int width, int height) {
				return new CameraPosition(latLng, current.zoom);
			}
		};
	}

	/**
	 * Centres on the bounds and takes the largest zoom at which they fit inside the view less the
	 * padding on each side; the world is 256 pixels wide at zoom 0, with the same scale for both axes.
	 */
	public static CameraUpdate newLatLngBounds(final LatLngBounds bounds, final int padding) {
		return new CameraUpdate() {
			@Override
			CameraPosition apply(CameraPosition current, int width, int height) {
				double latSpan = bounds.northeast.latitude - bounds.southwest.latitude;
				double lngSpan = bounds.northeast.longitude - bounds.southwest.longitude;
				// A view not yet laid out still gives a zoom here, through the floor of 1 pixel,
				// where Google's map throws IllegalStateException for a size of 0.
				double fitX = Math.max(width - 2 * padding, 1) * 360.0 / (256 * lngSpan);
				double fitY = Math.max(height - 2 * padding, 1) * 360.0 / (256 * latSpan);
				// The zoom is rounded down to a whole level, where Google's map can fit bounds at
				// a fractional zoom.
				float zoom = (float) Math.floor(Math.log(Math.min(fitX, fitY)) / Math.log(2));
				return new CameraPosition(bounds.getCenter(), Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, zoom)));
			}
		};
	}
}
