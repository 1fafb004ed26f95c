/*
 * Keeps a set of boolean flags and one request push id in the app's default shared preferences, so
 * every instance and any other code reading those defaults sees the same values. Each flag has a
 * setter that opens a fresh editor, writes its one key and commits, and a getter that reads that
 * key with a fixed default used until the first write. One more value, the previous-check push id,
 * lives only in a static field in memory and is never written to preferences.
 */
package com.valrarix;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class MyPreferencesForCheck {

	/**
	 * Opened once in the constructor; the backing file is app-wide, so a key written here
	 * overwrites anything other code stored under the same name.
	 */
	private SharedPreferences mSharedPreferences;
	/**
	 * Replaced by a new editor on every setter call and carries nothing between calls; it only
	 * holds the editor for one write.
	 */
	private SharedPreferences.Editor mEditor;
	
	/**
	 * Preference key names; changing any of these strings leaves values saved under the old name
	 * unread, and the getters fall back to their defaults.
	 */
	private String ONBOARDC2DM= "from_c2dm_on_board";
	private String REQUESTPUSHCOMES= "request_push_comes";
	private String CANCELTRIPPUSHCOMES= "cancel_push_comes";
	private String checkCancelTripPushComes = "check_cancel_push_comes";
	private String acceptCustomerRequest = "accept_request";
	private String checkBroadCastNoShow = "check_accept_request";
	private String checkTripComplete = "trip_complete";
	private String pushNoShowResponse = "no_show_resp";
	private String checkForRequest = "check_for_request";
	private String checkForRequest_by_code_handle = "check_for_request_bycode";
	private String checkForRequest_for_not_parse_bcs_erlyparse = "check_for_not_parse_bcs_early_parse";
	private String checkForOnBoard = "chech_on_board";
	private String logout = "logout";
	private String checkForLogout = "check_logout";
	private String oneTimeViewContacting = "continue_contacting";
	private String tripComplete= "trip_completed";
	private String onBoard= "on_board";
	private String checkReset = "check_reset";
	private String requestPushId = "request_push_id";
	
	/**
	 * Static and in memory only: shared by every instance, starts as an empty string in each new
	 * process, and is gone after the process is killed, unlike the persisted request push id.
	 */
	private static String reqPushIdForPrevCheck = "";
	

	public MyPreferencesForCheck(Context con) {

		// Uses the default preferences of the given context, so the same flags are seen whichever
		// Activity or Service builds this object.
		mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(con);
	}
	
	//setOnBoardC2DM

	public void setONBOARDC2DM(boolean ONBOARDC2DM) {
		// Pattern for the flag setters: commit() writes before returning, so a getter called right
		// after sees the new value; commit's boolean result is ignored.
		mEditor = mSharedPreferences.edit();
		mEditor.putBoolean(this.ONBOARDC2DM, ONBOARDC2DM);
		mEditor.commit();
	}
	
	public boolean getONBOARDC2DM() {

		// Reads false until something stores true.
		return mSharedPreferences.getBoolean(ONBOARDC2DM, false);
	}
	
	//setREQUESTPUSHCOMES

	public void setREQUESTPUSHCOMES(boolean REQUESTPUSHCOMES) {
		mEditor = mSharedPreferences.edit();
		mEditor.putBoolean(this.REQUESTPUSHCOMES, REQUESTPUSHCOMES);
		mEditor.commit();
	}
		
	public boolean getREQUESTPUSHCOMES() {

		return mSharedPreferences.getBoolean(REQUESTPUSHCOMES, false);
	}
		
	//setCANCELTRIPPUSHCOMES
	
	public void setCANCELTRIPPUSHCOMES(boolean CANCELTRIPPUSHCOMES) {
		mEditor = mSharedPreferences.edit();
		mEditor.putBoolean(this.CANCELTRIPPUSHCOMES, CANCELTRIPPUSHCOMES);
		mEditor.commit();
	}
			
	public boolean getCANCELTRIPPUSHCOMES() {

		return mSharedPreferences.getBoolean(CANCELTRIPPUSHCOMES, false);
	}
	
	//setCheckCancelTripPushComes

	public void setCheckCancelTripPushComes(boolean checkCancelTripPushComes) {
		mEditor = mSharedPreferences.edit();
		mEditor.putBoolean(this.checkCancelTripPushComes, checkCancelTripPushComes);
		mEditor.commit();
	}
				
	public boolean getCheckCancelTripPushComes() {

		// Defaults to true, unlike the push-arrival flags above, so on a fresh install or after
		// the preferences are cleared this reads true until something stores false.
		return mSharedPreferences.getBoolean(checkCancelTripPushComes, true);
	}
	
	//setAcceptCustomerRequest

	public void setAcceptCustomerRequest(boolean acceptCustomerRequest) {
		mEditor = mSharedPreferences.edit();
		mEditor.putBoolean(this.acceptCustomerRequest, acceptCustomerRequest);
		mEditor.commit();
	}
					
	public boolean getAcceptCustomerRequest() {

		// Also defaults to true when never set.
		return mSharedPreferences.getBoolean(acceptCustomerRequest, true);
	}

	//setCheckBroadCastNoShow

	public void setCheckBroadCastNoShow(boolean checkBroadCastNoShow) {
		mEditor = mSharedPreferences.edit();
		mEditor.putBoolean(this.checkBroadCastNoShow, checkBroadCastNoShow);
		mEditor.commit();
	}
						
	public boolean getCheckBroadCastNoShow() {

		// Defaults to true; the key string is "check_accept_request", not a no-show name, so a
		// rename must keep that string to read old values.
		return mSharedPreferences.getBoolean(checkBroadCastNoShow, true);
	}
	
	//setCheckTripComplete

	public void setCheckTripComplete(boolean checkTripComplete) {
		mEditor = mSharedPreferences.edit();
		mEditor.putBoolean(this.checkTripComplete, checkTripComplete);
		mEditor.commit();
	}
							
	public boolean getCheckTripComplete() {

		return mSharedPreferences.getBoolean(checkTripComplete, true);
	}
	
	//setPushNoShowResponse

	public void setPushNoShowResponse(boolean pushNoShowResponse) {
		mEditor = mSharedPreferences.edit();
		mEditor.putBoolean(this.pushNoShowResponse, pushNoShowResponse);
		mEditor.commit();
	}
							
	public boolean getPushNoShowResponse() {

		// Defaults to false, whereas the trip-complete check just above defaults to true.
		return mSharedPreferences.getBoolean(pushNoShowResponse, false);
	}
	
	//setCheckForRequest

	public void setCheckForRequest(boolean checkForRequest) {
		mEditor = mSharedPreferences.edit();
		mEditor.putBoolean(this.checkForRequest, checkForRequest);
		mEditor.commit();
	}
							
	public boolean getCheckForRequest() {

		// Defaults to true when never set.
		return mSharedPreferences.getBoolean(checkForRequest, true);
	}
	
	//setCheckForRequest_by_code_handle

	public void setCheckForRequest_by_code_handle(boolean checkForRequest_by_code_handle) {
		mEditor = mSharedPreferences.edit();
		mEditor.putBoolean(this.checkForRequest_by_code_handle, checkForRequest_by_code_handle);
		mEditor.commit();
	}
								
	public boolean getCheckForRequest_by_code_handle() {

		// Defaults to false even though the request checks around it default to true, so callers
		// see false until it is set explicitly.
		return mSharedPreferences.getBoolean(checkForRequest_by_code_handle, false);
	}
		
	//setCheckForRequest_for_not_parse_bcs_erlyparse
		
	public void setCheckForRequest_for_not_parse_bcs_erlyparse(boolean checkForRequest_for_not_parse_bcs_erlyparse) {
		mEditor = mSharedPreferences.edit();
		mEditor.putBoolean(this.checkForRequest_for_not_parse_bcs_erlyparse, checkForRequest_for_not_parse_bcs_erlyparse);
		mEditor.commit();
	}
									
	public boolean getCheckForRequest_for_not_parse_bcs_erlyparse() {

		// Defaults to true when never set.
		return mSharedPreferences.getBoolean(checkForRequest_for_not_parse_bcs_erlyparse, true);
	}
		
	//setCheckForOnBoard
		
	public void setCheckForOnBoard(boolean checkForOnBoard) {
		mEditor = mSharedPreferences.edit();
		mEditor.putBoolean(this.checkForOnBoard, checkForOnBoard);
		mEditor.commit();
	}
									
	public boolean getCheckForOnBoard() {

		return mSharedPreferences.getBoolean(checkForOnBoard, true);
	}
		
	//setLogout
		
	public void setLogout(boolean logout) {
		mEditor = mSharedPreferences.edit();
		mEditor.putBoolean(this.logout, logout);
		mEditor.commit();
	}
									
	public boolean getLogout() {

		// Reads false until a logout is recorded.
		return mSharedPreferences.getBoolean(logout, false);
	}

	//setCheckForLogout
		
	public void setCheckForLogout(boolean checkForLogout) {
		mEditor = mSharedPreferences.edit();
		mEditor.putBoolean(this.checkForLogout, checkForLogout);
		mEditor.commit();
	}
									
	public boolean getCheckForLogout() {

		// Defaults to true, the opposite of getLogout's default.
		return mSharedPreferences.getBoolean(checkForLogout, true);
	}
	
	//setOneTimeViewContacting
	
	public void setOneTimeViewContacting(boolean oneTimeViewContacting) {
		mEditor = mSharedPreferences.edit();
		mEditor.putBoolean(this.oneTimeViewContacting, oneTimeViewContacting);
		mEditor.commit();
	}
									
	public boolean getOneTimeViewContacting() {

		return mSharedPreferences.getBoolean(oneTimeViewContacting, true);
	}
	
	//setTripComplete
	
	public void setTripComplete(boolean tripComplete) {
		mEditor = mSharedPreferences.edit();
		mEditor.putBoolean(this.tripComplete, tripComplete);
		mEditor.commit();
	}
									
	public boolean getTripComplete() {

		// Stored under "trip_completed", a different key from checkTripComplete's "trip_complete";
		// the two flags are independent and have opposite defaults.
		return mSharedPreferences.getBoolean(tripComplete, false);
	}
	
	//setOnBoard
		
		public void setOnBoard(boolean onBoard) {
			mEditor = mSharedPreferences.edit();
			mEditor.putBoolean(this.onBoard, onBoard);
			mEditor.commit();
		}
										
		public boolean getOnBoard() {

			// Independent of the "chech_on_board" key behind getCheckForOnBoard; this one defaults
			// to false, that one to true.
			return mSharedPreferences.getBoolean(onBoard, false);
		}
		
		//setRequestPushId
				
		public void setRequestPushId(String requestPushId) {
		    mEditor = mSharedPreferences.edit();
		    // Persisted, so unlike reqPushIdForPrevCheck this id survives a process restart.
		    mEditor.putString(this.requestPushId, requestPushId);
		    mEditor.commit();
		}
				  
		public String getRequestPushId() {
			// Returns the string "0" when no id has been stored, so an unset id reads the same as
			// a stored "0".
			return mSharedPreferences.getString(requestPushId, "0");
		}
		
		//setCheckReset
		
		public void setCheckReset(boolean checkReset) {
			mEditor = mSharedPreferences.edit();
			mEditor.putBoolean(this.checkReset, checkReset);
			mEditor.commit();
		}
										
		public boolean getCheckReset() {

			return mSharedPreferences.getBoolean(checkReset, false);
		}
		
		//setReqPushIdForPrevCheck
		
		public void setReqPushIdForPrevCheck(String reqPushIdForPrevCheck) {
			// Writes only the static field, with no editor or commit: the value is seen by all
			// instances at once but is lost with the process.
			MyPreferencesForCheck.reqPushIdForPrevCheck = reqPushIdForPrevCheck;
		}
												
		public String getReqPushIdForPrevCheck() {

			// Returns the empty string until setReqPushIdForPrevCheck is called in this process.
			return reqPushIdForPrevCheck;
		}
}
