/*
 * Takes each location fix from Android's location framework, stores its coordinates in shared
 * static fields, and, once the first-screen flag is off, reports them to a dispatch web service.
 * Fixes with no accuracy, or with accuracy of 1500 m or worse, are ignored. When
 * getAcceptCustomerRequest is true, it broadcasts a "drawMap" intent toward the order's
 * destination or its getLat/getLng point. On a new thread it then gets distance and time to that
 * point, converts the distance to miles and posts it with the position. Otherwise it posts the
 * bare position with an empty request id. Every non-null reply goes through ParseInfo, and the
 * resulting list is passed to AvailabilityCheck2.showOtherDrivers.
 */
package com.valrarix;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;
import android.os.Looper;
import android.util.Log;

import com.connection.ServerConnection;
import com.driver.bean.CustomerRequestBean;
import com.driver.bean.OtherDriver;
import com.norbevik.ParseInfo;

import java.util.ArrayList;

public class MyLocationListener implements LocationListener {

	private Context cont;
	private MyPreferences myPreferences;
	private MyPreferencesForCheck myPreferencesForCheck;
	/**
	 * Replaced with a fresh list on every non-null server reply; it is written from the background
	 * threads started per fix.
	 */
	private ArrayList<OtherDriver> mOtherDriversList = new ArrayList<OtherDriver>();
	/**
	 * Starts empty and is overwritten from preferences only when getOrderInfo is non-null, so the
	 * last stored order carries over to later fixes.
	 */
	private CustomerRequestBean customerRequestBean = new CustomerRequestBean();
	/**
	 * Static, so every listener instance shares it: it is "" while a no-request post is running,
	 * then holds that post's reply, which may be null.
	 */
	private static String responce = "";
	private ServerConnection mConnection;

	/**
	 * Leaves context, preferences and connection null, so onLocationChanged can only run the
	 * first-class branch; the myPreferences check skips the rest.
	 */
	public MyLocationListener() {
	}

	public MyLocationListener(Context context) {
		this.cont = context;
		myPreferences = new MyPreferences(cont);
		myPreferencesForCheck = new MyPreferencesForCheck(cont);
		mConnection = new ServerConnection();
	}

