// Stand-in for Google Maps Android API v2: UiSettings, the map's controls and gestures switches.
package com.google.android.gms.maps;

/**
 * Holds one flag per switch, all on at first, and each setter only records its value; unlike
 * Google's, setting a switch changes nothing shown on the map.
 */
public final class UiSettings {

	private boolean zoomControlsEnabled = true;
	private boolean compassEnabled = true;
	private boolean myLocationButtonEnabled = true;
	private boolean allGesturesEnabled = true;

	UiSettings() {
	}

	public void setZoomControlsEnabled(boolean enabled) {
		zoomControlsEnabled = enabled;
	}

	public void setCompassEnabled(boolean enabled) {
		compassEnabled = enabled;
	}

	public void setMyLocationButtonEnabled(boolean enabled) {
		myLocationButtonEnabled = enabled;
	}

	public void setAllGesturesEnabled(boolean enabled) {
		allGesturesEnabled = enabled;
	}

	public boolean isZoomControlsEnabled() {
		return zoomControlsEnabled;
	}

	public boolean isCompassEnabled() {
		return compassEnabled;
	}

	public boolean isMyLocationButtonEnabled() {
		return myLocationButtonEnabled;
	}

	public boolean isAllGesturesEnabled() {
		return allGesturesEnabled;
	}
}
