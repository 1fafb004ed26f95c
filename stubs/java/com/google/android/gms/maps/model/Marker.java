// Stand-in for Google Maps Android API v2: Marker, a pin on the map made from a copy of its options.
package com.google.android.gms.maps.model;

import java.util.List;

public final class Marker {

	/**
	 * The fields are final: Google's Marker setters, such as setPosition and setTitle, are absent.
	 */
	private final LatLng position;
	private final String title;
	private final String snippet;
	private final BitmapDescriptor icon;
	private final boolean draggable;
	private final List<Marker> shownOn;

	/** Made by the map, which adds it to shownOn; remove() takes it out again. */
	public Marker(MarkerOptions options, List<Marker> shownOn) {
		position = options.position;
		title = options.title;
		snippet = options.snippet;
		icon = options.icon;
		draggable = options.draggable;
		this.shownOn = shownOn;
	}

	public void remove() {
		shownOn.remove(this);
	}

	public LatLng getPosition() {
		return position;
	}

	public String getTitle() {
		return title;
	}

	public String getSnippet() {
		return snippet;
	}

	public BitmapDescriptor getIcon() {
		return icon;
	}

	public boolean isDraggable() {
		return draggable;
	}

	@Override
	public String toString() {
		return "Marker{title=" + title + ", snippet=" + snippet + ", position=" + position + "}";
	}
}
