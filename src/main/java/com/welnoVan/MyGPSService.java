package com.welnoVan;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.IBinder;
import android.util.Log;

import com.valrarix.Constant;
import com.valrarix.MyLocationListener;

/**
 * This Service is responsible for finding current location of driver's device. 
 */
public class MyGPSService extends Service
{ 
	@Override
	public IBinder onBind(Intent arg0) 
	{
		return null;
	}
	
	/**
	 * Static so updateRequests works without the service instance; both are set in onStartCommand.
	 */
	public static LocationListener locListener;
	public static LocationManager locManager; 

	/**
	 * For finding Current Location of Device 
	 */
	public static void updateRequests() 
    {
	    boolean gps_enabled = locManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
	    boolean network_enabled = locManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
	    Log.v("MyGpsService", "="+gps_enabled);
	    if (gps_enabled) 
	    {
	    	locManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, Constant.minTimeForGpsUpdates, Constant.minDistanceForGpsUPdates, locListener);
	    }
	    if (network_enabled) 
	    {
	    	locManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, Constant.minTimeForGpsUpdates, Constant.minDistanceForGpsUPdates, locListener);
	    }   
    }

	/**
	 * Responsible for Starting of Service
	 */
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) 
	{
		//Set the location manager here and subscribe to location updates.
		super.onStartCommand(intent, flags, startId);
		// A new listener is created on every start command and replaces the previous one, whose
		// updates are removed first.
		if (locListener != null)
		{
			locManager.removeUpdates(locListener);
		}
		locListener = new MyLocationListener(this);
	    locManager = (LocationManager) this.getSystemService(Context.LOCATION_SERVICE); 
	    updateRequests();
	    return START_STICKY;
	}
	
	/**
	 * Responsible for Stopping of Service
	 */
	@Override
	public void onDestroy()
	{
		super.onDestroy();
	}
}
