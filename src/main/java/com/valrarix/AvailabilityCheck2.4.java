package com.valrarix;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningServiceInfo;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.CountDownTimer;
import android.os.Message;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.widget.ImageView;

import com.connection.ServerConnection;
import com.driver.bean.CustomerRequestBean;
import com.driver.bean.HelperBean;
import com.driver.bean.OtherDriver;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.welnoVan.AudioPlayerSvc;
import com.welnoVan.AutoGpsStart;
import com.welnoVan.MyGPSService;
import com.norbevik.ParseInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;

public class AvailabilityCheck2 extends FragmentActivity {
	static CountDownTimer countdownTimer;
	private MyBrodCastClass myBroadCast = new MyBrodCastClass();
	private MyBrodCastClass1 myBroadCast1 = new MyBrodCastClass1();
	public static MyPreferences myPreferences;
	public static HashMap<String, Marker> markersTracker = new HashMap<>();
	private Timer timerOrderCheck = null;
	private Timer timer1 = null;
	private Timer timer2 = null;
	Timer timerUpdateRequest;
	private static GoogleMap mMap;
	private MyPreferencesForCheck myPreferencesForCheck;
	private CountDownTimer mCountDownTimerUnloadNoShow = null;
	private CountDownTimer mCountDownTimer_unload = null;
	private AlertDialog alert_timeOver = null;
	final Intent serviceIntentAudio = new Intent();
	final Intent serviceIntent = new Intent();
	final Intent serviceIntentAutoGps = new Intent();
	private static ArrayList<OtherDriver> mOtherDriversList;
	boolean onStart = true;
	boolean inAcceptedRequest = false;
	Drawable drawable;
	private LocationListener locListener;
	private LocationManager locManager;
	private ImageView pick_up_img;
	private ImageView reason1;
	private ImageView reason2;
	private ImageView reason3;
	private ImageView reason_noshow;
	private CustomerRequestBean customerRequestBean;

