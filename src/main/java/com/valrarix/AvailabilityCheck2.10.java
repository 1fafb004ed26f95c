package com.valrarix;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.support.v4.app.FragmentActivity;
import android.util.Log;

import com.connection.ServerConnection;
import com.driver.bean.ZoneBean;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polygon;
import com.google.android.gms.maps.model.PolygonOptions;
import com.norbevik.ParseInfo;
import java.util.ArrayList;

public class AvailabilityCheck2 extends FragmentActivity  {

	private static GoogleMap mMap;//google map object
	Drawable drawable;
	ArrayList<ZoneBean> zones = null;
	ArrayList<Polygon> mapPolyZones = new ArrayList<>();
    ArrayList<LatLng> polyCenters = new ArrayList<>();

	boolean inAcceptedRequest = false;
	private String response = "0";
	private MyPreferencesForCheck myPreferencesForCheck;

	public class updateOrdersInZones extends AsyncTask<Void, MarkerOptions,Void>
	{

		@Override
		protected Void doInBackground(Void... params) {

			// Reset on every run so that a skipped fetch reaches onPostExecute as null and falls
			// through to UpdatePosition().
			zones = null;

			// Zone orders are fetched only while no customer request is accepted, checked both by
			// the flag and by the stored preference.
			if(!inAcceptedRequest && !myPreferencesForCheck.getAcceptCustomerRequest()) {


				ServerConnection sc = new ServerConnection();
				String response = sc.doPost_check_zone_orders();
				Log.e("resp", response);

				zones = new ParseInfo().getZoneOrdersResponse(response);
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);


			// A null or empty list, whether parsed or skipped, means no zones with orders.
			if(zones != null && zones.size() >0) {
				Log.e("Zones", "Zones with orders: " + zones.size() );
				for (int i = 0; i < zones.size(); i++) {

					ArrayList<LatLng> locs = new ArrayList<>();
					locs = zones.get(i).getLocations();
					String title = zones.get(i).getZoneName();
					String snippet = "" + zones.get(i).getOrders();


					drawZone(title, snippet, locs);

					LatLng center = getPolygonCenterPoint(locs);
					mMap.addMarker(new MarkerOptions().position(center).title(title)
							.snippet(snippet)
							.icon(BitmapDescriptorFactory.fromBitmap(writeTextOnDrawable(R.drawable.cell_mid_grey, title, snippet))));

					// polyCenters is not cleared in this class, so the camera bounds also cover
					// centers added by earlier runs.
					polyCenters.add(center);

				}

				LatLngBounds.Builder builder = new LatLngBounds.Builder();
				for (LatLng point : polyCenters) {
					builder.include(point);
				}

				// The constant point is always included, so the camera frames it together with the
				// zones.
				builder.include(new LatLng(Constant.LATITUDE_VALUE_IE6, Constant.LONGITUDE_VALUE_IE6));
				LatLngBounds bounds = builder.build();

				mMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, 100));
			}
			else {
				// No Zones -> no orders
				UpdatePosition();
			}
		}

		private void drawZone(String title, String snippet, ArrayList<LatLng> locs)
		{

			PolygonOptions rectOptions = new PolygonOptions().addAll(locs);
			Polygon polygon = mMap.addPolygon(rectOptions.strokeColor(Color.RED).strokeWidth(5));

			mapPolyZones.add(polygon);

			Log.d("PLACE", " added to map");
		}

		private LatLng getPolygonCenterPoint(ArrayList<LatLng> polygonPointsList){
			LatLng centerLatLng = null;

			//create boundary by using polygon bounds
			LatLngBounds.Builder builder = new LatLngBounds.Builder();
			for (int i = 0 ; i < polygonPointsList.size(); i++)
			{
				builder.include(polygonPointsList.get(i));
			}

			// build() throws IllegalStateException when no point was included, so locs must not be
			// empty. The result is the bounding-box center, not the polygon centroid.
			LatLngBounds bounds = builder.build();
			centerLatLng =  bounds.getCenter();

			return centerLatLng;
		}

		private Bitmap writeTextOnDrawable(int drawableId, String text, String sni) {

			Bitmap bm = BitmapFactory.decodeResource(getResources(), drawableId).copy(Bitmap.Config.ARGB_8888, true);

			Bitmap scaled = Bitmap.createScaledBitmap(bm, 50,50, false);

			Typeface tf = Typeface.create("Times New Roman", Typeface.BOLD);

			Paint paint = new Paint();
			paint.setStyle(Paint.Style.FILL);
			paint.setColor(Color.RED);
			paint.setTypeface(tf);
			paint.setTextAlign(Paint.Align.CENTER);
			paint.setTextSize(convertToPixels(15));


			Rect textRect = new Rect();
			paint.getTextBounds(sni, 0, sni.length(), textRect);

			Canvas canvas = new Canvas(scaled);

			int xPos = (canvas.getWidth() / 2) - 2;     //-2 is for regulating the x position offset

			// ascent is negative, so this centers the text vertically, e.g. height 50, ascent -14,
			// descent 4 gives 25 + 5 = 30.
			int yPos = (int) ((canvas.getHeight() / 2) - ((paint.descent() + paint.ascent()) / 2)) ;

			canvas.drawText(sni, xPos, yPos, paint);

			return scaled;

		}

		private int convertToPixels(int nDP)

		{

			final float conversionScale = getResources().getDisplayMetrics().density;

			// Rounds to the nearest pixel, e.g. 15 dp at density 1.5 gives 22.5 + 0.5, so 23.
			return (int) ((nDP * conversionScale) + 0.5f) ;

		}

	}

}