	@Override
	public void onLocationChanged(final Location location) {
		try {
			Log.e("Loc Update", "New Update");
			Log.e("Loc Update", location.toString() + "");

			// getAccuracy is in meters, so a fix is used only when it is known to within less than
			// 1500 m.
			if (location != null && location.hasAccuracy()
					&& location.getAccuracy() < 1500) {
				// While this flag is set, the fix is only recorded; nothing is broadcast or
				// posted.
				if (DriverApp_TempActivity.lat_long_check_for_first_class) {
					DriverApp_TempActivity.latitu = location.getLatitude();
					DriverApp_TempActivity.longit = location.getLongitude();
					Constant.LATITUDE_DEGREES = location.getLatitude();
					Constant.LONGITUDE_DEGREES = location.getLongitude();
					// Stores microdegrees, and the int cast truncates toward zero, e.g. 12.3456789
					// becomes 12345678.
					Constant.LATITUDE_VALUE = (int) (location.getLatitude() * 1E6);
					Constant.LONGITUDE_VALUE = (int) (location.getLongitude() * 1E6);

				} else {
					if (myPreferences != null) {
						if (myPreferences.getOrderInfo() != null) {
							customerRequestBean = myPreferences.getOrderInfo();
						}

						// The same fields are updated before any network work, so readers see the
						// new position even if the post later fails.
						Constant.CURRENT_POINT = true;
						Constant.LATITUDE_VALUE = (int) (location
								.getLatitude() * 1E6);
						Constant.LONGITUDE_VALUE = (int) (location
								.getLongitude() * 1E6);
						Constant.LATITUDE_DEGREES = location.getLatitude();
						Constant.LONGITUDE_DEGREES = location.getLongitude();

						if (Constant.PRESENT_IN_APPLICATION_CHANGE_MYPOSITION) {
							if (myPreferencesForCheck
									.getAcceptCustomerRequest()) {
								if (myPreferencesForCheck.getONBOARDC2DM()) {
									// Compares strings, so the green broadcast is skipped only
									// when both coordinates are exactly "0.0"; one set coordinate
									// is enough to send it.
									if (!customerRequestBean.getDestLat()
											.equals("0.0")
											|| !customerRequestBean
													.getDestLong()
													.equals("0.0")) {
										Intent broadCastIntend2 = new Intent();
										broadCastIntend2
												.setAction("drawMap");
										broadCastIntend2.putExtra("lat",
												customerRequestBean.getDestLat());
										broadCastIntend2.putExtra("long",
												customerRequestBean
														.getDestLong());
										broadCastIntend2.putExtra("color",
												Color.GREEN);
										cont.sendBroadcast(broadCastIntend2);
									}
								} else {
									Intent broadCastIntend2 = new Intent();
									broadCastIntend2.setAction("drawMap");
									broadCastIntend2.putExtra("lat",
											customerRequestBean.getLat());
									broadCastIntend2.putExtra("long",
											customerRequestBean.getLng());
									broadCastIntend2
											.putExtra("color", Color.BLUE);
									cont.sendBroadcast(broadCastIntend2);
								}
							}
						}

						if (myPreferencesForCheck.getAcceptCustomerRequest()) {

							// Network calls run on a new thread for every accepted fix, and each
							// thread prepares its own Looper before calling.
							new Thread() {
								public void run() {
									Looper.prepare();
									ArrayList<String> mListOfGoogleDistTime;
									if (myPreferencesForCheck.getONBOARDC2DM()) {
										// Unlike the broadcast check, both destination coordinates
										// must differ from "0.0" here before a distance lookup is
										// tried.
										if (!customerRequestBean.getDestLat()
												.equals("0.0")
												&& !customerRequestBean
														.getDestLong().equals(
																"0.0")) {
											try {
												mListOfGoogleDistTime = mConnection
														.getDistanceBetweenSourceandDestination(
																location.getLatitude(),
																location.getLongitude(),
																Double.parseDouble(customerRequestBean
																		.getDestLat()),
																Double.parseDouble(customerRequestBean
																		.getDestLong()));

												// Stays "0" for both values when the lookup returns
												// null, and those zeros are then posted.
												String distance = "0", time = "0";
												if (mListOfGoogleDistTime != null) {
													// The first element is split into number and unit:
													// "2.5 km" gives 2.5 × 0.621371 = 1.5534275, posted
													// as "1.5534275"; an unknown unit passes the number
													// through unchanged.
													String[] dis = mListOfGoogleDistTime
															.get(0).split(" ");

													if (dis[1]
															.equalsIgnoreCase("mi")) {
														distance = dis[0];
													} else if (dis[1]
															.equalsIgnoreCase("km")) {
														distance = contertKmToMiles(dis[0])
																+ "";
													} else if (dis[1]
															.equalsIgnoreCase("ft")) {
														distance = contertfeetToMiles(dis[0])
																+ "";
													} else if (dis[1]
															.equalsIgnoreCase("m")) {
														distance = contertMeterToMiles(dis[0])
																+ "";
													} else {
														distance = dis[0];
													}

													// The second element is posted as the time without
													// conversion.
													time = mListOfGoogleDistTime
															.get(1);
												}

												// The position is sent longitude first, then
												// latitude, with the driver id, request id and
												// session from the stored order and preferences.
												String resp = mConnection.doPost_Location_Update(
														"https://dispatch.example/admin1/webservices/update-driver-location.php",
														location.getLongitude()
																+ "",
														location.getLatitude()
																+ "",
														myPreferences
																.getDRIVERID(),
														customerRequestBean
																.getRequestId(),
														myPreferences
																.getDRIVERSESSION(),
														distance, time);

												// A null reply leaves the previous driver list and
												// display untouched.
												if (resp != null) {
													mOtherDriversList = new ParseInfo()
															.getNearByTaxi_Info(
																	resp,
																	cont,
																	"1",
																	distance,
																	time);
													AvailabilityCheck2.showOtherDrivers(mOtherDriversList);
												}
											} catch (Exception ex) {
												Log.e("Number format Exception1",
														"Location Listener: "
																+ ex.toString());
											}
										} else {
											// With no destination set, the position is posted with
											// zero distance and time; the parser then receives
											// "0.0" as the distance string.
											String resp = mConnection.doPost_Location_Update(
													"https://dispatch.example/admin1/webservices/update-driver-location.php",
													location.getLongitude() + "",
													location.getLatitude() + "",
													myPreferences.getDRIVERID(),
													customerRequestBean
															.getRequestId(),
													myPreferences
															.getDRIVERSESSION(),
													"0", "0");
											if (resp != null) {
												mOtherDriversList = new ParseInfo()
														.getNearByTaxi_Info(
																resp, cont,
																"1", "0.0", "0");
												AvailabilityCheck2.showOtherDrivers(mOtherDriversList);
											}
										}
									} else {
										// Measures the distance to the order's getLat/getLng
										// point, with the same unit conversion as the destination
										// path.
										try {
											mListOfGoogleDistTime = mConnection
													.getDistanceBetweenSourceandDestination(
															location.getLatitude(),
															location.getLongitude(),
															Double.parseDouble(customerRequestBean
																	.getLat()),
															Double.parseDouble(customerRequestBean
																	.getLng()));

											String distance = "0", time = "0";
											if (mListOfGoogleDistTime != null) {

												String[] dis = mListOfGoogleDistTime
														.get(0).split(" ");

												if (dis[1]
														.equalsIgnoreCase("mi")) {
													distance = dis[0];
												} else if (dis[1]
														.equalsIgnoreCase("km")) {
													distance = contertKmToMiles(dis[0])
															+ "";
												} else if (dis[1]
														.equalsIgnoreCase("ft")) {
													distance = contertfeetToMiles(dis[0])
															+ "";
												} else if (dis[1]
														.equalsIgnoreCase("m")) {
													distance = contertMeterToMiles(dis[0])
															+ "";
												} else {
													distance = dis[0];
												}

												time = mListOfGoogleDistTime
														.get(1);
											}

											String resp = mConnection.doPost_Location_Update(
													"https://dispatch.example/admin1/webservices/update-driver-location.php",
													location.getLongitude()
															+ "",
													location.getLatitude()
															+ "",
													myPreferences
															.getDRIVERID(),
													customerRequestBean
															.getRequestId(),
													myPreferences
															.getDRIVERSESSION(),
													distance, time);

											if (resp != null) {
												mOtherDriversList = new ParseInfo()
														.getNearByTaxi_Info(
																resp,
																cont, "1",
																distance,
																time);
												AvailabilityCheck2.showOtherDrivers(mOtherDriversList);
											}
										} catch (Exception ex) {
											Log.e("Number format Exception2",
													"Location Listener: "
															+ ex.toString());
										}
									}
								}
							}.start();
						} else {
							// With no accepted request, a fresh ServerConnection posts the
							// position with an empty request id, and "" replaces "1" in the parser
							// call.
							new Thread() {
								public void run() {
									Looper.prepare();
									String resp1;
									try {
										// Cleared first, so getResponceString returns "" until
										// this post finishes.
										responce = "";
										resp1 = new ServerConnection()
												.doPost_Location_Update(
														"https://dispatch.example/admin1/webservices/update-driver-location.php",
														location.getLongitude()
																+ "",
														location.getLatitude()
																+ "",
														myPreferences
																.getDRIVERID(),
														"",
														myPreferences
																.getDRIVERSESSION(),
														"0", "0");
										Log.e("RESPONSE", resp1 + "");
										responce = resp1;
										if (resp1 != null) {
											mOtherDriversList = new ParseInfo().getNearByTaxi_Info(resp1, cont, "", "0.0", "0");
											AvailabilityCheck2.showOtherDrivers(mOtherDriversList);
										}
									} catch (Exception e) {
										Log.e("Location Thread Exception",
												e.toString());
									}

								}
							}.start();

							// Runs right away on the calling thread and does not wait for the post
							// started just above.
							new AvailabilityCheck2().UpdatePosition();
						}
					}
				}
			}
		} catch (Exception e) {
			// Catches only failures on the calling thread; each background thread handles its own
			// exceptions, except the unguarded post at 185.
			Log.e("Location Exception", e.toString());
		}
	}

	@Override
	public void onProviderDisabled(String provider) {
	}

	@Override
	public void onProviderEnabled(String provider) {
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}

	/**
	 * Reads the static reply shared by all instances, which background threads may have written.
	 */
	public String getResponceString() {
		return responce;
	}

	public void setResponseString(String str) {
		responce = str;
	}

	// feet to miles
	public double contertfeetToMiles(String feet) {
		// 1 ft ≈ 0.000189 mi, so "5280" gives 0.99792; a non-numeric string throws
		// NumberFormatException.
		double fmiles = Double.parseDouble(feet) * 0.000189;
		return fmiles;
	}

	// km to miles
	public double contertKmToMiles(String km) {
		// 1 km ≈ 0.621371 mi, so "10" gives 6.21371.
		double kmiles = Double.parseDouble(km) * 0.621371;
		return kmiles;
	}

	// meters to miles
	public double contertMeterToMiles(String met) {
		// 1 m ≈ 0.000621 mi, so "1609" gives about 0.999189.
		double metmiles = Double.parseDouble(met) * 0.000621;
		return metmiles;
	}

}
