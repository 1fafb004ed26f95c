/*
 * Sends a registration form as a multipart POST and returns the value that
 * ParseInfo.getRegistrationInfo extracts from the reply. The call blocks until the server answers,
 * so it belongs off Android's main thread.
 */
package com.valrarix;

import com.norbevik.ParseInfo;

import java.io.IOException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ContentBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class Registeration_Parsing {

	public String getJsonInfo(String url, String firstName, String email, String lastName,
			String username,String pass, String phoneNo) {

		HttpClient client = new DefaultHttpClient();
		// The given url is resolved through ServerConnection.backendUrl before posting.
		String postURL = com.connection.ServerConnection.backendUrl(url);
		HttpPost post = new HttpPost(postURL);

		MultipartEntity reqEntity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
		// All bodies are created before any part is added, so if any StringBody constructor
		// throws, no parts are added and the request is still sent with an empty form.
		try {
			ContentBody First_Name = new StringBody(firstName);
			ContentBody Email = new StringBody(email);
			ContentBody Last_Name = new StringBody(lastName);
			ContentBody User_Name = new StringBody(username);
			ContentBody Password = new StringBody(pass);
			ContentBody Phone_Num = new StringBody(phoneNo);

			reqEntity.addPart("first_name", First_Name);
			reqEntity.addPart("user_name", User_Name);
			reqEntity.addPart("email", Email);
			reqEntity.addPart("last_name", Last_Name);
			reqEntity.addPart("password", Password);
			reqEntity.addPart("phone_number", Phone_Num);
		} catch (Exception e) {

		}
		post.setEntity(reqEntity);

		HttpResponse response;
		String s = "";

		try {

			response = client.execute(post);
			HttpEntity resEntity = response.getEntity();
			String response_edit = EntityUtils.toString(resEntity);
	
			// An empty body, or any protocol or IO exception, makes the method return "" without
			// parsing.
			if (!response_edit.equals("")) {

				ParseInfo reg_info = new ParseInfo();

				s = reg_info.getRegistrationInfo(response_edit);

			}
		} catch (ClientProtocolException e) {

		} catch (IOException e) {
		}
		return s;
	}

}
