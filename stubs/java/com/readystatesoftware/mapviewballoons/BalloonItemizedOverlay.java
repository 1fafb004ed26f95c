// Stand-in for mapviewballoons' BalloonItemizedOverlay: an ItemizedOverlay whose tapped item gets a
// balloon (here the focus); a tap on an item goes to onBalloonTap, hideBalloon() drops it.
package com.readystatesoftware.mapviewballoons;

import android.app.Activity;
import android.graphics.drawable.Drawable;

import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.MapView;
import com.google.android.maps.OverlayItem;

public abstract class BalloonItemizedOverlay<Item extends OverlayItem> extends ItemizedOverlay<Item> {

	public BalloonItemizedOverlay(Drawable defaultMarker, MapView mapView, Activity activity) {
		super(defaultMarker);
	}

	@Override
	protected boolean onTap(int index) {
		// The library opens a balloon here and returns true; onBalloonTap answers balloon taps.
		return onBalloonTap(index, getItem(index));
	}

	protected boolean onBalloonTap(int index, Item item) {
		return false;
	}

	public void hideBalloon() {
		setFocus(null);
	}
}
