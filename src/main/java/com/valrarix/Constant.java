/*
 * Holds app-wide constants and mutable static fields that screens, services, parsers and helpers
 * read and write directly, with no accessors. The final strings and ints name push types,
 * broadcast actions and notification ids, which senders and receivers must match exactly. The
 * non-final fields carry the current order, position, payment, history and UI flags between
 * components. Until something assigns them, readers see the starting values shown here: empty
 * strings, zero counts and false flags. Object fields such as the overlays and the trip lists
 * start as null.
 */
package com.valrarix;

import android.app.NotificationManager;

import com.driver.bean.TripCompleteBean;
import com.sellelor.MyItemizedOverLayClass;

import java.util.ArrayList;

/**
 * Values shared by the screens, services and parsers. The static non-final fields are process-wide
 * state: any class may change them.
 */
public class Constant {

	// C2DM sender account and registration id
	public static final String e_mail_address = "driver.c2dm.sender@example.com";
	/**
	 * Starts empty and holds whatever registration id was last stored.
	 */
	public static String regID = "";

	// Twitter keys
	public static final String CONSUMER_KEY = "driver-app-consumer-key";
	public static final String CONSUMER_SECRET = "driver-app-consumer-secret";

	// Push types not numbered in C2DMReceiver
	public static final String PUSH_TYPE_FOR_DISPATCHER_CHAT = "100";
	public static final String PUSH_TYPE_FOR_CALL_BACK = "101";
	public static final String PUSH_TYPE_FOR_APP_DEC_DRIVER_CANCEL = "102";

	// Broadcast actions
	public static final String BROADCAST_FOR_ACCEPTED_REJECTED_DRIVER_CANCEL = "com.valrarix.BROADCAST_FOR_ACCEPTED_REJECTED_DRIVER_CANCEL";
	public static final String BROADCAST_FOR_CALLBACK = "com.valrarix.BROADCAST_FOR_CALLBACK";
	public static final String BROADCAST_FOR_CUSTOMER_CANCEL = "com.valrarix.BROADCAST_FOR_CUSTOMER_CANCEL";
	public static final String BROADCAST_FOR_CUSTOMER_NO_SHOW = "com.valrarix.BROADCAST_FOR_CUSTOMER_NO_SHOW";
	public static final String BROADCAST_FOR_CUSTOMER_ON_BOARD = "com.valrarix.BROADCAST_FOR_CUSTOMER_ON_BOARD";
	public static final String BROADCAST_FOR_CUSTOMER_REACHED_DESTINATION = "com.valrarix.BROADCAST_FOR_CUSTOMER_REACHED_DESTINATION";
	public static final String BROADCAST_FOR_DISPATCHER_CANCEL = "com.valrarix.BROADCAST_FOR_DISPATCHER_CANCEL";
	public static final String BROADCAST_FOR_DISPATCHER_MESSAGE = "com.valrarix.BROADCAST_FOR_DISPATCHER_MESSAGE";
	public static final String BROADCAST_FOR_DRIVER_LOGOUT = "com.valrarix.BROADCAST_FOR_DRIVER_LOGOUT";
	public static final String BROADCAST_FOR_GALLERY = "com.valrarix.BROADCAST_FOR_GALLERY";
	public static final String BROADCAST_FOR_LOCATION_CHANGE_SERVICE = "com.valrarix.BROADCAST_FOR_LOCATION_CHANGE_SERVICE";
	public static final String BROADCAST_FOR_MESSAGE = "com.valrarix.BROADCAST_FOR_MESSAGE";
	public static final String BROADCAST_FOR_OTHERACTICANCEL = "com.valrarix.BROADCAST_FOR_OTHERACTICANCEL";
	public static final String BROADCAST_FOR_OTHERACTIGETRCUSTOMERREQUEST = "com.valrarix.BROADCAST_FOR_OTHERACTIGETRCUSTOMERREQUEST";
	public static final String BROADCAST_FOR_OTHERACTI_CALLBACK = "com.valrarix.BROADCAST_FOR_OTHERACTI_CALLBACK";
	public static final String BROADCAST_FOR_OTHERACTI_DIS_MESSAGE = "com.valrarix.BROADCAST_FOR_OTHERACTI_DIS_MESSAGE";
	public static final String BROADCAST_FOR_OTHERACTI_NOSHOW = "com.valrarix.BROADCAST_FOR_OTHERACTI_NOSHOW";
	public static final String BROADCAST_FOR_OTHERACTI_ONBOARD = "com.valrarix.BROADCAST_FOR_OTHERACTI_ONBOARD";
	public static final String BROADCAST_FOR_OTHERACTI_REACHDESTI = "com.valrarix.BROADCAST_FOR_OTHERACTI_REACHDESTI";

