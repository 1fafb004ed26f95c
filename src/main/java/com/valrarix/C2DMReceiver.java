/*
 * Turns push messages from the base C2DM receiver into notifications, broadcasts and saved flags
 * for the driver app, and reports registration results. onMessage parses the JSON payload and
 * branches on push_type; most branches check a one-shot gate in MyPreferencesForCheck and clear
 * it, so a repeated push is ignored until other code sets the gate again. Each branch then asks
 * ForegroundCheckTask whether the app process is in the foreground and reads the ACTIVITYSTATE
 * preference to choose between a broadcast to the screen in front and a notification that opens an
 * activity when tapped. State is shared through static fields on Constant, HelperBean and
 * LogoutMessage.
 */
package com.valrarix;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.CountDownTimer;
import android.os.Looper;
import android.util.Log;

import com.connection.ServerConnection;
import com.driver.bean.ChatBean;
import com.driver.bean.HelperBean;
import com.driver.bean.LogoutMessage;
import com.google.android.c2dm.C2DMBaseReceiver;
import com.welnoVan.AudioPlayerSvc;

import java.util.List;

import org.json.JSONObject;

public class C2DMReceiver extends C2DMBaseReceiver {

	/**
	 * Replaced with a fresh instance at the start of every onMessage call. The timer in
	 * startOrderCountDown reads the driver id from it, so onMessage must have run at least once
	 * before that timer finishes.
	 */
	MyPreferences	myPreferences;

	/**
	 * Hands Constant.e_mail_address to the base receiver constructor; the value is read once, when
	 * this receiver object is created.
	 */
	public C2DMReceiver() {
		super(Constant.e_mail_address);
	}

	@Override
	public void onRegistrered(Context context, String regId) {
		// The id is kept in a static field because the broadcast below carries no extras;
		// listeners read it from Constant.regID.
		Constant.regID = regId;
		Intent registrationComplete = new Intent("onRegistrered");
		sendBroadcast(registrationComplete);
	}

	/**
	 * Nothing is cleared on unregistration, so Constant.regID keeps whatever value it last held.
	 */
	@Override
	public void onUnregistered(Context context) {

	}

	@Override
	public void onError(Context context, String errorId) {
		// Errors send the same action as success, with no extras, and leave Constant.regID
		// untouched; errorId is not passed on, so a listener can tell the two cases apart only by
		// looking at that field.
		Intent registrationError = new Intent("onRegistrered");
		sendBroadcast(registrationError);
	}

	@Override
	protected void onMessage(Context context, Intent msg_intent) {

		// The whole push arrives as one JSON string in the payload extra. If the extra or the JSON
		// is unusable, the JSONObject constructor throws, the catch at the end logs it, and no
		// branch runs.
		String response_push = msg_intent.getStringExtra("payload");
		// Both preference wrappers are built from the delivered context for each push; the field
		// copy is also what startOrderCountDown's timer reads later.
		myPreferences = new MyPreferences(context);
		MyPreferencesForCheck myPreferencesForCheck = new MyPreferencesForCheck(context);

		try {

			// push_type and alert are read before any branch, so a push without either key throws
			// here and nothing else in this method runs.
			JSONObject jsonObj = new JSONObject(response_push);
			String push_type = jsonObj.getString("push_type");
			final String alert_msg = jsonObj.getString("alert");

			Log.e("Push", "push notification : " + response_push);

			// Customer request. Branches are tried top to bottom and compare push_type as text.
			// The getCheckForRequest gate admits one request push; it is cleared below together
			// with the code-handle flag, so a second request is dropped until other code sets the
			// gate again.
			if (push_type.equals("0")) { // customer request
				Log.e("", "PUSH_TYPE_FOR_CUSTOMER_REQUEST");

				if (myPreferencesForCheck.getCheckForRequest()) { 
					Log.e("", "getCheckForRequest 57");
					

					// REQUESTPUSHCOMES stays true afterwards; the on-board branch for type 5
					// requires it in addition to its own gate, so an on-board push that arrives
					// before any request push is ignored.
					myPreferencesForCheck.setREQUESTPUSHCOMES(true);
					myPreferencesForCheck.setCheckForRequest_by_code_handle(false);
					myPreferencesForCheck.setCheckForRequest(false);
					myPreferencesForCheck.setOneTimeViewContacting(true);
					// If push_id is absent, getString throws here after the four flag writes
					// above, so the gate stays closed although nothing is shown.
					myPreferencesForCheck.setRequestPushId(jsonObj.getString("push_id"));

					final String push_id = jsonObj.getString("push_id");

					// isAppOnForeground is called directly on a new task object, not through
					// execute, so the process check runs synchronously on this thread and
					// doInBackground is never reached from this class.
					boolean foregroud = new ForegroundCheckTask().isAppOnForeground(context);
					
					if (foregroud) {
						Log.v("Activity state", "Request Push " + myPreferences.getACTIVITYSTATE());

						// The audio service is told where the app is through the status extra:
						// fore on this path, back on the background path further down.
						Intent i = new Intent(context, AudioPlayerSvc.class);
						i.putExtra("status", "fore");
						startService(i);

						// When ACTIVITYSTATE is true the request is handed over by broadcast
						// together with push_id, and the notification only plays the default
						// sound.
						if (myPreferences.getACTIVITYSTATE()) {

							// CheckReset is false on this path and set to true on each path below
							// that posts a tappable request notification; the two other-screen
							// broadcast paths leave it unchanged.
							myPreferencesForCheck.setCheckReset(false);
							Constant.mNotificationManager = (NotificationManager) C2DMReceiver.this
									.getSystemService(Context.NOTIFICATION_SERVICE);
							// A bare Notification with only DEFAULT_SOUND is posted under id 1.
							// Posting again with the same id replaces it, and the customer-message
							// branch also posts sound-only notifications under id 1.
							Notification notification = new Notification();
							notification.defaults |= Notification.DEFAULT_SOUND;
							Constant.mNotificationManager.notify(1, notification);

							Intent broadCastIntent = new Intent();
							broadCastIntent.setAction("fromC2DM");
							broadCastIntent.putExtra("push_id", push_id);
							C2DMReceiver.this.sendBroadcast(broadCastIntent);

						} else {

							// ACTIVITYSTATE is false: if one of the six listed screens is marked
							// current in HelperBean, the next test looks at four Stop flags. The
							// gallery and app-info screens have no Stop flag of their own in that
							// test, so for them only the other four flags decide.
							if (HelperBean.isInTripInfoActivity() || HelperBean.isInChangePasswordActivity() || HelperBean.isInMyProfileActivity() || HelperBean.isInDriverInfo() || HelperBean.isInAppInfoActivity() || HelperBean.isInGalleryActivity()) { 
								if (!(HelperBean.isTripInfoStop() || HelperBean.isChangePasswordStop() || HelperBean.isMyProfileStop() || HelperBean.isDriverInfoStop())) {
									// The gallery gets its own broadcast action; every other
									// listed screen gets the shared customer-request action.
									// Neither of these broadcasts carries push_id.
									if (HelperBean.isInGalleryActivity()) {
										Log.e("", "108");
										Constant.mNotificationManager = (NotificationManager) C2DMReceiver.this
												.getSystemService(Context.NOTIFICATION_SERVICE);
										Notification notification = new Notification();
										notification.defaults |= Notification.DEFAULT_SOUND;
										Constant.mNotificationManager.notify(1, notification);

										Intent broadCastIntend = new Intent();
										broadCastIntend.setAction(Constant.BROADCAST_FOR_GALLERY);
										C2DMReceiver.this.sendBroadcast(broadCastIntend);
									}

									else {
										Log.e("", "118");
										Constant.mNotificationManager = (NotificationManager) C2DMReceiver.this
												.getSystemService(Context.NOTIFICATION_SERVICE);
										Notification notification = new Notification();
										notification.defaults |= Notification.DEFAULT_SOUND;
										Constant.mNotificationManager.notify(1, notification);

										Intent broadCastIntend = new Intent();
										broadCastIntend.setAction(Constant.BROADCAST_FOR_OTHERACTIGETRCUSTOMERREQUEST);
										C2DMReceiver.this.sendBroadcast(broadCastIntend);

									}

								} else {
									// A listed screen is current but at least one Stop flag is
									// set, so a tappable notification is posted instead of a
									// broadcast and CheckReset becomes true.
									Log.e("", "87");
									myPreferencesForCheck.setCheckReset(true);
									Constant.mNotificationManager = (NotificationManager) C2DMReceiver.this
											.getSystemService(Context.NOTIFICATION_SERVICE);
									Notification notification = new Notification(R.drawable.driver_app, alert_msg,
											System.currentTimeMillis());

									String title = alert_msg;
									String message = "Go in app...";
									Intent notificationIntent = new Intent(C2DMReceiver.this,
											AvailabilityCheck2.class);
									// CLEAR_TOP is added only on this path; the other request
									// notifications use NEW_TASK and SINGLE_TOP alone.
									notificationIntent
											.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP
													| Intent.FLAG_ACTIVITY_CLEAR_TOP);
									notificationIntent.putExtra("push_id", push_id);
									// Request code 0 and flags 0: if a matching PendingIntent for
									// AvailabilityCheck2 already exists it is returned unchanged,
									// and matching ignores extras, so a tap delivers the push_id
									// that was stored when that PendingIntent was first created.
									PendingIntent contentIntent = PendingIntent
											.getActivity(C2DMReceiver.this, 0, notificationIntent, 0);
									notification.setLatestEventInfo(getApplicationContext(), title, message,
											contentIntent);
									// AUTO_CANCEL removes the notification from the shade when the
									// driver taps it.
									notification.flags |= Notification.FLAG_AUTO_CANCEL;
									notification.defaults |= Notification.DEFAULT_SOUND;
									Constant.mNotificationManager.notify(1, notification);

								}
							} else {
								// No listed screen is current: RESTART and CheckReset are both set
								// before a tappable notification carrying push_id is posted under
								// id 1.
								Log.e("", "131");
								myPreferences.setRESTART(true);
								myPreferencesForCheck.setCheckReset(true);
								Constant.mNotificationManager = (NotificationManager) C2DMReceiver.this
										.getSystemService(Context.NOTIFICATION_SERVICE);
								Notification notification = new Notification(R.drawable.driver_app, alert_msg,
										System.currentTimeMillis());
								notification.defaults |= Notification.DEFAULT_SOUND;

								String title = alert_msg;
								String message = "Go in app...";
								Intent notificationIntent = new Intent(C2DMReceiver.this, AvailabilityCheck2.class);
								notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
										| Intent.FLAG_ACTIVITY_SINGLE_TOP);
								notificationIntent.putExtra("push_id", push_id);
								PendingIntent contentIntent = PendingIntent.getActivity(C2DMReceiver.this, 0,
										notificationIntent, 0);
								notification.setLatestEventInfo(getApplicationContext(), title, message, contentIntent);
								notification.flags |= Notification.FLAG_AUTO_CANCEL;
								Constant.mNotificationManager.notify(1, notification);

							}
						}
					} else {
						
						// Background path: the audio service is started with status back, RESTART
						// and CheckReset are set, and a tappable notification carrying push_id is
						// posted under id 1.
						Intent i = new Intent(context, AudioPlayerSvc.class);
						i.putExtra("status", "back");
						startService(i);

						Log.e("", "155");
						myPreferences.setRESTART(true);
						myPreferencesForCheck.setCheckReset(true);
						Constant.mNotificationManager = (NotificationManager) C2DMReceiver.this
								.getSystemService(Context.NOTIFICATION_SERVICE);
						Notification notification = new Notification(R.drawable.driver_app, alert_msg,
								System.currentTimeMillis());
						notification.defaults |= Notification.DEFAULT_SOUND;

						String title = alert_msg;
						String message = "Go in app...";
						Intent notificationIntent = new Intent(C2DMReceiver.this, AvailabilityCheck2.class);
						notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
						notificationIntent.putExtra("push_id", push_id);
						PendingIntent contentIntent = PendingIntent.getActivity(C2DMReceiver.this, 0,
								notificationIntent, 0);
						notification.setLatestEventInfo(getApplicationContext(), title, message, contentIntent);
						notification.flags |= Notification.FLAG_AUTO_CANCEL;
						notification.flags = Notification.FLAG_SHOW_LIGHTS;
						notification.defaults |= Notification.DEFAULT_SOUND;
						Constant.mNotificationManager.notify(1, notification);

					}

				}
			}

