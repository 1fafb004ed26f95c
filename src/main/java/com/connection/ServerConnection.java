/*
 * Wraps each dispatch web-service call as a method that names its form fields and passes them to
 * post. post url-encodes the fields as UTF-8, sends them with a fresh DefaultHttpClient, and
 * returns the body text, or logs the failure and returns null. Every request URL, the
 * route-distance GET included, first goes through backendUrl, so one system property can point all
 * traffic at another host while keeping the paths. A few calls also hand the body to ParseInfo
 * before returning it, and only when a body came back. Most callers pass the full endpoint URL;
 * three methods build it from WEB_SERVICES instead.
 */
package com.connection;

import android.util.Log;

import com.driver.bean.NewOtherDriver;
import com.norbevik.ParseInfo;

import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

/**
 * Talks to the dispatch web service. Each call posts its arguments url-encoded and returns the
 * response body, or null when the server can't be reached.
 */
public class ServerConnection {

	/**
	 * Base for the endpoints whose URL is fixed here rather than passed in; it still goes through
	 * backendUrl, so a backend override keeps only its path part.
	 */
	private static final String WEB_SERVICES = "https://dispatch.example/admin1/webservices/";

	/**
	 * With the system property "backend.url" set (e.g. "http://127.0.0.1:8080"), the scheme and
	 * host[:port] of url are replaced by it; path and query are kept. Unset, url is returned as
	 * it is.
	 */
	public static String backendUrl(String url) {
		// The property is read on every call, so setting or clearing it takes effect on the next
		// request.
		String backend = System.getProperty("backend.url");
		if (backend == null || backend.length() == 0) {
			return url;
		}
		// Only one trailing slash is removed; the kept path always starts with '/', and without
		// this the result would contain "//".
		if (backend.endsWith("/")) {
			backend = backend.substring(0, backend.length() - 1);
		}
		int path = url.indexOf('/', url.indexOf("://") + 3);
		// A url with no '/' after the host maps to the bare backend, and anything after the host
		// is dropped.
		return path < 0 ? backend : backend + url.substring(path);
	}

	/** Posts the pairs name, value, name, value... to url. */
	private String post(String url, String... pairs) {
		// A new client for every call, so no connection or cookie state is shared between
		// requests.
		HttpClient client = new DefaultHttpClient();
		HttpPost post = new HttpPost(backendUrl(url));
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		// pairs is read as name/value at even/odd indexes. Zero pairs posts an empty form. An odd
		// count throws ArrayIndexOutOfBoundsException here, outside the try, so it reaches the
		// caller instead of becoming null.
		for (int i = 0; i < pairs.length; i += 2) {
			params.add(new BasicNameValuePair(pairs[i], pairs[i + 1]));
		}
		try {
			post.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
			// The HTTP status is not checked, so any response with a body returns that body, error
			// pages included; only an exception gives null.
			HttpResponse response = client.execute(post);
			return EntityUtils.toString(response.getEntity());
		} catch (Exception e) {
			// The log shows the url as passed in, not the rewritten one.
			Log.e("ServerConnection", url + " : " + e.toString());
			return null;
		}
	}

	public String doPost_login(String url, String user_name, String password, String latitude, String longitude,
			String device_id, String device_type, String reg_id, String version) {
		return post(url, "user_name", user_name, "password", password, "latitude", latitude, "longitude", longitude,
				"device_id", device_id, "device_type", device_type, "reg_id", reg_id, "version", version);
	}

	public String doPost_ForgetPass(String url, String user_name, String user_type) {
		return post(url, "user_name", user_name, "user_type", user_type);
	}

	public String doPost_LogOut(String url, String driver_id, String session_id) {
		return post(url, "driver_id", driver_id, "session_id", session_id);
	}

	public String doPost_Get_Profile(String url, String driver_id, String session_id) {
		return post(url, "driver_id", driver_id, "session_id", session_id);
	}

