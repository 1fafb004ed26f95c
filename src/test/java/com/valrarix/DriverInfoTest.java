/*
 * Checks the map markers for other online drivers and the DriverInfo screen that a marker tap
 * opens. otherDriver saves a profile with generated PNG photos through Registeration_Parsing_Old,
 * then logs that driver in at a position through ServerConnection. The backend can then report it
 * to the main screen's position updates. The tests compare marker counts at exact coordinates, the
 * screen's texts, the rating drawable and the photo widths, which tell the two photos apart.
 */
package com.valrarix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;

import com.connection.ServerConnection;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.Marker;

import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class DriverInfoTest {

	/**
	 * Another driver saves a profile with a 40x20 driver photo and a 30x10 taxi photo and logs in at
	 * lat, lng; answers the profile.
	 */
	private JSONObject otherDriver(String name, String lat, String lng) throws Exception {
		// Starts the backend even when no login came first, as in the second test.
		Host.startBackend();
		File dir = RuntimeEnvironment.getApplication().getCacheDir();
		File driver = new File(dir, "driver.png"), taxi = new File(dir, "taxi.png");
		// The widths 40 and 30 differ, so a loaded bitmap's width shows which photo it is.
		ImageIO.write(new BufferedImage(40, 20, BufferedImage.TYPE_INT_RGB), "png", driver);
		ImageIO.write(new BufferedImage(30, 10, BufferedImage.TYPE_INT_RGB), "png", taxi);
		// These static paths are set only for the upload and emptied right after, so later calls
		// in this process do not carry them.
		Constant.FILE_PATH_OF_DRIVER = driver.getPath();
		Constant.FILE_PATH_OF_TAXI = taxi.getPath();
		// The nanoTime suffix keeps user names unique across calls and tests.
		String user = name + System.nanoTime();
		new Registeration_Parsing_Old().getJsonInfo("http://dispatch.example/admin1/webservices/edit-driver-profile.php",
				name, user + "@x.com", "Roe", user, "", "", "", "", "", "", "4", "Sedan", "", "", "", "555-0101", "Metro Cabs",
				"pw", driver.getPath(), taxi.getPath(), "", "", "", "", "", "", "", "", "", "", "");
		Constant.FILE_PATH_OF_DRIVER = "";
		Constant.FILE_PATH_OF_TAXI = "";
		// The result object carries the id and the small photo names the tests use.
		return new JSONObject(new ServerConnection().doPost_login("http://dispatch.example/admin1/webservices/driver-login.php",
				user, "pw", lat, lng, name + "-phone", "android", "", "1.0")).getJSONObject("result");
	}

	/** The markers the map shows at this position. */
	private static List<Marker> markersAt(GoogleMap map, double lat, double lng) {
		List<Marker> at = new ArrayList<Marker>();
		for (Marker m : map.getMarkers()) {
			// Exact comparison works because the expected values are the same decimals this driver
			// logged in with.
			if (m.getPosition().latitude == lat && m.getPosition().longitude == lng) {
				at.add(m);
			}
		}
		return at;
	}

	private static ImageView image(DriverInfo a, int id) {
		return (ImageView) a.findViewById(id);
	}

	private static int width(DriverInfo a, int id) {
		// The photo is set as the view's background, so its bitmap's width identifies the file.
		return ((BitmapDrawable) image(a, id).getBackground()).getBitmap().getWidth();
	}

	private static int rating(DriverInfo a) {
		// The rating shows as a drawable resource: 3.7 must give rating3 and 5.9 must give
		// rating5.
		return shadowOf(image(a, R.id.setrating).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void eachOtherDriverOnlineHasOneMarkerAndATapOnItShowsThatDriverWithPhotos() throws Exception {
		ActivityController<AvailabilityCheck2> screen = Host.login("m" + System.nanoTime(), AvailabilityCheck2.class);
		AvailabilityCheck2 main = screen.get();
		GoogleMap map = ((MapFragment) main.getSupportFragmentManager().findFragmentById(R.id.map)).getMap();
		JSONObject bob = otherDriver("Bob", "40.761", "-73.981"), cy = otherDriver("Cy", "40.755", "-73.985");
		Host.sim("/sim/rating", "driver_id=" + bob.getString("id") + "&ratings=3.7");
		// Three fixes 30 s apart, each 0.002 further north, trigger repeated position updates;
		// each answer must keep one marker per driver, not add more.
		for (int n = 0; n < 3; n++) { // the driver moves on: a fix every 30 s
			Host.fix(40.7580 + n * 0.002, -73.9855, 10);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
		}
		assertEquals(1, markersAt(map, 40.761, -73.981).size());
		assertEquals(1, markersAt(map, 40.755, -73.985).size());
		// Once the second driver logs out, the next fix's update must remove its marker.
		Host.sim("/sim/logout", "driver_id=" + cy.getString("id"));
		Host.fix(40.7580, -73.9855, 10);
		assertEquals(0, markersAt(map, 40.755, -73.985).size());
		// A zone poll that finds no orders must leave the driver markers in place.
		main.new updateOrdersInZones().execute(); // the 30 s zone poll, no zone with orders
		Host.run(1000);
		assertEquals(1, markersAt(map, 40.761, -73.981).size());

		GoogleMap.OnMarkerClickListener tap = ReflectionHelpers.getField(map, "onMarkerClickListener");
		// A titled marker makes the listener return false, keeping the map's default handling; a
		// driver marker has no title and must be consumed.
		for (Marker m : map.getMarkers()) { // "You are here!" keeps its default
			assertEquals(m.getTitle() != null, !tap.onMarkerClick(m));
		}
		assertTrue(tap.onMarkerClick(markersAt(map, 40.761, -73.981).get(0)));
		screen.pause();
		DriverInfo info = Host.next(main);
		Host.run(1000);
		assertEquals("DriverInfo: [Driver] [Bob Roe] [555-0101] [Sedan] [Metro Cabs]", Host.screen(info));
		// Set from the 3.7 rating posted through /sim/rating.
		assertEquals(R.drawable.rating3, rating(info));
		assertEquals(40, width(info, R.id.driverpic_iv));
		assertEquals(30, width(info, R.id.taxipic_iv));
		image(info, R.id.back_main).performClick();
		assertTrue(info.isFinishing());
		// Back in front, the map must still show one marker for the remaining driver.
		screen.resume();
		Host.run(1000);
		assertEquals(1, markersAt(map, 40.761, -73.981).size());

		tap.onMarkerClick(markersAt(map, 40.761, -73.981).get(0));
		screen.pause();
		// A ride request arriving while a DriverInfo is in front must show its dialog, whose OK
		// leads back to the main screen.
		Host.assertRequestDialogOpensMain(Host.next(main));
	}

	@Test
	public void emptyExtrasKeepTheLayoutTextsAndAnUnreadablePhotoLeavesOnlyItsOwnSlotEmpty() throws Exception {
		JSONObject bob = otherDriver("Bob", "40.75", "-73.98");
		// Empty extras must fall back to the "not available" texts. The suffix makes the taxi
		// photo a name the backend has no file for.
		Intent i = new Intent(RuntimeEnvironment.getApplication(), DriverInfo.class).putExtra("name", "Bob Roe")
				.putExtra("ph_no", "").putExtra("taxi_type", "").putExtra("company_type", "").putExtra("rating", "5.9")
				.putExtra("taxi_photo", bob.getString("taxi_photo_small") + ".gone")
				.putExtra("driver_photo", bob.getString("photo_small"));
		DriverInfo info = Robolectric.buildActivity(DriverInfo.class, i).setup().get();
		Host.run(1000);
		assertEquals("DriverInfo: [Driver] [Bob Roe] [Phone not available] [Taxi type not available] [Company not available]",
				Host.screen(info));
		assertEquals(R.drawable.rating5, rating(info));
		// The unreadable taxi photo leaves only its own background null, while the driver photo
		// still loads.
		assertNull(image(info, R.id.taxipic_iv).getBackground());
		assertEquals(40, width(info, R.id.driverpic_iv));
	}
}
