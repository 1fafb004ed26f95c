package com.valrarix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.connection.ServerConnection;
import com.driver.bean.OtherDriver;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;

import javax.imageio.ImageIO;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DriverInfoTest {

	/** Another driver saves a profile with a 40x20 driver photo and a 30x10 taxi photo and logs in; answers the profile. */
	private JSONObject otherDriver() throws Exception {
		Host.startBackend();
		File dir = RuntimeEnvironment.getApplication().getCacheDir();
		File driver = new File(dir, "driver.png"), taxi = new File(dir, "taxi.png");
		ImageIO.write(new BufferedImage(40, 20, BufferedImage.TYPE_INT_RGB), "png", driver);
		ImageIO.write(new BufferedImage(30, 10, BufferedImage.TYPE_INT_RGB), "png", taxi);
		Constant.FILE_PATH_OF_DRIVER = driver.getPath();
		Constant.FILE_PATH_OF_TAXI = taxi.getPath();
		String user = "b" + System.nanoTime();
		new Registeration_Parsing_Old().getJsonInfo("http://dispatch.example/admin1/webservices/edit-driver-profile.php",
				"Bob", "bob@x.com", "Roe", user, "", "", "", "", "", "", "4", "Sedan", "", "", "", "555-0101", "Metro Cabs",
				"pw", driver.getPath(), taxi.getPath(), "", "", "", "", "", "", "", "", "", "", "");
		Constant.FILE_PATH_OF_DRIVER = "";
		Constant.FILE_PATH_OF_TAXI = "";
		return new JSONObject(new ServerConnection().doPost_login("http://dispatch.example/admin1/webservices/driver-login.php",
				user, "pw", "40.75", "-73.98", "bob-phone", "android", "", "1.0")).getJSONObject("result");
	}

	private static ImageView image(DriverInfo a, int id) {
		return (ImageView) a.findViewById(id);
	}

	private static int width(DriverInfo a, int id) {
		return ((BitmapDrawable) image(a, id).getBackground()).getBitmap().getWidth();
	}

	private static int rating(DriverInfo a) {
		return shadowOf(image(a, R.id.setrating).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void showsTheTappedDriverWithPhotosAndOpensTheMainScreenOnACustomerRequest() throws Exception {
		AvailabilityCheck2 main = Host.login();
		JSONObject bob = otherDriver();
		ArrayList<OtherDriver> drivers = new ArrayList<OtherDriver>();
		drivers.add(new OtherDriver("40.75", "-73.98", "Bob", "Roe", bob.getString("id"), "3.7", "Sedan",
				bob.getString("taxi_photo_small"), bob.getString("photo_small"), "555-0101", "Metro Cabs"));
		AvailabilityCheck2.mCheckCancelByDriver(drivers, null, null, null);
		Constant.BALLOON_TAP = 0;
		main.callActivityForTap(0);
		DriverInfo info = Host.next(main);
		Host.run(1000);
		assertEquals("DriverInfo: [Driver] [Bob Roe] [555-0101] [Sedan] [Metro Cabs]", Host.screen(info));
		assertEquals(R.drawable.rating3, rating(info));
		assertEquals(40, width(info, R.id.driverpic_iv));
		assertEquals(30, width(info, R.id.taxipic_iv));

		Host.assertRequestDialogOpensMain(info);
	}

	@Test
	public void emptyExtrasKeepTheLayoutTextsAndAnUnreadablePhotoLeavesOnlyItsOwnSlotEmpty() throws Exception {
		JSONObject bob = otherDriver();
		Intent i = new Intent(RuntimeEnvironment.getApplication(), DriverInfo.class).putExtra("name", "Bob Roe")
				.putExtra("ph_no", "").putExtra("taxi_type", "").putExtra("company_type", "").putExtra("rating", "5.9")
				.putExtra("taxi_photo", bob.getString("taxi_photo_small") + ".gone")
				.putExtra("driver_photo", bob.getString("photo_small"));
		DriverInfo info = Robolectric.buildActivity(DriverInfo.class, i).setup().get();
		Host.run(1000);
		assertEquals("DriverInfo: [Driver] [Bob Roe] [Phone not available] [Taxi type not available] [Company not available]",
				Host.screen(info));
		assertEquals(R.drawable.rating5, rating(info));
		assertNull(image(info, R.id.taxipic_iv).getBackground());
		assertEquals(40, width(info, R.id.driverpic_iv));

		image(info, R.id.back_main).performClick();
		assertTrue(info.isFinishing());
	}
}
