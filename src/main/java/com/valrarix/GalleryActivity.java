/*
 * Shows a ten-page picture tutorial in a MyGallery with back and forward arrow buttons. A third
 * button either skips ahead to DriverApp_TempActivity on first run, or opens SeeAll for a result
 * and jumps to the page it returns. onCreate stops three background services, registers a receiver
 * for the gallery broadcast and lays out the screen according to whether it was opened from the
 * tutorial. The selection listener stores the current page, and the arrow buttons step from that
 * value. The receiver shows a customer-request dialog whose OK sets the RESTART preference and
 * opens AvailabilityCheck2. The HelperBean in-gallery flag is set on create, restart and resume,
 * and cleared on destroy.
 */
package com.valrarix;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.driver.bean.HelperBean;
import com.welnoVan.AutoGpsStart;
import com.welnoVan.MyGPSService;

public class GalleryActivity extends Activity implements View.OnClickListener {

	private Button reverseButton;
	private Button fwdButton;
	private Button seeButton;
	private MyGallery gallery;
	private LayoutInflater mLayoutInflater;
	/**
	 * Index of the selected page, 0 to 9. It is changed only by the selection listener and read by
	 * the arrow buttons.
	 */
	private int currentPosition;
	public static int screenWidth, screenHeight;
	private AddImgAdp addImgAdp;
	private boolean fromTuturial;
	private TextView tutorials;
	private MyBrodCastClass myBroadCast = new MyBrodCastClass();
	private AlertDialog alert = null;
	private MyPreferences myPreferences;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gallery);

		// stop the background services while the gallery is shown
		Intent i = new Intent(this, MyGPSService.class);
		stopService(i);

		Intent serviceAutoGps = new Intent(this, AutoGpsStart.class);
		stopService(serviceAutoGps);

		Intent intent = new Intent(this, C2DMReceiver.class);
		stopService(intent);

		myPreferences = new MyPreferences(this);
		HelperBean.setInGalleryActivity(true);
		// Unregistered in onDestroy, so the dialog can appear for the whole lifetime of the
		// activity.
		registerReceiver(myBroadCast, new IntentFilter(
				Constant.BROADCAST_FOR_GALLERY));

		ImageView logo = (ImageView) findViewById(R.id.textRegTitle);
		tutorials = (TextView) findViewById(R.id.textView2_tutorial);

		gallery = (MyGallery) findViewById(R.id.image_galleryview_gallery);
		gallery.setVerticalFadingEdgeEnabled(false);
		gallery.setHorizontalFadingEdgeEnabled(false);

		addImgAdp = new AddImgAdp();
		gallery.setAdapter(addImgAdp);
		mLayoutInflater = getLayoutInflater();
		Button backButton = (Button) findViewById(R.id.btnChat);
		seeButton = (Button) findViewById(R.id.done_button);
		reverseButton = (Button) findViewById(R.id.button2);
		fwdButton = (Button) findViewById(R.id.button3);

		// The launching intent must carry extras. A missing "fromtutorail" key reads as false.
		fromTuturial = getIntent().getExtras().getBoolean("fromtutorail");
		// Tutorial mode hides the back button and logo, shows the tutorial heading and labels the
		// main button "Skip". Otherwise it shows "See all".
		if (fromTuturial) {
			backButton.setVisibility(View.GONE);
			seeButton.setText("Skip");
			logo.setVisibility(View.GONE);
			tutorials.setVisibility(View.VISIBLE);
		} else {
			backButton.setVisibility(View.VISIBLE);
			tutorials.setVisibility(View.GONE);
			logo.setVisibility(View.VISIBLE);
			seeButton.setText("See all");
		}

		gallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View v,
					int position, long id) {
				currentPosition = position;

			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

		// Applied after the tutorial check, so on first run even a non-tutorial launch hides the
		// back button and shows "Skip".
		if (TaxiSpalashActivity.isFirstTime) {
			backButton.setVisibility(View.GONE);
			seeButton.setText("Skip");
		}

		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Both this button and onBackPressed return RESULT_OK to the caller.
				setResult(RESULT_OK);
				finish();
			}
		});

		seeButton.setOnClickListener(this);
		reverseButton.setOnClickListener(this);
		fwdButton.setOnClickListener(this);
	}

	@Override
	public void onBackPressed() {
		setResult(RESULT_OK);
		super.onBackPressed();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 100 matches the SeeAll launch in onClick. A missing "position" extra
		// selects page 0; a returned 4 selects photo5.
		if (requestCode == 100 && resultCode == RESULT_OK) {
			int postion = data.getIntExtra("position", 0);
			gallery.setSelection(postion);
		}
	}

	public class AddImgAdp extends BaseAdapter {

		int GalItemBg;

		@Override
		public int getCount() {
			// Fixed at ten pages, matching the ten branches in getView and the upper bound 9 in
			// onClick.
			return 10;
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			// Each call inflates a new page and chooses its picture by position: 0 gives photo1,
			// up to 9, which gives photo10.
			View view = mLayoutInflater.inflate(R.layout.gallery_page, null, false);
			ImageView eventImage = (ImageView) view
					.findViewById(R.id.event_imageView);
			if (position == 0) {
				eventImage.setImageDrawable(getResources().getDrawable(
						R.drawable.photo1));
			} else if (position == 1) {
				eventImage.setImageDrawable(getResources().getDrawable(
						R.drawable.photo2));
			} else if (position == 2) {
				eventImage.setImageDrawable(getResources().getDrawable(
						R.drawable.photo3));
			} else if (position == 3) {
				eventImage.setImageDrawable(getResources().getDrawable(
						R.drawable.photo4));
			} else if (position == 4) {
				eventImage.setImageDrawable(getResources().getDrawable(
						R.drawable.photo5));
			} else if (position == 5) {
				eventImage.setImageDrawable(getResources().getDrawable(
						R.drawable.photo6));
			} else if (position == 6) {
				eventImage.setImageDrawable(getResources().getDrawable(
						R.drawable.photo7));
			} else if (position == 7) {
				eventImage.setImageDrawable(getResources().getDrawable(
						R.drawable.photo8));
			} else if (position == 8) {
				eventImage.setImageDrawable(getResources().getDrawable(
						R.drawable.photo9));
			} else if (position == 9) {
				eventImage.setImageDrawable(getResources().getDrawable(
						R.drawable.photo10));
			}
			return view;
		}

		/**
		 * Each axis is scaled on its own to reach the exact target size, so the aspect ratio
		 * changes when the factors differ. Note that height comes before width in the parameters.
		 * Example: a 200x100 image with newHeight 50 and newWidth 100 gives scale factors 0.5 and
		 * 0.5, producing a 100x50 bitmap.
		 */
		public Bitmap getResizedBitmap(Bitmap image, int newHeight, int newWidth) {
			int width = image.getWidth();
			int height = image.getHeight();
			float scaleWidth = ((float) newWidth) / width;
			float scaleHeight = ((float) newHeight) / height;
			Matrix matrix = new Matrix();

			matrix.postScale(scaleWidth, scaleHeight);

			Bitmap resizedBitmap = Bitmap.createBitmap(image, 0, 0, width,
					height, matrix, false);
			return resizedBitmap;
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clearing the first-run flag means later launches show "See all" and the back button, and
		// the main button then opens SeeAll.
		TaxiSpalashActivity.isFirstTime = false;
		HelperBean.setInGalleryActivity(false);
		try {
			unregisterReceiver(myBroadCast);
		} catch (Exception e) {
		}

	}

	@Override
	public void onClick(View v) {

		if (v.equals(seeButton)) {

			// On first run the main button leaves the tutorial for good. Otherwise SeeAll is
			// opened with request code 100, and onActivityResult handles its answer.
			if (TaxiSpalashActivity.isFirstTime) {
				Intent in = new Intent(this, DriverApp_TempActivity.class);
				startActivity(in);
				finish();
			} else {
				Intent in = new Intent(this, SeeAll.class);
				startActivityForResult(in, 100);
			}

		} else if (v.equals(reverseButton)) {
			// The bounds keep the selection within the ten pages; at page 0 the back arrow does
			// nothing, and at page 9 the forward arrow does nothing.
			if (currentPosition > 0) {
				gallery.setSelection(currentPosition - 1);
			}
		} else if (v.equals(fwdButton)) {
			if (currentPosition < 9) {
				gallery.setSelection(currentPosition + 1);
			}
		}

	}

	class MyBrodCastClass extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(Constant.BROADCAST_FOR_GALLERY)) {
				// Same replace-then-show pattern as the other screens' receivers: the null check
				// below always passes after the dismissal.
				if (alert != null) {
					alert.dismiss();
					alert = null;
				}
				if (alert == null) {
					AlertDialog.Builder builder = new AlertDialog.Builder(
							GalleryActivity.this);
					builder.setTitle(R.string.taxi_title);
					builder.setMessage("You have a customer request")
							.setCancelable(false)
							.setPositiveButton("OK",
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog, int id) {
											// The OK button calls setInMyProfileActivity(false),
											// finishes this screen, sets RESTART to true and opens
											// AvailabilityCheck2.
											HelperBean
													.setInMyProfileActivity(false);
											dialog.cancel();
											finish();
											myPreferences.setRESTART(true);
											Intent i = new Intent(
													GalleryActivity.this,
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

	@Override
	protected void onRestart() {
		super.onRestart();
		// Both onRestart and onResume set the flag again, and only onDestroy clears it, so it
		// stays true while this screen is stopped.
		HelperBean.setInGalleryActivity(true);
	}

	@Override
	protected void onResume() {
		super.onResume();
		HelperBean.setInGalleryActivity(true);

	}

}
