// Stand-in for Google Maps Android API v2: MapFragment showing a plain View whose getMap() gives
// the GoogleMap kept for it. It is a support-library Fragment: the app's FragmentActivity
// (support-v4 r7) inflates every <fragment> tag of its layout as one.
package com.google.android.gms.maps;

import android.support.v4.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class MapFragment extends Fragment {

	private GoogleMap map;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = new View(inflater.getContext());
		// A retained fragment keeps its map and what is on it when its view is made again.
		if (map == null) {
			map = new GoogleMap(view);
		} else {
			map.view = view;
		}
		return view;
	}

	/** The map, or null before the fragment's view is made (as with Google's). */
	public GoogleMap getMap() {
		return map;
	}
}
