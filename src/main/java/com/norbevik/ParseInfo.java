/*
 * Turns JSON response strings from the driver server into beans and lists, or spreads their fields
 * into MyPreferences, MyPreferencesForCheck, HelperBean and static Constant fields. Every method
 * builds its own JSONObject from the string, reads fixed keys with getString/getJSONArray, and
 * reports results through its return value, through those shared stores, or both. Failures are
 * caught inside each method and become null, an empty or partial list, or a default string, so
 * callers must check the return. Code that reads a Constant field filled here only sees a current
 * value after the matching parse method has run.
 */
package com.norbevik;

import android.content.Context;
import android.util.Log;

import com.driver.bean.ChatBean;
import com.driver.bean.CustomerRequestBean;
import com.driver.bean.HelperBean;
import com.driver.bean.Login;
import com.driver.bean.NewOtherDriver;
import com.driver.bean.OtherDriver;
import com.driver.bean.TripCancelledBean;
import com.driver.bean.TripCompleteBean;
import com.driver.bean.TripMissedBean;
import com.driver.bean.ZoneBean;
import com.google.android.gms.maps.model.LatLng;
import com.valrarix.Constant;
import com.valrarix.MyPreferences;
import com.valrarix.MyPreferencesForCheck;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds no fields, so one instance can parse any number of responses; all lasting state lives in
 * preferences, Constant and HelperBean.
 */
public class ParseInfo
{
	/**
	 * Reads the "message" array and builds one ChatBean per element from message_date,
	 * receiver_id, sender_id and message, in that constructor order. An empty array gives an empty
	 * list, while any missing key or bad JSON gives null, so callers must tell null apart from
	 * empty.
	 */
	public ArrayList<ChatBean> getChatting_Data (String json_string, String my_gcm_id)
	{
		ArrayList<ChatBean> mChatBeanObjectArray = new ArrayList<ChatBean> ();
		try
		{
			JSONObject jobj = new JSONObject (json_string);
			JSONArray jobj1 = jobj.getJSONArray ("message");
			if (jobj1.length () != 0)
			{
				for (int i = 0; i < jobj1.length (); i++)
				{
					JSONObject jobj2 = jobj1.getJSONObject (i);
					ChatBean mChatBean = new ChatBean (jobj2.get ("message_date").toString (), jobj2.get ("receiver_id").toString (),
							jobj2.getString ("sender_id").toString (), jobj2.get ("message").toString ());
					// Logs the whole response object, not the current element, once per message.
					Log.e ("Msg", jobj.toString () + "");
					mChatBeanObjectArray.add (mChatBean);
				}
			}
		}
		catch (Exception e)
		{
			// Messages parsed before the failure are dropped along with the list; no partial
			// result is returned.
			mChatBeanObjectArray = null;
		}
		return mChatBeanObjectArray;
	}

	/**
	 * Writes push_id and driver_session_id into preferences and copies success into Constant
	 * before checking success. These writes therefore happen even for a failed login, as long as
	 * the keys exist. Returns result.id only when success is "1" and null otherwise.
	 */
	public String getLogin_Info (String json_str, Context context)
	{
		MyPreferences myPreferences = new MyPreferences (context);
		Login mLogin;
		String id = null;
		try
		{
			mLogin = new Login ();
			JSONObject jobj = new JSONObject (json_str);
			mLogin.setLogin_msg (jobj.getString ("response_string"));
			// Keys are read in order, so a missing push_id throws before the session id and
			// success flag are updated, and the method returns null.
			myPreferences.setCURRENTTRIPPUSHID (jobj.getString ("push_id"));
			myPreferences.setDRIVERSESSION (jobj.getString ("driver_session_id"));
			Constant.JSON_RESPONSE_OF_LOGIN_SUCCESS = jobj.getString ("success");
			if (jobj.getString ("success").equals ("1"))
			{
				JSONObject jobj1 = jobj.getJSONObject ("result");
				id = jobj1.getString ("id").toString ();
			}
		}
		catch (Exception e)
		{
		}
		return id;
	}

