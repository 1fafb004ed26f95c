// Stand-in for Google Maps Android API v2: CameraPosition, the map's target and zoom.
package com.google.android.gms.maps.model;

public final class CameraPosition {

	public final LatLng target;
	/**
	 * Google's CameraPosition also has tilt and bearing, absent here.
	 */
	public final float zoom;

	public CameraPosition(LatLng target, float zoom) {
		this.target = target;
		this.zoom = zoom;
	}

	@Override
	public String toString() {
		return "CameraPosition{target=" + target + ", zoom=" + zoom + "}";
	}
}