	// Notifications (id 1 is the customer request)
	public static NotificationManager mNotificationManager;
	/**
	 * Each kind has its own id, so posting the same kind again replaces the earlier notification
	 * instead of adding another.
	 */
	public static final int NOTIFICATION_ID_FOR_CUSTOMER_CANCEL_REQUEST = 2;
	public static final int NOTIFICATION_ID_FOR_CUSTOMER_SEND_MESSAGE = 3;
	public static final int NOTIFICATION_ID_FOR_CUSTOMER_REACHED_DESTINATION = 4;
	public static final int NOTIFICATION_ID_FOR_CUSTOMER_NO_SHOW = 5;
	public static final int NOTIFICATION_ID_FOR_CUSTOMER_ON_BOARD = 6;
	public static final int NOTIFICATION_ID_FOR_DRIVER_LOGOUT = 7;
	public static final int NOTIFICATION_ID_FOR_DISPATCHER_MESSAGE = 8;
	public static final int NOTIFICATION_ID_FOR_DISPATCHER_CANCEL_REQUEST = 9;
	public static final int NOTIFICATION_ID_FOR_CALLBACK = 10;
	public static final int NOTIFICATION_ID_FOR_NO_SHOW_RESPONCE = 11;

	// Pushes that came while the main screen was away
	public static boolean NOTIFY_FOR_CANCEL = false;
	public static boolean NOTIFY_FOR_ACCEPTED_REJECTED_DRIVER_CAnCEL = false;
	public static boolean NOTIFY_FOR_CUSTOMER_ONBOARD = false;
	public static boolean NOTIFY_FOR_DISPATCHER_CANCEL_REQUESt = false;
	public static boolean NOTIFY_FOR_DISPATCHER_MESSAGE = false;
	public static boolean NOTIFY_FOR_DRIVER_LOgOUT = false;
	public static boolean NOTIFY_CUSTOMER_REACHED_DESTINATION = false;
	public static boolean NOTIFY_CUSTOMER_NO_SHOW = false;
	public static boolean COME_FROM_PUSH_MESSAGE = false;
	public static String DISPATCHER_MESSGAE = "";
	public static String CANCEL_APPROVED_STATUS = "";
	public static String CUSTOMER_NOSHOW_RESPONSE = "";

	// Screen state
	public static boolean START_MAIN_ACTIVITY = false;
	public static boolean PRESENT_IN_APPLICATION_CHANGE_MYPOSITION = false;
	public static boolean IMAGE_ON = false;
	public static boolean CURRENT_POINT = false;
	public static boolean reDraw = false;
	/**
	 * Unlike the other screen flags, doUpdate starts true.
	 */
	public static boolean doUpdate = true;
	public static boolean fbLogin = false;
	public static int BALLOON_TAP = 0;
	public static int NO_OF_MISSED_ORDER = 0;

	// Current position: degrees, and degrees * 1E6
	public static double LATITUDE_DEGREES = 0;
	public static double LONGITUDE_DEGREES = 0;
	public static int LATITUDE_VALUE = 0;
	public static int LONGITUDE_VALUE = 0;

	// GPS update frequency (ms, m) and the trip states that set it
	public static final String Casual = "Casual";
	public static final String TowardsCustomer = "TowardsCustomer";
	public static final String OnBoard = "OnBoard";
	/**
	 * 30000 ms is 30 seconds and the distance is 100 metres; both are non-final, so these are only
	 * the starting values.
	 */
	public static long minTimeForGpsUpdates = 30000;
	public static float minDistanceForGpsUPdates = 100;

	// Map overlays (Maps v1)
	public static MyItemizedOverLayClass my_Itm_OvrLy_Cls;
	public static MyItemizedOverLayClass my_Itm_OvrLy_Cls1;
	public static MyItemizedOverLayClass my_Itm_OvrLy_Cls2;
	public static MyItemizedOverLayClass my_Itm_OvrLy_Cls_destination;

	// Trip history: completed, cancelled, missed
	public static ArrayList<TripCompleteBean> completedTrips;
	public static ArrayList<TripCompleteBean> cancelledTrips;
	public static ArrayList<TripCompleteBean> missedTrips;

	// Current order
	public static String ORDER_CUSTOMER_ID = "";
	public static String ORDER_REQUEST_ID = "";
	public static String ORDER_REQUEST_SRC = "";
	public static String ORDER_RATE = "";
	public static int ORDER_STATUS = 0;
	public static String ESTIMATED_AMOUNT = "";
	public static String FLAT_AMOUNT = "";
	public static String CUSTOMER_GIVES_REVIEW = "";

	// Payment and coupon
	public static String PAYMENT_METHOD = "";
	public static String PAY_STATUS_RESP = "";
	public static String COUPON_BALANCE = "";
	public static String COUPON_VERIFICATION_RESPONSE = "";

	// Server answers
	public static String JSON_RESPONSE_OF_LOGIN_SUCCESS = "";
	public static String JSON_RESPONSE_OF_PROFILE_SUCCESS = "";
	public static String JSON_RESPONSE_OF_REGISTRATION_RESPONSE_STRING = "";

	// Images and files
	public static final String CHILD_FOLDER = "sdcard/.kiddie";
	/**
	 * Written out in full rather than built from CHILD_FOLDER, so changing one does not change the
	 * other.
	 */
	public static String NEW_PATH_IMAGE = "sdcard/.kiddie/newImage";
	public static int ORIENTATION = 0;
	/**
	 * The three file paths start empty until a file is recorded.
	 */
	public static String FILE_PATH_OF_DRIVER = "";
	public static String FILE_PATH_OF_TAXI = "";
	public static String FILE_PATH_OF_LICENSE = "";
}
