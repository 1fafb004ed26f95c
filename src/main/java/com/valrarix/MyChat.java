/*
 * Shows a chat screen for one trip with one other party, reloading the whole conversation from the
 * server every three seconds. A Timer thread replaces mChatBeans with the parsed reply and posts a
 * "chat" message to myhandler. On the main thread the handler rebuilds the row views in myView,
 * which MyAdapter passes straight to the ListView. Sending runs on its own thread, and a sent
 * message appears only once a later poll returns it. One broadcast receiver closes the screen or
 * shows dialogs when trip events arrive, and ChatBean's in-chat flag stays true from create until
 * back or destroy.
 */
package com.valrarix;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.connection.ServerConnection;
import com.driver.bean.ChatBean;
import com.driver.bean.HelperBean;
import com.norbevik.ParseInfo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;

public class MyChat extends Activity {

	private EditText msg;
	private ListView listview;
	private Timer timer = null;
	private MyAdapter myAdapter = new MyAdapter();
	/**
	 * Holds one prebuilt row view per ChatBean, in the same order. It is written only by myhandler
	 * and read by MyAdapter, and both run on the main thread.
	 */
	private ArrayList<View> myView = new ArrayList<View>();
	private String previous_time = "";
	private ArrayList<ChatBean> mChatBeans = new ArrayList<ChatBean>();
	/**
	 * Stays 0 until the handler has redrawn once. The timer picks a branch from it, but both
	 * branches send the same request.
	 */
	private int first_time;
	private MyBrodCastClass myBroadCast = new MyBrodCastClass();

	private MyPreferences myPreferences;
	private Receiver_Row_View receiverRowView;
	private Sender_Row_View senderRowView;
	
