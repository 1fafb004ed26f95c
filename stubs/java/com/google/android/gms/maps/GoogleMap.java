// Stand-in for Google Maps Android API v2: GoogleMap, a plain renderer that keeps what is put on it
// (markers, polylines, polygons, camera) for a run or a test to read through its getters.
package com.google.android.gms.maps;

import android.view.View;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polygon;
import com.google.android.gms.maps.model.PolygonOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

public final class GoogleMap {

	public static final int MAP_TYPE_NORMAL = 1;

	public interface OnCameraChangeListener {
		void onCameraChange(CameraPosition position);
	}

	public interface OnMarkerClickListener {
		/** True when the tap is handled; false leaves the default (the marker's info). */
		boolean onMarkerClick(Marker marker);
	}

	View view;
	private final UiSettings uiSettings = new UiSettings();
	private final List<Marker> markers = new ArrayList<Marker>();
	private final List<Polyline> polylines = new ArrayList<Polyline>();
	private final List<Polygon> polygons = new ArrayList<Polygon>();
	private CameraPosition cameraPosition = new CameraPosition(new LatLng(0, 0), CameraUpdateFactory.MIN_ZOOM);
	private OnCameraChangeListener onCameraChangeListener;
	private OnMarkerClickListener onMarkerClickListener;
	private int mapType = MAP_TYPE_NORMAL;
	private boolean myLocationEnabled;
	private boolean trafficEnabled;

	/** view: the view the map is shown in (set again by its fragment); its size decides the zoom that fits bounds. */
	GoogleMap(View view) {
		this.view = view;
	}

	public Marker addMarker(MarkerOptions options) {
		Marker marker = new Marker(options, markers);
		markers.add(marker);
		return marker;
	}

	public Polyline addPolyline(PolylineOptions options) {
		Polyline polyline = new Polyline(options, polylines);
		polylines.add(polyline);
		return polyline;
	}

	public Polygon addPolygon(PolygonOptions options) {
		Polygon polygon = new Polygon(options, polygons);
		polygons.add(polygon);
		return polygon;
	}

	/** Removes every marker, polyline and polygon; the camera stays. */
	public void clear() {
		markers.clear();
		polylines.clear();
		polygons.clear();
	}

	public void moveCamera(CameraUpdate update) {
		cameraPosition = update.apply(cameraPosition, view.getWidth(), view.getHeight());
		if (onCameraChangeListener != null) {
			onCameraChangeListener.onCameraChange(cameraPosition);
		}
	}

	/** Moves at once: this renderer draws no animation. */
	public void animateCamera(CameraUpdate update) {
		moveCamera(update);
	}

	public void setOnCameraChangeListener(OnCameraChangeListener listener) {
		onCameraChangeListener = listener;
	}

	/** Called with the marker a user taps. */
	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		// Only kept: this renderer takes no taps, so the listener is never called.
		onMarkerClickListener = listener;
	}

	public UiSettings getUiSettings() {
		return uiSettings;
	}

	public void setMapType(int type) {
		mapType = type;
	}

	public void setMyLocationEnabled(boolean enabled) {
		myLocationEnabled = enabled;
	}

	public void setTrafficEnabled(boolean enabled) {
		trafficEnabled = enabled;
	}

	public int getMapType() {
		return mapType;
	}

	public boolean isMyLocationEnabled() {
		return myLocationEnabled;
	}

	public boolean isTrafficEnabled() {
		return trafficEnabled;
	}

	public CameraPosition getCameraPosition() {
		return cameraPosition;
	}

	/** The markers now on the map, oldest first. */
	public List<Marker> getMarkers() {
		return new ArrayList<Marker>(markers);
	}

	public List<Polyline> getPolylines() {
		return new ArrayList<Polyline>(polylines);
	}

	public List<Polygon> getPolygons() {
		return new ArrayList<Polygon>(polygons);
	}
}
