/*
 * Drives the Payment screen under Robolectric after a ride has been taken through every step up to
 * payment on the backend, then checks what the screen shows and what the backend records. The
 * endTrip helper registers and logs in a fresh driver and has the simulator create a request from
 * the given query parameters. It then takes that request through location update, accept, on-board
 * and to-payment, and builds Payment with the resulting bean as the "key" extra. The tests answer
 * dialogs with answer, type into fields with type and read the ride record with state, all keyed
 * on the driverId and requestId that endTrip sets.
 */
package com.valrarix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import com.connection.ServerConnection;
import com.driver.bean.CustomerRequestBean;
import com.norbevik.ParseInfo;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PaymentTest {

	/**
	 * Static because JUnit makes a new instance for each test method, so an instance counter would
	 * restart at 0 and reuse a user name that is already registered.
	 */
	static int drivers;
	/**
	 * Set by endTrip and read by state and by the tests; both stay null until endTrip has run.
	 */
	String driverId, requestId;

	/** A logged-in driver's ride, accepted, on board and ended; Payment opened with the intent End trip builds. */
	private Payment endTrip(String ride) throws Exception {
		// The device position set next matches the coordinates sent at login and in the location
		// update below.
		Host.startBackend();
		Host.prepareDevice(40.7580, -73.9855);
		String user = "pay" + (++drivers), w = "http://rides.example/admin1/webservices/";
		new Registeration_Parsing().getJsonInfo(w + "driver-registeration-new.php", "Pat", user + "@x.com", "Lee", user, "pw", "555");
		MyPreferences prefs = new MyPreferences(RuntimeEnvironment.getApplication());
		ServerConnection c = new ServerConnection();
		// getLogin_Info parses the login answer into the driver id; the session read two lines
		// down is the one this login left in MyPreferences.
		driverId = new ParseInfo().getLogin_Info(c.doPost_login(w + "driver-login.php", user, "pw", "40.758", "-73.985", "d", "android", "", "1"), RuntimeEnvironment.getApplication());
		prefs.setDRIVERID(driverId);
		String s = prefs.getDRIVERSESSION();
		// The ride parameters go last, so each test picks its payment method, amount and estimated
		// fare; the simulator answers with JSON holding the new request_id.
		requestId = new JSONObject(Host.sim("/sim/request", "driver_id=" + driverId + "&latitude=40.76&longitude=-73.98&" + ride)).getString("request_id");
		// The location update is how the driver learns of the pending request, and its answer is
		// parsed into the bean whose customer id and id the reply below needs.
		CustomerRequestBean bean = new ParseInfo().getCustomer_request_by_isRequest(
				c.doPost_Location_Update(w + "update-driver-location.php", "-73.985", "40.758", driverId, "", s, "", ""), RuntimeEnvironment.getApplication());
		// Reply, on-board and status-to-payment run in the order a trip takes on the main screen,
		// so the ride is in its payment state before Payment opens.
		c.doPost_DriverReply(w + "driver-picup-responce.php", driverId, bean.getCustomerId(), "1", bean.getId(), requestId, s, "0", "0");
		c.doPost_OnBoard(w + "ng_customer_set_status.php", driverId, requestId, s);
		c.update_status_toPayment(w + "update_status_to_payment.php", driverId, requestId);
		Bundle b = new Bundle();
		b.putSerializable("key", bean);
		// setup takes the activity through create, start and resume, and the bean travels under
		// "key", the same extra TripTest reads from End trip's intent.
		Payment p = Robolectric.buildActivity(Payment.class, new Intent(RuntimeEnvironment.getApplication(), Payment.class).putExtras(b)).setup().get();
		Host.run(300);
		return p;
	}

	/** The message of the dialog on screen, answered with its positive button. */
	private static String answer() {
		// Only the latest alert is read, so callers must call answer once per dialog, in the order
		// the dialogs appear.
		AlertDialog d = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		String m = shadowOf(d).getMessage().toString();
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// The positive button can start server work or open the next dialog, and the 1500 ms run
		// lets that happen before the caller's next answer.
		Host.run(1500);
		return m;
	}

	/**
	 * A simulator snapshot for this driver; the tests read rides[0] because each driver made here
	 * has exactly one ride.
	 */
	private JSONObject state() throws Exception {
		return new JSONObject(Host.sim("/sim/state", "driver_id=" + driverId));
	}

	private static void type(Payment p, int id, String text) {
		((EditText) p.findViewById(id)).setText(text);
	}

	@Test
	public void opensFromEndTripWithTheFlatRateLockedAndTheAccount() throws Exception {
		// With method 3 and account fields, the test expects the flat amount 20 instead of the $9
		// estimate, with the amount field disabled.
		Payment p = endTrip("payement_method=3&account_name=Acme&account_number=77&amount=20&estimated_fare=$9");
		assertEquals("20", Host.text(p, R.id.et_amount_p));
		assertFalse(p.findViewById(R.id.et_amount_p).isEnabled());
		assertEquals("Acme 77", Host.text(p, R.id.tvAccountName) + " " + Host.text(p, R.id.tvAccountNumber));
		assertEquals(View.VISIBLE, p.findViewById(R.id.layoutAccount).getVisibility());
	}

	@Test
	public void submitTakesTheEstimatePlusTipAndCompletesTheTrip() throws Exception {
		// Method 2 first asks for a card swipe, and the amount field takes the estimate without
		// its dollar sign.
		Payment p = endTrip("payement_method=2&estimated_fare=$12.50");
		assertEquals("Please swipe the card to process the payment, then press Submit.", answer());
		assertEquals("12.50", Host.text(p, R.id.et_amount_p));
		type(p, R.id.et_tip_p, "2");
		p.findViewById(R.id.btn_submit_p).performClick();
		// 12.50 plus the tip of 2 shows as 14.5; the backend then stores the fare as 14.50 with
		// pay_method 2.
		assertEquals("Total Amount : 14.5", answer());
		assertEquals("Payment Successful. Trip Completed!!!!", answer());
		assertEquals(AvailabilityCheck2.class.getName(), shadowOf(p).getNextStartedActivity().getComponent().getClassName());
		assertEquals("0", new MyPreferences(p).getOrderStatus());
		JSONObject ride = state().getJSONArray("rides").getJSONObject(0);
		assertEquals("completed 14.50 2", ride.getString("state") + " " + ride.getString("fare") + " "
				+ ride.getJSONArray("payments").getJSONObject(0).getString("pay_method"));
	}

	@Test
	public void submitWithNoAmountOrARefusedPayment() throws Exception {
		// Clearing the preset 15 reaches the empty-field check first.
		Payment p = endTrip("payement_method=1&amount=15");
		type(p, R.id.et_amount_p, "");
		p.findViewById(R.id.btn_submit_p).performClick();
		assertEquals("Please Enter Amount...!", ShadowToast.getTextOfLatestToast());
		p.findViewById(R.id.btn_submit_p).performClick(); // the 0 the screen put in the field
		assertEquals("Please Enter Trip Amount...", ShadowToast.getTextOfLatestToast());
		// Cancelling the request on the backend makes the next submit fail: the first answer
		// confirms and the second reads the server's error.
		Host.sim("/sim/dispatcher_cancel", "request_id=" + requestId);
		type(p, R.id.et_amount_p, "15");
		p.findViewById(R.id.btn_submit_p).performClick();
		answer();
		assertEquals("Something went wrong", answer());
	}

	@Test
	public void couponIsVerifiedAndPaysTheTrip() throws Exception {
		// Started here because the coupon has to be seeded before endTrip creates the request.
		Host.startBackend();
		Host.sim("/sim/coupon", "coupon_number=FULL50&balance=50");
		Payment p = endTrip("payement_method=4&amount=20");
		assertEquals(View.VISIBLE, p.findViewById(R.id.layoutCoupon).getVisibility());
		assertEquals(View.VISIBLE, p.findViewById(R.id.btn_verify_p).getVisibility());
		p.findViewById(R.id.btn_verify_p).performClick();
		assertEquals("Enter Coupon Number", ShadowToast.getTextOfLatestToast());
		type(p, R.id.etCouponNumbr, "NOPE");
		p.findViewById(R.id.btn_verify_p).performClick();
		Host.run(1500);
		assertEquals("Invalid coupon.", ShadowToast.getTextOfLatestToast());
		type(p, R.id.etCouponNumbr, "FULL50");
		p.findViewById(R.id.btn_verify_p).performClick();
		Host.run(1500);
		assertEquals("Funds are transfered to driver!", answer());
		assertEquals("0", new MyPreferences(p).getOrderStatus());
		JSONObject s = state(), ride = s.getJSONArray("rides").getJSONObject(0);
		// A balance of 50 less the 20 fare leaves 30.00 on the coupon, and the ride completes at
		// 20.00.
		assertEquals("completed 20.00 30.00", ride.getString("state") + " " + ride.getString("fare") + " "
				+ s.getJSONObject("coupons").getString("FULL50"));
	}

	@Test
	public void shortCouponLeavesTheRestToTakeByCard() throws Exception {
		Host.startBackend();
		Host.sim("/sim/coupon", "coupon_number=LOW5&balance=5");
		Payment p = endTrip("payement_method=5&amount=20");
		type(p, R.id.etCouponNumbr, "LOW5");
		p.findViewById(R.id.btn_verify_p).performClick();
		Host.run(1500);
		// A balance of 5 against the 20 fare leaves 15.0 for another method, and the card-number
		// layout appears for it.
		assertEquals("Dont have sufficient balance in coupon... Use other payment method for 15.0 ", answer());
		assertEquals(View.VISIBLE, p.findViewById(R.id.layout_credit_no).getVisibility());
		p.findViewById(R.id.btn_submit_p).performClick();
		// Submit brings two dialogs, the total and then the success, which are answered in turn.
		answer();
		answer();
		JSONObject ride = state().getJSONArray("rides").getJSONObject(0);
		// The recorded fare is the whole 20.00, not the 15.0 left after the coupon.
		assertEquals("completed 20.00", ride.getString("state") + " " + ride.getString("fare"));
	}

	@Test
	public void paymentActivityShowsItsFieldsAndFourPayTypes() throws Exception {
		// Built with no intent and no trip; the screen lists its labels in order and its total
		// starts at 0.
		PaymentActivity a = Robolectric.buildActivity(PaymentActivity.class).setup().get();
		assertEquals("PaymentActivity: [Payment type] [Cash] [Fare] [Tip] [Coupon] [Total: 0]", Host.screen(a));
		assertEquals(4, ((Spinner) a.findViewById(R.id.spinnerPayType)).getAdapter().getCount());
	}
}
