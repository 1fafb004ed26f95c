/*
 * Shows one driver's details, all taken from the launching intent's extras: name, phone, taxi
 * type, company, rating, and the paths of a taxi photo and a driver photo. onCreate binds the
 * views, sets the HelperBean flags and starts MyFetchTask. That task downloads both photos on a
 * background thread into drawables, then on the UI thread fills the text fields, picks a rating
 * image and applies the photos. A receiver registered for the whole activity lifetime answers a
 * customer-request broadcast with a dialog that closes this screen and opens AvailabilityCheck2.
 * The lifecycle methods keep the HelperBean in-screen and stopped flags current.
 */
package com.valrarix;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.connection.ServerConnection;
import com.driver.bean.HelperBean;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;

public class DriverInfo extends Activity {

	private TextView loading;
	/**
	 * Holds exactly two entries in a fixed order: index 0 is the taxi photo path and index 1 is
	 * the driver photo path. onPostExecute reads these same indexes.
	 */
	private ArrayList<String> url_str;
	private InputStream inputStream;
	/**
	 * Filled by doInBackground with one entry per url_str entry, in the same order, so index 0 is
	 * the taxi image and index 1 is the driver image.
	 */
	private ArrayList<Drawable> drawables;
	private ImageView rating;
	private ImageView taxi_iv, back, driver_iv;
	/**
	 * Keeps at most one customer-request dialog; the receiver replaces it and onDestroy dismisses
	 * it.
	 */
	private AlertDialog alert = null;
	private MyBrodCastClass myBroadCast = new MyBrodCastClass();
	private MyPreferences mPreferences;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.driver_info);

		// Unregistered only in onDestroy, so the dialog can also be raised while this screen is
		// stopped.
		registerReceiver(myBroadCast, new IntentFilter(
				Constant.BROADCAST_FOR_OTHERACTIGETRCUSTOMERREQUEST));

		mPreferences = new MyPreferences(getApplicationContext());
		// The in-screen flag is cleared again by the back arrow, by onBackPressed and by the
		// dialog's OK button.
		HelperBean.setInDriverInfo(true);
		HelperBean.setDriverInfoStop(false);

		loading = (TextView) findViewById(R.id.load);
		drawables = new ArrayList<Drawable>();
		url_str = new ArrayList<String>();
		url_str.add(getIntent().getExtras().getString("taxi_photo"));
		url_str.add(getIntent().getExtras().getString("driver_photo"));
		rating = (ImageView) findViewById(R.id.setrating);
		taxi_iv = (ImageView) findViewById(R.id.taxipic_iv);
		driver_iv = (ImageView) findViewById(R.id.driverpic_iv);
		back = (ImageView) findViewById(R.id.back_main);
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				HelperBean.setInDriverInfo(false);
				finish();
			}
		});
		// Started after the views are bound, because onPreExecute and onPostExecute both use
		// loading and the image views.
		new MyFetchTask().execute();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		HelperBean.setInDriverInfo(false);
	}

	class MyFetchTask extends AsyncTask<Object, Object, Object> {

		@Override
		protected Object doInBackground(Object... params) {
			// Example: with a blank taxi path and a driver path of "a.jpg", drawables ends as
			// [null, image of a.jpg].
			for (int i = 0; i < url_str.size(); i++) {
				if (!url_str.get(i).trim().equals("")) {
					// A photo that cannot be read keeps its slot as null.
					try {
						// The stored path is turned into a full address by
						// ServerConnection.backendUrl before it is opened.
						inputStream = new URL(ServerConnection.backendUrl(url_str.get(i))).openStream();
						drawables.add(Drawable.createFromStream(inputStream,
								"src name"));
					} catch (Exception e) {
						Log.e("DriverInfo", "Photo " + i + ": " + e.toString());
						drawables.add(null);
					}
				} else {
					// keep positions aligned with url_str
					drawables.add(null);
				}
			}
			return null;
		}

		@SuppressWarnings("deprecation")
		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);
			// Runs on the UI thread after doInBackground returns, so the views can be touched
			// here.
			loading.setVisibility(View.GONE);
			TextView driver_name = (TextView) findViewById(R.id.drivername);
			TextView mb_no = (TextView) findViewById(R.id.mb_no);
			TextView taxi_typ = (TextView) findViewById(R.id.taxityp);
			TextView compny_name = (TextView) findViewById(R.id.compname);
			driver_name.setText(getIntent().getExtras().getString("name"));
			// A blank phone, taxi type or company leaves that field with the layout's own text.
			if (!getIntent().getExtras().getString("ph_no").equals("")) {
				mb_no.setText(getIntent().getExtras().getString("ph_no"));
			}
			if (!getIntent().getExtras().getString("taxi_type").equals("")) {
				taxi_typ.setText(getIntent().getExtras()
						.getString("taxi_type"));
			}
			if (!getIntent().getExtras().getString("company_type").equals("")) {
				compny_name.setText(getIntent().getExtras().getString(
						"company_type"));
			}
			// The rating is parsed as a double and truncated, so "3.7" gives 3 and rating3, and
			// "4.99" gives 4. A value outside 0 to 5 after truncation leaves the image unchanged.
			if ((int) Double.parseDouble(getIntent().getExtras().getString(
					"rating")) == 1)
				rating.setImageResource(R.drawable.rating1);
			else if ((int) Double.parseDouble(getIntent().getExtras().getString(
					"rating")) == 2)
				rating.setImageResource(R.drawable.rating2);
			else if ((int) Double.parseDouble(getIntent().getExtras().getString(
					"rating")) == 3)
				rating.setImageResource(R.drawable.rating3);
			else if ((int) Double.parseDouble(getIntent().getExtras().getString(
					"rating")) == 4)
				rating.setImageResource(R.drawable.rating4);
			else if ((int) Double.parseDouble(getIntent().getExtras().getString(
					"rating")) == 5)
				rating.setImageResource(R.drawable.rating5);
			else if ((int) Double.parseDouble(getIntent().getExtras().getString(
					"rating")) == 0)
				rating.setImageResource(R.drawable.no_rating);

			// A photo is applied only when its path is not blank. A path that failed to download
			// has a null entry, which clears the background.
			if (!url_str.get(0).trim().equals("")) {
				taxi_iv.setBackgroundDrawable(drawables.get(0));
			}
			if (!url_str.get(1).trim().equals("")) {
				driver_iv.setBackgroundDrawable(drawables.get(1));
			}

		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			loading.setVisibility(View.VISIBLE);
			loading.setText("Loading...");
		}

	}

	@Override
	protected void onPause() {
		super.onPause();
		// The stopped flag is true only from onStop until the next onPause or onDestroy.
		mPreferences.setRESTART(false);
		HelperBean.setDriverInfoStop(false);
	}

	@Override
	protected void onStop() {
		super.onStop();
		HelperBean.setDriverInfoStop(true);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		HelperBean.setDriverInfoStop(false);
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
			if (intent.getAction().equals(
					Constant.BROADCAST_FOR_OTHERACTIGETRCUSTOMERREQUEST)) {
				// Dismissing any earlier dialog first means the null check below always passes, so
				// each broadcast shows exactly one fresh dialog.
				if (alert != null) {
					alert.dismiss();
					alert = null;
				}
				if (alert == null) {
					AlertDialog.Builder builder = new AlertDialog.Builder(
							DriverInfo.this);
					builder.setTitle(R.string.taxi_title);
					builder.setMessage("You have a customer request")
							.setCancelable(false)
							.setPositiveButton("OK",
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog, int id) {
											// Clearing the flag before finishing keeps it from
											// staying true once this screen is gone.
											HelperBean.setInDriverInfo(false);
											dialog.cancel();
											finish();
											Intent i = new Intent(
													DriverInfo.this,
													AvailabilityCheck2.class);
											startActivity(i);

										}
									});
					alert = builder.create();
					alert.show();
				}
			}

		}

	}
}
