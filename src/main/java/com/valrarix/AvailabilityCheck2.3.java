package com.valrarix;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.location.LocationListener;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Message;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.connection.ServerConnection;
import com.driver.bean.ChatBean;
import com.driver.bean.CustomerRequestBean;
import com.driver.bean.NewOtherDriver;
import com.driver.bean.OtherDriver;
import com.driver.bean.ZoneBean;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.CameraPosition;
import com.welnoVan.AudioPlayerSvc;
import com.norbevik.ParseInfo;
import java.util.ArrayList;

public class AvailabilityCheck2 extends FragmentActivity {

	    private static GoogleMap mMap=null;
	 	    
		private TextView requestSource, contacting, remaning_time, miss_order, distance_Left, total_time, total_distance;
		private RelativeLayout  layout_trip_profile, layout_with_miss, layout_with_cut_info, layout_top_wit_hire_book,
			layout_bottom_with_acc_rej, layout_info_slider;
		
		
		private LocationListener locListener;
		
		private RelativeLayout layout_with_map;
		private Button clearMiss,no_show;
		public static LinearLayout layout_with_extr_info;
		
		private RelativeLayout layout_with_option;
		private Button options_after_onboard;
		public static LinearLayout layout_chatDialog;
		public static LinearLayout layoutStartEndTrip;
		private Button Chatting,cancel_chat;
		
		
		public static LinearLayout layout_phone_call;
		
		public static LinearLayout line1;
		public static LinearLayout line2;
		
		TextView driverChat;
		TextView dispatcherChat;
		
		
		private TextView address_et;
		private Button order_info;
		private ImageView pick_up_img;
		private ImageView drop_img;

		private Button info;
		private Button trip;
		private Button logout;
		private Button btnProfile;
		private Button current_location;
		private Button chatFromMain;
		private Button taxi_home;
		private RelativeLayout layout_driver_arrived;
		private Button booked;
		private Button hire_me;
		private Button accept_req;
		private Button reject_req;
		private Button cancel_Trip;
		private Button start_trip;
		private Button end_trip;
		private Button btnDriverArrived;
		
		private RelativeLayout layout_pickup_info;
		private TextView customer_comment, drop_add;
		
		public static Drawable marker;
		public static Drawable marker1;
		GMapV2GetRouteDirection v2GetRouteDirection;
		ArrayList<ZoneBean> zones = null;
		private CustomerRequestBean customerRequestBean;
		boolean detailsShown = true;
		boolean inAcceptedRequest = false;
		private Button show_cust_ex_info;
		
		private static ArrayList<OtherDriver> mOtherDriversList;
		private static ArrayList<NewOtherDriver> mNewDriversList;
		
		
		private TextView loading,custm_name,custm_ph_no;
		
		private Dialog dialog = null;
		private TextView estimated_cost, remaining_pick_time,total_noshows,total_pickups;

		public static MyPreferences myPreferences;
		Drawable drawable;
		private MyPreferencesForCheck myPreferencesForCheck;

		private String response = "0";
		private String distance = "0";
		private String time = "0";


		private boolean unload_activate = false;
		private int time_remaining ;
		private static boolean notMenuWorking = false;


		private  MyBrodCastClass myBroadCast = new MyBrodCastClass();
		private  MyBrodCastClass1 myBroadCast1 = new MyBrodCastClass1();

		private SharedPreferences mSharedPreference;

		private CountDownTimer mCountDownTimerUnloadNoShow = null;
		
		final Intent serviceIntentAudio = new Intent();
	
	int switch_ext_info;




