// Stand-in for Google Maps Android API v2: CameraUpdate, a camera move the map applies to its position.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;

public abstract class CameraUpdate {

	CameraUpdate() {
	}

	/** The camera position after this move, for a map view of the given size in pixels. */
	abstract CameraPosition apply(CameraPosition current, int width, int height);
}
