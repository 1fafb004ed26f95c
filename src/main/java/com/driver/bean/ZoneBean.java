/*
 * Holds a zone's id, title, description, order count and outline points; only the title, the count
 * and the points have getters.
 */
package com.driver.bean;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;

/**
 * A zone with waiting orders and the corners of its area.
 */
public class ZoneBean
{
	String id;
	String title;
	String description;
	int orders;
	ArrayList<LatLng> locations;

	public ZoneBean(String id, String title, String description, int orders, ArrayList<LatLng> locations)
	{
		this.id = id;
		this.title = title;
		this.description = description;
		this.orders = orders;
		// The list is stored by reference, and getLocations returns that same list, so a change
		// made by either side is seen by both.
		this.locations = locations;
	}

	public String getZoneName()
	{
		return this.title;
	}

	public int getOrders()
	{
		return this.orders;
	}

	public ArrayList<LatLng> getLocations()
	{
		return this.locations;
	}
}