	public void get_missed_order (String json_str)
	{
		// Reset first so a failed parse leaves 0 rather than an earlier count. For example, result
		// "3" gives 3, while "abc" throws NumberFormatException, which is caught and leaves 0.
		Constant.NO_OF_MISSED_ORDER = 0;
		try
		{
			JSONObject jobj = new JSONObject (json_str);
			Constant.NO_OF_MISSED_ORDER = Integer.parseInt (jobj.getString ("result"));
		}
		catch (Exception e)
		{
		}
	}

	/**
	 * Copies the profile fields under "result" into preferences one by one, after storing the
	 * success flag. A missing key throws at that point, so the fields before it are saved and the
	 * ones after it keep their old values.
	 */
	public void getProfile_Info (String json_str, Context context)
	{
		MyPreferences myPreferences = new MyPreferences (context);
		try
		{
			JSONObject jobj = new JSONObject (json_str);
			Constant.JSON_RESPONSE_OF_PROFILE_SUCCESS = jobj.getString ("success");
			JSONObject jobj1 = jobj.getJSONObject ("result");
			myPreferences.setFIRSTNAME (jobj1.getString ("first_name"));
			
			myPreferences.setPASSWORD (jobj1.getString ("password"));
			myPreferences.setUserName (jobj1.getString ("user_name"));
			myPreferences.setCreditCard (jobj1.getString ("credit_card"));
			myPreferences.setEMAIL (jobj1.getString ("email"));
			myPreferences.setPHONE_NO (jobj1.getString ("phone_number"));
			myPreferences.setLASTNAME (jobj1.getString ("last_name"));
			myPreferences.setReferenceNo (jobj1.getString ("referred_by"));
			myPreferences.setReferenceName (jobj1.getString ("reference_name"));
			myPreferences.setLICENCENO (jobj1.getString ("license_number"));
			myPreferences.setCITY (jobj1.getString ("city"));
			myPreferences.setSTATE (jobj1.getString ("state"));
			myPreferences.setTAXILICENCENO (jobj1.getString ("taxi_license_number"));
			myPreferences.setTAXINO (jobj1.getString ("taxi_number"));
			myPreferences.setTAXITYPE (jobj1.getString ("taxi_type"));
			myPreferences.setNOOFSEATS (jobj1.getString ("no_of_seats"));
			myPreferences.setCOMPANYNAME (jobj1.getString ("company_name"));
			myPreferences.setECHOTAXI (jobj1.getString ("eco_taxi"));
			myPreferences.setACCEPTCREDIT (jobj1.getString ("accept_credit_card"));
			myPreferences.setPETALLOWED (jobj1.getString ("allow_pets"));

			// Backslashes are stripped from image paths, so "a\/b.jpg" is stored as "a/b.jpg".
			myPreferences.setTAXIIMAGE (jobj1.getString ("taxi_photo_small").replace ("\\", ""));
			myPreferences.setLICENSEIMAGE (jobj1.getString ("license_photo_small").replace ("\\", ""));

			myPreferences.setDRIVERIMAGE (jobj1.getString ("photo_small").replace ("\\", ""));
			myPreferences.setZIPCODE (jobj1.getString ("zip_code"));
			myPreferences.setSTREET (jobj1.getString ("street"));
			myPreferences.setCHAUFF_CITY_LIC (jobj1.getString ("chauffeur_lience_city"));
			myPreferences.setCHAUFF_LIC_NO (jobj1.getString ("chauffeur_lience_number"));
			myPreferences.setCOMPANYPH(jobj1.getString ("company_phone"));
			myPreferences.setCOMPANYCITY(jobj1.getString ("company_city"));
			myPreferences.setCOMPANYSTATE(jobj1.getString ("company_state"));
			myPreferences.setDriverPosition(jobj1.getString ("position"));
			myPreferences.setDriverZone(jobj1.getString ("zone"));
		}
		catch (Exception e)
		{
		}
	}

