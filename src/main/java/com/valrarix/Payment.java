/*
 * Lets the driver settle a trip's fare: it loads the current order from MyPreferences, fills the
 * amount from the flat rate or estimated cost, and lays out the form for the order's payment
 * method through createView. Submit confirms amount plus tip and posts the payment on a worker
 * thread, while Verify runs verify_coupon, which on success also posts the coupon payment. Both
 * workers pass the parsed reply to myhandler, which reports the outcome on the UI thread and, on
 * success, completes the journey and opens AvailabilityCheck2. The amount, tip, totalAmt,
 * couponNumber and payMethod fields are written on the UI thread and read by those workers.
 */
package com.valrarix;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.connection.ServerConnection;
import com.driver.bean.CustomerRequestBean;
import com.norbevik.ParseInfo;

import java.util.StringTokenizer;

public class Payment extends Activity {

	Button btn_back, btn_submit, btn_verify;
	Spinner sp_credit_type, sp_type;
	EditText et_amount, et_credit_no, et_tip;
	EditText tvTotalAmount;
	TextView tvAccName, tvAccNumber;
	public LinearLayout layoutCreditCardNumber , layoutCreditCardType,
		layoutCoupon;
	EditText 	et_coupon;
	RelativeLayout layoutAccount;
	/**
	 * Counts spinner callbacks; the listener increments it twice per call, so it equals 1 only on
	 * the very first one.
	 */
	int i=0;
	/**
	 * Form values captured by the button handlers and read later by the worker threads; amount and
	 * tip hold plain number strings such as "20" or "0".
	 */
	String amount="0", credit_no="", credit_type="", tip="0", couponNumber="0";
	
	private MyPreferences myPreferences;
	private CustomerRequestBean customerRequestBean;
	int request_source;	
	/**
	 * Current method code "1" to "5"; it starts from Constant.PAYMENT_METHOD, is overwritten by
	 * every createView call, and is the value sent to the server.
	 */
	String payMethod=Constant.PAYMENT_METHOD;
	TextView tvpayType;