	/**
	 * Filled from the launching intent's extras. trip_id becomes "" when that extra is absent.
	 */
	String receiver_id="",receiver_type="",trip_id="";
	String name="";
	TextView identity;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mychat);
		
		try
		{
			// The try swallows any failure here, for example when the shared manager has not been
			// set.
			Constant.mNotificationManager.cancelAll();
		}
		catch (Exception e) {
		}	
		Button send = (Button) findViewById(R.id.send);
		msg = (EditText) findViewById(R.id.textmsg);
		listview = (ListView)findViewById(R.id.listView1);
		
		identity=(TextView)findViewById(R.id.chatIdentity);

		try
		{
			receiver_id=getIntent().getStringExtra("receiver_id");
			Log.e("", "receiver: "+receiver_id);
			receiver_type=getIntent().getStringExtra("receiver_type");
			Log.e("", "receiver: "+receiver_type);
			trip_id=getIntent().getStringExtra("trip_id");
			Log.e("", "trip: "+trip_id);
		}
		catch(Exception e)
		{
			Log.e("Chat Class", e.toString());
		}
		
		try
		{
			// A "1" gives a fixed DISPATCHER header and a "2" fetches the driver's name in the
			// background. Any other value gives CUSTOMER. If the extra was missing, equals throws
			// on null, the catch absorbs it and the header stays blank.
			if(receiver_type.equals("1"))//dispatcher
			{
				name="DISPATCHER";
				identity.setText(name.toUpperCase());
			}
			else if(receiver_type.equals("2"))//driver
			{
				new GetDriverName().execute();
			}
			else//customer
			{
				name="CUSTOMER";
				identity.setText(name.toUpperCase());
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		Log.v("name","name: "+name);
		// Requests then send an empty trip id instead of null.
		if (trip_id == null) {
			trip_id = "";
		}
		// One receiver instance is registered for six actions, so the single unregisterReceiver in
		// onDestroy removes all of them.
		registerReceiver(myBroadCast, new IntentFilter(Constant.BROADCAST_FOR_OTHERACTICANCEL));
		registerReceiver(myBroadCast, new IntentFilter(Constant.BROADCAST_FOR_OTHERACTI_CALLBACK));
		registerReceiver(myBroadCast, new IntentFilter(Constant.BROADCAST_FOR_OTHERACTI_DIS_MESSAGE));
		registerReceiver(myBroadCast, new IntentFilter(Constant.BROADCAST_FOR_OTHERACTI_NOSHOW));
		registerReceiver(myBroadCast, new IntentFilter(Constant.BROADCAST_FOR_OTHERACTI_REACHDESTI));
		registerReceiver(myBroadCast, new IntentFilter(Constant.BROADCAST_FOR_OTHERACTI_ONBOARD));
		
		ChatBean.setIn_chat_activity(true);
		myPreferences = new MyPreferences(getApplicationContext());
		receiverRowView=new Receiver_Row_View(getApplicationContext());
		senderRowView=new Sender_Row_View(getApplicationContext());
		
		first_time = 0;
		timer = new Timer();
		// poll the server for chat messages every 3 seconds
		timer.schedule(new TimerTask() {
			Message msg;

			@Override
			public void run() {
				
				if (first_time == 0) {// first time
					String responce = new ServerConnection()
							.doPost_Chatting_Get_Info("https://dispatch.example/admin1/webservices/new_chate_receive.php",
									receiver_id, myPreferences.getDRIVERID(),
									trip_id);
					
					if (responce != null) {
						// On a null response mChatBeans keeps its last list, so the screen still
						// shows the last known messages.
						mChatBeans = new ParseInfo().getChatting_Data(responce,receiver_type);
					}
				} else {

					if ((mChatBeans == null) || (mChatBeans.size() == 0)) {
						if (!previous_time.equals("")) {
						}
					} else {
						// Takes the date of the newest message, which is the list's last entry.
						String time = mChatBeans.get(mChatBeans.size() - 1)
								.getMsg_date();
						previous_time = time;
					}

					String responce = new ServerConnection()
							.doPost_Chatting_Get_Info("https://dispatch.example/admin1/webservices/new_chate_receive.php",
									receiver_id, myPreferences.getDRIVERID(),
									trip_id);
					
					if (responce != null) {
						mChatBeans = new ParseInfo().getChatting_Data(responce,receiver_type);
					}
				}

				// A fresh Message is needed on every run, because a Message must not be reused
				// after it has been sent. The handler acts only when obj is "chat".
				msg = new Message();
				msg.obj = "chat";
				myhandler.sendMessage(msg);

			}
		}, 0, 3000);

		Button back = (Button) findViewById(R.id.back_chat);
		back.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				getWindow()
				.setSoftInputMode(
						WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
				
				ChatBean.setIn_chat_activity(false);
				finish();
			}
		});

		send.setOnClickListener(new Button.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Input that is empty or only whitespace is ignored. The trim is used only for
				// this test, and the text is sent as typed.
				if (msg.getText().toString().trim().length() == 0) {
					return;
				}
				getWindow()
						.setSoftInputMode(
								WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
				
				final String messg = msg.getText().toString();
				Log.v("sent","sent:  "+messg);
				
				// The field is cleared before the send thread starts. No row is added here, so the
				// message shows up after a later poll.
				msg.setText("");
				Thread myThread1 = new Thread() {

					@Override
					public void run() {
						
						new ServerConnection().doPost_Chatting_Send_Msg("https://dispatch.example/admin1/webservices/new_chate_send.php", receiver_id, receiver_type, messg, myPreferences.getDRIVERID(),trip_id);
					}
				};
				
				myThread1.start();
			}
		});
		
		listview.setAdapter(myAdapter);
	}

	Handler myhandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			
			if (msg.obj.equals("chat")) {
				// The list is rebuilt from scratch on every tick from the latest mChatBeans.
				myView.clear();
				
				try {
					for (int i = 0; i < mChatBeans.size(); i++) 
					{
						String time_local=convertUTCtoLocalTime(mChatBeans.get(i).getMsg_date());
						// A message whose received_by equals this driver's id uses the receiver
						// row, and every other message uses the sender row. For example, with
						// driver id "7", a message received by "7" is drawn as incoming.
						if (mChatBeans.get(i).getReceived_by().equals(myPreferences.getDRIVERID())) 
						{
							myView.add(receiverRowView.getRowView(mChatBeans.get(i).getMsg(),time_local));
						} 
						else 
						{
							myView.add(senderRowView.getRowView(mChatBeans.get(i).getMsg(),time_local));
						}
						
						
					}
				} 
				catch (Exception e)
				{
					
				}
				// This is set even if the loop threw part way, so every later poll takes the
				// second branch.
				first_time = 1;
				myAdapter.notifyDataSetChanged();
				
				
			}
		
		}
	};

	class MyBrodCastClass extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// A source of "dis" forwards the dispatcher-cancel broadcast, while "cus" or a missing
			// source forwards customer-cancel. Any other source value does nothing and leaves the
			// screen open.
			if (intent.getAction().equals(Constant.BROADCAST_FOR_OTHERACTICANCEL)) 
			{
				
				if (intent.getStringExtra("source") != null)
				{
					
					if (intent.getStringExtra("source").equals("dis")) 
						{
							finish();
							Intent broadCastIntend = new Intent();
							broadCastIntend.setAction(Constant.BROADCAST_FOR_DISPATCHER_CANCEL);
							sendBroadcast(broadCastIntend);
						} 
					else if (intent.getStringExtra("source").equals("cus")) 
					{
						finish();
						Intent broadCastIntend = new Intent();
						broadCastIntend.setAction(Constant.BROADCAST_FOR_CUSTOMER_CANCEL);
						sendBroadcast(broadCastIntend);
					}
				}
				  else
				{
					finish();
					Intent broadCastIntend = new Intent();
					broadCastIntend.setAction(Constant.BROADCAST_FOR_CUSTOMER_CANCEL);
					sendBroadcast(broadCastIntend);
				}
			}
			else if (intent.getAction().equals(Constant.BROADCAST_FOR_OTHERACTI_REACHDESTI)) 
			{
				finish();
				Intent broadCastIntend = new Intent();
				broadCastIntend.setAction(Constant.BROADCAST_FOR_CUSTOMER_REACHED_DESTINATION);
				sendBroadcast(broadCastIntend);
			}
			else if (intent.getAction().equals(Constant.BROADCAST_FOR_OTHERACTI_NOSHOW)) 
			{
				finish();
			}
			else if (intent.getAction().equals(Constant.BROADCAST_FOR_OTHERACTI_ONBOARD)) 
			{
				finish();
			}
			else if (intent.getAction().equals(Constant.BROADCAST_FOR_OTHERACTI_CALLBACK)) 
			{
				// The dialog can only be dismissed, and the chat stays open.
				AlertDialog.Builder builder = new AlertDialog.Builder(MyChat.this);
				builder.setTitle(R.string.taxi_title);
				builder.setMessage("CALL BACK")
						.setCancelable(false)
						.setPositiveButton("OK",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int id) {
										dialog.cancel();
									}
								});
				AlertDialog alert = builder.create();
				alert.show();
			}
			else if (intent.getAction().equals(Constant.BROADCAST_FOR_OTHERACTI_DIS_MESSAGE)) 
			{
				AlertDialog.Builder builder = new AlertDialog.Builder(MyChat.this);
				builder.setTitle(R.string.taxi_title);
				builder.setMessage(Constant.DISPATCHER_MESSGAE)
						.setCancelable(false)
						.setPositiveButton("OK",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int id) {
										dialog.cancel();
										
									}
								});
				AlertDialog alert = builder.create();
				alert.show();
			}
		}
	}
	
	/**
	 * Parses a "yyyy-MM-dd HH:mm:ss" string as UTC and formats it in the device's default zone as
	 * "HH:mm a". For example, 18:30:00 UTC on a device at UTC+2 gives "20:30 PM", a 24-hour hour
	 * followed by a marker. A null or unparseable input returns "".
	 */
	public String convertUTCtoLocalTime(String date1)
	{
	SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
	String currentTime="";
	Calendar cal = Calendar.getInstance();
	
	try
		{
		Date convertedDate = dateFormat.parse(date1);
		cal.setTime(convertedDate);
		String strDateFormat = "HH:mm a";
		SimpleDateFormat sdf = new SimpleDateFormat(strDateFormat);
		currentTime = sdf.format(cal.getTime());
		}
	catch (Exception e) 
		{
		
		}
	return currentTime;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancelling the timer stops further polls. A poll that is already running can still
		// finish and post to the handler.
		ChatBean.setIn_chat_activity(false);
		try {
			if (timer != null) {
				
				timer.cancel();
				timer = null;
			}
		} catch (Exception e) {
		}

		try {
			// The try covers the case where the receiver is no longer registered.
			unregisterReceiver(myBroadCast);
		} catch (Exception e) {
		}
	}

	@Override
	protected void onPause() {
		super.onPause();

		// set true or false for restart in Home when chat class comes.
		if (HelperBean.isRunRestartWhenPushComesAtOtherActivity()) {
			myPreferences.setRESTART(true);
		} else {
			myPreferences.setRESTART(false);
		}
	}

	@Override
	protected void onStop() {
		super.onStop();

		HelperBean.setRunRestartWhenPushComesAtOtherActivity(false);
	}
	
	/**
	 * Serves the views that myhandler built beforehand. getItem returns null and every id is 0, so
	 * callers can rely only on positions.
	 */
	class MyAdapter extends BaseAdapter
	{
		
		@Override
		public int getCount() 
		{
			return myView.size();
		}

		@Override
		public Object getItem(int position) 
		{
			return null;
		}

		@Override
		public long getItemId(int position) 
		{
			return 0;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
				
				// convertView is ignored, and the prebuilt view for that position is returned.
				return myView.get(position);
			
		}
	}
	
	/**
	 * Fetches the driver's name off the main thread and stores it in name. onPostExecute then sets
	 * the header on the main thread.
	 */
	class GetDriverName extends AsyncTask<Void,Void,Void>
	{
		@Override
		protected Void doInBackground(Void... params) 
		{
			String res=new ServerConnection().getDriverNameForChat("https://dispatch.example/admin1/webservices/get_driver_name.php", receiver_id);
			name=new ParseInfo().getDriverName(res);
			return null;
		}
		
		@Override
		protected void onPostExecute(Void result) 
		{
			super.onPostExecute(result);
			identity.setText(name.toUpperCase());
		}
	}

}