	/**
	 * Only the first element of "result" is used; an empty array throws and the method returns
	 * null. The 29 positional arguments must match the CustomerRequestBean constructor order
	 * exactly.
	 */
	public CustomerRequestBean getCustomer_Info (String json_str)
	{
		CustomerRequestBean bean = null;

		try
		{
			JSONObject jobj = new JSONObject (json_str);
			JSONArray jobj1 = jobj.getJSONArray ("result");
			JSONObject jobj2 = jobj1.getJSONObject (0);
			bean = new CustomerRequestBean (jobj2.getString ("latitude"), jobj2.getString ("longitude"), jobj2.getString ("first_name"),
					jobj2.getString ("last_name"), jobj2.getString ("pickup_location"), jobj2.getString ("pickup_time"),
					jobj2.getString ("duration"), jobj2.getString ("dropup_location"), jobj2.getString ("phone_number"),
					jobj2.getString ("customer_id"), jobj2.getString ("id"), jobj2.getString ("request_id"), jobj2.getString ("distance"),
					jobj2.getString ("totalpickup"), jobj2.getString ("no_show"), jobj2.getString ("additional_note"),
					jobj2.getString ("request_time"), jobj2.getString ("estimated_fare"), jobj2.getString ("dest_latitude"),
					jobj2.getString ("dest_longitude"), jobj2.getString ("amount"), jobj2.getString ("payement_method"),
					jobj2.getString ("request_source"), jobj2.getString ("trip_id"), jobj2.getString ("is_future"),
					jobj2.getString ("baby_seat"), jobj2.getString ("stops"), jobj2.getString ("round_trip"), jobj2.getString ("order_rate"));
			bean.setPayMethod (jobj2.getString ("payement_method"));
			// Only payment method "3" carries account_number and account_name; for other methods
			// those fields stay unset on the bean.
			if (jobj2.getString ("payement_method").equals ("3"))
			{
				bean.setAccountNo (jobj2.getString ("account_number"));
				bean.setAccountName (jobj2.getString ("account_name"));
			}
			// Stored in HelperBean as the previous request id, and only after the bean was built
			// without error.
			HelperBean.setRequestIdPrevious (jobj2.getString ("request_id"));
		}
		catch (Exception e)
		{
			Log.v ("Customer Bean Info Exception", e.getMessage ());
			bean = null;
		}
		return bean;
	}
	/**
	 * Builds a request bean only when is_request, after trimming, equals "1". Any other value
	 * returns null without an error, and so does any parse failure. On success the bean is also
	 * saved to preferences through setOrderInfo.
	 */
	public CustomerRequestBean getCustomer_request_by_isRequest (String json_str, Context context)
	{
		CustomerRequestBean mCustomerRequestBean = null;
		try
		{
			JSONObject jobj = new JSONObject (json_str);
			JSONObject jobj1 = null;
			if (jobj.getString ("is_request").trim ().equals ("1"))
			{
				jobj1 = jobj.getJSONObject ("recent_request");
				mCustomerRequestBean = new CustomerRequestBean (jobj1.getString ("latitude"), jobj1.getString ("longitude"), jobj1.getString ("first_name"),
						jobj1.getString ("last_name"), jobj1.getString ("pickup_location"), jobj1.getString ("pickup_time"), jobj1.getString ("duration"),
						jobj1.getString ("dropup_location"), jobj1.getString ("phone_number"), jobj1.getString ("customer_id"), jobj1.getString ("id"),
						jobj1.getString ("request_id"), jobj1.getString ("distance"), jobj1.getString ("totalpickup"), jobj1.getString ("no_show"),
						jobj1.getString ("additional_note"), jobj1.getString ("request_time"), jobj1.getString ("estimated_fare"),
						jobj1.getString ("dest_latitude"), jobj1.getString ("dest_longitude"), jobj1.getString ("amount"),
						jobj1.getString ("payement_method"), jobj1.getString ("request_source"), jobj1.getString ("trip_id"),
						jobj1.getString ("is_future"), jobj1.getString ("baby_seat"), jobj1.getString ("stops"), jobj1.getString ("round_trip"), jobj1.getString ("order_rate"));
				mCustomerRequestBean.setPayMethod (jobj1.getString ("payement_method"));
				if (jobj1.getString ("payement_method").equals ("3"))
				{
					mCustomerRequestBean.setAccountNo (jobj1.getString ("account_number"));
					mCustomerRequestBean.setAccountName (jobj1.getString ("account_name"));
				}
				// Coordinates and request id are set through setters before the bean is saved, so
				// the stored order info carries them.
				mCustomerRequestBean.setLat (jobj1.getString ("latitude"));
				mCustomerRequestBean.setLng (jobj1.getString ("longitude"));
				mCustomerRequestBean.setRequestId (jobj1.getString ("request_id"));

				mCustomerRequestBean.setDestLat (jobj1.getString ("dest_latitude"));
				mCustomerRequestBean.setDestLong (jobj1.getString ("dest_longitude"));
				// Saving happens only on this success path; an exception earlier leaves the stored
				// order info untouched.
				MyPreferences prefs = new MyPreferences (context);
				prefs.setOrderInfo (mCustomerRequestBean);
			}
		}
		catch (Exception e)
		{
			mCustomerRequestBean = null;
			Log.v ("customer bean By Request Exception", e.getMessage ());
		}
		return mCustomerRequestBean;
	}