	/**
	 * Amount plus tip as text, e.g. "25.0"; it stays "" until a button computes it and keeps its
	 * old value if parsing fails.
	 */
	private String totalAmt="";
	boolean isFirst=true;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.payment);

		myPreferences = new MyPreferences(Payment.this);
		customerRequestBean = myPreferences.getOrderInfo();
		// The status is written on entry; the success dialogs set it back to "0" before leaving.
		myPreferences.setOrderStatus("4");
		
		btn_submit = (Button) findViewById(R.id.btn_submit_p);
		btn_verify = (Button) findViewById(R.id.btn_verify_p);
		et_amount = (EditText) findViewById(R.id.et_amount_p);
		et_tip = (EditText) findViewById(R.id.et_tip_p);
		et_credit_no = (EditText) findViewById(R.id.et_credit_no_p);
		et_coupon = (EditText) findViewById(R.id.etCouponNumbr);
		tvTotalAmount = (EditText) findViewById(R.id.tvTotalAmt);
		tvAccName = (TextView) findViewById(R.id.tvAccountName);
		tvAccNumber = (TextView) findViewById(R.id.tvAccountNumber);
		tvpayType = (TextView) findViewById(R.id.txtPaymentType);
		
		sp_credit_type = (Spinner) findViewById(R.id.sp_credit_type_p);
		sp_type = (Spinner) findViewById(R.id.sp_amount_type_p);
		layoutCreditCardNumber = (LinearLayout) findViewById(R.id.layout_credit_no);
		layoutCreditCardType = (LinearLayout) findViewById(R.id.layout_credit_type);
		layoutCoupon = (LinearLayout) findViewById(R.id.layoutCoupon);
		layoutAccount = (RelativeLayout) findViewById(R.id.layoutAccount);
		
		
		
		
		btn_verify.setVisibility(View.GONE);
		sp_type.setEnabled(true);
		
		tvpayType.setVisibility(View.GONE);
		sp_type.setVisibility(View.VISIBLE);
		Log.e("flat " , "flat " + customerRequestBean.getFlatRate());
		Log.e("estimate " , "estimate " + customerRequestBean.getEstimatedCost());
		
		// If the request source is not an integer, request_source keeps its default of 0 and setup
		// continues.
		try{
			request_source=Integer.parseInt(customerRequestBean.getRequestSource());
		}catch(Exception  e){
			Log.e("Payment","Error in getting request source:::" + e.toString());
		}
		// A non-zero flat rate fixes the amount and locks the field; otherwise the driver can edit
		// the estimate.
		if(!customerRequestBean.getFlatRate().equals("0")){
			et_amount.setText(customerRequestBean.getFlatRate());
			et_amount.setEnabled(false);
			tvTotalAmount.setText(customerRequestBean.getFlatRate());
		}else{
			try {
				// estimated cost is split on "$" and the first part is taken as the amount
				StringTokenizer tokens = new StringTokenizer(customerRequestBean.getEstimatedCost(), "$");
		    	String first = tokens.nextToken();
		    	Log.e("String" , first + "   ");
				et_amount.setText(first);
				et_amount.setEnabled(true);
				tvTotalAmount.setText(first);
			} catch (Exception e) {
				Log.e("Amount" , e.toString());
			}
		}
		// Guarantees that the amount and total show a number, so later parsing starts from "0"
		// rather than "".
		if(et_amount.getText().toString().equals("")){
			
			et_amount.setText("0");
			tvTotalAmount.setText("0");
		}
		// The order may carry either a numeric code or its label, and both forms map to the same
		// createView code; an unmatched value leaves the initial layout and payMethod untouched.
		if(customerRequestBean.getPayMethod().equals("1") || customerRequestBean.getPayMethod().equals("Cash")){
			
			createView("1");
		}else if(customerRequestBean.getPayMethod().equals("2") || customerRequestBean.getPayMethod().equals("Credit")){
			createView("2");
			
		}else if(customerRequestBean.getPayMethod().equals("3") || customerRequestBean.getPayMethod().equals("Account")){
			createView("3");
			
		}else if(customerRequestBean.getPayMethod().equals("4") || customerRequestBean.getPayMethod().equals("Cash + Coupon")){
			createView("4");
			
		}else if(customerRequestBean.getPayMethod().equals("5") || customerRequestBean.getPayMethod().equals("Credit + Coupon")){
			createView("5");
			
		}
		
		
		// Spinner positions 0, 1 and 2 map to codes "1", "2" and "3"; the coupon codes can only
		// come from the saved order.
		sp_type.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parentView,
					View selectedItemView, int position, long id) {
				// the first selection event comes from the initial setup and is ignored
				i++;
				if(i==1){
					Log.e("first time" , "first time payment");
				}
				else{
					Log.e("not first time" , "not first time payment");
					if (position == 0) {  
				    	        
						createView("1");
						
					} else if (position == 1) {  
				    	        
						createView("2");
						
				    } else if (position == 2) { 
				    	 
				    	createView("3");
				    	
				    } 
				}
			    i++;
			}

			@Override
			public void onNothingSelected(AdapterView<?> parentView) {
				
				
			}

		});
		
		

		btn_submit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				
				amount = et_amount.getText().toString().trim();
				credit_no = et_credit_no.getText().toString().trim();
				credit_type = sp_credit_type.getSelectedItem().toString()
						.trim();
				tip = et_tip.getText().toString().trim();
				// An empty tip is written back as "0" so that the field and the total agree.
				if (tip.equals("")) {
					tip = "0";
					et_tip.setText("0");
				}
				
				// An empty amount is reset to "0" and nothing is sent; the driver must press
				// Submit again.
				if (amount.equals("")) {
					amount = "0";
					et_amount.setText("0");
					Toast.makeText(Payment.this, "Please Enter Amount...!", Toast.LENGTH_SHORT).show();
				}else {
					
					couponNumber=et_coupon.getText().toString().trim();
					
					double totalTip = 0.0;
					
					try{
						if (!tip.equals("")) {
							
							totalTip = Double.parseDouble(tip);
							
						}

						// Example: amount "20" and tip "5" give totalAmt "25.0", which then
						// appears in the total field and the confirm dialog.
						totalAmt = String.valueOf(Double.parseDouble(amount) + totalTip);
						
					}catch (Exception e) {
						Log.e("Exception1" , e.toString());
					}
					
					Log.v("Total Amount", "Total Amount: "+totalAmt);
				
					tvTotalAmount.setText(totalAmt);
					
					// A zero total blocks the confirmation, so a trip cannot be paid with nothing
					// entered.
					if(tvTotalAmount.getText().toString().equals("") || Double.parseDouble(tvTotalAmount.getText().toString()) == 0){
						
						Toast.makeText(Payment.this, "Please Enter Trip Amount...", Toast.LENGTH_SHORT).show();
					
					}else{

						AlertDialog.Builder builder =  new AlertDialog.Builder(Payment.this);
						builder.setTitle("Please Confirm!")
						.setMessage("Total Amount : "+totalAmt)
						.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
							public void onClick(final DialogInterface dialog, int which) {
								dialog.dismiss();
								// The network call blocks, so it runs on its own thread; only
								// amount, tip and payMethod are sent, not totalAmt.
								Thread mThread = new Thread(){
									@SuppressWarnings("static-access")
									public void run() {
										super.run();
										ServerConnection connection = new ServerConnection();
										String res = connection.doPost_Payment_cash("https://rides.example/admin1/webservices/ng_driver_payment.php", 
												myPreferences.getDRIVERID(), customerRequestBean.getRequestId(),amount,tip,payMethod);
										if (res != null) {
											Log.e("values", res);
											ParseInfo info = new ParseInfo();
											String rep = info.getPaymentResponce(res);

											// A null reply produces no message, so the screen
											// stays as it is and shows no feedback.
											if (rep != null) {
												Message message = Message.obtain();
												message.obj = "payment";
												Bundle bundle = new Bundle();
												bundle.putString("paymentReply", rep);
												message.setData(bundle);
												myhandler.sendMessage(message);
											}
										}
									}
								};

								mThread.start();
							}
						})
						.setNegativeButton("No", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						});
						AlertDialog alert = builder.create();
						alert.show();
					}
				}

			}
		});

		btn_verify.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				amount = et_amount.getText().toString().trim();
				tip = et_tip.getText().toString().trim();
				if (tip.equals("")) {
					tip = "0";
					et_tip.setText("0");
				}
				couponNumber=et_coupon.getText().toString().trim();
				
				try{
					// Both amount and tip are parsed here; if either is not a number, totalAmt
					// keeps its previous value, and that value is what verify_coupon sends.
					totalAmt = String.valueOf(Double.parseDouble(amount) + Double.parseDouble(tip));
				}catch (Exception e) {
					Log.e("Exception2" , e.toString());
				}
				Log.v("Total Amount", "Total Amount: "+totalAmt);
				tvTotalAmount.setText(totalAmt);
				
				// The coupon check starts only when a coupon number has been entered.
				if(couponNumber.equals("")){
					Toast.makeText(Payment.this, "Enter Coupon Number", Toast.LENGTH_SHORT).show();
				}else{
					verify_coupon();
				}
			}
			
				
			
		});

	}

	/**
	 * Runs the coupon check on a worker thread using couponNumber and totalAmt as last set by the
	 * Verify button; view changes go through runOnUiThread because this thread cannot touch views.
	 */
	private void verify_coupon() {
	
			Thread mThread = new Thread() {
				@SuppressWarnings("static-access")
				public void run() {
					super.run();
					ServerConnection connection = new ServerConnection();
					String res = connection.doPost_Verify_Coupon(
							"https://rides.example/admin1/webservices/verify_driver_coupon.php", couponNumber,
							totalAmt, Constant.ORDER_REQUEST_SRC, Constant.ORDER_CUSTOMER_ID);
					if (res != null) {
						Log.e("Coupon Verification", "Coupon Verification Response :    "+res);
						ParseInfo info = new ParseInfo();
						String rep = info.getCouponVerificationResponce(res);

						if (rep != null) {
							// Any reply other than "1" ends here without a payment: with code "5"
							// the card fields appear for charging the card, and with "4" only the
							// message is shown.
							if (!rep.equals("1")) {

								runOnUiThread(new Runnable() {
									@Override
									public void run() {

										if(payMethod.equals("5")){

											Toast.makeText(Payment.this, Constant.COUPON_VERIFICATION_RESPONSE,
													Toast.LENGTH_SHORT).show();
											layoutCreditCardNumber.setVisibility(View.VISIBLE);
											layoutCreditCardType.setVisibility(View.VISIBLE);
										}else if(payMethod.equals("4")){
											Toast.makeText(Payment.this,
													Constant.COUPON_VERIFICATION_RESPONSE, Toast.LENGTH_SHORT).show();
										}
									}
								});

							} else {
								
								runOnUiThread(new Runnable() {
									@Override
									public void run() {
										Toast.makeText(Payment.this, Constant.COUPON_VERIFICATION_RESPONSE,
												Toast.LENGTH_SHORT).show();
									}
								});
								// On "1" the coupon payment is posted at once on the same worker,
								// sending "0" as the coupon argument along with amount, tip and
								// totalAmt; its reply reaches myhandler tagged "coupon".
								ServerConnection connection1 = new ServerConnection();
								couponNumber = "0";
								String res1 = connection1.doPost_Payment_Coupon(
										"https://rides.example/admin1/webservices/ng_driver_payment_coupon.php", myPreferences.getDRIVERID(), customerRequestBean.getRequestId(), 
										"0", amount,tip,totalAmt, Constant.ORDER_REQUEST_SRC, payMethod,Constant.ORDER_CUSTOMER_ID);
								if (res1 != null) {
									Log.e("values", res1);
									ParseInfo info1 = new ParseInfo();
									String rep1 = info1.getPaymentResponceCoupon(res1);

									if (rep1 != null) {
										Message message = Message.obtain();
										message.obj = "coupon";
										Bundle bundle = new Bundle();
										bundle.putString("paymentReply", rep1);
										message.setData(bundle);
										myhandler.sendMessage(message);
									}
								}

							}
						}
					}
				}
			};

			mThread.start();
	}

	/**
	 * Created without a looper argument while the activity is being constructed, so it runs on the
	 * main thread and can show dialogs on behalf of the worker threads.
	 */
	Handler myhandler = new Handler() {

		public void handleMessage(Message msg) {
			// msg.obj tells which request produced the reply, and "paymentReply" holds the parsed
			// value; replies other than "1" or "0" show nothing.
			if (msg.obj.equals("payment")) {
				String res = msg.getData().getString("paymentReply");

				if (res.equals("1")) {
					Log.e("res", "Every thing is well");
					AlertDialog.Builder alert = new AlertDialog.Builder(
							Payment.this);
					alert.setTitle(R.string.taxi_title);
					alert.setMessage("Payment Successful. Trip Completed!!!!");
					// Not cancelable, so the driver must press Ok, which is the only path that
					// completes the journey and leaves the screen.
					alert.setCancelable(false);
					alert.setPositiveButton("Ok",
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int id) {
									dialog.dismiss();
									
									// The journey-complete post is fired and not awaited; finish
									// and the next screen proceed at once, and its result is only
									// parsed.
									Thread mThread = new Thread() {
										@SuppressWarnings("static-access")
										public void run() {
											super.run();
											ServerConnection connection = new ServerConnection();
											
											String res = connection.doPost_UnLoad(
												"https://rides.example/admin1/webservices/driver-journey-complete.php", 
												myPreferences.getDRIVERID(), customerRequestBean.getRequestId(), 
												myPreferences.getDRIVERSESSION());
											if (res != null) {
												ParseInfo info = new ParseInfo();
												info.getUnLoadResponce(res);
											}
										}
										
									};
									mThread.start();
									
									myPreferences.setOrderStatus("0");
									finish();
									Intent intent = new Intent(Payment.this, 
											AvailabilityCheck2.class);
									startActivity(intent);
								}
							});
					AlertDialog alert1 = alert.create();
					alert1.show();
				} else if (res.equals("0")) {
					Log.e("res", "something went wrong");
					AlertDialog.Builder alert = new AlertDialog.Builder(
							Payment.this);
					alert.setTitle(R.string.taxi_title);
					alert.setMessage("Something went wrong");
					alert.setPositiveButton("Ok",
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int id) {
									dialog.dismiss();
								}
							});
					AlertDialog alert1 = alert.create();
					alert1.show();
				}
				
			}else if(msg.obj.equals("coupon")){
				String res = msg.getData().getString("paymentReply");

				if (res.equals("1")) {
					Log.e("res", "Every thing is well");
					AlertDialog.Builder alert = new AlertDialog.Builder(
							Payment.this);
					alert.setTitle(R.string.taxi_title);
					alert.setMessage("Funds are transfered to driver!");
					alert.setPositiveButton("Ok",
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int id) {
									dialog.dismiss();
									new Thread() {
										public void run() {
											new ServerConnection().doPost_UnLoad(
												"https://rides.example/admin1/webservices/driver-journey-complete.php", 
												myPreferences.getDRIVERID(), customerRequestBean.getRequestId(), 
												myPreferences.getDRIVERSESSION());
										}
									}.start();
									myPreferences.setOrderStatus("0");
									finish();
									Intent intent = new Intent(Payment.this, 
											AvailabilityCheck2.class);
									startActivity(intent);
								}
							});
					AlertDialog alert1 = alert.create();
					alert1.show();
				} else if (res.equals("0")) {
					Log.e("res", "something went wrong");
					// amount still to collect: total minus coupon balance
					String balance="";
					try{
						// Example: totalAmt "25.0" and a coupon balance of "10" give "15.0"; if
						// either fails to parse, balance stays "" and the message shows no figure.
						balance = String.valueOf(Double.valueOf(totalAmt) - 
								Double.valueOf(Constant.COUPON_BALANCE));
						
					}catch(Exception e){
						Log.e("Casting Exception7" , e.toString());
					}
					AlertDialog.Builder alert = new AlertDialog.Builder(
							Payment.this);
					alert.setTitle(R.string.taxi_title);
					alert.setMessage("Dont have sufficient balance in coupon... " +
							"Use other payment method for "+balance+" ");
					alert.setPositiveButton("Ok",
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int id) {
									dialog.dismiss();
									
									// Method "4" falls back to cash; any other code reveals the
									// card fields for the remaining amount.
									if(payMethod.equals("4")){
										
										Toast.makeText(Payment.this, "Please take cash.", Toast.LENGTH_SHORT).show();
									}else{
										layoutCreditCardNumber.setVisibility(View.VISIBLE);
										layoutCreditCardType.setVisibility(View.VISIBLE);
									}
								}
							});
					AlertDialog alert1 = alert.create();
					alert1.show();
				}
			}
		}
	};

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	/**
	 * Sets payMethod and lays out the form for the given code: "1" and "2" move the spinner to
	 * positions 0 and 1, "3" swaps the spinner for a fixed label showing the account details, and
	 * any other code shows the coupon field and the Verify button.
	 */
	public void createView(String type){
		
		try{
			
			payMethod = type;
			btn_verify.setVisibility(View.GONE);
			if(type.equals("1")){
				
				sp_type.setSelection(0);
				layoutAccount.setVisibility(View.GONE);
				layoutCreditCardNumber.setVisibility(View.GONE);
				layoutCreditCardType.setVisibility(View.GONE);
				layoutCoupon.setVisibility(View.GONE);
				
			}
			else{
				
				// For card payment the dialog only informs the driver; nothing is charged until
				// Submit.
				if(type.equals("2")){
					
					sp_type.setSelection(1);
					layoutAccount.setVisibility(View.GONE);
					layoutCreditCardNumber.setVisibility(View.GONE);
					layoutCreditCardType.setVisibility(View.GONE);
					layoutCoupon.setVisibility(View.GONE);
					
					showPaymentInfo();
					
				} else if (type.equals("3")) {
					
					tvpayType.setVisibility(View.VISIBLE);
					sp_type.setVisibility(View.GONE);
					
					layoutAccount.setVisibility(View.VISIBLE);
					tvAccName.setText(customerRequestBean.getAccountName());
					tvAccNumber.setText(customerRequestBean.getAccountNo());
					layoutCreditCardNumber.setVisibility(View.GONE);
					layoutCreditCardType.setVisibility(View.GONE);
					layoutCoupon.setVisibility(View.GONE);
					
				}
				else{
					
					sp_type.setSelection(0);
					layoutAccount.setVisibility(View.GONE);
					layoutCreditCardNumber.setVisibility(View.GONE);
					layoutCreditCardType.setVisibility(View.GONE);
					layoutCoupon.setVisibility(View.VISIBLE);
					btn_verify.setVisibility(View.VISIBLE);
					
				}
				
			}
			
		}catch(Exception e){
			
			Log.e("Exception8" , e.toString());
		}
	}
	
	/**
	 * An informational dialog only; pressing OK just closes it.
	 */
	void showPaymentInfo(){
		
		String msg="Please swipe the card to process the payment, then press Submit.";
		
		AlertDialog.Builder builder =  new AlertDialog.Builder(Payment.this);
		builder.setTitle("Info")
		.setMessage(msg)
		.setPositiveButton("OK", new DialogInterface.OnClickListener() {
			public void onClick(final DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		AlertDialog alert = builder.create();
		alert.show();
	
	}
	
}
