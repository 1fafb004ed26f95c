/*
 * Sends one driver and taxi registration as a multipart HTTP POST and returns the parsed server
 * reply. The single method turns each text argument into a form part and each of three image paths
 * into a JPEG file part. It attaches an image only when the matching path in Constant is
 * non-empty. It posts to the address that ServerConnection.backendUrl builds from the given URL. A
 * non-empty body goes to ParseInfo.getRegistrationInfo, and an empty body or any HTTP or I/O
 * failure gives "".
 */
package com.valrarix;

import android.util.Log;

import com.norbevik.ParseInfo;

import java.io.File;
import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ContentBody;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class Registeration_Parsing_Old {

	/**
	 * Runs the request synchronously, so the call blocks its thread until the server answers or
	 * the connection fails.
	 */
	public String getJsonInfo(String postUrl,String FName, String email, String lNAme, String uname, String creditCard,
			String licenceNo,String city,String state,String tximLIcNo,String taxiNo,String noOfSeat,String taxiType,
			String cardPayment,String pet,String ecoBy,String driverNo,String company_name,String pass,String driverImg,
			String taxiImg,String licenseImg,String zip_code,String street_name,String chauffeur_lience_number,String chauffeur_lience_city,String driverid,
			String company_ph,String company_state,String company_city,
			String refNo,String refNumber) {
		
	
		

		HttpClient httpclient = new DefaultHttpClient();


		HttpPost httppost = new HttpPost(com.connection.ServerConnection.backendUrl(postUrl));

		String responseText="";
		// BROWSER_COMPATIBLE mode writes the parts the way a browser form upload does.
		MultipartEntity reqEntity = new MultipartEntity(
				HttpMultipartMode.BROWSER_COMPATIBLE);

		// All three file parts are built from the path arguments every time, but the checks
		// further down decide which of them are sent.
		ContentBody  cbFile = null,cbFile1=null,cbFile2=null;
		cbFile = new FileBody( new File( taxiImg ), "image/jpg");
		cbFile1 = new FileBody( new File( driverImg ), "image/jpg");
		cbFile2 = new FileBody( new File( licenseImg ), "image/jpg");

		// If building any StringBody throws, the catch below skips every addPart in this block,
		// including the images, and the request is still sent with an empty entity.
		try{
			ContentBody  First_Name = new StringBody( FName);
			ContentBody  Email = new StringBody( email);
			ContentBody  DriverId = new StringBody( driverid);
			ContentBody  Last_Name = new StringBody( lNAme);
			ContentBody  User_Name = new StringBody( uname);
			ContentBody  credit_card = new StringBody( creditCard);
			ContentBody  Licence = new StringBody( licenceNo);
			ContentBody  City = new StringBody( city);
			ContentBody  State = new StringBody( state);
			ContentBody  Taxi_License_no = new StringBody( tximLIcNo);
			ContentBody  Taxi_No = new StringBody( taxiNo);
			ContentBody  No_Of_Seats = new StringBody( noOfSeat);
			ContentBody  Taxi_Type_Bus = new StringBody(  taxiType);
			ContentBody  Payment_By = new StringBody(    cardPayment);
			ContentBody  Pet_By = new StringBody(    pet  );
			ContentBody  Echo_By = new StringBody(    ecoBy );
			ContentBody  Driver_Number = new StringBody(driverNo);
			ContentBody  Company_Name = new StringBody(   company_name  );
			ContentBody  Password = new StringBody( pass);
			ContentBody  zip = new StringBody( zip_code);
			ContentBody  street = new StringBody( street_name);
			ContentBody  chaff_lic_no = new StringBody( chauffeur_lience_number);
			ContentBody  chaff_lic_city = new StringBody( chauffeur_lience_city);
			ContentBody  Company_State = new StringBody(    company_state  );
			ContentBody  Company_Ph = new StringBody(    company_ph  );
			ContentBody  Company_City = new StringBody(    company_city  );
			ContentBody  ReferenceNumber = new StringBody(    refNumber  );
			
			// The guards read the paths in Constant, not the taxiImg, driverImg and licenseImg
			// arguments. For example, an empty Constant.FILE_PATH_OF_TAXI leaves out taxi_photo
			// even when taxiImg names a real file.
			if(!Constant.FILE_PATH_OF_TAXI.equals("")){
				reqEntity.addPart("taxi_photo", cbFile);
			}
			if(!Constant.FILE_PATH_OF_DRIVER.equals("")){
				reqEntity.addPart("photo", cbFile1);
			}
			if(!Constant.FILE_PATH_OF_LICENSE.equals("")){
				reqEntity.addPart("license_photo", cbFile2);
			}
			// The part names are the form field names the server reads, and several differ from
			// the argument names: cardPayment is sent as accept_credit_card, ecoBy as eco_taxi and
			// driverNo as phone_number.
			reqEntity.addPart("first_name", First_Name);
			reqEntity.addPart("user_name", User_Name);
			reqEntity.addPart("email", Email);
			reqEntity.addPart("driver_id", DriverId) ;
			reqEntity.addPart("last_name", Last_Name);
			reqEntity.addPart("credit_card", credit_card);
			reqEntity.addPart("password", Password);
			reqEntity.addPart("license_number", Licence);
			reqEntity.addPart("state", State);	
			reqEntity.addPart("city", City);
			reqEntity.addPart("no_of_seats", No_Of_Seats);	
			reqEntity.addPart("taxi_license_number", Taxi_License_no);
			reqEntity.addPart("taxi_number", Taxi_No);
			reqEntity.addPart("taxi_type",  Taxi_Type_Bus);
			reqEntity.addPart("company_name", Company_Name);
			reqEntity.addPart("accept_credit_card", Payment_By);
			reqEntity.addPart("allow_pets", Pet_By);
			reqEntity.addPart("eco_taxi", Echo_By);
			reqEntity.addPart("phone_number", Driver_Number);
			reqEntity.addPart("zip_code", zip);
			reqEntity.addPart("street", street);
			reqEntity.addPart("chauffeur_lience_number", chaff_lic_no);
			reqEntity.addPart("chauffeur_lience_city", chaff_lic_city);
			reqEntity.addPart("company_state", Company_State);
			reqEntity.addPart("company_phone", Company_Ph);
			reqEntity.addPart("company_city", Company_City);
			reqEntity.addPart("reference_number", ReferenceNumber);

		}
		catch (Exception e) {
		}
		
		httppost.setEntity(reqEntity);
		
		try {
			
			HttpResponse response = httpclient.execute(httppost);

			// Reads the whole response body into one string before it is logged and parsed.
			String response_edit = EntityUtils.toString(response.getEntity());

			Log.w("Reg Resp", "Reg Resp: "+response_edit);
			
			// Only a non-empty body is handed to the parser, so an empty reply returns "" without
			// parsing.
			if (!response_edit.equals("")) {
				responseText = new ParseInfo().getRegistrationInfo(response_edit);
			} else{
				responseText = "";
			}
		}

		catch (ClientProtocolException e) {
			// Protocol and I/O failures both return "", the same value as an empty body, so the
			// caller cannot tell them apart.
			responseText="";
		} catch (IOException e) {
			responseText="";
		}
		return responseText;

	}

}