	/**
	 * Updates the trip status and login flag in preferences, stores the request push ids in
	 * MyPreferencesForCheck when a request is pending, and returns the drivers listed under
	 * "result". Returns null on any failure, but preferences written before the failure keep their
	 * new values.
	 */
	public ArrayList<OtherDriver> getNearByTaxi_Info (String json_str, Context context, String checkToSaveDist, String dis, String time)
	{
		MyPreferences myPreferences = new MyPreferences (context);
		MyPreferencesForCheck myPreferencesForCheck = new MyPreferencesForCheck (context);
		CustomerRequestBean customerRequestBean = new CustomerRequestBean ();
		ArrayList<OtherDriver> mOtherDrivers = new ArrayList<OtherDriver> ();
		OtherDriver mOtherDriver = new OtherDriver ();
		try
		{
			JSONObject jobj = new JSONObject (json_str);
			myPreferences.setTRIPSTATUS (jobj.getString ("status"));
			mOtherDriver.setStatus (jobj.getString ("status"));
			JSONObject jobj_req = null;
			mOtherDriver.setIsRequest (jobj.getString ("is_request"));
			myPreferences.setISLOGIN (jobj.getString ("is_login"));
			// Trimming means " 1" also counts as a pending request. Otherwise, a non-empty
			// checkToSaveDist takes distance and time from the top level. Callers should pass ""
			// rather than null, because null throws here and the method returns null.
			if (jobj.getString ("is_request").trim ().equals ("1"))
			{
				jobj_req = jobj.getJSONObject ("recent_request");
				customerRequestBean.setDistance (jobj_req.getString ("distance"));
				customerRequestBean.setDuration (jobj_req.getString ("duration"));
				myPreferencesForCheck.setRequestPushId (jobj_req.getString ("id"));
				myPreferencesForCheck.setReqPushIdForPrevCheck (jobj_req.getString ("request_id"));
			}
			else if (!checkToSaveDist.equals (""))
			{
				customerRequestBean.setDistance (jobj.getString ("distance"));
				customerRequestBean.setDuration (jobj.getString ("time"));
			}
			// Top-level distance and time are read whatever the branch, so a response without them
			// yields null even when everything else is present.
			mOtherDriver.setDistance (jobj.getString ("distance"));
			mOtherDriver.setDistance (jobj.getString ("time"));
			OtherDriver mDriver = null;
			JSONArray jobj1 = jobj.getJSONArray ("result");
			if (jobj1.length () != 0)
			{
				for (int i = 0; i < jobj1.length (); i++)
				{
					JSONObject jobj2 = jobj1.getJSONObject (i);

					// Commas are removed from latitude only, and backslashes from both photo
					// paths, before the OtherDriver is built.
					mDriver = new OtherDriver (jobj2.getString ("latitude").replace (",", ""), jobj2.getString ("longitude"), jobj2.getString ("first_name"),
							jobj2.getString ("last_name"), jobj2.getString ("id"), jobj2.getString ("ratings"), jobj2.getString ("taxi_type"),
							jobj2.getString ("taxi_photo_small").toString ().replace ("\\", ""),
							jobj2.getString ("photo_small").toString ().replace ("\\", ""), jobj2.getString ("phone_number"),
							jobj2.getString ("company_name"));

					mOtherDrivers.add (mDriver);
					Log.v ("parseinfo class", jobj2.getString ("longitude") + "");
				}
			}

		}
		catch (Exception e)
		{
			mOtherDrivers = null;
			Log.v ("Near by Exception", e.getMessage ());
			e.printStackTrace ();
		}
		return mOtherDrivers;
	}
	
