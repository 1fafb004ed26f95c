/*
 * Runs the driver login screen and, on a successful login, opens AvailabilityCheck2. onCreate
 * starts location updates, looks for a Google account, and either requests a C2DM registration id
 * or reads the stored one into Constant.regID. If name and password are saved and the user was not
 * logged out, it logs in at once; otherwise it shows LogoutMessage's text. performLogin and the
 * forgot-password dialog each do their network call on a worker thread and report back through
 * myhandler with a string tag. Login is refused until Constant.regID is non-empty, so registration
 * must finish before any request reaches the server.
 */
package com.valrarix;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.service.MarketService;
import com.connection.ServerConnection;
import com.driver.bean.Login;
import com.driver.bean.LogoutMessage;
import com.google.android.c2dm.C2DMessaging;
import com.norbevik.ParseInfo;

public class DriverApp_TempActivity extends Activity implements
		View.OnClickListener {
	private EditText user_name;
	private LocationManager locManager_first;
	private LocationListener locListener_first;
	/**
	 * Set from the last known location in performLogin and sent with the login request. Being
	 * static, they keep a value from an earlier run of this screen, and they stay 0.0 if no fix
	 * was ever found.
	 */
	public static double latitu;
	public static double longit;
	/**
	 * Public flag that is true from the end of layout setup in onCreate until onDestroy.
	 */
	public static boolean lat_long_check_for_first_class = false;
	private ProgressDialog dialog;
	private Button login;
	protected static String mAccount;
	private TextView forgotButton, registrationButton;
	private boolean mAccountstatus;
	private EditText password;
	/**
	 * Thread that polls for the registration id; kept in a field so onDestroy can interrupt it.
	 */
	private Thread me;
	/**
	 * Loop condition for the polling thread; onDestroy clears it so the loop ends even when no id
	 * ever arrives.
	 */
	private boolean check_while;
	/**
	 * Static editor; the two flags staged in onCreate are committed only by myhandler after a
	 * successful login, so a failed login leaves them unsaved.
	 */
	public static SharedPreferences.Editor edit;
	private MyPreferences myPreferences;
	/**
	 * Used by onResume to schedule a delayed registration retry on the main thread.
	 */
	private Handler handlerTimer = new Handler();
	private RegistrationIdReceiver registrationIdReceiver;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		check_while = true;
		myPreferences = new MyPreferences(getApplicationContext());
		SharedPreferences pref = PreferenceManager
				.getDefaultSharedPreferences(getApplicationContext());
		// Only staged here; nothing is committed until the login succeeds.
		edit = pref.edit();
		edit.putBoolean("profile_boolean", true);
		edit.putBoolean("login", true);
		locManager_first = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);

		locListener_first = new MyLocationListener();
		Criteria criteria = new Criteria();
		criteria.setAccuracy(Criteria.ACCURACY_FINE);
		criteria.setAltitudeRequired(false);
		criteria.setBearingRequired(false);
		criteria.setCostAllowed(true);
		criteria.setPowerRequirement(Criteria.POWER_HIGH);
		// Only enabled providers are considered, so null means no usable provider is switched on.
		String provider = locManager_first.getBestProvider(criteria, true);
		/* If we have a Provider, use it */
		if (provider != null) {
			// Asks for updates every 10000 ms with no minimum distance.
			locManager_first.requestLocationUpdates(provider, 10000, 0,
					locListener_first);
		} else {
			Toast.makeText(this, "Sorry, location is not determined." +
					" Please enable location providers", Toast.LENGTH_LONG).show();
		}

		setContentView(R.layout.main);
		lat_long_check_for_first_class = true;
		// Must run before callforc2dm, which requests registration only when mAccountstatus is
		// true.
		mAccountstatus = getGoogleaccount();
		callforc2dm();
		user_name = (EditText) findViewById(R.id.usrnm);
		password = (EditText) findViewById(R.id.pswd);

		MarketService ms = new MarketService(this);
		ms.level(1).checkVersion();
		ms.force(true);
		// Auto-login runs only when the logged-out flag is false and both a saved name and a saved
		// password are non-empty.
		if(!myPreferences.getLoggedOut()){
		if (!myPreferences.getUserName().equalsIgnoreCase("")) {
			user_name.setText(myPreferences.getUserName());
			if (!myPreferences.getPassword().equals("")) {
				password.setText(myPreferences.getPassword());
				performLogin();
			}
		}
		}
		else{
			// Clears the flag, so a later launch with saved credentials logs in automatically
			// again.
			myPreferences.setLoggedOut(false);
			AlertDialog.Builder mBuilder = new AlertDialog.Builder(this);
			mBuilder.setTitle(R.string.taxi_title);
			String rezn= LogoutMessage.getLogoutMessage();
			mBuilder.setMessage(
					rezn)
					.setCancelable(false)
					.setPositiveButton("OK",
							new DialogInterface.OnClickListener() {

								public void onClick(
										final DialogInterface dialog,
										final int id) {
									dialog.dismiss();
								}
							});
			AlertDialog alert = mBuilder.create();
			alert.show();
		}
		password.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				boolean handled = false;
				// Pressing Go on the keyboard while in the password field submits the same way as
				// the login button.
				if (actionId == EditorInfo.IME_ACTION_GO) {
					performLogin();
					handled = true;
				}
				return handled;
			}
		});
		login = (Button) findViewById(R.id.login);
		login.setOnClickListener(this);

		forgotButton = (TextView) findViewById(R.id.textView_forgot);
		forgotButton.setOnClickListener(this);
		registrationButton = (TextView) findViewById(R.id.tvRegister);
		registrationButton.setOnClickListener(this);
		// Resets the success marker so that a "1" left from an earlier login cannot make myhandler
		// treat the next attempt as successful.
		Constant.JSON_RESPONSE_OF_LOGIN_SUCCESS="0";
	}

	protected boolean isRouteDisplayed() {
		return false;
	}

	@Override
	protected void onDestroy() {
		// Stops GPS updates, ends the polling loop and unregisters the receiver.
		locManager_first.removeUpdates(locListener_first);
		check_while = false;
		if (me != null && me.isAlive()) {
			me.interrupt();
		}
		lat_long_check_for_first_class = false;
		try {
			// The receiver is registered only when callforc2dm took its registration branch;
			// otherwise unregistering throws, and that exception is swallowed.
			unregisterReceiver(registrationIdReceiver);
		} catch (Exception e) {
		}
		super.onDestroy();
	}

	private void callforc2dm() {
		try {
			System.out.println("I m here");
			// Registration is requested only when no id is stored and a Google account exists. In
			// every other case the stored id, which may be empty, is copied into Constant.regID.
			if ("".equals(C2DMessaging.getRegistrationId(this)) && mAccountstatus) {
				this.registrationIdReceiver = new RegistrationIdReceiver();
				this.registerReceiver(this.registrationIdReceiver, new IntentFilter(
						"onRegistrered"));
				this.registerAccount(this, Constant.e_mail_address);
			} else {
				Constant.regID = C2DMessaging.getRegistrationId(this);
				if (Constant.regID != null) {
					Constant.regID.equalsIgnoreCase("");
				}
			}
		} catch (Exception e) {
		}
	}

	private class RegistrationIdReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(final Context context, final Intent intent) {
			try {
				// On the "onRegistrered" broadcast, starts a thread that keeps re-reading the
				// stored id until it is non-empty or check_while turns false.
				if (intent.getAction().equals("onRegistrered")) {
					// Poll until the registration id becomes available
					me = new Thread() {
						@Override
						public void run() {
							do {
								Constant.regID = C2DMessaging
										.getRegistrationId(DriverApp_TempActivity.this);
								if (Constant.regID != null
										&& !Constant.regID
												.equalsIgnoreCase("")) {
									me.interrupt();
								}

							} while ((Constant.regID == null || Constant.regID
									.equalsIgnoreCase(""))
									&& check_while);
						}
					};
					me.start();
					if (Constant.regID != null) {
						Constant.regID.equalsIgnoreCase("");
					}
				}
			} catch (Exception e) {
			}
		}
	}

	public void registerAccount(final Context c, final String account) {
		C2DMessaging.register(c, account);

	}

	/**
	 * Returns true and keeps the name of the first account whose type is "com.google". If there is
	 * none, it opens the sync settings screen and returns false; for example, a device with only
	 * an Exchange account gets false.
	 */
	public boolean getGoogleaccount() {
		boolean result = true;
		AccountManager manager = (AccountManager) getSystemService(ACCOUNT_SERVICE);
		Account[] list = manager.getAccounts();

		for (Account account : list) {
			if (account.type.equalsIgnoreCase("com.google")) {
				mAccount = account.name;
				return result;

			}
		}
		startActivityForResult(new Intent(Settings.ACTION_SYNC_SETTINGS), 1);
		result = false;
		return result;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// With no id yet, callforc2dm is retried after 5000 ms, either picking up an id stored
		// since then or asking for one again when an account was found.
		if (Constant.regID.length() == 0) {
			handlerTimer.postDelayed(new Runnable() {

				@Override
				public void run() {
					callforc2dm();

				}
			}, 5000);
		}
	}

	private void performLogin() {

		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(user_name.getWindowToken(), 0);
		final String username = user_name.getText().toString();
		final String passwrd = password.getText().toString();
		// Blank checks use trimmed text, but the untrimmed values captured above are what gets
		// sent.
		if (user_name.getText().toString().trim().equals("")
				|| password.getText().toString().trim().equals("")) {
			Toast.makeText(this, R.string.login_check, Toast.LENGTH_SHORT)
					.show();
		} else if (Constant.regID == null
				|| Constant.regID.equalsIgnoreCase("")) {
			Toast.makeText(this, R.string.token_not_get, Toast.LENGTH_SHORT)
					.show();
			callforc2dm();
		} else {

			// Dismissed by myhandler once the worker thread posts "ok".
			dialog = ProgressDialog
					.show(DriverApp_TempActivity.this,
							null,
							getResources().getString(
									R.string.loading_msg), true);

			new Thread(new Runnable() {

				@Override
				public void run() {
					String versioName = "";

					TelephonyManager telephonyManager = (TelephonyManager) DriverApp_TempActivity.this
							.getSystemService(TELEPHONY_SERVICE);
					try {
						// Builds a string of the form versionName + "---" + versionCode, for
						// example "2.1---14". It stays empty if the first lookup fails.
						versioName = DriverApp_TempActivity.this.getPackageManager()
								.getPackageInfo(
										DriverApp_TempActivity.this.getPackageName(),
										0).versionName
								+ "---";
						versioName = versioName
								+ DriverApp_TempActivity.this.getPackageManager()
										.getPackageInfo(
												DriverApp_TempActivity.this.getPackageName(),
												0).versionCode;

					} catch (PackageManager.NameNotFoundException e) {
						e.printStackTrace();
					}
					String device_id = "";
					// Uses the telephony device id, falling back to Settings.Secure.ANDROID_ID
					// when that is null.
					if (telephonyManager.getDeviceId() != null) {
						device_id = telephonyManager.getDeviceId().toString();
					} else {
						device_id = Settings.Secure.getString(
								getContentResolver(),
								Settings.Secure.ANDROID_ID);
					}

					LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
					Criteria criteria = new Criteria();
					// Here disabled providers are also considered, so the last fix of a
					// switched-off provider can still be used. Without a provider or a fix, the
					// previous static values are sent.
					String provider = locationManager
							.getBestProvider(criteria, false);

					if (provider != null) {
						Location location = locationManager
								.getLastKnownLocation(provider);
						if (location != null) {
							latitu = location.getLatitude();
							longit = location.getLongitude();
						}
					}
					ServerConnection mServerConnection = new ServerConnection();
					String responce_login = mServerConnection
							.doPost_login(
									"https://driver-backend.example/admin1/webservices/driver-login.php",
									username, passwrd, String.valueOf(latitu),
									String.valueOf(longit), device_id,
									"android", Constant.regID, versioName);
					if (responce_login != null) {
						Log.v("doPost_login", responce_login);
						ParseInfo mParseInfo = new ParseInfo();
						String driverid =mParseInfo.getLogin_Info(
								responce_login, DriverApp_TempActivity.this);
						// A non-null driver id is saved. A current-trip push id other than "0"
						// marks a trip as still in progress.
						if(driverid!=null)
						{
							myPreferences.setDRIVERID(driverid);
							if(!myPreferences.getCURRENTTRIPPUSHID().equals("0"))
								myPreferences.setCURRENTTRIP(true);
						}
					}
					// "ok" is posted even when the response was null, so the progress dialog is
					// always dismissed. Success is decided in myhandler from
					// Constant.JSON_RESPONSE_OF_LOGIN_SUCCESS.
					Message message = new Message();
					message.obj = "ok";
					DriverApp_TempActivity.this.myhandler.sendMessage(message);
				}
			}).start();
		}

	}

	/**
	 * Created on the main thread during field initialisation, so worker threads use it to touch
	 * dialogs and views.
	 */
	Handler myhandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.obj.toString().equals("ok")) {
				// "1" marks a successful login; any other value shows the failure dialog.
				if (Constant.JSON_RESPONSE_OF_LOGIN_SUCCESS.equals("1")) {
					try {
						dialog.dismiss();
						// Commits the flags staged in onCreate, then saves the credentials used
						// for auto-login on the next launch.
						edit.commit();
						
						myPreferences.setUserName(user_name.getText().toString());
						myPreferences.setPassword(password.getText().toString());
						MyPreferencesForCheck myPreferencesForCheck = new MyPreferencesForCheck(DriverApp_TempActivity.this);
						// These check flags are set before AvailabilityCheck2 starts.
						myPreferencesForCheck.setCheckForLogout(true);
						myPreferences.setCHECKTHREADFORLOGOUT(true);
						myPreferencesForCheck.setCheckForRequest(true);
						myPreferencesForCheck.setOneTimeViewContacting(true);
						Intent i = new Intent(DriverApp_TempActivity.this,
								AvailabilityCheck2.class);
						finish();
						myPreferences.setISHIREME(true);
						myPreferences.setLoggedOut(false);
						// The intent uses FLAG_ACTIVITY_CLEAR_TOP, and this screen has already
						// been finished, so it will not stay behind the next one.
						i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(i);
					} catch (Exception e) {
					}

				} else {

					Login mLogin = new Login();
					dialog.dismiss();
					AlertDialog.Builder builder = new AlertDialog.Builder(
							DriverApp_TempActivity.this);
					builder.setTitle(R.string.taxi_title);
					// The text from Login's getLogin_msg is shown unless it is empty or the
					// literal "null"; in that case the network-check message is used.
					if (!mLogin.getLogin_msg().equals("") && !mLogin.getLogin_msg().equals("null"))
						builder.setMessage(mLogin.getLogin_msg());
					else
						builder.setMessage(R.string.check_network);
					
					builder.setCancelable(false).setPositiveButton(
							R.string.ok, new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int id) {
									dialog.cancel();
								}
							});

					AlertDialog alert = builder.create();
					alert.show();
				}

			} else if (msg.obj.equals("error")) {
				if (dialog != null) {
					dialog.dismiss();
					dialog = null;
				}
				Toast.makeText(DriverApp_TempActivity.this,
						R.string.check_network, Toast.LENGTH_SHORT).show();
			} else if (msg.obj.equals("success")) {
				if (dialog != null) {
					dialog.dismiss();
					dialog = null;
				}
			} else if (msg.obj.equals("unsuccess")) {
				if (dialog != null) {
					dialog.dismiss();
					dialog = null;
				}
				Toast.makeText(DriverApp_TempActivity.this, R.string.try_again,
						Toast.LENGTH_SHORT).show();
			}
		}
	};

	public void onClick(View v) {
		// Clicks are told apart by comparing the clicked view with the stored button and text
		// views.
		if (v.equals(login)) {

			performLogin();

		} else if (v.equals(forgotButton)) {
			forgotpassword();

		} else if (v.equals(registrationButton)) {
			Intent i = new Intent(this, Registration.class);
			startActivity(i);
		}
	}

	/**
	 * Shows a custom dialog that asks for the user name and posts it as a "driver" forgot-password
	 * request.
	 */
	private void forgotpassword() {
		final Dialog dialog1 = new Dialog(DriverApp_TempActivity.this);
		dialog1.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog1.setCancelable(true);
		dialog1.setContentView(R.layout.forgetpass);
		final EditText editText = (EditText) dialog1
				.findViewById(R.id.editText1_forget);
		Button submit = (Button) dialog1.findViewById(R.id.button_submit);
		Button skip = (Button) dialog1.findViewById(R.id.button_skip);
		skip.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog1.dismiss();
			}
		});
		submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final String emailAdd = editText.getText().toString();
				if (emailAdd.equals(""))
					Toast.makeText(DriverApp_TempActivity.this,
							"Please enter correct user name.",
							Toast.LENGTH_SHORT).show();
				else {
					// Any earlier progress dialog is closed before this one replaces it in the
					// shared field.
					if (dialog != null) {
						dialog.dismiss();
						dialog = null;
					}
					dialog = ProgressDialog.show(
							DriverApp_TempActivity.this,
							null,
							getResources()
									.getString(R.string.loading_msg),
							false);
					Thread mThread = new Thread() {

						public void run() {
							ServerConnection mServerConnection = new ServerConnection();
							String responce_forget = mServerConnection
									.doPost_ForgetPass(
											"https://driver-backend.example/admin1/webservices/forgot-password.php",
											emailAdd, "driver");
							// Result mapping: no response or an unparsable response gives "error";
							// a parsed "1" gives "success"; anything else gives "unsuccess". The
							// input dialog is closed only when the server answered.
							final Message message = Message.obtain();
							if (responce_forget != null) {
								dialog1.dismiss();
								System.out.println(responce_forget);
								ParseInfo mParseInfo = new ParseInfo();
								responce_forget = mParseInfo
										.getForgetResponce(responce_forget);
								if (responce_forget != null) {
									dialog.dismiss();
									if (responce_forget.trim().equals("1")) {
										message.obj = "success";
										myhandler.sendMessage(message);
									} else {
										message.obj = "unsuccess";
										myhandler.sendMessage(message);
									}

								} else {
									dialog.dismiss();
									message.obj = "error";
									myhandler.sendMessage(message);
								}
							} else {
								dialog.dismiss();
								message.obj = "error";
								myhandler.sendMessage(message);
							}
						}
					};
					mThread.start();
				}
			}
		});

		dialog1.show();
	}
}
