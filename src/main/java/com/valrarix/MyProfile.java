/*
 * Loads the driver's profile on a worker thread and shows it. Reports from every worker thread
 * arrive in contactHandler, which branches on what: 1 for the profile fetch, 2 for the save and 3
 * for the photos. ParseInfo is given the fetch reply, and showProfile then fills the fields from
 * MyPreferences and starts a second thread for the three photos. Picking a photo stores its file
 * path in a Constant.FILE_PATH_OF_* field, and saveProfile later sends those paths together with
 * the trimmed field values. A receiver registered for the whole life of the screen interrupts with
 * a customer-request dialog, and HelperBean flags track whether the screen is open and whether it
 * is stopped.
 */
package com.valrarix;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.connection.ServerConnection;
import com.driver.bean.HelperBean;
import com.norbevik.ParseInfo;

import java.net.URL;

/**
 * Shows the driver's profile from the server, lets the driver edit it and pick new photos, and
 * saves it all back. ChangePassword sets pass, which the next save sends.
 */
public class MyProfile extends Activity implements View.OnClickListener {

	/**
	 * The password that Save sends: the fetched one until ChangePassword sets a new one.
	 */
	public static String pass = "";
	/**
	 * These are the request codes given to the image picker. onActivityResult matches them to
	 * decide which photo view and which Constant path to fill.
	 */
	private static final int PICK_DRIVER = 1, PICK_TAXI = 2, PICK_LICENSE = 3;
	private Button back, save, changePassword;
	private ImageView driverPhoto, taxiPhoto, licensePhoto;
	private MyPreferences myPreferences;
	private ProgressDialog progress_dialog = null;
	/**
	 * Registered in onCreate and unregistered in onDestroy. Both calls must use this same
	 * instance.
	 */
	private MyBrodCastClass myBroadCast = new MyBrodCastClass();
	/**
	 * Holds the customer-request dialog, so that a later broadcast replaces it rather than
	 * stacking a second one, and onDestroy can dismiss it.
	 */
	private AlertDialog alert = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_profile);

		// The receiver is registered before the fetch starts, so a customer request that arrives
		// while the profile loads still shows its dialog.
		registerAppReceiver(myBroadCast, new IntentFilter(Constant.BROADCAST_FOR_OTHERACTIGETRCUSTOMERREQUEST));
		// These flags tell other code that this screen is open and not stopped. Back, the request
		// dialog's OK and onDestroy clear the open flag.
		HelperBean.setInMyProfileActivity(true);
		HelperBean.setMyProfileStop(false);
		myPreferences = new MyPreferences(getApplicationContext());

		driverPhoto = (ImageView) findViewById(R.id.profile_driver_photo);
		taxiPhoto = (ImageView) findViewById(R.id.profile_taxi_photo);
		licensePhoto = (ImageView) findViewById(R.id.profile_license_photo);
		back = (Button) findViewById(R.id.profile_back);
		save = (Button) findViewById(R.id.profile_save);
		changePassword = (Button) findViewById(R.id.profile_change_password);
		driverPhoto.setOnClickListener(this);
		taxiPhoto.setOnClickListener(this);
		licensePhoto.setOnClickListener(this);
		back.setOnClickListener(this);
		save.setOnClickListener(this);
		changePassword.setOnClickListener(this);

		// Only photos picked on this screen are uploaded.
		Constant.FILE_PATH_OF_DRIVER = "";
		Constant.FILE_PATH_OF_TAXI = "";
		Constant.FILE_PATH_OF_LICENSE = "";

		// The wait dialog stays up until contactHandler receives what 1. progress_dialog keeps the
		// reference that the handler dismisses.
		progress_dialog = ProgressDialog.show(MyProfile.this, null,
				getResources().getString(R.string.please_wait), true);
		new Thread() {
			@Override
			public void run() {
				// Cleared before the request, so a success value left by an earlier fetch cannot
				// make the handler show old values when this reply sets none.
				Constant.JSON_RESPONSE_OF_PROFILE_SUCCESS = "";
				String resp = new ServerConnection().doPost_Get_Profile(
						"https://dispatch.example/admin1/webservices/get-driver-profile.php",
						myPreferences.getDRIVERID(), myPreferences.getDRIVERSESSION());
				// A null reply skips parsing. The handler still receives it and shows the
				// check-network toast.
				if (resp != null) {
					new ParseInfo().getProfile_Info(resp, getApplicationContext());
				}
				// The worker never touches views itself; what 1 routes the reply to the fetch
				// branch of contactHandler.
				Message myMessage = new Message();
				myMessage.what = 1;
				myMessage.obj = resp;
				contactHandler.sendMessage(myMessage);
			}
		}.start();
	}

	private void registerAppReceiver(BroadcastReceiver receiver, IntentFilter filter) {
		// From API 33 a receiver registered in code must declare whether it is exported.
		// RECEIVER_NOT_EXPORTED keeps broadcasts from other apps out, and older versions have only
		// the two-argument overload.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(receiver, filter);
		}
	}

	/**
	 * id must name an EditText in my_profile; any other view type throws ClassCastException.
	 */
	private void show(int id, String value) {
		((EditText) findViewById(id)).setText(value);
	}

	/**
	 * Leading and trailing spaces are dropped from every field value that saveProfile sends.
	 */
	private String text(int id) {
		return ((EditText) findViewById(id)).getText().toString().trim();
	}

	/**
	 * Called only from the handler after a fetch that reported success, so every value shown is
	 * one that ParseInfo stored in MyPreferences.
	 */
	private void showProfile() {
		show(R.id.profile_first_name, myPreferences.getFIRSTNAME());
		show(R.id.profile_last_name, myPreferences.getLASTNAME());
		show(R.id.profile_user_name, myPreferences.getUserName());
		show(R.id.profile_email, myPreferences.getEMAIL());
		show(R.id.profile_phone, myPreferences.getPHONE_NO());
		show(R.id.profile_street, myPreferences.getSTREET());
		show(R.id.profile_city, myPreferences.getCITY());
		show(R.id.profile_state, myPreferences.getSTATE());
		show(R.id.profile_zip, myPreferences.getZIPCODE());
		show(R.id.profile_licence, myPreferences.getLICENCENO());
		show(R.id.profile_chauff_lic_no, myPreferences.getCHAUFF_LIC_NO());
		show(R.id.profile_chauff_city, myPreferences.getCHAUFF_CITY_LIC());
		show(R.id.profile_taxi_no, myPreferences.getTAXINO());
		show(R.id.profile_taxi_type, myPreferences.getTAXITYPE());
		show(R.id.profile_seats, myPreferences.getNOOFSEATS());
		show(R.id.profile_taxi_licence, myPreferences.getTAXILICENCENO());
		show(R.id.profile_company, myPreferences.getCOMPANYNAME());
		show(R.id.profile_company_phone, myPreferences.getCOMPANYPH());
		show(R.id.profile_company_city, myPreferences.getCOMPANYCITY());
		show(R.id.profile_company_state, myPreferences.getCOMPANYSTATE());
		show(R.id.profile_eco_taxi, myPreferences.getECHOTAXI());
		show(R.id.profile_credit_card, myPreferences.getCreditCard());
		show(R.id.profile_accept_credit, myPreferences.getACCEPTCREDIT());
		show(R.id.profile_pets, myPreferences.getPETALLOWED());
		show(R.id.profile_ref_no, myPreferences.getReferenceNo());
		show(R.id.profile_ref_name, myPreferences.getReferenceName());
		pass = myPreferences.getPASSWORD();

		// The photos are fetched off the UI thread and shown through the handler.
		final String[] urls = { myPreferences.getDRIVERIMAGE(),
				myPreferences.getTAXIIMAGE(), myPreferences.getLICENSEIMAGE() };
		// Each URL is tried on its own. A failed download leaves that slot null, and the handler
		// then keeps the view's current image.
		new Thread() {
			@Override
			public void run() {
				Bitmap[] photos = new Bitmap[3];
				for (int i = 0; i < 3; i++) {
					try {
						// Each stored image URL goes through backendUrl before it is opened.
						// decodeStream returns null for data it cannot decode.
						photos[i] = BitmapFactory.decodeStream(new URL(
								ServerConnection.backendUrl(urls[i])).openStream());
					} catch (Exception e) {
						Log.e("MyProfile", "Photo " + i + ": " + e.toString());
					}
				}
				Message myMessage = new Message();
				// what 3 carries a Bitmap[3] in driver, taxi, licence order, matching the order of
				// the views array in the handler.
				myMessage.what = 3;
				myMessage.obj = photos;
				contactHandler.sendMessage(myMessage);
			}
		}.start();
	}

	private void saveProfile() {
		// progress_dialog now refers to this new wait dialog, which is the one the handler
		// dismisses when what 2 arrives.
		progress_dialog = ProgressDialog.show(MyProfile.this, null,
				getResources().getString(R.string.please_wait), true);
		new Thread() {
			@Override
			public void run() {
				// Cleared first so a reply that sets no message does not show an earlier one.
				Constant.JSON_RESPONSE_OF_REGISTRATION_RESPONSE_STRING = "";
				// The arguments are positional and must match the parameter order of getJsonInfo.
				// The three photo paths stay empty unless a photo was picked on this screen, and
				// pass is the fetched password or the one ChangePassword last set.
				String success = new Registeration_Parsing_Old().getJsonInfo(
						"https://dispatch.example/admin1/webservices/edit-driver-profile.php",
						text(R.id.profile_first_name), text(R.id.profile_email),
						text(R.id.profile_last_name), text(R.id.profile_user_name),
						text(R.id.profile_credit_card), text(R.id.profile_licence),
						text(R.id.profile_city), text(R.id.profile_state),
						text(R.id.profile_taxi_licence), text(R.id.profile_taxi_no),
						text(R.id.profile_seats), text(R.id.profile_taxi_type),
						text(R.id.profile_accept_credit), text(R.id.profile_pets),
						text(R.id.profile_eco_taxi), text(R.id.profile_phone),
						text(R.id.profile_company), pass,
						Constant.FILE_PATH_OF_DRIVER, Constant.FILE_PATH_OF_TAXI,
						Constant.FILE_PATH_OF_LICENSE, text(R.id.profile_zip),
						text(R.id.profile_street), text(R.id.profile_chauff_lic_no),
						text(R.id.profile_chauff_city), myPreferences.getDRIVERID(),
						text(R.id.profile_company_phone), text(R.id.profile_company_state),
						text(R.id.profile_company_city), text(R.id.profile_ref_no),
						text(R.id.profile_ref_no));
				Message myMessage = new Message();
				// what 2 routes the result to the save branch, which compares obj with "1".
				myMessage.what = 2;
				myMessage.obj = success;
				contactHandler.sendMessage(myMessage);
			}
		}.start();
	}

	/**
	 * what 1: the profile fetch (obj null when the server could not be reached); 2: the save
	 * ("" when the server could not be reached); 3: the driver, taxi and licence photos.
	 */
	private Handler contactHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Photos are handled first and return early, so they never dismiss the wait dialog
			// that the fetch and the save share.
			if (msg.what == 3) {
				Bitmap[] photos = (Bitmap[]) msg.obj;
				ImageView[] views = { driverPhoto, taxiPhoto, licensePhoto };
				for (int i = 0; i < 3; i++) {
					if (photos[i] != null) {
						views[i].setImageBitmap(photos[i]);
					}
				}
				return;
			}
			// Both the fetch and the save end a wait, so the dialog is closed before the reply is
			// inspected.
			if (progress_dialog != null) {
				progress_dialog.dismiss();
				progress_dialog = null;
			}
			// A null obj (failed fetch) and "" (failed save) both mean the server was not reached.
			if (msg.obj == null || msg.obj.equals("")) {
				Toast.makeText(MyProfile.this,
						getResources().getString(R.string.check_network),
						Toast.LENGTH_SHORT).show();
			} else if (msg.what == 1) {
				// If a reply arrives without reporting success, the fields stay empty and nothing
				// else is shown.
				if (Constant.JSON_RESPONSE_OF_PROFILE_SUCCESS.equals("1")) {
					showProfile();
				}
			} else {
				// The saved credentials follow the new password so the next launch logs in.
				if (msg.obj.equals("1")) {
					// Written on every successful save, including one where pass did not change.
					myPreferences.setPassword(pass);
				}
				AlertDialog.Builder builder = new AlertDialog.Builder(MyProfile.this);
				builder.setTitle(R.string.taxi_title);
				// The same message dialog appears whether the save succeeded or not; only the
				// stored password depends on "1".
				builder.setMessage(Constant.JSON_RESPONSE_OF_REGISTRATION_RESPONSE_STRING)
						.setCancelable(false)
						.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								dialog.cancel();
							}
						});
				builder.create().show();
			}
		}
	};

	@Override
	public void onClick(View v) {
		// Back clears the open flag before finishing. onDestroy would clear it too, but only
		// later.
		if (v.equals(back)) {
			HelperBean.setInMyProfileActivity(false);
			finish();
		} else if (v.equals(save)) {
			saveProfile();
		} else if (v.equals(changePassword)) {
			startActivity(new Intent(MyProfile.this, ChangePassword.class));
		} else {
			// Any other clicked view is a photo. A view that is neither the driver nor the taxi
			// photo falls to the licence code.
			int requestCode = v.equals(driverPhoto) ? PICK_DRIVER
					: v.equals(taxiPhoto) ? PICK_TAXI : PICK_LICENSE;
			startActivityForResult(new Intent(Intent.ACTION_PICK,
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI), requestCode);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled pick, or one that returns no data, leaves the current photo and path
		// unchanged.
		if (resultCode != RESULT_OK || data == null) {
			return;
		}
		// A gallery answer is resolved to its file; a file Uri is used as it is.
		Uri uri = data.getData();
		String path = uri.getPath();
		// Only the DATA column is requested, so getString(0) reads it. If there is no row, path
		// stays as uri.getPath().
		Cursor cursor = getContentResolver().query(uri,
				new String[] { MediaStore.Images.Media.DATA }, null, null, null);
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				path = cursor.getString(0);
			}
			// The cursor is closed whether or not it had a row.
			cursor.close();
		}
		try {
			// The EXIF orientation goes into the shared Constant.ORIENTATION just before the
			// bitmap is loaded. Unreadable EXIF, including a null path, falls back to
			// ORIENTATION_NORMAL.
			Constant.ORIENTATION = new ExifInterface(path).getAttributeInt(
					ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
		} catch (Exception e) {
			Constant.ORIENTATION = ExifInterface.ORIENTATION_NORMAL;
		}
		// The preview bitmap is built before the path is stored for upload.
		Bitmap bmp = new BitmapOptionSet().bitmapOption(path);
		if (requestCode == PICK_DRIVER) {
			Constant.FILE_PATH_OF_DRIVER = path;
			driverPhoto.setImageBitmap(bmp);
		} else if (requestCode == PICK_TAXI) {
			Constant.FILE_PATH_OF_TAXI = path;
			taxiPhoto.setImageBitmap(bmp);
		} else if (requestCode == PICK_LICENSE) {
			Constant.FILE_PATH_OF_LICENSE = path;
			licensePhoto.setImageBitmap(bmp);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Coming back to the front marks the screen as not stopped again.
		HelperBean.setMyProfileStop(false);
	}

	/**
	 * ChangePassword, opened over this screen, answers customer requests itself, so this screen
	 * does not count as stopped under it.
	 */
	@Override
	protected void onStop() {
		super.onStop();
		HelperBean.setMyProfileStop(!HelperBean.isInChangePasswordActivity());
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Both flags are reset, so nothing later treats this destroyed screen as open or stopped.
		HelperBean.setMyProfileStop(false);
		HelperBean.setInMyProfileActivity(false);
		try {
			unregisterReceiver(myBroadCast);
			if (alert != null) {
				alert.dismiss();
				alert = null;
			}
		} catch (Exception e) {
		}
	}

	class MyBrodCastClass extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// The filter already admits only this action; the check repeats it.
			if (intent.getAction().equals(Constant.BROADCAST_FOR_OTHERACTIGETRCUSTOMERREQUEST)) {
				// Any earlier request dialog is closed first, so at most one is on screen.
				if (alert != null) {
					alert.dismiss();
					alert = null;
				}
				AlertDialog.Builder builder = new AlertDialog.Builder(MyProfile.this);
				builder.setTitle(R.string.taxi_title);
				builder.setMessage("You have a customer request")
						.setCancelable(false)
						.setPositiveButton("OK", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								// OK leaves this screen and opens AvailabilityCheck2 with the
								// RESTART preference set. finish only marks the activity to end,
								// so the calls after it still run.
								HelperBean.setInMyProfileActivity(false);
								dialog.cancel();
								finish();
								myPreferences.setRESTART(true);
								Intent i = new Intent(MyProfile.this, AvailabilityCheck2.class);
								startActivity(i);
							}
						});
				alert = builder.create();
				alert.show();
			}
		}
	}
}