	/**
	 * Maps each element of "drivers" to a NewOtherDriver from its name and driver_id. Only
	 * JSONException is caught, and unlike most methods here the list is still returned after a
	 * failure, holding the drivers parsed before it. A missing or empty array gives an empty list.
	 */
	public ArrayList<NewOtherDriver> getDriversList(String response)
	{
		ArrayList<NewOtherDriver> mOtherDrivers = new ArrayList<NewOtherDriver>();
		try
		{
			JSONObject jobj = new JSONObject (response);
			JSONArray jobj1 = jobj.getJSONArray ("drivers");
			if (jobj1.length () != 0)
			{
				for (int i = 0; i < jobj1.length (); i++)
				{
					JSONObject jobj2 = jobj1.getJSONObject (i);

					NewOtherDriver mOtherDriver = new NewOtherDriver (jobj2.getString("name"), jobj2.getString("driver_id"));
					
					mOtherDrivers.add (mOtherDriver);
				}
				return mOtherDrivers;
			}
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		return mOtherDrivers;
	}
	
	/**
	 * Does the same preference updates as getNearByTaxi_Info without building a driver list, and
	 * returns only distance and duration. These come from recent_request when is_request is "1"
	 * and from the top-level distance and time otherwise. Returns null on failure; status and
	 * login flag written before the failure stay written.
	 */
	public CustomerRequestBean getRequestData_from_location_update_post (String json_str, Context context, String dis, String time)
	{
		MyPreferences myPreferences = new MyPreferences (context);
		MyPreferencesForCheck myPreferencesForCheck = new MyPreferencesForCheck (context);
		CustomerRequestBean customerRequestBean = new CustomerRequestBean ();

		try
		{
			JSONObject jobj = new JSONObject (json_str);
			myPreferences.setTRIPSTATUS (jobj.getString ("status"));
			JSONObject jobj_req = null;
			myPreferences.setISLOGIN (jobj.getString ("is_login"));
			if (jobj.getString ("is_request").trim ().equals ("1"))
			{
				jobj_req = jobj.getJSONObject ("recent_request");
				customerRequestBean.setDistance (jobj_req.getString ("distance"));
				customerRequestBean.setDuration (jobj_req.getString ("duration"));
				myPreferencesForCheck.setRequestPushId (jobj_req.getString ("id"));
				myPreferencesForCheck.setReqPushIdForPrevCheck (jobj_req.getString ("request_id"));
			}
			else
			{
				customerRequestBean.setDistance (jobj.getString ("distance"));
				customerRequestBean.setDuration (jobj.getString ("time"));
			}
		}
		catch (Exception e)
		{
			customerRequestBean = null;
			Log.v ("Near by Exception", e.getMessage ());
			e.printStackTrace ();
		}
		return customerRequestBean;
	}

	/**
	 * Returns the raw success string, or null if the JSON or the key is missing.
	 */
	public String getUpdateStatus_Info (String json_str)
	{
		String jsonStatus=null;
		try
		{
			JSONObject jobj = new JSONObject (json_str);
			jsonStatus = jobj.getString ("success");
		}
		catch (Exception e)
		{

		}
		return jsonStatus;
	}

	/**
	 * Returns "" rather than null on failure. response_string is read first, so a response without
	 * it leaves success unread and returns "".
	 */
	public String getRegistrationInfo (String json_string)
	{

		String jsonSuccessTaga="";
		try
		{
			JSONObject jobj = new JSONObject (json_string);
			Constant.JSON_RESPONSE_OF_REGISTRATION_RESPONSE_STRING = jobj.getString ("response_string");
			jsonSuccessTaga=jobj.getString("success");
		}
		catch (Exception e)
		{
			
		}
		return jsonSuccessTaga;
	}

	/**
	 * On failure Constant.CUSTOMER_GIVES_REVIEW keeps its previous value, because nothing resets
	 * it here.
	 */
	public void getCustomer_Review (String json_string)
	{

		try
		{
			JSONObject jobj = new JSONObject (json_string);
			Constant.CUSTOMER_GIVES_REVIEW = jobj.getString ("review");
		}
		catch (Exception e)
		{
		}
	}

	/**
	 * Like getCustomer_Review, a failed parse leaves the previous
	 * Constant.CUSTOMER_NOSHOW_RESPONSE in place.
	 */
	public void getNo_Show_rpl (String json_string)
	{

		try
		{
			JSONObject jobj = new JSONObject (json_string);
			Constant.CUSTOMER_NOSHOW_RESPONSE = jobj.getString ("noshow_responce");
		}
		catch (Exception e)
		{
		}
	}

	/**
	 * Each "result" element must contain a customer_info object, or the whole call returns null.
	 * count is parsed as int and fare as double, so {"count":"4","fare":"52.5"} gives a bean with
	 * 4 and 52.5. A non-numeric value throws and also yields null.
	 */
	public ArrayList<TripCompleteBean> getTripInfo(String json_sring){
		
		ArrayList<TripCompleteBean> mArrayList = new ArrayList<TripCompleteBean>();
		TripCompleteBean mCompleteBean = new TripCompleteBean();
		try{
			
			JSONObject jobj = new JSONObject (json_sring);
			TripCompleteBean mCompleteBean2 = new TripCompleteBean();
			JSONArray jobj1 =
					jobj.getJSONArray ("result");
					for(int i=0;i<jobj1.length();i++)
					{
						JSONObject jobj2 =
								jobj1.getJSONObject(i);
					JSONObject  cJsonObject = jobj2.getJSONObject("customer_info");
					
					TripCompleteBean mTripCompleteBean = new TripCompleteBean(jobj2.getString("date"), Integer.parseInt(jobj2.getString("count")),
							Double.parseDouble(jobj2.getString("fare")));
					
					mArrayList.add(mTripCompleteBean);
					}
			
		}
		catch(Exception e)
		{
			mArrayList = null;
		}
		return mArrayList;
	}
	/**
	 * Returns null unless records equals "1". Only JSONException is caught, so a non-numeric count
	 * or fare throws NumberFormatException out to the caller.
	 */
	public ArrayList<TripCompleteBean> getCompletedTrips(String source)
	{
		ArrayList<TripCompleteBean> completeList = null;
		try
		{
			JSONObject jObj = new JSONObject(source);
			if(jObj.getString("records").equals("1"))
			{
				
				completeList = new ArrayList<TripCompleteBean>();
				JSONArray countArray = jObj.getJSONArray("result");
				for(int i = 0; i<countArray.length(); i++)
				{
					TripCompleteBean trip = new TripCompleteBean(countArray.getJSONObject(i).getString("date"), Integer.parseInt(countArray.getJSONObject(i).getString("count")), 
							Double.parseDouble(countArray.getJSONObject(i).getString("fare")));
					completeList.add(trip);
				}
			}
		}
		catch(JSONException e)
		{
			Log.e("Parse Info", "Trip Complete List:  "+e.toString());
			e.printStackTrace();
		}
		return completeList;
	}
	/**
	 * Returns an empty list when records isn't "1". A JSONException part way through returns the
	 * trips added so far, and a non-numeric count propagates NumberFormatException to the caller.
	 */
	public ArrayList<TripMissedBean> getMissedTrips(String source)
	{
		ArrayList<TripMissedBean> missedList = new ArrayList<TripMissedBean>();
		try
		{
			JSONObject jObj = new JSONObject(source);
			if(jObj.getString("records").equals("1"))
			{
				
				missedList = new ArrayList<TripMissedBean>();
				JSONArray countArray = jObj.getJSONArray("result");
				for(int i = 0; i<countArray.length(); i++)
				{
					TripMissedBean trip = new TripMissedBean(countArray.getJSONObject(i).getString("date"), Integer.parseInt(countArray.getJSONObject(i).getString("count")));
					missedList.add(trip);
				}
			}
		}
		catch(JSONException e)
		{
			Log.e("Parse Info", "Trip Missed List:  "+e.toString());
			e.printStackTrace();
		}
		return missedList;
	}
	/**
	 * Only JSONException is caught, so a failure returns the cancellations gathered up to that
	 * point.
	 */
	public ArrayList<TripCancelledBean> getCancelledTrips(String source)
	{
		ArrayList<TripCancelledBean> cancelList = new ArrayList<TripCancelledBean>();
		try
		{
			JSONObject jObj = new JSONObject(source);
			if(jObj.getString("records").equals("1"))
			{
				
				cancelList = new ArrayList<TripCancelledBean>();
				JSONArray countArray = jObj.getJSONArray("result");
				for(int i = 0; i<countArray.length(); i++)
				{
					String cancel_by = "Customer";
					// The match ignores case, so "DRIVER" maps to "Me"; any other status,
					// including an unexpected one, maps to "Customer".
					if(countArray.getJSONObject(i).getString("status").equalsIgnoreCase("driver"))
						cancel_by = "Me";
					TripCancelledBean trip = new TripCancelledBean(countArray.getJSONObject(i).getString("date"), countArray.getJSONObject(i).getString("time"), 
							cancel_by);
					cancelList.add(trip);
				}
			}
		}
		catch(JSONException e)
		{
			Log.e("Parse Info", "Trip Cancelled List:  "+e.toString());
			e.printStackTrace();
		}
		return cancelList;
	}
	
	/**
	 * Returns the success string, or null on failure.
	 */
	public String getForgetResponce(String resp){
		String s = null;
		try{
			JSONObject jObj = new JSONObject(resp);
			s = jObj.getString("success");
		}
		catch(Exception e){
			e.printStackTrace();
		}
		return s;
	}
	
	/**
	 * Returns "" on failure where the sibling methods return null, so callers must compare against
	 * the right sentinel.
	 */
	public String getUnLoadResponce(String source)
	{
		String s = "";
		try{
			JSONObject jObj = new JSONObject(source);
			s = jObj.getString("success");
		}
		catch(Exception e){
		}
		return s;
	}
	
	/**
	 * Also stores status as an int in Constant.ORDER_STATUS. If status is missing or not numeric,
	 * the result is forced back to null even though success was read, and ORDER_STATUS keeps its
	 * old value.
	 */
	public String getTripStatus(String resp){
		String s = null;
		try{
			JSONObject jObj = new JSONObject(resp);
			s = jObj.getString("success");
			Constant.ORDER_STATUS = Integer.parseInt(jObj.getString("status"));
		}
		catch(Exception e){
			e.printStackTrace();
			s = null;
		}
		return s;
	}

	/**
	 * Returns is_request untrimmed, unlike the request parsers above, which trim before comparing
	 * with "1".
	 */
	public String getRequestStatus(String resp) {
		String s = null;
		
		try{
			JSONObject jObj = new JSONObject(resp);
			s = jObj.getString("is_request");
		}
		catch(Exception e){
			e.printStackTrace();
		}
		
		return s;
	}
	
	/**
	 * Returns driver_name, or null when it is missing or the JSON is invalid.
	 */
	public String getDriverName(String res) {
		String s = null;
		
		try{
			JSONObject jObj = new JSONObject(res);
			s = jObj.getString("driver_name");
		}catch(Exception E){
			Log.e("Exception : ", E.toString());
		}
		
		return s;
	}
	
	/**
	 * Stores response_string in Constant.PAY_STATUS_RESP. If that key is missing, the method
	 * returns null even though success was already read.
	 */
	public String getUpdatePayStatusResp(String json)
	{
		String response = "";
		try{
			JSONObject jobj = new JSONObject(json);
			response = jobj.getString("success");
			Constant.PAY_STATUS_RESP = jobj.getString("response_string");
		}catch(Exception e)
		{
			response = null;
		}
		return response;
	}

	/**
	 * Returns the success string, or null on failure.
	 */
	public String getAcceptRequestResponce(String json) 
	{
		String s = null;
		try{
			JSONObject jObj = new JSONObject(json);
			s = jObj.getString("success");
		}
		catch(Exception e){
			
		}
		return s;
	}

	/**
	 * Returns the success string, or null on failure.
	 */
	public String getLogoutInfo(String json) {
		String s = null;
		try{
			JSONObject jObj = new JSONObject(json);
			s = jObj.getString("success");
		}
		catch(Exception e){
			
		}
		return s;
	}

	/**
	 * Returns the success string, or null on failure.
	 */
	public String getPaymentResponce(String json) 
	{
		String s = null;
		try{
			JSONObject jObj = new JSONObject(json);
			s = jObj.getString("success");
		}
		catch(Exception e){
			
		}
		return s;
	}
	
	/**
	 * Stores the balance only when success is "0". If success is "0" but balance is missing, the
	 * method returns null and COUPON_BALANCE is unchanged.
	 */
	public String getPaymentResponceCoupon(String json) 
	{
		String s = null;
		try{
			JSONObject jObj = new JSONObject(json);
			s = jObj.getString("success");
			if(s.equals("0"))
			{				
				Constant.COUPON_BALANCE = jObj.getString("balance");
			}
		}
		catch(Exception e){
			s = null;
		}
		return s;
	}

	/**
	 * Returns null when either success or response_string is missing, even if success was read
	 * first.
	 */
	public String getCouponVerificationResponce(String json) {
		String s = null;
		try{
			JSONObject jObj = new JSONObject(json);
			s = jObj.getString("success");
			Constant.COUPON_VERIFICATION_RESPONSE = jObj.getString("response_string");
		}
		catch(Exception e){
			s = null;
		}
		return s;
	}
	/**
	 * Builds one ZoneBean per zone, with its polygon points as LatLng from
	 * locLatitude/locLongitude and its orders count. Any JSONException discards the zones already
	 * built and returns null, while an empty "zones" array gives an empty list.
	 */
	public ArrayList<ZoneBean> getZoneOrdersResponse(String response)
	{
		ArrayList<ZoneBean> zonez = new ArrayList<ZoneBean>();
		try {
			JSONObject jsonObject = new JSONObject(response);
			JSONArray array = jsonObject.getJSONArray("zones");
			for(int i = 0; i<array.length(); i++)
			{
				JSONObject obj = array.getJSONObject(i);
				
				// Zones without a "locations" key are skipped entirely, so the result can be
				// shorter than the "zones" array.
				if(obj.has("locations"))
				{
					JSONArray locs = obj.getJSONArray("locations");
					ArrayList<LatLng> locations = new ArrayList<LatLng>();
					for(int x = 0; x<locs.length(); x++)
					{
						locations.add(new LatLng(locs.getJSONObject(x).getDouble("locLatitude"),
								locs.getJSONObject(x).getDouble("locLongitude")));
					}
					ZoneBean zone = new ZoneBean(obj.getString("zoneId"), obj.getString("zoneTitle"), obj.getString("zoneDescription"), obj.getInt("orders"), 
							locations);
					zonez.add(zone);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
		return zonez;
	}
}