	public String doPost_Update_Availability(String url, String driver_id, String status, String session_id) {
		return post(url, "driver_id", driver_id, "status", status, "session_id", session_id);
	}

	/** get "1" asks the count of missed orders (kept in Constant.NO_OF_MISSED_ORDER), "0" clears it. */
	public String doPost_missed_order(String url, String driver_id, String get, String session_id) {
		// ParseInfo runs only on a non-null body; the raw body is returned either way.
		String res = post(url, "driver_id", driver_id, "get", get, "session_id", session_id);
		if (res != null) {
			new ParseInfo().get_missed_order(res);
		}
		return res;
	}

	public String updateOrderMissedRejected(String url, String driver_id, String request_id, String status) {
		return post(url, "driver_id", driver_id, "request_id", request_id, "status", status);
	}

	public String doPost_Location_Update(String url, String longitude, String latitude, String driver_id,
			String request_id, String session_id, String distance, String time) {
		return post(url, "longitude", longitude, "latitude", latitude, "driver_id", driver_id, "request_id", request_id,
				"session_id", session_id, "distance", distance, "time", time);
	}

	public String doPost_check_zone_orders() {
		// Posts an empty form to the fixed endpoint.
		return post(WEB_SERVICES + "check_zone_orders.php");
	}

	public String doPost_Customer_Info(String url, String push_id, String session_id) {
		return post(url, "push_id", push_id, "session_id", session_id);
	}

	public String doPost_DriverReply(String url, String driver_id, String customer_id, String response, String id,
			String request_id, String session_id, String distance, String time) {
		return post(url, "driver_id", driver_id, "customer_id", customer_id, "response", response, "id", id,
				"request_id", request_id, "session_id", session_id, "distance", distance, "time", time);
	}

	public String doPost_Driver_Arrived_Status(String url, String driver_id, String request_id, String session_id) {
		return post(url, "driver_id", driver_id, "request_id", request_id, "session_id", session_id);
	}

	public String doPost_OnBoard(String url, String driver_id, String request_id, String session_id) {
		return post(url, "driver_id", driver_id, "request_id", request_id, "session_id", session_id);
	}

	/** The answer's response_string is kept in Constant.PAY_STATUS_RESP. */
	public String update_status_toPayment(String url, String driver_id, String request_id) {
		String res = post(url, "driver_id", driver_id, "request_id", request_id);
		if (res != null) {
			new ParseInfo().getUpdatePayStatusResp(res);
		}
		return res;
	}

	/** Returns "" when the server can't be reached, as the callers test. */
	public String doPost_NoShow(String url, String request_id, String driver_id, String request_source) {
		// Unlike the other calls, failure becomes "" here, so a null test on this result never
		// fires.
		String res = post(url, "request_id", request_id, "driver_id", driver_id, "request_source", request_source);
		return res == null ? "" : res;
	}

	/** The customer's answer is kept in Constant.CUSTOMER_NOSHOW_RESPONSE. */
	public String doPost_Get_NOSHOW_Reply(String url, String request_id, String driver_id, String session_id) {
		String res = post(url, "request_id", request_id, "driver_id", driver_id, "session_id", session_id);
		if (res != null) {
			new ParseInfo().getNo_Show_rpl(res);
		}
		return res;
	}

	public String doPost_Cancel_Trip(String url, String id, String reason, String cancel_type, String session_id) {
		return post(url, "id", id, "reason", reason, "cancel_type", cancel_type, "session_id", session_id);
	}

	public String doPost_Driver_MakeCall_Status(String driver_id, String request_id) {
		// Uses WEB_SERVICES rather than a caller URL and sends no session_id.
		return post(WEB_SERVICES + "driver_makecall_status.php", "driver_id", driver_id, "request_id", request_id);
	}

	public String checkTripStatus(String url, String driver_id, String request_id, String order_status) {
		return post(url, "driver_id", driver_id, "request_id", request_id, "order_status", order_status);
	}

	public String doPost_UnLoad(String url, String driver_id, String request_id, String session_id) {
		return post(url, "driver_id", driver_id, "request_id", request_id, "session_id", session_id);
	}

