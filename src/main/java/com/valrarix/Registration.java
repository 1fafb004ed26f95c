/*
 * Collects seven sign-up fields and checks them on the device, then registers the user over the
 * network. On submit, onClick copies the inputs into fields, checks them and starts a worker
 * thread. The worker clears Constant.JSON_RESPONSE_OF_REGISTRATION_RESPONSE_STRING and calls
 * Registeration_Parsing. Its result string goes through contactHandler back to the UI thread.
 * There it closes the progress dialog and picks a toast or dialog by the result code, and two of
 * those dialogs show the shared Constant string as their message.
 */
package com.valrarix;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

public class Registration extends Activity implements OnClickListener {
	private EditText phoneNo_et, first_name_et, email_et, last_name_et,
			username_et, passwrd_et, confpswd_et;
	private Button submit, back;
	private ProgressDialog progress_dialog = null;
	/**
	 * The worker thread reads these copies and not the EditTexts, so the values sent are the ones
	 * taken at the moment Submit was pressed.
	 */
	private String firstName, email, lastName, username, pass, conpass, phoneNum;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.registrationn);
		// Keeps the soft keyboard hidden when the screen opens.
		this.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		first_name_et = (EditText) findViewById(R.id.first_name);
		email_et = (EditText) findViewById(R.id.email);
		last_name_et = (EditText) findViewById(R.id.last_name);
		username_et = (EditText) findViewById(R.id.username);

		passwrd_et = (EditText) findViewById(R.id.password);
		confpswd_et = (EditText) findViewById(R.id.conf_password);
		phoneNo_et = (EditText) findViewById(R.id.phone_number);
		back = (Button) findViewById(R.id.back);
		back.setOnClickListener(Registration.this);
		submit = (Button) findViewById(R.id.submit_bt_reg);
		submit.setOnClickListener(Registration.this);

	}

	public void onClick(View v) {
		if (v.equals(back)) {
			finish();
		} else if (v.equals(submit)) {
			firstName = first_name_et.getText().toString();
			pass = passwrd_et.getText().toString();
			username = username_et.getText().toString();
			conpass = confpswd_et.getText().toString();
			email = email_et.getText().toString();
			lastName = last_name_et.getText().toString();
			phoneNum = phoneNo_et.getText().toString();
			// Each field only has to be non-empty, so a value of only spaces passes this check.
			if (firstName.equals("") || lastName.equals("")
					|| username.equals("") || email.equals("")
					|| pass.equals("") || conpass.equals("")
					|| phoneNum.equals("")) {
				Toast.makeText(Registration.this, "Please Enter All Values.",
						Toast.LENGTH_SHORT).show();
			} else if (!email.trim().contains("@") || !email.trim().contains(".")) {
				Toast.makeText(Registration.this, R.string.correct_email,
						Toast.LENGTH_SHORT).show();

			} else {
				// The two passwords must match exactly, with no trimming, before anything is sent.
				if (pass.equals(conpass)) {
					progress_dialog = ProgressDialog.show(Registration.this,
							null, "Registering... Please wait...", true);
					progress_dialog.show();

					// The request runs off the UI thread because Android does not allow network
					// calls on the main thread.
					Thread myThread = new Thread() {
						@Override
						public void run() {
							// Cleared first so that no text is left from an earlier attempt.
							Constant.JSON_RESPONSE_OF_REGISTRATION_RESPONSE_STRING = "";

							String success = new Registeration_Parsing()
									.getJsonInfo(

											"https://rideservice.example/admin1/webservices/driver-registeration-new.php",
											firstName, email, lastName,
											username, pass , phoneNum);

							// The result travels as msg.obj, so every branch of contactHandler
							// works from this one string.
							Message myMessage = new Message();
							myMessage.obj = success;
							contactHandler.sendMessage(myMessage);
						}
					};
					myThread.start();
				} else {
					Toast.makeText(Registration.this, R.string.pass_mismatch,
							Toast.LENGTH_SHORT).show();
				}
			}
		}
	}

	/**
	 * A no-argument Handler binds to the looper of the thread that creates it. This field is set
	 * up while the Activity is built on the main thread, so handleMessage can touch views and
	 * dialogs safely.
	 */
	private Handler contactHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			// The progress dialog is closed before any result is shown, and the field is set to
			// null so a later submit starts from a clean state.
			if (progress_dialog != null) {
				progress_dialog.dismiss();
				progress_dialog = null;
			}
			// "error" or "" (no answer from the server) means a network problem, "1" means success,
			// "2" shows the server message with Ok, and anything else shows it with a retry label.
			if (msg.obj.equals("error") || msg.obj.equals("")) {
				Toast.makeText(Registration.this,
						getResources().getString(R.string.check_network),
						Toast.LENGTH_SHORT).show();
			} else if (msg.obj.toString().equals("1")) {

				// Only the success dialog ends the Activity when Ok is pressed.
				AlertDialog.Builder builder = new AlertDialog.Builder(
						Registration.this);
				builder.setTitle(R.string.taxi_title);
				builder.setMessage(R.string.regist_sucess)
						.setCancelable(false)
						.setPositiveButton("Ok",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int id) {
										dialog.cancel();
										finish();
									}
								});
				AlertDialog alert = builder.create();
				alert.show();
			} else if (msg.obj.toString().equals("2")) {

				// The form stays open, with its values kept, so the user can edit them and submit
				// again.
				AlertDialog.Builder builder = new AlertDialog.Builder(
						Registration.this);
				builder.setTitle(R.string.taxi_title);
				builder

				.setMessage(
						Constant.JSON_RESPONSE_OF_REGISTRATION_RESPONSE_STRING)
						.setCancelable(false)
						.setPositiveButton("Ok",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int id) {
										dialog.cancel();
									}
								});
				AlertDialog alert = builder.create();
				alert.show();
			} else {
				// This branch differs from the "2" case only in the button label.
				AlertDialog.Builder builder = new AlertDialog.Builder(
						Registration.this);
				builder.setTitle(R.string.taxi_title);
				builder

				.setMessage(
						Constant.JSON_RESPONSE_OF_REGISTRATION_RESPONSE_STRING)
						.setCancelable(false)
						.setPositiveButton(R.string.try_again,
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
	};

}