	    @Override
		protected void onCreate(Bundle savedInstanceState) {
	    	
	    	this.mMap=null;
			super.onCreate(savedInstanceState);		
			setContentView(R.layout.availability_check2);		
			
			v2GetRouteDirection= new GMapV2GetRouteDirection();
			myPreferences=new MyPreferences(this);
			
			myPreferences.setACTIVITYSTATE(true);
			Log.v("Activity State", "On Create  "+String.valueOf(myPreferences.getACTIVITYSTATE()));
			
			this.time_remaining = 0 ;
			AvailabilityCheck2.notMenuWorking = false;
			Constant.PRESENT_IN_APPLICATION_CHANGE_MYPOSITION = true;
			
			myPreferencesForCheck=new MyPreferencesForCheck(this.getApplicationContext());
			
			this.locListener = new MyLocationListener(this);
			mOtherDriversList = new ArrayList<OtherDriver>();
			mNewDriversList = new ArrayList<NewOtherDriver>();

			mSharedPreference = PreferenceManager
					.getDefaultSharedPreferences(AvailabilityCheck2.this
							.getApplicationContext());
			mSharedPreference.edit();
                  
			layout_with_miss = (RelativeLayout) findViewById(R.id.layout_with_missorder);
			
			layout_top_wit_hire_book = (RelativeLayout) findViewById(R.id.layouthirebook);
			layout_trip_profile = (RelativeLayout) findViewById(R.id.linearLayout2);
			
			layout_bottom_with_acc_rej = (RelativeLayout) findViewById(R.id.layout_accept_reject);
			layout_with_cut_info = (RelativeLayout) findViewById(R.id.layoufor_cus_info);
			layout_with_extr_info = (LinearLayout) findViewById(R.id.lay_with_extrinfo);
			layout_with_option = (RelativeLayout) findViewById(R.id.layout_with_optioins);
		
	        layout_with_map =(RelativeLayout) findViewById(R.id.mapLay);
			
			
			layout_pickup_info = (RelativeLayout) findViewById(R.id.layoutfor_pickup_info);
			layout_info_slider = (RelativeLayout) findViewById(R.id.layout_slider);
			line1= (LinearLayout) findViewById(R.id.linearLayout_line1);
			line2= (LinearLayout) findViewById(R.id.linearLayout_line2);
			layout_chatDialog = (LinearLayout) findViewById(R.id.layChat_dialog);
		
			layout_phone_call=(LinearLayout) findViewById(R.id.linearLayout_ph);
			
			layoutStartEndTrip =( LinearLayout) findViewById(R.id.LayoutStartEndTrip);
			layout_driver_arrived = (RelativeLayout) findViewById(R.id.LayoutDriverArrived);
			contacting = (TextView) findViewById(R.id.contacting);
			address_et = (TextView) findViewById(R.id.address_et);

			loading = (TextView) findViewById(R.id.loading);

			custm_name = (TextView) findViewById(R.id.cust_name);
			custm_ph_no = (TextView) findViewById(R.id.cust_ph);

			remaning_time = (TextView) findViewById(R.id.remainingtime);
			miss_order = (TextView) findViewById(R.id.missorder);
			distance_Left = (TextView) findViewById(R.id.distanceleft);
			customer_comment = (TextView) findViewById(R.id.cust_comment);


			drop_add = (TextView) findViewById(R.id.drop_add);




			total_distance=(TextView)findViewById(R.id.txtDistance);
			total_time=(TextView)findViewById(R.id.txtTime);
			total_pickups=(TextView)findViewById(R.id.txtPickup);
			total_noshows=(TextView)findViewById(R.id.txtNoshow);
			remaining_pick_time=(TextView)findViewById(R.id.txtRemainingPickupTime);
			estimated_cost=(TextView)findViewById(R.id.txtEstimatedCost);
			
			driverChat=(TextView)findViewById(R.id.txtDriverChat);
			dispatcherChat=(TextView)findViewById(R.id.txtDispatcherchat);
			requestSource= (TextView) findViewById(R.id.txtReqSrcB4Accept);
			
			trip = (Button) findViewById(R.id.trip);
			btnProfile = (Button) findViewById(R.id.profile);
			accept_req= (Button) findViewById(R.id.btn_accept);
			reject_req= (Button) findViewById(R.id.btn_reject);
			show_cust_ex_info=(Button) findViewById(R.id.btn_push_cusinfo);
			current_location=(Button) findViewById(R.id.currentLocation);
			clearMiss=(Button) findViewById(R.id.clear);
			chatFromMain=(Button) findViewById(R.id.btnChat);
			options_after_onboard=(Button)findViewById(R.id.option);
			Chatting = (Button) findViewById(R.id.message_chat);
			cancel_chat=(Button) findViewById(R.id.btnCancelChat);
			taxi_home = (Button) findViewById(R.id.taxi_logo);
			
			start_trip = (Button) findViewById(R.id.btnStartTrip);
			end_trip=(Button)findViewById(R.id.btnEndTrip);
			no_show = (Button) findViewById(R.id.btnNoShow);
			info = (Button) findViewById(R.id.button1_i);
			logout = (Button) findViewById(R.id.logout);
			hire_me = (Button) findViewById(R.id.hire);
			booked = (Button) findViewById(R.id.booked);
			order_info = (Button) findViewById(R.id.btn_info_order);
			cancel_Trip = (Button) findViewById(R.id.cancel);
			btnDriverArrived = (Button) findViewById(R.id.btnDriverArrived);

			pick_up_img = (ImageView)findViewById(R.id.pickup_image);
			drop_img = (ImageView)findViewById(R.id.imageView211);
			drop_img.setBackgroundResource(R.drawable.destination_icon);


			marker=getResources().getDrawable(R.drawable.pin1);
			marker1=getResources().getDrawable(R.drawable.passenger_icon);

			remaning_time.setVisibility(View.VISIBLE);
			distance_Left.setVisibility(View.VISIBLE);
			layout_trip_profile.setVisibility(View.VISIBLE);
			layout_top_wit_hire_book.setVisibility(View.VISIBLE);
			
			contacting.setVisibility(View.GONE);
			layout_with_miss.setVisibility(View.GONE);
			layout_with_option.setVisibility(View.GONE);
			layout_with_cut_info.setVisibility(View.GONE);
			layout_bottom_with_acc_rej.setVisibility(View.GONE);
			layoutStartEndTrip.setVisibility(View.GONE);
			layout_info_slider.setVisibility(View.GONE);
			layout_pickup_info.setVisibility(View.GONE);
			current_location.setVisibility(View.VISIBLE);
			chatFromMain.setVisibility(View.VISIBLE);
			layout_driver_arrived.setVisibility(View.GONE);
			
		
			switch_ext_info=0;
			myPreferencesForCheck.setAcceptCustomerRequest(false);
			myPreferencesForCheck.setCheckForRequest(true);
			inAcceptedRequest = false;
			myPreferencesForCheck.setCheckCancelTripPushComes(false);
			
			serviceIntentAudio.setClassName(getPackageName(),AudioPlayerSvc.class.getName());
			
			if(isServiceRunning("com.welnoVan.AudioPlayerSvc")){
				stopService(serviceIntentAudio);
			}
			
			registerReceiver(myBroadCast, new IntentFilter("fromC2DM"));
			registerReceiver(myBroadCast, new IntentFilter(Constant.BROADCAST_FOR_CUSTOMER_CANCEL));
			registerReceiver(myBroadCast, new IntentFilter(Constant.BROADCAST_FOR_DISPATCHER_CANCEL));
			registerReceiver(myBroadCast, new IntentFilter(Constant.BROADCAST_FOR_ACCEPTED_REJECTED_DRIVER_CANCEL));
			registerReceiver(myBroadCast, new IntentFilter(Constant.BROADCAST_FOR_CUSTOMER_NO_SHOW));
			
			registerReceiver(myBroadCast1, new IntentFilter(Constant.BROADCAST_FOR_LOCATION_CHANGE_SERVICE));
			registerReceiver(myBroadCast1, new IntentFilter("fromC2DM_byCode"));
			registerReceiver(myBroadCast1, new IntentFilter("no_show"));
			registerReceiver(myBroadCast1, new IntentFilter(Constant.BROADCAST_FOR_DRIVER_LOGOUT));

			registerReceiver(myBroadCast, new IntentFilter(Constant.BROADCAST_FOR_CUSTOMER_REACHED_DESTINATION));
			registerReceiver(myBroadCast, new IntentFilter(Constant.BROADCAST_FOR_CUSTOMER_ON_BOARD));
			registerReceiver(myBroadCast, new IntentFilter(Constant.BROADCAST_FOR_CALLBACK));
			registerReceiver(myBroadCast, new IntentFilter("drawMap"));


			registerReceiver(myBroadCast1, new IntentFilter(Constant.BROADCAST_FOR_MESSAGE));
			registerReceiver(myBroadCast1, new IntentFilter(Constant.BROADCAST_FOR_DISPATCHER_MESSAGE));


			Constant.IMAGE_ON = false;

			Constant.START_MAIN_ACTIVITY = true;
			
			resetFinancialParameters();
			
			MapFragment mapFragment = ((MapFragment)getFragmentManager().findFragmentById(R.id.map));
			
			if(savedInstanceState==null)
			{
				System.out.println("savedInstanceState == null");
				 mapFragment.setRetainInstance(true);
			}
			else
			{
				System.out.println("savedInstanceState not null");
				this.mMap=mapFragment.getMap();
			}
			
			setUpMapIfNeeded();

		
			trip.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					myPreferences.setACTIVITYSTATE(false);
					
					Intent i = new Intent(getApplicationContext(), TripsInfoCompleted.class);
					i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(i);

				}

			});

			clearMiss.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					Constant.NO_OF_MISSED_ORDER = 0;
					layout_with_miss.setVisibility(View.GONE);
					
					getTotalMissOrder("http://ride-dispatch.example/admin1/webservices/driver-missed-pickup.php",
					        myPreferences.getDRIVERID(), "0");
				}
			});

			taxi_home.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					goToFirstScreen();
				}
			});

			btnProfile.setOnClickListener(new View.OnClickListener() {

				@SuppressWarnings("static-access")
				@Override
				public void onClick(View v) {
					myPreferences.setACTIVITYSTATE(false);
					Intent i = new Intent(getApplicationContext(), MyProfile.class);

					startActivity(i);
				}
			});


			show_cust_ex_info.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if(detailsShown){
						detailsShown=false;
						layout_with_cut_info.setVisibility(View.GONE);
					}else{
						detailsShown=true;
						layout_with_cut_info.setVisibility(View.VISIBLE);
					}
				}
			}); 
			
			accept_req.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Log.e("Exc", "In accept");
					   AlarmManager am=
					     (AlarmManager)getSystemService(ALARM_SERVICE);
					    Intent in = new Intent(AvailabilityCheck2.this, 
					      AlarmManagerBroadcastReceiver.class);
					    PendingIntent pi = PendingIntent.getBroadcast(
					      AvailabilityCheck2.this, 1010, in, 0);
					    
					    try{
					     pi.cancel();
					     am.cancel(pi);
					     Log.v("Alarm", "Cancelled");
					    }catch(Exception e){
					     // ignored
					    }
					acceptOrder();
					try{
						orderDialogViewer();
						Thread mThread2 = new Thread() {

							public void run() {

								new getDistanceAndTime().execute();

								String responce = new ServerConnection().doPost_DriverReply(
										"http://ride-dispatch.example/admin1/webservices/driver-picup-responce.php",
										myPreferences.getDRIVERID(),
										customerRequestBean.getCustomerId(),
										response,
										customerRequestBean.getId(),
										customerRequestBean.getRequestId(), myPreferences.getDRIVERSESSION(),
										distance, time);

								if (responce != null) {

									Log.v("Accept Response", responce);
									String resp = new ParseInfo()
											.getAcceptRequestResponce(responce);

									if (resp != null) {

										Message message = Message.obtain();

										if (resp.equals("1")) {
											Log.e("Exc", "In accept 1");
											message.obj = "server_resp_accept_after_acc_req";

											myhandler.sendMessage(message);

										} else {
											message.obj = "server_resp_reject_after_acc_req";
											myhandler.sendMessage(message);

										}

									} else {
										dialog.dismiss();
									}
								}

							}

						};
						mThread2.start();
					} catch ( Exception e2 ) {
					    Log.e("", e2.toString());
					}
					
					
				}
			});

			reject_req.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					rejectOrder();

				}
			});

			
			chatFromMain.setOnClickListener(new View.OnClickListener() 
			{

				@Override
				public void onClick(View v) 
				{
					layout_chatDialog.setVisibility(View.VISIBLE);
					
				}
			});


			cancel_chat.setOnClickListener(new View.OnClickListener() 
			{

				@Override
				public void onClick(View v) {

					layout_chatDialog.setVisibility(View.GONE);
					
				}
			});


			info.setOnClickListener(new View.OnClickListener() {

				@SuppressWarnings("static-access")
				@Override
				public void onClick(View v) {
					myPreferences.setACTIVITYSTATE(false);
					Intent i = new Intent(getApplicationContext(), AppInfo.class);
					i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(i);
				}
			});

			logout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					AlertDialog.Builder mBuilder = new AlertDialog.Builder(AvailabilityCheck2.this);
					mBuilder.setTitle(R.string.taxi_title);
					mBuilder.setMessage(R.string.logout_msg)
							.setCancelable(false)
							.setPositiveButton("Yes",
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog, int id) {
											dialog.dismiss();
											logout();

										}
									})
							.setNegativeButton("No",
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog, int id) {
											dialog.dismiss();

										}
									});

					AlertDialog alert = mBuilder.create();
					alert.show();
				}
			});

			if (myPreferences.getISHIREME()) {
				hire_me.setBackgroundResource(R.drawable.hireme_btn_active);
				booked.setBackgroundResource(R.drawable.booked_btn_normal);
			} else {
				hire_me.setBackgroundResource(R.drawable.hireme_normal_active);
				booked.setBackgroundResource(R.drawable.booked_btn_active);
			}
			
			btnProfile = (Button) findViewById(R.id.profile);
			try {
				btnProfile
						.setBackgroundResource(R.drawable.profile_tab_selector);
			} catch (Exception e) {

			}
			trip.setBackgroundResource(R.drawable.trip_tab_selector);

			Chatting.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					myPreferences.setACTIVITYSTATE(false);
					Intent i = new Intent(getApplicationContext(), MyChat.class);

					inAcceptedRequest = true;
					
					myPreferencesForCheck.setCheckForRequest(false);
					myPreferencesForCheck.setAcceptCustomerRequest(true);
					myPreferencesForCheck.setREQUESTPUSHCOMES(true);

					String receiverId;
					String receiverType;

					try {
						if (customerRequestBean.getRequestSource().equals("1")) 
						{
							receiverId = customerRequestBean.getCustomerId();
							receiverType = "3"; // 3 for customer
						} 
						else 
						{
							receiverId = "0"; // 0 for dispatcher
							receiverType = "1"; // 1 for dispatcher
						}

						i.putExtra("receiver_id", receiverId);
						i.putExtra("receiver_type", receiverType);
						i.putExtra("trip_id", customerRequestBean.getTripId());
						Log.e("Receiver Type", receiverType);
						Log.e("Receiver Id", receiverId);
						Log.v("Chat Info : ",
								"receiver_id: " + receiverId
										+ "  receiver_type: " + receiverType
										+ "  trip_id: "
										+ customerRequestBean.getTripId());

						ChatBean.setIn_chat_activity(true);
						startActivity(i);

					} catch (Exception e) {
						Log.e("Chatting", e.toString());
					}

				}
			});

			cancel_Trip.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Log.v("Cancel", "In Cancel Button Listener");
					try {

						if (CancelTrip.timer_not_show != null) {
							CancelTrip.timer_not_show.cancel();
							CancelTrip.timer_not_show = null;
						}

					} catch (Exception e) {
						Log.e("Cancel Trip Exc", e.toString());
					}
					System.out.println("in onClick on Menu Button else part");
					myPreferences.setACTIVITYSTATE(false);
					Intent in = new Intent(getApplicationContext(),
							CancelTrip.class);
					in.putExtra("id", customerRequestBean.getId());
					in.putExtra("req_id", customerRequestBean.getRequestId());
					
					startActivityForResult(in, 1);
				}
			});
			
			options_after_onboard.setOnClickListener(new View.OnClickListener() 
			{

				@Override
				public void onClick(View v) {
					layoutStartEndTrip.setVisibility(View.VISIBLE);
					
					
				}
			});

			hire_me.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (dialog != null) {

						dialog.cancel();
						dialog = null;

					}

					myPreferences.setISHIREME(true);

					dialog = ProgressDialog.show(AvailabilityCheck2.this, null,
							getResources().getString(R.string.loading_msg), false);

					dialog.show();

					updateAvailability("1");

				}
			});

			booked.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (dialog != null) {

						dialog.cancel();
						dialog = null;

					}

					myPreferences.setISHIREME(false);
					
					dialog = ProgressDialog.show(AvailabilityCheck2.this, null,
							getResources().getString(R.string.loading_msg), false);

					dialog.show();

					updateAvailability("0");

				}
			});

			current_location.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					
					if(!inAcceptedRequest){
						mMap.clear();
					}
					setUpMap();

				}
			});
			
			driverChat.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					new GetDriversList().execute();
					
				}
			});
			
			dispatcherChat.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					layout_chatDialog.setVisibility(View.GONE);
					myPreferences.setACTIVITYSTATE(false);
					Intent i = new Intent(getApplicationContext(), MyChat.class);

					String receiverId = "0"; // 0 for dispatcher
					String receiverType = "1"; // 1 for dispatcher

					i.putExtra("receiver_id", receiverId);
					i.putExtra("receiver_type", receiverType);
					i.putExtra("trip_id", "");
					Log.e("Receiver Type", receiverType);
					Log.e("Receiver Id", receiverId);
					Log.v("Chat Info : ",
							"receiver_id: " + receiverId
									+ "  receiver_type: " + receiverType
									+ "  trip_id: "
									);

					startActivity(i);

				}
			});
			
			btnDriverArrived.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					driverArrived();
					
				}
			});
			
			start_trip.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					
					myPreferences.setOrderStatus("3");
					Thread mThread = new Thread() {

						public void run() {

							super.run();
							String res = new ServerConnection()
									.doPost_OnBoard(
											"http://ride-dispatch.example/admin1/webservices/ng_customer_set_status.php",
											myPreferences.getDRIVERID(),
											customerRequestBean.getRequestId(),
											myPreferences.getDRIVERSESSION());

							if (res != null) {
								new ParseInfo().getUnLoadResponce(res);
								unload_activate = true;
							}

						}
					};

					mThread.start();

					startTrip();
					
				}
			});
			
			end_trip.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if (unload_activate) 
					{
						AlertDialog.Builder mBuilder = new AlertDialog.Builder(AvailabilityCheck2.this);
						mBuilder.setTitle(R.string.taxi_title);
						mBuilder.setMessage(R.string.unload_msg)
						.setCancelable(false)
						.setPositiveButton("YES",
								new DialogInterface.OnClickListener() 
						{
							@Override
							public void onClick(DialogInterface dialog, int id) 
							{
								 new Thread(new Runnable() 
								    { 
								      public void run() 
								      {
								    	  ServerConnection connect=new ServerConnection();
								    	  connect.update_status_toPayment(
												"http://ride-dispatch.example/admin1/webservices/update_status_to_payment.php",
												myPreferences.getDRIVERID(),
												customerRequestBean.getRequestId());
								      }   

								    }).start(); 
								
								dialog.dismiss();
								unload_activate = false;
								Message message = Message.obtain();
								message.obj = "unload";
								myhandler.sendMessage(message);
								
							}
						})
						.setNegativeButton("NO",
								new DialogInterface.OnClickListener() 
						{
							@Override
							public void onClick(DialogInterface dialog,int which) 
							{
								dialog.dismiss();
							}
						});

				AlertDialog alert = mBuilder.create();
				alert.show();


					}
					
				}
			});
			no_show.setOnClickListener(new View.OnClickListener() 
			{

				@Override
				public void onClick(View arg0) 
				{
					
					AlertDialog.Builder mBuilder = new AlertDialog.Builder(AvailabilityCheck2.this);
					mBuilder.setTitle(R.string.taxi_title);
					mBuilder.setMessage(R.string.unload_noshow_msg)
					.setCancelable(false)
					.setPositiveButton("YES",
							new DialogInterface.OnClickListener() 
					{
						@Override
						public void onClick(DialogInterface dialog, int id) 
						{
							dialog.dismiss();
							
							Thread mThread = new Thread() {

					                  public void run() {

							String res1 = new ServerConnection().doPost_NoShow(
									"http://ride-dispatch.example/admin1/webservices/driver-noshow-cancel.php",
									customerRequestBean.getRequestId(),
									myPreferences.getDRIVERID(),
									myPreferences.getRequestSource());

							if (res1.equals("")) {
								Message message = Message.obtain();
								message.obj = "error";
								myhandlerAcceptReplyCheck.sendMessage(message);
							}
			
					                  }
			                 };

			        mThread.start();

				    if (myPreferences.getRequestSource().equals("1")) {
					     	
							    
							    if (mCountDownTimerUnloadNoShow != null) {

								mCountDownTimerUnloadNoShow.cancel();
								mCountDownTimerUnloadNoShow = null;
							     }

							    // Ask the server for the no-show result once 30 seconds have passed
							    mCountDownTimerUnloadNoShow = new CountDownTimer(30000,
									30000) {

								@Override
								public void onTick(long millisUntilFinished) {

								}

								@Override
								public void onFinish() {

									new Thread(new Runnable() {
										public void run() {

											myPreferencesForCheck
													.setCheckBroadCastNoShow(false);

											new ServerConnection()
													.doPost_Get_NOSHOW_Reply(
											                      "http://ride-dispatch.example/admin1/webservices/driver-noshow-status.php",
															customerRequestBean.getRequestId(),
															myPreferences.getDRIVERID(),
															myPreferences
																	.getDRIVERSESSION());

											Intent broadCastIntend = new Intent();
											broadCastIntend.setAction("no_show");
											sendBroadcast(broadCastIntend);
										}
									}).start();
								}
							};

							mCountDownTimerUnloadNoShow.start();

						}	

					}
				})
				.setNegativeButton("NO",
						new DialogInterface.OnClickListener() 
				{
					@Override
					public void onClick(DialogInterface dialog,
							int which) 
					{

						dialog.dismiss();

					}
				});

			AlertDialog alert = mBuilder.create();
					alert.show();
					
					
		
				}
			});


			order_info.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					orderDialogViewer();
				}
			});
			
			layout_phone_call.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					if(customerRequestBean.getRequestSource().equals("1")){
						if(customerRequestBean.getPhNo().equalsIgnoreCase("")){
							makeCall("");
						}else{
							makeCall(customerRequestBean.getPhNo());
						}
					}else{
						
						 new Thread(new Runnable() 
					     { 
					      public void run() 
					     {

					        new ServerConnection().doPost_Driver_MakeCall_Status(myPreferences.getDRIVERID(),customerRequestBean.getRequestId());
					     }   

					 }).start(); 
						
						
					
						AlertDialog.Builder mBuilder = new AlertDialog.Builder(AvailabilityCheck2.this);
	                    mBuilder.setTitle(R.string.taxi_title);
	                    mBuilder.setMessage(R.string.call_out_requested).setCancelable(false)
	                    .setPositiveButton("Ok",
	                     new DialogInterface.OnClickListener() {
	                      @Override
	                      public void onClick(DialogInterface dialog, int id) {
	                    
	                       dialog.dismiss();
	                      }
	                     }); 
	                     
	                    AlertDialog alert = mBuilder
	                     .create();
	                    alert.show();
					}
					
				}
			});
			
			

			// Keep the map zoomed out while no zones are loaded and no request is accepted
			mMap.setOnCameraChangeListener(new GoogleMap.OnCameraChangeListener() {

				@Override
				public void onCameraChange(CameraPosition position) {
					
					if(position.zoom > 13 && zones==null&&!inAcceptedRequest){
						mMap.animateCamera(CameraUpdateFactory.zoomTo(13));
					}

				}
				
				
			});

		}

}