	public String doPost_Payment_cash(String url, String driver_id, String request_id, String amount, String tip,
			String pay_method) {
		return post(url, "driver_id", driver_id, "request_id", request_id, "amount", amount, "tip", tip,
				"pay_method", pay_method);
	}

	public String doPost_Verify_Coupon(String url, String coupon_number, String amount, String request_source,
			String customer_id) {
		return post(url, "coupon_number", coupon_number, "amount", amount, "request_source", request_source,
				"customer_id", customer_id);
	}

	public String doPost_Payment_Coupon(String url, String driver_id, String request_id, String coupon_number,
			String amount, String tip, String total, String request_source, String pay_method, String customer_id) {
		return post(url, "driver_id", driver_id, "request_id", request_id, "coupon_number", coupon_number,
				"amount", amount, "tip", tip, "total", total, "request_source", request_source,
				"pay_method", pay_method, "customer_id", customer_id);
	}

	public String doPost_Trip_History(String url, String driver_id, String page, String type, String session_id) {
		return post(url, "driver_id", driver_id, "page", page, "type", type, "session_id", session_id);
	}

	/** type "1" completed, "2" missed, "3" cancelled. */
	public String GetOrdersHistory(String driver_id, String type) {
		// Fixed endpoint; no session_id is sent.
		return post(WEB_SERVICES + "get_orders_history.php", "driver_id", driver_id, "type", type);
	}

	public String doPost_Chatting_Get_Info(String url, String receiver_id, String sender_id, String trip_id) {
		return post(url, "receiver_id", receiver_id, "sender_id", sender_id, "trip_id", trip_id);
	}

	public String doPost_Chatting_Send_Msg(String url, String receiver_id, String receiver_type, String message,
			String sender_id, String trip_id) {
		return post(url, "receiver_id", receiver_id, "receiver_type", receiver_type, "message", message,
				"sender_id", sender_id, "trip_id", trip_id);
	}

	public String getDriverNameForChat(String url, String driver_id) {
		return post(url, "driver_id", driver_id);
	}

	public ArrayList<NewOtherDriver> getOnlineDrivers(String url, String driver_id) {
		String res = post(url, "driver_id", driver_id);
		// Failure gives null, not an empty list, so callers can tell "no reply" apart from "no
		// drivers".
		return res == null ? null : new ParseInfo().getDriversList(res);
	}

	/**
	 * Asks the directions service for the route and returns its distance text (e.g. "3.2 mi")
	 * and duration text (e.g. "9 mins"), or null.
	 */
	public ArrayList<String> getDistanceBetweenSourceandDestination(double lat1, double lng1, double lat2, double lng2) {
		// Coordinates are appended with Java's double-to-string conversion: 40.7128 stays
		// "40.7128", but magnitudes below 0.001 come out in E notation, such as "1.0E-4".
		String url = "http://maps.googleapis.com/maps/api/directions/json?origin=" + lat1 + "," + lng1
				+ "&destination=" + lat2 + "," + lng2 + "&sensor=false";
		try {
			// This URL also goes through backendUrl, so the override replaces the maps host and
			// its http scheme too.
			HttpResponse response = new DefaultHttpClient().execute(new HttpGet(backendUrl(url)));
			// Only the first leg of the first route is read. An empty routes or legs array, a
			// missing key or a non-JSON body throws, and the catch turns that into null.
			JSONObject leg = new JSONObject(EntityUtils.toString(response.getEntity())).getJSONArray("routes")
					.getJSONObject(0).getJSONArray("legs").getJSONObject(0);
			ArrayList<String> list = new ArrayList<String>();
			// The list always has exactly two items in this order: distance, then duration.
			list.add(leg.getJSONObject("distance").getString("text"));
			list.add(leg.getJSONObject("duration").getString("text"));
			return list;
		} catch (Exception e) {
			Log.e("ServerConnection", url + " : " + e.toString());
			return null;
		}
	}
}
