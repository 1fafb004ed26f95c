/*
 * Keeps a list of map pins for a balloon overlay and feeds them to the base class through size and
 * createItem. Every method that changes the list resets the focused index and then calls populate,
 * so the overlay rebuilds from the list. Taps open balloons only when pins exist and a stored
 * preference flag is false, and tapping a balloon hides it.
 */
package com.sellelor;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapView;
import com.google.android.maps.OverlayItem;
import com.readystatesoftware.mapviewballoons.BalloonItemizedOverlay;
import com.valrarix.MyPreferencesForCheck;

import java.util.ArrayList;

/**
 * add overlay on MapView
 */
public class MyItemizedOverLayClass extends BalloonItemizedOverlay<OverlayItem> 
{

	/**
	 * Backing list read by createItem and size; index 0 is the slot addOverLay_for_current
	 * replaces.
	 */
	ArrayList<OverlayItem> overLayList = new ArrayList<OverlayItem>();
	Bitmap bitmap = null; 
	MyPreferencesForCheck myPreferencesForCheck;
	public MyItemizedOverLayClass(Drawable defaultMarker, MapView mapView, Activity activity)
	{
		// boundCenter sets the marker's bounds so each pin is centered on its point.
		super(boundCenter(defaultMarker), mapView,activity);
		myPreferencesForCheck=new MyPreferencesForCheck(activity);
	}

	public void clearList()
	{
		 overLayList.clear();
		 // Focus is cleared before populate, since an old focused index could point past the
		 // shortened list.
		 setLastFocusedIndex(-1);
		 populate();
	}
	
	/**
	 * For deleting or removing any pin from MapView
	 * @param index
	 */
	public void deletePin(int index)
	{
		// Throws IndexOutOfBoundsException unless index is between 0 and size minus 1.
		overLayList.remove(index);
		setLastFocusedIndex(-1);
		populate(); 
	}
	
	/**
	 * Draw the pins on the MapView without shadow
	 */
	@Override
	public void draw(Canvas canvas, MapView mapView, boolean shadow)
	{
		// Always passes false for shadow, whatever the caller gives.
		super.draw(canvas, mapView, false);
	}
	
 	@Override
	protected OverlayItem createItem(int i)
	{
		return overLayList.get(i);	
	}
 	
 	 @Override 
     public boolean onTap(GeoPoint p, MapView mapView) 
     {    
 		// Needs both a non-empty list and getREQUESTPUSHCOMES returning false; otherwise the tap
 		// is left unhandled.
 		if(overLayList.size()!=0 && !myPreferencesForCheck.getREQUESTPUSHCOMES())
     	{
 			 return super.onTap(p, mapView);
     	}
 		return false;
	 }
 	
 	
 	 @Override
 	public int size() 
 	{
 		 return overLayList.size();
 	} 
 	
 	/**
 	 *  For adding pin or location on MapView
 	 */
 	public void addOverLay(OverlayItem overlayitm)
 	{
 		overLayList.add(overlayitm);
 		 setLastFocusedIndex(-1);
 		 populate();
 	}	
 	
 	/**
 	 * Adds the pin, or replaces the first pin if one exists
 	 */
 	public void addOverLay_for_current(OverlayItem overlayitm)
 	{
 		// With pins present only slot 0 is overwritten; with three pins, the first becomes
 		// overlayitm and the list keeps three.
 		if(overLayList.size()==0)
 		{
	 		overLayList.add(overlayitm);
	 		 setLastFocusedIndex(-1);
	 		 populate();
 		}
 		else
 		{
 			overLayList.set(0, overlayitm);
	 		 setLastFocusedIndex(-1); 
	 		 populate();
 		}
 	}
 	
 	/**
 	 * Touch events on the MapView are not consumed
 	 */
 	@Override
 	public boolean onTouchEvent(MotionEvent event,com.google.android.maps.MapView mapView) {
 	// Returning false leaves every touch for the map and other overlays.
 	return false;
 	}
 	
 	@Override
    protected boolean onBalloonTap(int index, OverlayItem item)
	{
 		// A tap on a balloon closes it and reports the tap as handled.
 		hideBalloon();
	    return true;
	}
 	
 	@Override
 	public void hideBalloon()
 	{
 		super.hideBalloon();
 	}
}