	@Override
	protected void onResume() {
		super.onResume();
		Log.d("In On Resume", "On Resume");
		myPreferences.setACTIVITYSTATE(true);
		try {
			Constant.mNotificationManager.cancel(1);
		} catch (Exception e) {
		}
		if (Constant.NOTIFY_FOR_ACCEPTED_REJECTED_DRIVER_CAnCEL) {
			Intent broadCastIntend = new Intent();
			broadCastIntend.setAction(Constant.BROADCAST_FOR_ACCEPTED_REJECTED_DRIVER_CANCEL);
			sendBroadcast(broadCastIntend);
			Constant.NOTIFY_FOR_ACCEPTED_REJECTED_DRIVER_CAnCEL = false;
			try {
				Constant.mNotificationManager.cancelAll();
			} catch (Exception e) {
			}
		}
		if (Constant.NOTIFY_FOR_CANCEL) {
			Intent broadCastIntend = new Intent();
			broadCastIntend.setAction(Constant.BROADCAST_FOR_CUSTOMER_CANCEL);
			sendBroadcast(broadCastIntend);
			Constant.NOTIFY_FOR_CANCEL = false;
			try {
				Constant.mNotificationManager.cancelAll();
			} catch (Exception e) {
			}
		}

		if (Constant.NOTIFY_FOR_CUSTOMER_ONBOARD) {
			Intent broadCastIntend = new Intent();
			broadCastIntend.setAction(Constant.BROADCAST_FOR_CUSTOMER_ON_BOARD);
			sendBroadcast(broadCastIntend);
			Constant.NOTIFY_FOR_CUSTOMER_ONBOARD = false;
			try {
				Constant.mNotificationManager.cancelAll();
			} catch (Exception e) {
			}
		}
		if (Constant.NOTIFY_FOR_DISPATCHER_CANCEL_REQUESt) {
			Intent broadCastIntend = new Intent();
			broadCastIntend.setAction(Constant.BROADCAST_FOR_DISPATCHER_CANCEL);
			sendBroadcast(broadCastIntend);
			Constant.NOTIFY_FOR_DISPATCHER_CANCEL_REQUESt = false;
			try {
				Constant.mNotificationManager.cancelAll();
			} catch (Exception e) {
			}
		}

		if (Constant.NOTIFY_FOR_DRIVER_LOgOUT) {
			Intent broadCastIntend = new Intent();
			broadCastIntend.setAction(Constant.BROADCAST_FOR_DRIVER_LOGOUT);
			sendBroadcast(broadCastIntend);
			Constant.NOTIFY_FOR_DRIVER_LOgOUT = false;
			try {
				Constant.mNotificationManager.cancelAll();
			} catch (Exception e) {
			}
		}

		if (Constant.NOTIFY_CUSTOMER_REACHED_DESTINATION) {
			Intent broadCastIntend = new Intent();
			broadCastIntend.setAction(Constant.BROADCAST_FOR_CUSTOMER_REACHED_DESTINATION);
			sendBroadcast(broadCastIntend);
			Constant.NOTIFY_CUSTOMER_REACHED_DESTINATION = false;
			try {
				Constant.mNotificationManager.cancelAll();
			} catch (Exception e) {
			}
		}

		if (Constant.NOTIFY_FOR_DISPATCHER_MESSAGE) {
			Intent broadCastIntend = new Intent();
			broadCastIntend.setAction(Constant.BROADCAST_FOR_DISPATCHER_MESSAGE);
			sendBroadcast(broadCastIntend);
			Constant.NOTIFY_FOR_DISPATCHER_MESSAGE = false;
			try {
				Constant.mNotificationManager.cancelAll();
			} catch (Exception e) {
			}
		}

		serviceIntentAudio.setClassName(this, AudioPlayerSvc.class.getName());
		if (isServiceRunning("com.welnoVan.AudioPlayerSvc")) {
			stopService(serviceIntentAudio);
		}
		Log.d("In On Resume", "On Resume.....");
		if (!inAcceptedRequest) {
			if (!myPreferencesForCheck.getAcceptCustomerRequest()) {
				if (Constant.doUpdate) {
					if (myPreferences.getOrderStatus().equals("0")) {
						Log.d("In On Resume", "On Resume.....inside if...");
						checkForOrderTimer();
					}
				}
			}
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		Log.v("Activity State", "Pause  " + String.valueOf(myPreferences.getACTIVITYSTATE()));
		myPreferences.setACTIVITYSTATE(false);
		try {
			if (timerOrderCheck != null) {
				timerOrderCheck.cancel();
				timerOrderCheck.purge();
				timerOrderCheck = null;
			}
		} catch (Exception e) {
			Log.e("Exception", "onPause...." + e.toString());
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		myPreferences.setACTIVITYSTATE(true);
		serviceIntentAudio.setClassName(this, AudioPlayerSvc.class.getName());
		if (isServiceRunning("com.welnoVan.AudioPlayerSvc")) {
			stopService(serviceIntentAudio);
		}
		Log.v("Activity State", "On Start  " + String.valueOf(myPreferences.getACTIVITYSTATE()));
		Log.v("Restore Order", "Order Status:: " + myPreferences.getOrderStatus());
		if (!myPreferences.getOrderStatus().equals("0") && !myPreferences.getOrderStatus().equals("")) {
			Log.v("Restore Order", "On start....restoreOrderToPreviousState");
			checkCurrentOrderStatus();
		} else {
			updateAvailability("2");
			Log.v("Activity State", "On Start.....No Order");
		}
	}

	@Override
	protected void onStop() {
		if (timerUpdateRequest != null) {
			timerUpdateRequest.cancel();
			timerUpdateRequest = null;
		}
		Log.v("Activity State", "Stop  " + String.valueOf(myPreferences.getACTIVITYSTATE()));
		super.onStop();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		myPreferences.setACTIVITYSTATE(true);
		Log.v("Activity State", "On Restart " + String.valueOf(myPreferences.getACTIVITYSTATE()));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		markersTracker.clear();
		Constant.PRESENT_IN_APPLICATION_CHANGE_MYPOSITION = false;

		try {
			if (timerOrderCheck != null) {
				timerOrderCheck.cancel();
				timerOrderCheck.purge();
				timerOrderCheck = null;
			}

			if (countdownTimer != null) {
				countdownTimer.cancel();
				countdownTimer = null;
			}

			if (mCountDownTimer_unload != null) {
				mCountDownTimer_unload.cancel();
				mCountDownTimer_unload = null;
			}
			if (alert_timeOver != null) {
				alert_timeOver.dismiss();
				alert_timeOver = null;
			}
		} catch (Exception e) {
		}

		try {
			if (pick_up_img != null) {
				pick_up_img = null;
			}
			if (reason1 != null) {
				reason1 = null;
			}
			if (reason2 != null) {
				reason2 = null;
			}
			if (reason3 != null) {
				reason3 = null;
			}
			if (reason_noshow != null) {
				reason_noshow = null;
			}
		} catch (Exception e) {
		}

		if (CancelTrip.timer_not_show != null) {
			CancelTrip.timer_not_show.cancel();
			CancelTrip.timer_not_show = null;
		}

		if (mCountDownTimerUnloadNoShow != null) {
			mCountDownTimerUnloadNoShow.cancel();
			mCountDownTimerUnloadNoShow = null;
		}

		if (timer1 != null) {
			timer1.cancel();
			timer1 = null;
		}
		if (inAcceptedRequest) {
			if (myPreferencesForCheck.getAcceptCustomerRequest()) {
				Log.v("Activity State", "On Destroy ..... inside if" + String.valueOf(myPreferences.getACTIVITYSTATE()));
			}
		}

		unregisterReceiver(myBroadCast);
		unregisterReceiver(myBroadCast1);
		Log.v("Activity State", "On Destroy " + String.valueOf(myPreferences.getACTIVITYSTATE()));

		serviceIntentAudio.setClassName(this, AudioPlayerSvc.class.getName());
		if (isServiceRunning("com.welnoVan.AudioPlayerSvc")) {
			stopService(serviceIntentAudio);
		}
		serviceIntent.setClassName(this, MyGPSService.class.getName());
		if (isServiceRunning("com.welnoVan.MyGPSService")) {
			stopService(serviceIntent);
		}
		serviceIntentAutoGps.setClassName(this, AutoGpsStart.class.getName());

		if (isServiceRunning("com.welnoVan.AutoGpsStart")) {
			stopService(serviceIntentAutoGps);

		}

	}

	@Override
	public void onBackPressed() {
		// Back is blocked while a customer request is accepted
		if (!myPreferencesForCheck.getAcceptCustomerRequest()) {
			super.onBackPressed();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 1) {
			if (resultCode == RESULT_OK) {
				if (timer2 != null) {
					timer2.cancel();
					timer2 = null;
				}
				myPreferences.setACTIVITYSTATE(true);
				Log.v("Activity State", "On Result  " + String.valueOf(myPreferences.getACTIVITYSTATE()));
				myPreferences.setOrderStatus("0");
				finish();
				goToFirstScreen();
			}
		}
	}

	/**
	 * Obtains the map and sets it up if the map has not already been
	 * instantiated.
	 */
	@SuppressWarnings("deprecation")
	private void setUpMapIfNeeded() {
		if (mMap == null) {
			// Try to obtain the map from the MapFragment.
			mMap = ((MapFragment) getFragmentManager().findFragmentById(R.id.map)).getMap();
			// Check if we were successful in obtaining the map.
			if (mMap != null) {
				setUpMap();
			}
		}
	}

	@SuppressWarnings("deprecation")
	private void setUpMap() {

		LocationManager locationManager = (LocationManager) this.getSystemService(Context.LOCATION_SERVICE);
		Log.w("LocationManager object", "" + locationManager);

		boolean enabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
		if (!enabled) {
			Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
			startActivity(intent);
		}

		Criteria criteria = new Criteria();
		Log.w("criteria object", "" + criteria);

		List<String> providers = locationManager.getProviders(true);

		Location myLocation = null;
		for (String provider : providers) {
			Location l = locationManager.getLastKnownLocation(provider);
			Log.d("last known location, provider: %s, location: %s", provider + " " + l);

			if (l == null) {
				continue;
			}
			if (myLocation == null || l.getAccuracy() < myLocation.getAccuracy()) {
				Log.d("found best last known location: %s", "" + l);
				myLocation = l;
			}
		}

		Log.w("Current Location", "" + myLocation);

		mMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);

		if (myLocation != null) {

			Constant.LATITUDE_VALUE_IE6 = myLocation.getLatitude();
			Constant.LONGITUDE_VALUE_IE6 = myLocation.getLongitude();

			Constant.LATITUDE_VALUE = (int) (myLocation.getLatitude() * 1E6);
			Constant.LONGITUDE_VALUE = (int) (myLocation.getLongitude() * 1E6);
			double latitude = myLocation.getLatitude();
			Log.w("latitude", "" + latitude);

			double longitude = myLocation.getLongitude();
			Log.w("longitude", "" + longitude);

			LatLng latLng = new LatLng(latitude, longitude);
			Log.w("latLng", "" + latLng);

			mMap.moveCamera(CameraUpdateFactory.newLatLng(latLng));
			BitmapDescriptor icon = BitmapDescriptorFactory.fromResource(R.drawable.pin1);

			mMap.animateCamera(CameraUpdateFactory.zoomTo(15));
			mMap.addMarker(new MarkerOptions().position(new LatLng(latitude, longitude)).title("You are here!")
					.icon(icon));

			Log.w("Size of mOtherDriversList: ", String.valueOf(mOtherDriversList.size()));
			Log.w("Contents of mOtherDriversList: ", mOtherDriversList.toString());
		} else {
			mMap.animateCamera(CameraUpdateFactory.zoomTo(15));
			mMap.addMarker(new MarkerOptions().position(new LatLng(41.878114, -87.629798)).title("You are here!"));
		}

		serviceIntent.setClassName(this, MyGPSService.class.getName());
		if (!isServiceRunning("com.welnoVan.MyGPSService")) {
			startService(serviceIntent);
		}

		serviceIntentAutoGps.setClassName(this, AutoGpsStart.class.getName());
		if (!isServiceRunning("com.welnoVan.AutoGpsStart")) {
			startService(serviceIntentAutoGps);
		}

		// No accepted request: handle pending pushes, missed orders and logout
		if (!inAcceptedRequest) {
			final boolean isDeviceSwitchOn = HelperBean.isDeviceSwitchOn();
			Log.v("isDeviceSwitchOn....", "." + isDeviceSwitchOn);
			Log.v("myPreferencesForCheck.getREQUESTPUSHCOMES()....", "." + myPreferences.getCURRENTTRIP());
			if (isDeviceSwitchOn) {
				if (isDeviceSwitchOn) {
					myPreferences.setCURRENTTRIPPUSHID(myPreferencesForCheck.getRequestPushId());
					HelperBean.setDeviceSwitchOn(false);
					myPreferences.setCURRENTTRIP(true);
				}
			} else {
				if (myPreferencesForCheck.getREQUESTPUSHCOMES()) {
					Log.v("RES....", "");
					try {
						final Thread t = new Thread() {

							@Override
							public void run() {
								String res;
								try {
									String reqUrl = "http://dispatch.example/admin1/webservices/driver-pickup-location.php";
									res = new ServerConnection().doPost_Customer_Info(reqUrl,
											myPreferencesForCheck.getRequestPushId(), myPreferences.getDRIVERSESSION());

									if (res != null) {
										Log.v("RES....", "" + res);
										customerRequestBean = new ParseInfo().getCustomer_Info(res);
										if (customerRequestBean != null) {
											String lat = customerRequestBean.getLat();
											String lg = customerRequestBean.getLng();
											setCostomerLatLong(lat, lg);
											Message msg = new Message();
											msg.obj = "notparse";
											myhandler.sendMessage(msg);
										} else {
											// if data does not parse proper
											myPreferencesForCheck.setREQUESTPUSHCOMES(false);
										}
									} else {
										Log.v("RES....", " null ");
										myPreferencesForCheck.setCheckForRequest(true);
										myPreferencesForCheck.setREQUESTPUSHCOMES(false);
										Message msg = Message.obtain();
										msg.obj = "error";
										myhandler.sendMessage(msg);
									}
								} catch (Exception e) {
									Log.e("Exception1", e.toString());
								}
							}
						};
						t.start();
					} catch (Exception e) {
						myPreferencesForCheck.setREQUESTPUSHCOMES(false);
					}
				} else {
					getTotalMissOrder("http://dispatch.example/admin1/webservices/driver-missed-pickup.php",
							myPreferences.getDRIVERID(), "1");
				}
			}

			// Handle logout
			if (myPreferences.getLoggedOut()) {
				Log.e("Logout", "IN MAP ....");
				Constant.NOTIFY_FOR_DRIVER_LOgOUT = false;
				try {
					Constant.mNotificationManager.cancelAll();
				} catch (Exception e) {
					Log.e("Notif Cancel Exc", e.toString());
				}
				myPreferences.setLoggedOut(true);
				SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(AvailabilityCheck2.this)
						.edit();
				editor.putBoolean("login", false);
				editor.commit();

				try {

					stopService(serviceIntent);
					stopService(serviceIntentAutoGps);

					locManager.removeUpdates(locListener);
				} catch (Exception e) {
					Log.e("Exc", "Logout in map...." + e.toString());
				}
				resetChecks(myPreferencesForCheck);
				resetChecks_onCANCEL(myPreferencesForCheck);

				myPreferences.setACTIVITYSTATE(false);

				Intent i = new Intent(getApplicationContext(), DriverApp_TempActivity.class);
				i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				finish();
				startActivity(i);

			}
		} else {
			// check for onboard
			if (myPreferencesForCheck.getONBOARDC2DM()) {
				if (!customerRequestBean.getDestLat().equals("0.0") || !customerRequestBean.getDestLong().equals("0.0")) {
					Intent broadCastIntend = new Intent();
					broadCastIntend.setAction("drawMap");
					broadCastIntend.putExtra("lat", customerRequestBean.getDestLat());
					broadCastIntend.putExtra("long", customerRequestBean.getDestLong());
					broadCastIntend.putExtra("color", Color.GREEN);
					sendBroadcast(broadCastIntend);
				}
			} else {
				Intent broadCastIntend = new Intent();
				broadCastIntend.setAction("drawMap");
				broadCastIntend.putExtra("lat", customerRequestBean.getLat());
				broadCastIntend.putExtra("long", customerRequestBean.getLng());
				broadCastIntend.putExtra("color", Color.BLUE);
				sendBroadcast(broadCastIntend);
			}
		}

	}

	// check if running or not
	private boolean isServiceRunning(String serviceClassName) {
		final ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		final List<RunningServiceInfo> services = activityManager.getRunningServices(Integer.MAX_VALUE);

		boolean isServiceRunning = false;

		for (RunningServiceInfo runningServiceInfo : services) {
			if (runningServiceInfo.service.getClassName().equals(serviceClassName)) {
				isServiceRunning = true;
			}
		}
		return isServiceRunning;
	}

	// It will delete all the file and folder in a directory/folder
	public static boolean deleteDirectory(File path) {
		if (path.exists()) {
			File[] files = path.listFiles();
			if (files != null) {
				for (int i = 0; i < files.length; i++) {
					if (files[i].isDirectory()) {
						deleteDirectory(files[i]);
					} else {
						files[i].delete();
					}
				}
			}
		}
		return (path.delete());
	}

}
