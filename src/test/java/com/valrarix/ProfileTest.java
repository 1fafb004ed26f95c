package com.valrarix;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.widget.EditText;
import android.widget.ImageView;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

	@Test
	public void explore() throws Exception {
		Host.startBackend();
		Host.prepareDevice(40.7580, -73.9855);
		new Registeration_Parsing().getJsonInfo("https://rideservice.example/admin1/webservices/driver-registeration-new.php", "Pam", "pam@x.com", "Ray", "pam", "pw1", "555");
		new MyPreferences(RuntimeEnvironment.getApplication()).setIsFirstTime(true);
		TaxiSpalashActivity splash = Robolectric.buildActivity(TaxiSpalashActivity.class).setup().get();
		Host.run(2000);
		DriverApp_TempActivity login = Host.next(splash);
		Host.run(1000);
		((EditText) login.findViewById(R.id.usrnm)).setText("pam");
		((EditText) login.findViewById(R.id.pswd)).setText("pw1");
		login.findViewById(R.id.login).performClick();
		Host.run(3000);
		Activity main = Host.next(login);
		Host.run(2000);
		main.findViewById(R.id.profile).performClick();
		org.robolectric.android.controller.ActivityController<MyProfile> pc = Robolectric.buildActivity(MyProfile.class, shadowOf(main).getNextStartedActivity()).setup();
		MyProfile prof = pc.get();
		Host.run(2000);
		System.out.println("SCREEN " + Host.screen(prof) + " flags " + com.driver.bean.HelperBean.isInMyProfileActivity() + com.driver.bean.HelperBean.isMyProfileStop());
		((EditText) prof.findViewById(R.id.profile_city)).setText("Albany");
		((EditText) prof.findViewById(R.id.profile_taxi_no)).setText("T-77");
		File img = File.createTempFile("driver", ".jpg");
		BufferedImage bi = new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB);
		bi.setRGB(3, 3, 0xff0000);
		ImageIO.write(bi, "jpg", img);
		prof.findViewById(R.id.profile_driver_photo).performClick();
		Intent pick = shadowOf(prof).getNextStartedActivity();
		System.out.println("PICK " + pick);
		shadowOf(prof).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(img)));
		System.out.println("PATH " + Constant.FILE_PATH_OF_DRIVER + " " + ((ImageView) prof.findViewById(R.id.profile_driver_photo)).getDrawable());
		prof.findViewById(R.id.profile_change_password).performClick();
		org.robolectric.android.controller.ActivityController<ChangePassword> cc = Robolectric.buildActivity(ChangePassword.class, shadowOf(prof).getNextStartedActivity()).setup();
		ChangePassword cp = cc.get();
		pc.pause().stop();
		for (String[] t : new String[][] { { "", "a", "a" }, { "bad", "pw2", "pw2" }, { "pw1", "pw2", "pw3" }, { "pw1", "pw2", "pw2" } }) {
			((EditText) cp.findViewById(R.id.old_pass)).setText(t[0]);
			((EditText) cp.findViewById(R.id.new_pass)).setText(t[1]);
			((EditText) cp.findViewById(R.id.conf_pass)).setText(t[2]);
			cp.findViewById(R.id.submit11).performClick();
			System.out.println("CP " + cp.isFinishing() + " " + MyProfile.pass + " " + ShadowToast.getTextOfLatestToast());
		}
		System.out.println("FLAGS " + com.driver.bean.HelperBean.isInMyProfileActivity() + com.driver.bean.HelperBean.isMyProfileStop()+ com.driver.bean.HelperBean.isInChangePasswordActivity() + com.driver.bean.HelperBean.isChangePasswordStop());
		cc.pause();
		pc.restart().resume();
		cc.stop().destroy();
		System.out.println("FLAGS " + com.driver.bean.HelperBean.isInMyProfileActivity() + com.driver.bean.HelperBean.isMyProfileStop()+ com.driver.bean.HelperBean.isInChangePasswordActivity() + com.driver.bean.HelperBean.isChangePasswordStop());
		prof.findViewById(R.id.profile_save).performClick();
		Host.run(2000);
		android.app.AlertDialog dlg = ShadowAlertDialog.getLatestAlertDialog();
		System.out.println("SAVE " + shadowOf(dlg).getMessage());
		System.out.println("STATE " + Host.sim("/sim/state", "driver_id=" + new MyPreferences(prof).getDRIVERID()));
		prof.findViewById(R.id.profile_back).performClick();
		main.findViewById(R.id.profile).performClick();
		MyProfile prof2 = Host.next(main);
		Host.run(3000);
		System.out.println("SCREEN " + Host.screen(prof2));
		System.out.println("PHOTO " + ((BitmapDrawable) ((ImageView) prof2.findViewById(R.id.profile_driver_photo)).getDrawable()).getBitmap().getWidth());
		Host.sim("/sim/request", "driver_id=" + new MyPreferences(prof).getDRIVERID());
		Host.deliverPushes();
		Host.run(500);
		android.app.AlertDialog d2 = ShadowAlertDialog.getLatestAlertDialog();
		System.out.println("DIALOG " + shadowOf(d2).getMessage());
		d2.getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
		Host.run(0);
		System.out.println("AFTER " + prof2.isFinishing() + " " + shadowOf(prof2).getNextStartedActivity());
	}
}