			else if (push_type.equals("1")) { // customer cancel
				// Customer cancel. It shares the getCheckCancelTripPushComes gate with the
				// dispatcher-cancel branch, so whichever of the two arrives first clears it and
				// the other is ignored until the gate is set again.
				Log.e("", "Clicked on Cancel the request");
				MyPreferencesForCheck checkPreferences = new MyPreferencesForCheck(context);

				if (checkPreferences.getCheckCancelTripPushComes()) {
					System.out.println("getCheckCancelTripPushComes()");
					checkPreferences.setCheckCancelTripPushComes(false);
					// CANCELTRIPPUSHCOMES is set by this branch and by the dispatcher-cancel
					// branch; the cancel-approval branch reads the gate but sets neither value.
					checkPreferences.setCANCELTRIPPUSHCOMES(true); 

					if (new ForegroundCheckTask().isAppOnForeground(context)) {
						Log.e("", "isAppOnForeground");
						Log.v("Activity state", "CusCncl Push " + myPreferences.getACTIVITYSTATE());
						// Screen in front and ACTIVITYSTATE true: sound only under the
						// customer-cancel id, plus a broadcast with no extras.
						if (myPreferences.getACTIVITYSTATE()) {

							Constant.mNotificationManager = (NotificationManager) C2DMReceiver.this
									.getSystemService(Context.NOTIFICATION_SERVICE);
							Notification notification = new Notification();
							notification.defaults |= Notification.DEFAULT_SOUND;
							Constant.mNotificationManager.notify(Constant.NOTIFICATION_ID_FOR_CUSTOMER_CANCEL_REQUEST,
									notification);

							Intent broadCastIntend = new Intent();
							broadCastIntend.setAction(Constant.BROADCAST_FOR_CUSTOMER_CANCEL);
							C2DMReceiver.this.sendBroadcast(broadCastIntend);

						} else {
							Log.e("", "not in getACTIVITYSTATE");
							// Chat or cancel screen current:
							// RunRestartWhenPushComesAtOtherActivity is set and a broadcast with
							// source cus is sent; the dispatcher-cancel branch sends the same
							// action with source dis, so listeners tell the two apart by that
							// extra.
							if (ChatBean.isIn_chat_activity() || HelperBean.isInCancelActivity()) {
								Log.e("", "ChatBean.isIn_chat_activity()|| HelperBean.isInCancelActivity");
								Constant.mNotificationManager = (NotificationManager) C2DMReceiver.this
										.getSystemService(Context.NOTIFICATION_SERVICE);
								Notification notification = new Notification();
								notification.defaults |= Notification.DEFAULT_SOUND;
								Constant.mNotificationManager.notify(Constant.NOTIFICATION_ID_FOR_CUSTOMER_CANCEL_REQUEST,
										notification);
								HelperBean.setRunRestartWhenPushComesAtOtherActivity(true);

								Intent broadCastIntend = new Intent();
								broadCastIntend.putExtra("source", "cus");
								broadCastIntend.setAction(Constant.BROADCAST_FOR_OTHERACTICANCEL);
								C2DMReceiver.this.sendBroadcast(broadCastIntend);

							} else {
								Log.e("", "not in ChatBean.isIn_chat_activity()|| HelperBean.isInCancelActivity");
								// No listening screen: RESTART is set, a tappable notification
								// without extras opens AvailabilityCheck2, and NOTIFY_FOR_CANCEL
								// is set to true for other code to read.
								myPreferences.setRESTART(true);
								Constant.mNotificationManager = (NotificationManager) C2DMReceiver.this
										.getSystemService(Context.NOTIFICATION_SERVICE);
								Notification notification = new Notification(R.drawable.driver_app, alert_msg,
										System.currentTimeMillis());
								Log.e("", "C2DMReceiver.this,AvailabilityCheck2.class");

								Intent notificationIntent = new Intent(C2DMReceiver.this, AvailabilityCheck2.class);
								notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
										| Intent.FLAG_ACTIVITY_SINGLE_TOP);

								String title = alert_msg;
								String message = "Go in app...";
								PendingIntent contentIntent = PendingIntent.getActivity(C2DMReceiver.this, 0,
										notificationIntent, 0);
								notification.setLatestEventInfo(getApplicationContext(), title, message, contentIntent);
								notification.flags |= Notification.FLAG_AUTO_CANCEL;
								notification.defaults |= Notification.DEFAULT_SOUND;
								Constant.mNotificationManager.notify(Constant.NOTIFICATION_ID_FOR_CUSTOMER_CANCEL_REQUEST,
										notification);
								Constant.NOTIFY_FOR_CANCEL = true;

							}

						}
					} else

					{
						// App in the background: same notification as the path above, posted under
						// the customer-cancel id, with RESTART and NOTIFY_FOR_CANCEL set.
						Log.e("", "not in isAppOnForeground");
						myPreferences.setRESTART(true);
						Constant.mNotificationManager = (NotificationManager) C2DMReceiver.this
								.getSystemService(Context.NOTIFICATION_SERVICE);
						Notification notification = new Notification(R.drawable.driver_app, alert_msg,
								System.currentTimeMillis());

						Intent notificationIntent = new Intent(C2DMReceiver.this, AvailabilityCheck2.class);
						notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);

						String title = alert_msg;
						String message = "Go in app...";
						PendingIntent contentIntent = PendingIntent.getActivity(C2DMReceiver.this, 0,
								notificationIntent, 0);
						notification.setLatestEventInfo(getApplicationContext(), title, message, contentIntent);
						notification.flags |= Notification.FLAG_AUTO_CANCEL;
						notification.defaults |= Notification.DEFAULT_SOUND;
						Constant.mNotificationManager.notify(Constant.NOTIFICATION_ID_FOR_CUSTOMER_CANCEL_REQUEST,
								notification);
						Constant.NOTIFY_FOR_CANCEL = true;

					}

				}

			}

			else if (push_type.equals("2")) { // customer message
				// Customer chat message. There is no gate, so every message push is handled;
				// sender_id, sender_type and trip_id are required and a missing one ends the
				// method in the catch.
				Log.e("", "PUSH_TYPE_FOR_MESSAGE");
				final String sid = jsonObj.getString("sender_id");
				final String stype = jsonObj.getString("sender_type");
				String tripId = jsonObj.getString("trip_id");

				Log.e("", "sender_id" + sid + "  sender_type " + stype);

				// Set before the foreground test, so it is true after every message push whichever
				// path follows.
				Constant.COME_FROM_PUSH_MESSAGE = true;

				if (new ForegroundCheckTask().isAppOnForeground(context)) {
					Log.v("Activity state", "Msg Push " + myPreferences.getACTIVITYSTATE());
					// With the chat screen already current only a sound plays under id 1; the chat
					// screen is sent nothing by this branch.
					if (ChatBean.isIn_chat_activity()) {
						Constant.mNotificationManager = (NotificationManager) C2DMReceiver.this
								.getSystemService(Context.NOTIFICATION_SERVICE);
						Notification notification = new Notification();
						notification.defaults |= Notification.DEFAULT_SOUND;
						Constant.mNotificationManager.notify(1, notification);

					} else {
						// The broadcast uses the keys sender_id and sender_type, while the
						// notification intents below pass the same values as receiver_id and
						// receiver_type.
						if (myPreferences.getACTIVITYSTATE()) {
							Intent broadCastIntend = new Intent();
							broadCastIntend.setAction(Constant.BROADCAST_FOR_MESSAGE);
							broadCastIntend.putExtra("sender_id", sid);
							broadCastIntend.putExtra("sender_type", stype);
							broadCastIntend.putExtra("trip_id", tripId);
							C2DMReceiver.this.sendBroadcast(broadCastIntend);

						} else {
							Constant.mNotificationManager = (NotificationManager) C2DMReceiver.this
									.getSystemService(Context.NOTIFICATION_SERVICE);
							Notification notification = new Notification(R.drawable.driver_app, alert_msg,
									System.currentTimeMillis());

							// Tapping opens MyChat with the sender as receiver and the trip id;
							// the notification goes under the customer-message id, not id 1.
							Intent notificationIntent = new Intent(C2DMReceiver.this, MyChat.class);
							notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
							notificationIntent.putExtra("receiver_id", sid);
							notificationIntent.putExtra("receiver_type", stype);
							notificationIntent.putExtra("trip_id", tripId);

							String customer_name = "New Message...";
							String message = "Go in app...";

							// As with the other PendingIntents, request code 0 and flags 0 mean an
							// existing matching PendingIntent for MyChat is reused with its first
							// extras, so a tap can carry an earlier sender and trip.
							PendingIntent contentIntent = PendingIntent.getActivity(C2DMReceiver.this, 0,
									notificationIntent, 0);
							notification.setLatestEventInfo(getApplicationContext(), customer_name, message,
									contentIntent);
							notification.defaults |= Notification.DEFAULT_SOUND;
							Constant.mNotificationManager.notify(Constant.NOTIFICATION_ID_FOR_CUSTOMER_SEND_MESSAGE,
									notification);

						}
					}
				} else {
					// Background: RESTART is set, and this is the only message notification that
					// sets AUTO_CANCEL; its intent flags are added with addFlags as CLEAR_TOP and
					// SINGLE_TOP.
					myPreferences.setRESTART(true);
					Constant.mNotificationManager = (NotificationManager) C2DMReceiver.this
							.getSystemService(Context.NOTIFICATION_SERVICE);
					Notification notification = new Notification(R.drawable.driver_app, alert_msg,
							System.currentTimeMillis());

					Intent notificationIntent = new Intent(C2DMReceiver.this, MyChat.class);
					notificationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
							| Intent.FLAG_ACTIVITY_SINGLE_TOP);

					notificationIntent.putExtra("receiver_id", sid);
					notificationIntent.putExtra("receiver_type", stype);
					notificationIntent.putExtra("trip_id", tripId);
					Log.e("", "sender_id" + sid + "  sender_type " + stype);

					String customer_name = "New Message...";
					String message = "Go in app...";

					PendingIntent contentIntent = PendingIntent
							.getActivity(C2DMReceiver.this, 0, notificationIntent, 0);
					notification.flags |= Notification.FLAG_AUTO_CANCEL;
					notification.setLatestEventInfo(getApplicationContext(), customer_name, message, contentIntent);
					notification.defaults |= Notification.DEFAULT_SOUND;
					Constant.mNotificationManager.notify(Constant.NOTIFICATION_ID_FOR_CUSTOMER_SEND_MESSAGE, notification);
				}

			} else if (push_type.equals("3")) {

				// Trip finished. getCheckTripComplete admits one push and is cleared; TripComplete
				// is set in the same preference store.
				Log.e("", "PUSH_TYPE_FOR_REACHED_TO_DESTINATION");
				MyPreferencesForCheck checkPreferences = new MyPreferencesForCheck(context);
				if (checkPreferences.getCheckTripComplete()) {
					Log.e("", "Trip Completed");
					checkPreferences.setCheckTripComplete(false);  
					checkPreferences.setTripComplete(true);

					if (new ForegroundCheckTask().isAppOnForeground(context))

					{
						Log.v("Activity state", "Cmplete Push " + myPreferences.getACTIVITYSTATE());
						// Screen in front with ACTIVITYSTATE true: the sound is posted under the
						// customer-cancel id, which the reached-destination, no-show and on-board
						// branches all reuse for their sound-only posts.
						if (myPreferences.getACTIVITYSTATE()) { 
							
							Constant.mNotificationManager = (NotificationManager) C2DMReceiver.this
									.getSystemService(Context.NOTIFICATION_SERVICE);
							Notification notification = new Notification();
							notification.defaults |= Notification.DEFAULT_SOUND;
							Constant.mNotificationManager.notify(Constant.NOTIFICATION_ID_FOR_CUSTOMER_CANCEL_REQUEST,
									notification);

							Intent broadCastIntend = new Intent();
							broadCastIntend.setAction(Constant.BROADCAST_FOR_CUSTOMER_REACHED_DESTINATION);
							C2DMReceiver.this.sendBroadcast(broadCastIntend);

						} else {


							
							// Neither chat nor cancel screen is current, so a tappable
							// notification is posted instead of an other-screen broadcast.
							if (!(ChatBean.isIn_chat_activity() || HelperBean.isInCancelActivity())) { 
								myPreferences.setRESTART(true);
								Constant.mNotificationManager = (NotificationManager) C2DMReceiver.this
										.getSystemService(Context.NOTIFICATION_SERVICE);

								// Built with Notification.Builder, unlike its siblings;
								// setLatestEventInfo below then sets the title and text again and
								// attaches the tap intent.
								Notification notification = new Notification.Builder(C2DMReceiver.this)
										.setContentTitle(alert_msg).setSmallIcon(R.drawable.driver_app).build();
								Intent notificationIntent = new Intent(C2DMReceiver.this, AvailabilityCheck2.class);
								notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
										| Intent.FLAG_ACTIVITY_SINGLE_TOP);

								String title = alert_msg;
								String message = "Go in app...";
								PendingIntent contentIntent = PendingIntent.getActivity(C2DMReceiver.this, 0,
										notificationIntent, 0);
								notification.setLatestEventInfo(getApplicationContext(), title, message, contentIntent);
								notification.flags |= Notification.FLAG_AUTO_CANCEL;
								notification.defaults |= Notification.DEFAULT_SOUND;
								Constant.mNotificationManager.notify(Constant.NOTIFICATION_ID_FOR_CUSTOMER_REACHED_DESTINATION,
										notification);
								// The static flag is set only on the two notification paths; the
								// broadcast paths of this branch leave it unchanged.
								Constant.NOTIFY_CUSTOMER_REACHED_DESTINATION = true;

							} else { 
								// Chat or cancel screen current: sound under the customer-cancel
								// id, RunRestartWhenPushComesAtOtherActivity set, and an
								// other-screen broadcast with no extras.
								Constant.mNotificationManager = (NotificationManager) C2DMReceiver.this
										.getSystemService(Context.NOTIFICATION_SERVICE);
								Notification notification = new Notification();
								notification.defaults |= Notification.DEFAULT_SOUND;
								Constant.mNotificationManager.notify(Constant.NOTIFICATION_ID_FOR_CUSTOMER_CANCEL_REQUEST,
										notification);
								HelperBean.setRunRestartWhenPushComesAtOtherActivity(true);
								Intent broadCastIntend = new Intent();
								broadCastIntend.setAction(Constant.BROADCAST_FOR_OTHERACTI_REACHDESTI);
								C2DMReceiver.this.sendBroadcast(broadCastIntend);

							}

						}
					} else {
						Log.e("", "not in isAppOnForeground");
						// Background: RESTART is set and the notification goes under the
						// reached-destination id with AUTO_CANCEL.
						myPreferences.setRESTART(true);

						Constant.mNotificationManager = (NotificationManager) C2DMReceiver.this
								.getSystemService(Context.NOTIFICATION_SERVICE);

						Notification notification = new Notification(R.drawable.driver_app, alert_msg,
								System.currentTimeMillis());
						Intent notificationIntent = new Intent(C2DMReceiver.this, AvailabilityCheck2.class);
						notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
						String title = alert_msg;
						String message = "Go in app...";
						PendingIntent contentIntent = PendingIntent.getActivity(C2DMReceiver.this, 0,
								notificationIntent, 0);
						notification.setLatestEventInfo(getApplicationContext(), title, message, contentIntent);
						notification.flags |= Notification.FLAG_AUTO_CANCEL;
						notification.defaults |= Notification.DEFAULT_SOUND;
						Constant.mNotificationManager.notify(Constant.NOTIFICATION_ID_FOR_CUSTOMER_REACHED_DESTINATION,
								notification);
						Constant.NOTIFY_CUSTOMER_REACHED_DESTINATION = true;

					}
				}
			}

			else if (push_type.equals("4")) { // customer no show
																					
				// Customer no-show. The payload must also carry noshow_responce.
				Log.e("", "PUSH_TYPE_FOR_CUSTOMER_NO_SHOW");
				MyPreferencesForCheck checkPreferences = new MyPreferencesForCheck(context);

				// This gate is read but never cleared here, so each type 4 push that arrives while
				// it is true is handled, and PushNoShowResponse is set every time.
				if (checkPreferences.getCheckBroadCastNoShow()) {
					
					checkPreferences.setPushNoShowResponse(true);
					// Copied to a static string before the foreground test so screens can read the
					// response; if the key is missing, getString throws after PushNoShowResponse
					// is already set.
					Constant.CUSTOMER_NOSHOW_RESPONSE = jsonObj.getString("noshow_responce"); // Customer
																								// noshow
																								// responce
					if (new ForegroundCheckTask().isAppOnForeground(context))

					{
						Log.v("Activity state", "NoShow Push " + myPreferences.getACTIVITYSTATE());
						// Screen in front with ACTIVITYSTATE true: sound under the customer-cancel
						// id and a broadcast with no extras; the response text is available only
						// through the static field.
						if (myPreferences.getACTIVITYSTATE()) { 
									
							Constant.mNotificationManager = (NotificationManager) C2DMReceiver.this
									.getSystemService(Context.NOTIFICATION_SERVICE);
							Notification notification = new Notification();
							notification.defaults |= Notification.DEFAULT_SOUND;
							Constant.mNotificationManager.notify(Constant.NOTIFICATION_ID_FOR_CUSTOMER_CANCEL_REQUEST,
									notification);

							Intent broadCastIntend = new Intent();
							broadCastIntend.setAction(Constant.BROADCAST_FOR_CUSTOMER_NO_SHOW);
							C2DMReceiver.this.sendBroadcast(broadCastIntend);

						} else { 

							
							// No chat or cancel screen: RESTART is set, a tappable notification
							// goes under the no-show id, and NOTIFY_CUSTOMER_NO_SHOW is set.
							if (!(ChatBean.isIn_chat_activity() || HelperBean.isInCancelActivity())) { 
								myPreferences.setRESTART(true);
								Constant.mNotificationManager = (NotificationManager) C2DMReceiver.this
										.getSystemService(Context.NOTIFICATION_SERVICE);
								Notification notification = new Notification(R.drawable.driver_app, alert_msg,
										System.currentTimeMillis());
								Intent notificationIntent = new Intent(C2DMReceiver.this, AvailabilityCheck2.class);
								notificationIntent
										.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
								String title = alert_msg;
								String message = "Go in app...";
								PendingIntent contentIntent = PendingIntent.getActivity(C2DMReceiver.this, 0,
										notificationIntent, 0);
								notification.setLatestEventInfo(getApplicationContext(), title, message, contentIntent);

								notification.defaults |= Notification.DEFAULT_SOUND;
								Constant.mNotificationManager.notify(Constant.NOTIFICATION_ID_FOR_CUSTOMER_NO_SHOW,
										notification);
								Constant.NOTIFY_CUSTOMER_NO_SHOW = true;

							} else { 
								// Chat or cancel screen current: sound under the customer-cancel
								// id, the restart-at-other-screen flag, and the no-show
								// other-screen broadcast.
								Constant.mNotificationManager = (NotificationManager) C2DMReceiver.this
										.getSystemService(Context.NOTIFICATION_SERVICE);
								Notification notification = new Notification();
								notification.defaults |= Notification.DEFAULT_SOUND;
								Constant.mNotificationManager.notify(Constant.NOTIFICATION_ID_FOR_CUSTOMER_CANCEL_REQUEST,
										notification);
								HelperBean.setRunRestartWhenPushComesAtOtherActivity(true);
								Intent broadCastIntend = new Intent();
								broadCastIntend.setAction(Constant.BROADCAST_FOR_OTHERACTI_NOSHOW);
								C2DMReceiver.this.sendBroadcast(broadCastIntend);
							}

						}
					} else {

						Log.e("", "not in isAppOnForeground");
						// Background: RESTART is set and the notification goes under the no-show
						// id with AUTO_CANCEL, then the static no-show flag is set.
						myPreferences.setRESTART(true);

						Constant.mNotificationManager = (NotificationManager) C2DMReceiver.this
								.getSystemService(Context.NOTIFICATION_SERVICE);
						Notification notification = new Notification(R.drawable.driver_app, alert_msg,
								System.currentTimeMillis());
						Intent notificationIntent = new Intent(C2DMReceiver.this, AvailabilityCheck2.class);
						notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
						String title = alert_msg;
						String message = "Go in app...";
						PendingIntent contentIntent = PendingIntent.getActivity(C2DMReceiver.this, 0,
								notificationIntent, 0);
						notification.setLatestEventInfo(getApplicationContext(), title, message, contentIntent);
						notification.flags |= Notification.FLAG_AUTO_CANCEL;
						notification.defaults |= Notification.DEFAULT_SOUND;
						Constant.mNotificationManager.notify(Constant.NOTIFICATION_ID_FOR_CUSTOMER_NO_SHOW,
								notification);
						Constant.NOTIFY_CUSTOMER_NO_SHOW = true;

					}
				}
			}

			else if (push_type.equals("5")) { // customer on board
																					
				// Customer on board. Handled only when both its own gate and REQUESTPUSHCOMES are
				// true; the gate is cleared and ONBOARDC2DM plus OnBoard are set.
				Log.e("", "PUSH_TYPE_FOR_CUSTOMER_IN_CAB");
				MyPreferencesForCheck checkPreferences = new MyPreferencesForCheck(context);
				if (checkPreferences.getCheckForOnBoard() && checkPreferences.getREQUESTPUSHCOMES()) {

					checkPreferences.setCheckForOnBoard(false);
					checkPreferences.setONBOARDC2DM(true);
					checkPreferences.setOnBoard(true);
					if (new ForegroundCheckTask().isAppOnForeground(context))

					{
						Log.e("", "isAppOnForeground");
						Log.v("Activity state", "InCab Push " + myPreferences.getACTIVITYSTATE());
						// Screen in front with ACTIVITYSTATE true: sound under the customer-cancel
						// id and the on-board broadcast, with no extras.
						if (myPreferences.getACTIVITYSTATE()) { 
							
							Constant.mNotificationManager = (NotificationManager) C2DMReceiver.this
									.getSystemService(Context.NOTIFICATION_SERVICE);
							Notification notification = new Notification();
							notification.defaults |= Notification.DEFAULT_SOUND;
							Constant.mNotificationManager.notify(Constant.NOTIFICATION_ID_FOR_CUSTOMER_CANCEL_REQUEST,
									notification);

							Intent broadCastIntend = new Intent();
							broadCastIntend.setAction(Constant.BROADCAST_FOR_CUSTOMER_ON_BOARD);
							C2DMReceiver.this.sendBroadcast(broadCastIntend);

						} else {

							
							// No chat or cancel screen: RESTART is set and a tappable notification
							// goes under the on-board id.
							if (!(ChatBean.isIn_chat_activity() || HelperBean.isInCancelActivity())) { 
								myPreferences.setRESTART(true);
								Constant.mNotificationManager = (NotificationManager) C2DMReceiver.this
										.getSystemService(Context.NOTIFICATION_SERVICE);
								Notification notification = new Notification(R.drawable.driver_app, alert_msg,
										System.currentTimeMillis());
								Intent notificationIntent = new Intent(C2DMReceiver.this, AvailabilityCheck2.class);
								notificationIntent
										.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
								String title = alert_msg;
								String message = "Go in app...";
								PendingIntent contentIntent = PendingIntent.getActivity(C2DMReceiver.this, 0,
										notificationIntent, 0);
								notification.setLatestEventInfo(getApplicationContext(), title, message, contentIntent);
								notification.flags |= Notification.FLAG_AUTO_CANCEL;
								notification.defaults |= Notification.DEFAULT_SOUND;
								Constant.mNotificationManager.notify(Constant.NOTIFICATION_ID_FOR_CUSTOMER_ON_BOARD,
										notification);
								Constant.NOTIFY_FOR_CUSTOMER_ONBOARD = true;

							} else { 
								Constant.mNotificationManager = (NotificationManager) C2DMReceiver.this
										.getSystemService(Context.NOTIFICATION_SERVICE);
								Notification notification = new Notification();
								notification.defaults |= Notification.DEFAULT_SOUND;
								Constant.mNotificationManager.notify(Constant.NOTIFICATION_ID_FOR_CUSTOMER_CANCEL_REQUEST,
										notification);
								HelperBean.setRunRestartWhenPushComesAtOtherActivity(true);
								Intent broadCastIntend = new Intent();
								broadCastIntend.setAction(Constant.BROADCAST_FOR_OTHERACTI_ONBOARD);
								C2DMReceiver.this.sendBroadcast(broadCastIntend);
								// NOTIFY_FOR_CUSTOMER_ONBOARD is set on this broadcast path too,
								// whereas the reached-destination and no-show branches set their
								// NOTIFY flags only on notification paths.
								Constant.NOTIFY_FOR_CUSTOMER_ONBOARD = true;

							}

						}
					} else {
						Log.e("", "not in isAppOnForeground");
						// Background: RESTART is set, the notification goes under the on-board id
						// with AUTO_CANCEL, and the static on-board flag is set.
						myPreferences.setRESTART(true);

						Constant.mNotificationManager = (NotificationManager) C2DMReceiver.this
								.getSystemService(Context.NOTIFICATION_SERVICE);
						Notification notification = new Notification(R.drawable.driver_app, alert_msg,
								System.currentTimeMillis());
						Intent notificationIntent = new Intent(C2DMReceiver.this, AvailabilityCheck2.class);
						notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
						String title = alert_msg;
						String message = "Go in app...";
						PendingIntent contentIntent = PendingIntent.getActivity(C2DMReceiver.this, 0,
								notificationIntent, 0);
						notification.setLatestEventInfo(getApplicationContext(), title, message, contentIntent);
						notification.flags |= Notification.FLAG_AUTO_CANCEL;
						notification.defaults |= Notification.DEFAULT_SOUND;
						Constant.mNotificationManager.notify(Constant.NOTIFICATION_ID_FOR_CUSTOMER_ON_BOARD, notification);
						Constant.NOTIFY_FOR_CUSTOMER_ONBOARD = true;

					}
				}
			}

			else if (push_type.equals("6")) { // driver logout
				// Driver logout. CheckReset is cleared and the alert text is stored in
				// LogoutMessage before the gate test, so these two steps run for every logout
				// push, a repeated one included.
				Log.e("", "PUSH_TYPE_FOR_DRIVER_LOGOUT");
				MyPreferencesForCheck checkPreferences = new MyPreferencesForCheck(context);
				checkPreferences.setCheckReset(false);
				String msg = jsonObj.getString("alert");
				LogoutMessage.setLogoutMessage(msg);
				// The gate admits one logout: it is cleared, and Logout and LoggedOut are set in
				// the two preference stores before any screen is told.
				if (checkPreferences.getCheckForLogout()) {
					

					checkPreferences.setCheckForLogout(false);
					checkPreferences.setLogout(true);
					myPreferences.setLoggedOut(true);

					if (new ForegroundCheckTask().isAppOnForeground(context))

					{
						Log.v("Activity state", "Logout Push " + myPreferences.getACTIVITYSTATE());
						if (myPreferences.getACTIVITYSTATE()) { 
							
							Constant.mNotificationManager = (NotificationManager) C2DMReceiver.this
									.getSystemService(Context.NOTIFICATION_SERVICE);
							Notification notification = new Notification();
							notification.defaults |= Notification.DEFAULT_SOUND;

							Constant.mNotificationManager.notify(Constant.NOTIFICATION_ID_FOR_DRIVER_LOGOUT, notification);

							Intent broadCastIntend = new Intent();
							broadCastIntend.setAction(Constant.BROADCAST_FOR_DRIVER_LOGOUT);
							// The static flag is set before the broadcast goes out, and logout_msg
							// carries the same text as alert.
							Constant.NOTIFY_FOR_DRIVER_LOgOUT = true;
							broadCastIntend.putExtra("logout_msg", msg);
							C2DMReceiver.this.sendBroadcast(broadCastIntend);

						} else {
							// Screen not listening: both RESTART and the restart-at-other-screen
							// flag are set; this branch has no chat-or-cancel-screen test, so
							// every such case gets a tappable notification.
							myPreferences.setRESTART(true);
							HelperBean.setRunRestartWhenPushComesAtOtherActivity(true);
							Constant.mNotificationManager = (NotificationManager) C2DMReceiver.this
									.getSystemService(Context.NOTIFICATION_SERVICE);
							Notification notification = new Notification(R.drawable.driver_app, alert_msg,
									System.currentTimeMillis());

							Intent notificationIntent = new Intent(C2DMReceiver.this, AvailabilityCheck2.class);
							notificationIntent
									.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
							String title = alert_msg;
							String message = "Go in app...";
							PendingIntent contentIntent = PendingIntent.getActivity(C2DMReceiver.this, 0,
									notificationIntent, 0);
							notification.setLatestEventInfo(getApplicationContext(), title, message, contentIntent);
							notification.flags |= Notification.FLAG_AUTO_CANCEL;
							notification.defaults |= Notification.DEFAULT_SOUND;
							Constant.mNotificationManager.notify(Constant.NOTIFICATION_ID_FOR_DRIVER_LOGOUT, notification);
							Constant.NOTIFY_FOR_DRIVER_LOgOUT = true;

						}
					} else {
						Log.e("", "not in isAppOnForeground");
						// Background: RESTART is set and the notification goes under the logout id
						// with AUTO_CANCEL.
						myPreferences.setRESTART(true);
						Constant.mNotificationManager = (NotificationManager) C2DMReceiver.this
								.getSystemService(Context.NOTIFICATION_SERVICE);
						Notification notification = new Notification(R.drawable.driver_app, alert_msg,
								System.currentTimeMillis());
						Intent notificationIntent = new Intent(C2DMReceiver.this, AvailabilityCheck2.class);
						notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
						String title = alert_msg;
						String message = "Go in app...";
						PendingIntent contentIntent = PendingIntent.getActivity(C2DMReceiver.this, 0,
								notificationIntent, 0);
						notification.setLatestEventInfo(getApplicationContext(), title, message, contentIntent);
						notification.flags |= Notification.FLAG_AUTO_CANCEL;
						Constant.mNotificationManager.notify(Constant.NOTIFICATION_ID_FOR_DRIVER_LOGOUT, notification);
						Constant.NOTIFY_FOR_DRIVER_LOgOUT = true;

					}
				}
			}

			else if (push_type.equals("9")) { // dispatcher message
				// Dispatcher message. There is no gate; alert is read again, giving the same text
				// as alert_msg, and stored in a static field for the screen that shows it.
				String aler = jsonObj.getString("alert");
				Log.e("Push", "" + aler);
				Constant.DISPATCHER_MESSGAE = aler;
				Log.v("Activity state", "DisMsg Push " + myPreferences.getACTIVITYSTATE());

				if (new ForegroundCheckTask().isAppOnForeground(context)) {
					if (myPreferences.getACTIVITYSTATE()) { 
						
						// The listening screen gets only a broadcast with no extras and no sound;
						// the text is available through Constant.DISPATCHER_MESSGAE.
						Intent broadCastIntend = new Intent();
						broadCastIntend.setAction(Constant.BROADCAST_FOR_DISPATCHER_MESSAGE);
						C2DMReceiver.this.sendBroadcast(broadCastIntend);

					} else {

						if (!(ChatBean.isIn_chat_activity() || HelperBean.isInCancelActivity())) {

							// No chat or cancel screen: RESTART is set, and the notification body
							// reads Dispatcher Message... rather than Go in app....
							myPreferences.setRESTART(true);
							Constant.mNotificationManager = (NotificationManager) C2DMReceiver.this
									.getSystemService(Context.NOTIFICATION_SERVICE);
							Notification notification = new Notification(R.drawable.driver_app, alert_msg,
									System.currentTimeMillis());
							Intent notificationIntent = new Intent(C2DMReceiver.this, AvailabilityCheck2.class);
							String title = alert_msg;
							String message = "Dispatcher Message...";
							PendingIntent contentIntent = PendingIntent.getActivity(C2DMReceiver.this, 0,
									notificationIntent, 0);
							notification.setLatestEventInfo(getApplicationContext(), title, message, contentIntent);
							notification.flags |= Notification.FLAG_AUTO_CANCEL;
							notification.defaults |= Notification.DEFAULT_SOUND;
							Constant.mNotificationManager.notify(Constant.NOTIFICATION_ID_FOR_DISPATCHER_MESSAGE, notification);

							Constant.NOTIFY_FOR_DISPATCHER_MESSAGE = true;

						} else { 
							// Chat or cancel screen current: sound under the dispatcher-message
							// id, the restart-at-other-screen flag, and the dispatcher
							// other-screen broadcast.
							Constant.mNotificationManager = (NotificationManager) C2DMReceiver.this
									.getSystemService(Context.NOTIFICATION_SERVICE);
							Notification notification = new Notification();
							notification.defaults |= Notification.DEFAULT_SOUND;
							Constant.mNotificationManager.notify(Constant.NOTIFICATION_ID_FOR_DISPATCHER_MESSAGE, notification);
							HelperBean.setRunRestartWhenPushComesAtOtherActivity(true);
							Intent broadCastIntend = new Intent();
							broadCastIntend.setAction(Constant.BROADCAST_FOR_OTHERACTI_DIS_MESSAGE);
							C2DMReceiver.this.sendBroadcast(broadCastIntend);

						}
					}
				} else {

					Log.e("", "not in isAppOnForeground");
					// Background: RESTART is set, the notification goes under the
					// dispatcher-message id with AUTO_CANCEL, and the static flag is set.
					myPreferences.setRESTART(true);
					Constant.mNotificationManager = (NotificationManager) C2DMReceiver.this
							.getSystemService(Context.NOTIFICATION_SERVICE);
					Notification notification = new Notification(R.drawable.driver_app, alert_msg,
							System.currentTimeMillis());
					Intent notificationIntent = new Intent(C2DMReceiver.this, AvailabilityCheck2.class);
					String title = alert_msg;
					String message = "Dispatcher Message...";
					PendingIntent contentIntent = PendingIntent.getActivity(C2DMReceiver.this, 0, notificationIntent, 0);
					notification.setLatestEventInfo(getApplicationContext(), title, message, contentIntent);
					notification.flags |= Notification.FLAG_AUTO_CANCEL;
					notification.defaults |= Notification.DEFAULT_SOUND;
					Constant.mNotificationManager.notify(Constant.NOTIFICATION_ID_FOR_DISPATCHER_MESSAGE, notification);
					Constant.NOTIFY_FOR_DISPATCHER_MESSAGE = true;
				}

			}

			else if (push_type.equals(Constant.PUSH_TYPE_FOR_DISPATCHER_CHAT)) {
				// Dispatcher chat. This test compares against a constant, so it is reached only
				// when push_type differs from every literal tested above. There is no gate and no
				// trip_id.
				Log.e("", "PUSH_TYPE_FOR_DISPATCHER_CHAT");
				final String sid = jsonObj.getString("sender_id");
				final String stype = jsonObj.getString("sender_type");

				Constant.COME_FROM_PUSH_MESSAGE = true;

				if (new ForegroundCheckTask().isAppOnForeground(context)) {
					Log.v("Activity state", "DisChat Push " + myPreferences.getACTIVITYSTATE());
					// With the chat screen current only a sound plays, under the customer-message
					// id.
					if (ChatBean.isIn_chat_activity()) {
						Constant.mNotificationManager = (NotificationManager) C2DMReceiver.this
								.getSystemService(Context.NOTIFICATION_SERVICE);
						Notification notification = new Notification();
						notification.defaults |= Notification.DEFAULT_SOUND;
						Constant.mNotificationManager.notify(Constant.NOTIFICATION_ID_FOR_CUSTOMER_SEND_MESSAGE, notification);

					} else {
						if (myPreferences.getACTIVITYSTATE()) {
							Constant.mNotificationManager = (NotificationManager) C2DMReceiver.this
									.getSystemService(Context.NOTIFICATION_SERVICE);
							Notification notification = new Notification();
							notification.defaults |= Notification.DEFAULT_SOUND;
							Constant.mNotificationManager.notify(Constant.NOTIFICATION_ID_FOR_CUSTOMER_SEND_MESSAGE,
									notification);

							Intent broadCastIntend = new Intent();
							broadCastIntend.setAction(Constant.BROADCAST_FOR_MESSAGE);
							// Unlike the customer-message broadcast, this one uses receiver_id and
							// receiver_type as keys and also plays a sound.
							broadCastIntend.putExtra("receiver_id", sid);
							broadCastIntend.putExtra("receiver_type", stype);
							C2DMReceiver.this.sendBroadcast(broadCastIntend);

						} else {
							// Both this path and the background path set RESTART and hand off to
							// notifyDispatcherChat, which posts under the customer-message id.
							myPreferences.setRESTART(true);
							notifyDispatcherChat(sid, stype, alert_msg);

						}
					}
				} else {
					myPreferences.setRESTART(true);
					notifyDispatcherChat(sid, stype, alert_msg);
				}

			}

			else if (push_type.equals("7")) { // dispatcher cancel
				// Dispatcher cancel. Mirrors the customer-cancel branch with the dispatcher-cancel
				// id and actions, source dis in the shared other-screen broadcast, and
				// NOTIFY_FOR_DISPATCHER_CANCEL_REQUESt instead of NOTIFY_FOR_CANCEL.
				Log.e("", "Clicked on Cancel the request");

				MyPreferencesForCheck checkPreferences = new MyPreferencesForCheck(context);

				// Same gate as the customer-cancel branch; clearing it here means a customer
				// cancel that follows is ignored until the gate is set again.
				if (checkPreferences.getCheckCancelTripPushComes()) {
					System.out.println("getCheckCancelTripPushComes()");
					checkPreferences.setCheckCancelTripPushComes(false);
					checkPreferences.setCANCELTRIPPUSHCOMES(true);

					if (new ForegroundCheckTask().isAppOnForeground(context)) {
						Log.v("Activity state", "DisCncl Push " + myPreferences.getACTIVITYSTATE());
						Log.e("", "isAppOnForeground");
						if (myPreferences.getACTIVITYSTATE()) {
							System.out.println("getACTIVITYSTATE");
							Constant.mNotificationManager = (NotificationManager) C2DMReceiver.this
									.getSystemService(Context.NOTIFICATION_SERVICE);
							Notification notification = new Notification();
							notification.defaults |= Notification.DEFAULT_SOUND;
							Constant.mNotificationManager.notify(Constant.NOTIFICATION_ID_FOR_DISPATCHER_CANCEL_REQUEST,
									notification);

							Intent broadCastIntend = new Intent();
							broadCastIntend.setAction(Constant.BROADCAST_FOR_DISPATCHER_CANCEL);
							C2DMReceiver.this.sendBroadcast(broadCastIntend);

						} else {
							Log.e("", "not in getACTIVITYSTATE");
							if (ChatBean.isIn_chat_activity() || HelperBean.isInCancelActivity()) {
								Log.e("", "ChatBean.isIn_chat_activity()|| HelperBean.isInCancelActivity");
								Constant.mNotificationManager = (NotificationManager) C2DMReceiver.this
										.getSystemService(Context.NOTIFICATION_SERVICE);
								Notification notification = new Notification();
								notification.defaults |= Notification.DEFAULT_SOUND;
								Constant.mNotificationManager.notify(Constant.NOTIFICATION_ID_FOR_DISPATCHER_CANCEL_REQUEST,
										notification);
								HelperBean.setRunRestartWhenPushComesAtOtherActivity(true);

								Intent broadCastIntend = new Intent();
								broadCastIntend.putExtra("source", "dis");
								broadCastIntend.setAction(Constant.BROADCAST_FOR_OTHERACTICANCEL);
								C2DMReceiver.this.sendBroadcast(broadCastIntend);

							} else {
								Log.e("", "not in ChatBean.isIn_chat_activity()|| HelperBean.isInCancelActivity");
								myPreferences.setRESTART(true);
								Constant.mNotificationManager = (NotificationManager) C2DMReceiver.this
										.getSystemService(Context.NOTIFICATION_SERVICE);
								Notification notification = new Notification(R.drawable.driver_app, alert_msg,
										System.currentTimeMillis());
								Log.e("", "C2DMReceiver.this,AvailabilityCheck2.class");
								Intent notificationIntent = new Intent(C2DMReceiver.this, AvailabilityCheck2.class);
								notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
										| Intent.FLAG_ACTIVITY_SINGLE_TOP);

								String title = alert_msg;
								String message = "Go in app...";
								PendingIntent contentIntent = PendingIntent.getActivity(C2DMReceiver.this, 0,
										notificationIntent, 0);
								notification.setLatestEventInfo(getApplicationContext(), title, message, contentIntent);
								notification.flags |= Notification.FLAG_AUTO_CANCEL;
								notification.defaults |= Notification.DEFAULT_SOUND;
								Constant.mNotificationManager.notify(Constant.NOTIFICATION_ID_FOR_DISPATCHER_CANCEL_REQUEST,
										notification);
								Constant.NOTIFY_FOR_DISPATCHER_CANCEL_REQUESt = true;
							}

						}
					} else

					{
						Log.e("", "not in isAppOnForeground");
						// Background: RESTART is set, the notification goes under the
						// dispatcher-cancel id with AUTO_CANCEL, and the static dispatcher-cancel
						// flag is set.
						myPreferences.setRESTART(true);
						Constant.mNotificationManager = (NotificationManager) C2DMReceiver.this
								.getSystemService(Context.NOTIFICATION_SERVICE);
						Notification notification = new Notification(R.drawable.driver_app, alert_msg,
								System.currentTimeMillis());
						Intent notificationIntent = new Intent(C2DMReceiver.this, AvailabilityCheck2.class);
						notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
						String title = alert_msg;
						String message = "Go in app...";
						PendingIntent contentIntent = PendingIntent.getActivity(C2DMReceiver.this, 0,
								notificationIntent, 0);
						notification.setLatestEventInfo(getApplicationContext(), title, message, contentIntent);
						notification.flags |= Notification.FLAG_AUTO_CANCEL;
						Constant.mNotificationManager.notify(Constant.NOTIFICATION_ID_FOR_DISPATCHER_CANCEL_REQUEST,
								notification);
						Constant.NOTIFY_FOR_DISPATCHER_CANCEL_REQUESt = true;

					}

				}

			}

			else if (push_type.equals(Constant.PUSH_TYPE_FOR_CALL_BACK)) {
				
				// Call-back push. There is no gate and no JSON field beyond alert, so every
				// call-back push is handled, and no NOTIFY flag is set on any of its paths.
				if (new ForegroundCheckTask().isAppOnForeground(context)) {
					Log.v("Activity state", "AppDecCncl Push " + myPreferences.getACTIVITYSTATE());
					Log.e("", "isAppOnForeground");
					if (myPreferences.getACTIVITYSTATE()) {
						System.out.println("getACTIVITYSTATE");
						Constant.mNotificationManager = (NotificationManager) C2DMReceiver.this
								.getSystemService(Context.NOTIFICATION_SERVICE);
						Notification notification = new Notification();
						notification.defaults |= Notification.DEFAULT_SOUND;
						Constant.mNotificationManager.notify(Constant.NOTIFICATION_ID_FOR_CALLBACK, notification);

						Intent broadCastIntend = new Intent();
						broadCastIntend.setAction(Constant.BROADCAST_FOR_CALLBACK);
						C2DMReceiver.this.sendBroadcast(broadCastIntend);

					} else {
						Log.e("", "not in getACTIVITYSTATE");
						if (ChatBean.isIn_chat_activity() || HelperBean.isInCancelActivity()) {
							Log.e("", "ChatBean.isIn_chat_activity()|| HelperBean.isInCancelActivity");
							Constant.mNotificationManager = (NotificationManager) C2DMReceiver.this
									.getSystemService(Context.NOTIFICATION_SERVICE);
							Notification notification = new Notification();
							notification.defaults |= Notification.DEFAULT_SOUND;
							// On a freshly built Notification, assigning flags gives the same
							// result as OR-ing: only AUTO_CANCEL is set.
							notification.flags = Notification.FLAG_AUTO_CANCEL;
							Constant.mNotificationManager.notify(Constant.NOTIFICATION_ID_FOR_CALLBACK, notification);
							HelperBean.setRunRestartWhenPushComesAtOtherActivity(true);

							Intent broadCastIntend = new Intent();
							broadCastIntend.setAction(Constant.BROADCAST_FOR_OTHERACTI_CALLBACK);
							C2DMReceiver.this.sendBroadcast(broadCastIntend);

						} else {
							Log.e("", "not in ChatBean.isIn_chat_activity()|| HelperBean.isInCancelActivity");
							// No chat or cancel screen: RESTART is set and a tappable notification
							// goes under the call-back id.
							myPreferences.setRESTART(true);
							Constant.mNotificationManager = (NotificationManager) C2DMReceiver.this
									.getSystemService(Context.NOTIFICATION_SERVICE);
							Notification notification = new Notification(R.drawable.driver_app, alert_msg,
									System.currentTimeMillis());
							Log.e("", "C2DMReceiver.this,AvailabilityCheck2.class");
							Intent notificationIntent = new Intent(C2DMReceiver.this, AvailabilityCheck2.class);
							notificationIntent
									.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);

							String title = alert_msg;
							String message = "Go in app...";
							PendingIntent contentIntent = PendingIntent.getActivity(C2DMReceiver.this, 0,
									notificationIntent, 0);
							notification.setLatestEventInfo(getApplicationContext(), title, message, contentIntent);
							notification.flags |= Notification.FLAG_AUTO_CANCEL;
							notification.defaults |= Notification.DEFAULT_SOUND;
							Constant.mNotificationManager.notify(Constant.NOTIFICATION_ID_FOR_CALLBACK, notification);

						}

					}
				} else

				{
					Log.e("", "not in isAppOnForeground");
					// Background: RESTART is set and the notification goes under the call-back id
					// with AUTO_CANCEL.
					myPreferences.setRESTART(true);
					Constant.mNotificationManager = (NotificationManager) C2DMReceiver.this
							.getSystemService(Context.NOTIFICATION_SERVICE);
					Notification notification = new Notification(R.drawable.driver_app, alert_msg,
							System.currentTimeMillis());
					Intent notificationIntent = new Intent(C2DMReceiver.this, AvailabilityCheck2.class);
					notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
					String title = alert_msg;
					String message = "Go in app...";
					PendingIntent contentIntent = PendingIntent.getActivity(C2DMReceiver.this, 0, notificationIntent, 0);
					notification.setLatestEventInfo(getApplicationContext(), title, message, contentIntent);
					notification.flags |= Notification.FLAG_AUTO_CANCEL;
					notification.defaults |= Notification.DEFAULT_SOUND;
					Constant.mNotificationManager.notify(Constant.NOTIFICATION_ID_FOR_CALLBACK, notification);

				}
			}

			else if (push_type.equals(Constant.PUSH_TYPE_FOR_APP_DEC_DRIVER_CANCEL)) {
				
				MyPreferencesForCheck checkPreferences = new MyPreferencesForCheck(context);

				// The approve value is stored in Constant.CANCEL_APPROVED_STATUS before the gate
				// test, so it is updated even when the gate is closed; "1" is logged as approved
				// and any other value as declined.
				String statusOfApproval = jsonObj.getString("approve");
				Constant.CANCEL_APPROVED_STATUS = statusOfApproval;

				if (statusOfApproval.equals("1")) {

					Log.e("Driver Cancel Response", "Cancel Request Approved");
				} else {

					Log.e("Driver Cancel Response", "Cancel Request Declined");
				}
				// The cancel gate shared with both cancel branches is read here but neither
				// cleared nor changed, so a later customer or dispatcher cancel can still pass it.
				if (checkPreferences.getCheckCancelTripPushComes()) {
					System.out.println("getCheckCancelTripPushComes()");

					if (new ForegroundCheckTask().isAppOnForeground(context)) {
						Log.v("Activity state", "AppDecCncl Push " + myPreferences.getACTIVITYSTATE());
						Log.e("", "isAppOnForeground");
						if (myPreferences.getACTIVITYSTATE()) {
							System.out.println("getACTIVITYSTATE");
							Constant.mNotificationManager = (NotificationManager) C2DMReceiver.this
									.getSystemService(Context.NOTIFICATION_SERVICE);
							Notification notification = new Notification();
							notification.defaults |= Notification.DEFAULT_SOUND;
							Constant.mNotificationManager.notify(Constant.NOTIFICATION_ID_FOR_DISPATCHER_CANCEL_REQUEST,
									notification);

							Intent broadCastIntend = new Intent();
							// status carries the raw approve value, so the listening screen can
							// tell approval from decline.
							broadCastIntend.putExtra("status", statusOfApproval);
							broadCastIntend.setAction(Constant.BROADCAST_FOR_ACCEPTED_REJECTED_DRIVER_CANCEL);
							C2DMReceiver.this.sendBroadcast(broadCastIntend);

						} else {
							Log.e("", "not in getACTIVITYSTATE");
							if (ChatBean.isIn_chat_activity() || HelperBean.isInCancelActivity()) {

								Log.e("", "ChatBean.isIn_chat_activity()|| HelperBean.isInCancelActivity");
								Constant.mNotificationManager = (NotificationManager) C2DMReceiver.this
										.getSystemService(Context.NOTIFICATION_SERVICE);
								Notification notification = new Notification();
								notification.defaults |= Notification.DEFAULT_SOUND;
								Constant.mNotificationManager.notify(Constant.NOTIFICATION_ID_FOR_DISPATCHER_CANCEL_REQUEST,
										notification);
								HelperBean.setRunRestartWhenPushComesAtOtherActivity(true);

								Intent broadCastIntend = new Intent();
								// Reuses the other-screen cancel action but with a status extra
								// instead of source, so a listener can tell it from the two cancel
								// pushes by which extra is present.
								broadCastIntend.putExtra("status", statusOfApproval);
								broadCastIntend.setAction(Constant.BROADCAST_FOR_OTHERACTICANCEL);
								C2DMReceiver.this.sendBroadcast(broadCastIntend);

							} else {
								Log.e("", "not in ChatBean.isIn_chat_activity()|| HelperBean.isInCancelActivity");
								// No chat or cancel screen: RESTART is set and the notification
								// goes under the dispatcher-cancel id, the same id the
								// dispatcher-cancel branch uses, so one replaces the other.
								myPreferences.setRESTART(true);
								Constant.mNotificationManager = (NotificationManager) C2DMReceiver.this
										.getSystemService(Context.NOTIFICATION_SERVICE);
								Notification notification = new Notification(R.drawable.driver_app, alert_msg,
										System.currentTimeMillis());

								Log.e("", "C2DMReceiver.this,AvailabilityCheck2.class");
								Intent notificationIntent = new Intent(C2DMReceiver.this, AvailabilityCheck2.class);
								notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
										| Intent.FLAG_ACTIVITY_SINGLE_TOP);
								String title = alert_msg;
								String message = "Go in app...";
								PendingIntent contentIntent = PendingIntent.getActivity(C2DMReceiver.this, 0,
										notificationIntent, 0);
								notification.setLatestEventInfo(getApplicationContext(), title, message, contentIntent);
								notification.flags |= Notification.FLAG_AUTO_CANCEL;
								notification.defaults |= Notification.DEFAULT_SOUND;
								Constant.mNotificationManager.notify(Constant.NOTIFICATION_ID_FOR_DISPATCHER_CANCEL_REQUEST,
										notification);
								Constant.NOTIFY_FOR_ACCEPTED_REJECTED_DRIVER_CAnCEL = true;

							}

						}
					} else

					{
						Log.e("", "not in isAppOnForeground");
						// Background: RESTART is set, the notification goes under the
						// dispatcher-cancel id with AUTO_CANCEL, and the static approval flag is
						// set.
						myPreferences.setRESTART(true);
						Constant.mNotificationManager = (NotificationManager) C2DMReceiver.this
								.getSystemService(Context.NOTIFICATION_SERVICE);
						Notification notification = new Notification(R.drawable.driver_app, alert_msg,
								System.currentTimeMillis());
						Intent notificationIntent = new Intent(C2DMReceiver.this, AvailabilityCheck2.class);
						notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
						String title = alert_msg;
						String message = "Go in app...";
						PendingIntent contentIntent = PendingIntent.getActivity(C2DMReceiver.this, 0,
								notificationIntent, 0);
						notification.setLatestEventInfo(getApplicationContext(), title, message, contentIntent);
						notification.flags |= Notification.FLAG_AUTO_CANCEL;
						notification.defaults |= Notification.DEFAULT_SOUND;
						Constant.mNotificationManager.notify(Constant.NOTIFICATION_ID_FOR_DISPATCHER_CANCEL_REQUEST,
								notification);
						Constant.NOTIFY_FOR_ACCEPTED_REJECTED_DRIVER_CAnCEL = true;

					}

				}

			}

		} catch (Exception n) {

			// Any exception from parsing, a missing key or a notification call ends onMessage
			// here; flags and static fields written before the failure stay written.
			Log.e("Notification Result Exception:", n.getMessage());
		}

	}

	/**
	 * Starts a 40-second timer on a new thread; when it finishes, the driver id from myPreferences
	 * is sent through ServerConnection.updateOrderMissedRejected with an empty third argument and
	 * "0".
	 */
	void startOrderCountDown() {
		try {
			// A new thread is used because CountDownTimer delivers its ticks through the Looper of
			// the thread that creates it; Looper.prepare must run before the timer is constructed.
			Thread thread = new Thread(new Runnable() {

				@Override
				public void run() {
					Looper.prepare();
					// 40000 ms total in 1000 ms steps: the first tick reports close to 40000 ms,
					// which integer division logs as 39 or 40 seconds, and later ticks count down
					// about one second each.
					CountDownTimer t = new CountDownTimer(40000, 1000) {

						@Override
						public void onTick(long millisUntilFinished) {
							Log.v("Timer", "Time left: " + millisUntilFinished / 1000);
						}

						@Override
						public void onFinish() {
							// Runs on the timer thread about 40 seconds after start; the field is
							// read at that moment, so if a later onMessage replaced it, that newer
							// instance is used.
							String dr_id = myPreferences.getDRIVERID();
							ServerConnection serverConnection = new ServerConnection();
							String url = "https://dispatch.example/admin1/webservices/update_missed_order.php";
							// The network call runs on this background thread and the response is
							// only logged; nothing is retried on failure.
							String responce = serverConnection.updateOrderMissedRejected(url, dr_id, "", "0");
							Log.e("Timer", "finished..." + responce);
						}
					};
					t.start();
					// the timer needs a running looper on this thread
					Looper.loop();
				}
			});
			thread.start();

		} catch (Exception e) {
			// Only failures while creating or starting the thread reach this catch; exceptions
			// inside run happen on the new thread and are not caught here.
			Log.e("Timer Exception", e.toString());
		}

	}

	/** A dispatcher chat message the driver isn't looking at: a notification whose tap opens the chat. */
	private void notifyDispatcherChat(String sid, String stype, String alert_msg) {
		// Stores the manager in the shared static field, like every other notification path in
		// this class.
		Constant.mNotificationManager = (NotificationManager) C2DMReceiver.this
				.getSystemService(Context.NOTIFICATION_SERVICE);
		Intent notificationIntent = new Intent(C2DMReceiver.this, MyChat.class);
		notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		notificationIntent.putExtra("receiver_id", sid);
		notificationIntent.putExtra("receiver_type", stype);
		// Request code 0 and flags 0, as in the customer-message branch: an existing matching
		// PendingIntent for MyChat is reused with its first extras.
		PendingIntent intent = PendingIntent.getActivity(C2DMReceiver.this, 0, notificationIntent,
				0);
		// Built with Notification.Builder and without AUTO_CANCEL; the sound is added to defaults
		// after build.
		Notification noti = new Notification.Builder(getApplicationContext())
				.setContentTitle("New Message").setContentText(alert_msg).setSmallIcon(R.drawable.driver_app)
				.setContentIntent(intent).build();
		noti.defaults |= Notification.DEFAULT_SOUND;
		// Uses the customer-message id, so a dispatcher chat notification replaces a customer
		// message notification still showing, and the other way round.
		Constant.mNotificationManager.notify(Constant.NOTIFICATION_ID_FOR_CUSTOMER_SEND_MESSAGE, noti);
	}

	/**
	 * AsyncTask wrapper whose doInBackground gives the same answer on a worker thread; within this
	 * class only isAppOnForeground is called, directly.
	 */
	private class ForegroundCheckTask extends AsyncTask<Context, Void, Boolean> {
		@Override
		protected Boolean doInBackground(Context... params) {
			// Uses the application context of the first argument; running execute with no argument
			// fails at params[0].
			final Context context = params[0].getApplicationContext();
			return isAppOnForeground(context);
		}

		boolean isAppOnForeground(Context c) {
			ActivityManager activityManager = (ActivityManager) c.getSystemService(Context.ACTIVITY_SERVICE);
			List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
			// getRunningAppProcesses may return null; that case counts as not in the foreground.
			if (appProcesses == null) {
				return false;
			}
			final String packageName = c.getPackageName();
			// True only when a process whose name equals the package name exactly has
			// IMPORTANCE_FOREGROUND. A second process named with a suffix after the package name
			// never matches, and a process that is merely visible gives false.
			for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
				if (appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
						&& appProcess.processName.equals(packageName)) {
					return true;
				}
			}
			return false;
		}
	}
}
