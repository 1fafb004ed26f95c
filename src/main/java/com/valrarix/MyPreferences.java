/*
 * Keeps a driver's profile fields, session markers, trip flags and a pending order as key/value
 * pairs in the app's default SharedPreferences file, so they survive process restarts. An instance
 * is bound to that file by the Context constructor. Every setter then opens a new editor, writes
 * one key and commits it synchronously. Every getter reads one key back, with a fixed default when
 * the key is absent. The order is stored as a Gson JSON string and rebuilt into a
 * CustomerRequestBean when read, and clearPreferences wipes the whole file at once.
 */
package com.valrarix;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.driver.bean.CustomerRequestBean;
import com.google.gson.Gson;

public class MyPreferences {
	/**
	 * The String fields below hold storage keys, not stored values. A key's text must stay
	 * unchanged once data has been saved under it: renaming it makes the old entry unreachable,
	 * and its getter then falls back to its default. Two keys must never share the same text, or
	 * their setters would overwrite each other's entry.
	 */
	private String STREET = "street";
	private String ZIPCODE = "zip_code";
	private String CHAUFF_CITY_LIC = "chauff_city_lic";
	private String CHAUFF_LIC_NO = "chauff_lic_no";
	private String FIRSTNAME = "dr_firstName";
	private String LASTNAME = "dr_lastName";
	private String USERNAME = "dr_userName";
	private String CREDITCARD = "dr_creditcard";
	private String EMAIL = "dr_email";
	private String PHONE_NO = "dr_phno";
	private String PASSWORD = "dr_password";
	private String CITY = "dr_city";
	private String STATE = "dr_state";
	private String LICENCENO = "dr_licence";
	private String TAXILICENCENO = "dr_taxilicence";
	private String TAXINO = "dr_taxino";
	
	private String TAXITYPE = "dr_taxitype";
	private String NOOFSEATS = "dr_noseat";
	private String COMPANYNAME = "dr_companyname";
	private String ECHOTAXI = "dr_echo";
	
	private String ACCEPTCREDIT = "dr_acceptcredit";
	private String PETALLOWED = "dr_petallow";
	private String TAXIIMAGE = "dr_taximage";
	private String DRIVERIMAGE = "dr_image";
	
	private String LICENSEIMAGE = "lc_image";
	
	private String DRIVERID = "dr_id";
	private String POSITION = "position";
	private String ZONE = "zone";
	
	private String TRIPSTATUS = "trip_status";
	private String TRIPCOMPLETELISTFIRSTOBJECTSAVE = "trip_obj_comp";
	private String TRIPCANCELLEDFIRSTOBJECTSAVE = "trip_obj_cancl";
	private String TRIPMISSEDFIRSTOBJECTSAVE = "trip_obj_misd";
	
	private String PROFILEEDIT = "profile_edit";
	
	private String ISLOGIN = "is_login";
	private String DRIVERSESSION = "driver_session";
	private String CHECKTHREADFORLOGOUT = "check_logout_thread";
	private String CHECKFORCANCELRERUNBYLOCATION = "check_cancel_by_loc";
	
	private String CURRENTTRIP = "current_trip";
	private String CURRENTTRIPPUSHID = "current_push_id";
	private String ACTIVITYSTATE = "activity_state";
	
	private String COMPANYSTATE = "dr_companystate";
	private String COMPANYCITY = "dr_companycity";
	private String COMPANYPH = "dr_companyph";
	
	private String IsFirstTime = "first_time";
	private String ISHIREME = "is_hireme";
	
	private String LOGGED_OUT = "logged_out";
	
	private String REFERENCE_NUMBER = "reference_number";
	private String REFERENCE_NAME = "reference_name";	
	
	private String ORDER	= "order";
	private String ORDER_STATUS	= "order_status";
	
	/**
	 * These lower-case keys, "username" and "password", differ from PASSWORD ("dr_password"). So
	 * setPassword and setPASSWORD store two independent values, and neither getter sees what the
	 * other setter wrote.
	 */
	private String userName	= "username";
	private String password	= "password";	
	private String RESTART = "_restart";
	private String REQUEST_SOURCE = "request_source";
	
	/**
	 * Assigned only by the Context constructor and dereferenced by every getter and setter, so it
	 * must be non-null before any of them is called.
	 */
	private SharedPreferences mSharedPreferences;
	/**
	 * Each setter reassigns this from a fresh edit() and uses it only until its own commit(), so
	 * no pending change carries from one call to the next.
	 */
	private SharedPreferences.Editor mEditor;
	
	/**
	 * Leaves mSharedPreferences null, so any getter or setter called on an instance built here
	 * throws NullPointerException. Use the Context constructor for a working instance.
	 */
	public  MyPreferences() {
	}
	
	/**
	 * getDefaultSharedPreferences returns the app-wide default file. Every instance built from any
	 * Context of the same app therefore reads and writes the same store, and a value set through
	 * one instance is seen by all.
	 */
	public  MyPreferences(Context c) {
		mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(c);
	}	
	
	/**
	 * Returns "" rather than null when nothing has been saved. Nearly every String getter in this
	 * class uses the same empty-string default.
	 */
	public String getFIRSTNAME() {
		return mSharedPreferences.getString(FIRSTNAME, "");
	}
	/**
	 * commit() writes to disk synchronously on the calling thread, and its boolean result is not
	 * returned to the caller. A null argument is treated by the Android editor as removing the
	 * key, so the next getFIRSTNAME returns "" again. Every setter below follows this same edit,
	 * put, commit sequence.
	 */
	public void setFIRSTNAME(String fIRSTNAME) {
		mEditor = mSharedPreferences.edit();
		mEditor.putString(FIRSTNAME, fIRSTNAME);
		mEditor.commit();
	}
	public String getLASTNAME() {
		return mSharedPreferences.getString(LASTNAME, "");
	}
	public void setLASTNAME(String lASTNAME) {
		mEditor = mSharedPreferences.edit();
		mEditor.putString(LASTNAME, lASTNAME);
		mEditor.commit();
	}
	
	public String getReferenceNo() {
		return mSharedPreferences.getString(REFERENCE_NUMBER, "");
	}
	public void setReferenceNo(String refNum) {
		mEditor = mSharedPreferences.edit();
		mEditor.putString(REFERENCE_NUMBER, refNum);
		mEditor.commit();
	}
	
	public String getReferenceName() {
		return mSharedPreferences.getString(REFERENCE_NAME, "");
	}
	public void setReferenceName(String refName) {
		mEditor = mSharedPreferences.edit();
		mEditor.putString(REFERENCE_NAME, refName);
		mEditor.commit();
	}
	
	public String getCreditCard() {
		return mSharedPreferences.getString(CREDITCARD, "");
	}
	public void setCreditCard(String credit) {
		mEditor = mSharedPreferences.edit();
		mEditor.putString(CREDITCARD, credit);
		mEditor.commit();
	}	
	public void setEMAIL(String eMAIL) {
		mEditor = mSharedPreferences.edit();
		mEditor.putString(EMAIL, eMAIL);
		mEditor.commit();
	}
	public String getEMAIL() {
		return mSharedPreferences.getString(EMAIL, "");
	}
	public String getPHONE_NO() {
		return mSharedPreferences.getString(PHONE_NO, "");
	}
	public void setPHONE_NO(String pHONE_NO) {
		mEditor = mSharedPreferences.edit();
		mEditor.putString(PHONE_NO, pHONE_NO);
		mEditor.commit();
	}
	public String getPASSWORD() {
		return mSharedPreferences.getString(PASSWORD, "");
	}
	public void setPASSWORD(String pASSWORD) {
		mEditor = mSharedPreferences.edit();
		mEditor.putString(PASSWORD, pASSWORD);
		mEditor.commit();
	}
	public String getCITY() {
		return mSharedPreferences.getString(CITY, "");
	}
	public void setCITY(String cITY) {
		mEditor = mSharedPreferences.edit();
		mEditor.putString(CITY, cITY);
		mEditor.commit();
	}
	public String getSTATE() {
		return mSharedPreferences.getString(STATE, "");
	}
	public void setSTATE(String sTATE) {
		mEditor = mSharedPreferences.edit();
		mEditor.putString(STATE, sTATE);
		mEditor.commit();
	}
	public String getLICENCENO() {
		return mSharedPreferences.getString(LICENCENO, "");
	}
	public void setLICENCENO(String lICENCENO) {
		mEditor = mSharedPreferences.edit();
		mEditor.putString(LICENCENO, lICENCENO);
		mEditor.commit();
	}
	public String getTAXILICENCENO() {
		return mSharedPreferences.getString(TAXILICENCENO, "");
	}
	public void setTAXILICENCENO(String tAXILICENCENO) {
		mEditor = mSharedPreferences.edit();
		mEditor.putString(TAXILICENCENO, tAXILICENCENO);
		mEditor.commit();
	}
	public String getTAXINO() {
		return mSharedPreferences.getString(TAXINO, "");
	}
	public void setTAXINO(String tAXINO) {
		mEditor = mSharedPreferences.edit();
		mEditor.putString(TAXINO, tAXINO);
		mEditor.commit();
	}
	public String getTAXITYPE() {
		return mSharedPreferences.getString(TAXITYPE, "");
	}
	public void setTAXITYPE(String tAXITYPE) {
		mEditor = mSharedPreferences.edit();
		mEditor.putString(TAXITYPE, tAXITYPE);
		mEditor.commit();
	}
	public String getNOOFSEATS() {
		return mSharedPreferences.getString(NOOFSEATS, "");
	}
	public void setNOOFSEATS(String nOOFSEATS) {
		mEditor = mSharedPreferences.edit();
		mEditor.putString(NOOFSEATS, nOOFSEATS);
		mEditor.commit();
	}
	public String getCOMPANYNAME() {
		return mSharedPreferences.getString(COMPANYNAME, "");
	}
	public void setCOMPANYNAME(String cOMPANYNAME) {
		mEditor = mSharedPreferences.edit();
		mEditor.putString(COMPANYNAME, cOMPANYNAME);
		mEditor.commit();
	}
	public String getECHOTAXI() {
		return mSharedPreferences.getString(ECHOTAXI, "");
	}
	public void setECHOTAXI(String eCHOTAXI) {
		mEditor = mSharedPreferences.edit();
		mEditor.putString(ECHOTAXI, eCHOTAXI);
		mEditor.commit();
	}
	public String getACCEPTCREDIT() {
		return mSharedPreferences.getString(ACCEPTCREDIT, "");
	}
	public void setACCEPTCREDIT(String aCCEPTCREDIT) {
		mEditor = mSharedPreferences.edit();
		mEditor.putString(ACCEPTCREDIT, aCCEPTCREDIT);
		mEditor.commit();
	}
	public String getPETALLOWED() {
		return mSharedPreferences.getString(PETALLOWED, "");
	}
	public void setPETALLOWED(String pETALLOWED) {
		mEditor = mSharedPreferences.edit();
		mEditor.putString(PETALLOWED, pETALLOWED);
		mEditor.commit();
	}
	public String getTAXIIMAGE() {
		return mSharedPreferences.getString(TAXIIMAGE, "");
	}
	public void setTAXIIMAGE(String tAXIIMAGE) {
		mEditor = mSharedPreferences.edit();
		mEditor.putString(TAXIIMAGE, tAXIIMAGE);
		mEditor.commit();
	}
	public String getDRIVERIMAGE() {
		return mSharedPreferences.getString(DRIVERIMAGE, "");
	}
	public void setDRIVERIMAGE(String dRIVERIMAGE) {
		mEditor = mSharedPreferences.edit();
		mEditor.putString(DRIVERIMAGE, dRIVERIMAGE);
		mEditor.commit();
	}
	public String getLICENSEIMAGE() {
		return mSharedPreferences.getString(LICENSEIMAGE, "");
	}
	public void setLICENSEIMAGE(String licenseImage) {
		mEditor = mSharedPreferences.edit();
		mEditor.putString(LICENSEIMAGE, licenseImage);
		mEditor.commit();
	}
	public void setDRIVERID(String dRIVERID) {
		mEditor = mSharedPreferences.edit();
		mEditor.putString(DRIVERID, dRIVERID);
		mEditor.commit();
	}
	public String getDRIVERID() {
		return mSharedPreferences.getString(DRIVERID, "");
	}
	
	/**
	 * Stored under the key "position" and read back by getDiverPosition. Both methods must keep
	 * using the POSITION field for the value to round-trip.
	 */
	public void setDriverPosition(String position){
		mEditor = mSharedPreferences.edit();
		mEditor.putString(POSITION, position);
		mEditor.commit();		
	}
	public String getDiverPosition() {
		return mSharedPreferences.getString(POSITION, "");
	}
	
	/**
	 * Pairs with getDiverZone through the "zone" key, which defaults to "" when unset.
	 */
	public void setDriverZone(String zone){
		mEditor = mSharedPreferences.edit();
		mEditor.putString(ZONE, zone);
		mEditor.commit();		
	}
	public String getDiverZone() {
		return mSharedPreferences.getString(ZONE, "");
	}
	
	/**
	 * The status is kept as free text with an empty default, so callers compare strings rather
	 * than codes.
	 */
	public void setTRIPSTATUS(String tRIPSTATUS) {
		mEditor = mSharedPreferences.edit();
		mEditor.putString(TRIPSTATUS, tRIPSTATUS);
		mEditor.commit();
	}
	public String getTRIPSTATUS() {
		return mSharedPreferences.getString(TRIPSTATUS, "");
	}
	
	/**
	 * Boolean keys must be read only with getBoolean. Reading a boolean key with getString, or a
	 * String key with getBoolean, makes SharedPreferences throw ClassCastException.
	 */
	public void setTRIPCOMPLETELISTFIRSTOBJECTSAVE(boolean tRIPCOMPLETELISTFIRSTOBJECTSAVE) {
		mEditor = mSharedPreferences.edit();
		mEditor.putBoolean(TRIPCOMPLETELISTFIRSTOBJECTSAVE, tRIPCOMPLETELISTFIRSTOBJECTSAVE);
		mEditor.commit();
	}
	/**
	 * Defaults to false, so a fresh install or a cleared store reads as false until the setter
	 * stores true.
	 */
	public boolean getTRIPCOMPLETELISTFIRSTOBJECTSAVE() {
		return mSharedPreferences.getBoolean(TRIPCOMPLETELISTFIRSTOBJECTSAVE,false);
	}
	
	public void setTRIPCANCELLEDFIRSTOBJECTSAVE(boolean tRIPCANCELLEDFIRSTOBJECTSAVE) {
		mEditor = mSharedPreferences.edit();
		mEditor.putBoolean(TRIPCANCELLEDFIRSTOBJECTSAVE, tRIPCANCELLEDFIRSTOBJECTSAVE);
		mEditor.commit();
	}
	public boolean getTRIPCANCELLEDFIRSTOBJECTSAVE() {
		return mSharedPreferences.getBoolean(TRIPCANCELLEDFIRSTOBJECTSAVE,false);
	}
	public void setTRIPMISSEDFIRSTOBJECTSAVE(boolean tRIPMISSEDFIRSTOBJECTSAVE) {
		mEditor = mSharedPreferences.edit();
		mEditor.putBoolean(TRIPMISSEDFIRSTOBJECTSAVE, tRIPMISSEDFIRSTOBJECTSAVE);
		mEditor.commit();
	}
	public boolean getTRIPMISSEDFIRSTOBJECTSAVE() {
		return mSharedPreferences.getBoolean(TRIPMISSEDFIRSTOBJECTSAVE,false);
	}
	
	public void setSTREET(String sTREET) {
		mEditor = mSharedPreferences.edit();
		mEditor.putString(STREET, sTREET);
		mEditor.commit();
	}	
	public String getSTREET() {
		return mSharedPreferences.getString(STREET, "");
	}
	public void setZIPCODE(String zIPCODE) {
	mEditor = mSharedPreferences.edit();
		mEditor.putString(ZIPCODE, zIPCODE);
		mEditor.commit();
	}	
	public String getZIPCODE() {
		return mSharedPreferences.getString(ZIPCODE, "");
	}
	public void setCHAUFF_CITY_LIC(String cHAUFF_CITY_LIC) {
	mEditor = mSharedPreferences.edit();
		mEditor.putString(CHAUFF_CITY_LIC, cHAUFF_CITY_LIC);
		mEditor.commit();
	}	
	public String getCHAUFF_CITY_LIC() {
		return mSharedPreferences.getString(CHAUFF_CITY_LIC, "");
	}
	
	public void setCHAUFF_LIC_NO(String cHAUFF_LIC_NO) {
	mEditor = mSharedPreferences.edit();
		mEditor.putString(CHAUFF_LIC_NO, cHAUFF_LIC_NO);
		mEditor.commit();
	}	
	public String getCHAUFF_LIC_NO() {
		return mSharedPreferences.getString(CHAUFF_LIC_NO, "");
	}
	
	public void setPROFILEEDIT(boolean pROFILEEDIT) {
		mEditor = mSharedPreferences.edit();
		mEditor.putBoolean(PROFILEEDIT, pROFILEEDIT);
		mEditor.commit();
	}
	
	/**
	 * Unlike most flags here, this defaults to true. An unset or cleared store therefore reports
	 * true until setPROFILEEDIT(false) is committed.
	 */
	public boolean getPROFILEEDIT() {
		return mSharedPreferences.getBoolean(PROFILEEDIT,true);
		
	}
	
	/**
	 * Stored as a String rather than a boolean, so it must be read with getISLOGIN and never with
	 * getBoolean. The empty default means nothing has been stored.
	 */
	public void setISLOGIN(String iSLOGIN) {
		mEditor = mSharedPreferences.edit();
		mEditor.putString(ISLOGIN, iSLOGIN);
		mEditor.commit();
	}
	
	public String getISLOGIN() {
		return mSharedPreferences.getString(ISLOGIN, "");
		
	}
	
	
	public void setDRIVERSESSION(String dRIVERSESSION) {
		mEditor = mSharedPreferences.edit();
		mEditor.putString(DRIVERSESSION, dRIVERSESSION);
		mEditor.commit();
	}
	
	public String getDRIVERSESSION() {
		return mSharedPreferences.getString(DRIVERSESSION, "");
		
	}
	
	public void setCHECKTHREADFORLOGOUT(boolean cHECKTHREADFORLOGOUT) {
		mEditor = mSharedPreferences.edit();
		mEditor.putBoolean(CHECKTHREADFORLOGOUT, cHECKTHREADFORLOGOUT);
		mEditor.commit();
	}
	
	public boolean getCHECKTHREADFORLOGOUT() {
		// Defaults to true when absent, including right after clearPreferences.
		return mSharedPreferences.getBoolean(CHECKTHREADFORLOGOUT,true);
		
	}
	
	public void setCHECKFORCANCELRERUNBYLOCATION(boolean cHECKFORCANCELRERUNBYLOCATION) {
		mEditor = mSharedPreferences.edit();
		mEditor.putBoolean(CHECKFORCANCELRERUNBYLOCATION, cHECKFORCANCELRERUNBYLOCATION);
		mEditor.commit();
	}
	
	/**
	 * Also defaults to true when absent, so the unset state and an explicit true cannot be told
	 * apart.
	 */
	public boolean getCHECKFORCANCELRERUNBYLOCATION() {
		return mSharedPreferences.getBoolean(CHECKFORCANCELRERUNBYLOCATION,true);
		
	}
	
	public void setCURRENTTRIP(boolean cURRENTTRIP) {
		mEditor = mSharedPreferences.edit();
		mEditor.putBoolean(CURRENTTRIP, cURRENTTRIP);
		mEditor.commit();
	}
	
	/**
	 * Defaults to false, so the absent state and an explicit false cannot be told apart.
	 */
	public boolean getCURRENTTRIP() {
		return mSharedPreferences.getBoolean(CURRENTTRIP,false);
		
	}
	
	public void setCURRENTTRIPPUSHID(String cURRENTTRIPPUSHID) {
		mEditor = mSharedPreferences.edit();
		mEditor.putString(CURRENTTRIPPUSHID, cURRENTTRIPPUSHID);
		mEditor.commit();
	}
	
	/**
	 * The default is the string "0", not "". Callers checking for "no id saved" must compare
	 * against "0".
	 */
	public String getCURRENTTRIPPUSHID() {
		return mSharedPreferences.getString(CURRENTTRIPPUSHID,"0");
		
	}
	
	public void setACTIVITYSTATE(boolean aCTIVITYSTATE) {
		mEditor = mSharedPreferences.edit();
		mEditor.putBoolean(ACTIVITYSTATE, aCTIVITYSTATE);
		mEditor.commit();
	}
	
	public boolean getACTIVITYSTATE() {
		return mSharedPreferences.getBoolean(ACTIVITYSTATE,false);
		
	}
	
	public void setRESTART(boolean flag) {
		mEditor = mSharedPreferences.edit();
		mEditor.putBoolean(RESTART, flag);
		mEditor.commit();
	}	
	
	/**
	 * Default true. Before the first setRESTART(false), and again after clearPreferences, this
	 * returns true.
	 */
	public boolean getRESTART() {
		return mSharedPreferences.getBoolean(RESTART,true);
		
	}
	
	public void setCOMPANYSTATE(String cOMPANYSTATE) {
	mEditor = mSharedPreferences.edit();
		mEditor.putString(COMPANYSTATE, cOMPANYSTATE);
		mEditor.commit();
	}	
	public String getCOMPANYSTATE() {
		return mSharedPreferences.getString(COMPANYSTATE,"");
	}
	
	public void setCOMPANYCITY(String cOMPANYCITY) {
	mEditor = mSharedPreferences.edit();
		mEditor.putString(COMPANYCITY, cOMPANYCITY);
		mEditor.commit();
	}	
	public String getCOMPANYCITY() {
		return mSharedPreferences.getString(COMPANYCITY,"");
	}
	
	public void setCOMPANYPH(String cOMPANYPH) {
	mEditor = mSharedPreferences.edit();
		mEditor.putString(COMPANYPH, cOMPANYPH);
		mEditor.commit();
	}	
	public String getCOMPANYPH() {
		return mSharedPreferences.getString(COMPANYPH,"");
	}
	
	public void setIsFirstTime(boolean isFirstTime) {
		mEditor = mSharedPreferences.edit();
		mEditor.putBoolean(IsFirstTime, isFirstTime);
		mEditor.commit();
	}
	
	/**
	 * Defaults to false, so an install that never called setIsFirstTime reads as false here.
	 */
	public boolean getIsFirstTime() {
		return mSharedPreferences.getBoolean(IsFirstTime,false);
	}	
	
	public void setISHIREME(boolean iSHIREME) {
		mEditor = mSharedPreferences.edit();
		mEditor.putBoolean(ISHIREME, iSHIREME);
		mEditor.commit();
	}
	
	/**
	 * The primitive from getBoolean is autoboxed, so the Boolean returned is never null. It
	 * defaults to true when unset.
	 */
	public Boolean getISHIREME() {
		return mSharedPreferences.getBoolean(ISHIREME,true);
		
	}
	
	/**
	 * The parameter shadows the key field. this.userName supplies the key "username", and userName
	 * is the value being stored. Dropping "this." would store the value under a key equal to
	 * itself.
	 */
	public void setUserName(String userName) {
		mEditor = mSharedPreferences.edit();
		mEditor.putString(this.userName, userName);
		mEditor.commit();
	}
	
	/**
	 * Nothing shadows the field here, so userName is the key "username", with "" as the default.
	 */
	public String getUserName() {
		return mSharedPreferences.getString(userName,"");
		
	}
	
/**
 * As in setUserName, this.password is the key "password" and the parameter is the value. The entry
 * is separate from the one setPASSWORD writes.
 */
public void setPassword(String password) {
	mEditor = mSharedPreferences.edit();
		mEditor.putString(this.password, password);
		mEditor.commit();
	}
	
	public String getPassword() {
		return mSharedPreferences.getString(password,"");
		
	}


	/**
	 * The key is the literal "twitter_logout" rather than a field, so this setter and
	 * getTwitterLogout must keep identical text for the value to round-trip.
	 */
	public void setTwitterLogout(boolean value) {
		mEditor = mSharedPreferences.edit();
			mEditor.putBoolean("twitter_logout", value);
			mEditor.commit();
		}
		
		public boolean getTwitterLogout() {
			return mSharedPreferences.getBoolean("twitter_logout",false);
			
		}
		
		
		/**
		 * Stored as text under "request_source"; getRequestSource returns "1" when nothing is
		 * stored.
		 */
		public void setRequestSource(String source) {
			mEditor = mSharedPreferences.edit();
				mEditor.putString(REQUEST_SOURCE, source);
				mEditor.commit();
			}
			
			public String getRequestSource() {
				return mSharedPreferences.getString(REQUEST_SOURCE,"1");
				
			}
	
			
			/**
			 * clear() removes every key in the default file, whether or not this class defines it.
			 * Afterwards each getter returns its own default: for example getRESTART gives true,
			 * getCURRENTTRIPPUSHID gives "0" and getOrderInfo gives null.
			 */
			public void clearPreferences() {
				mEditor = mSharedPreferences.edit();					
				mEditor.clear();				
				mEditor.commit();				
			}
			
			/**
			 * Defaults to false, so a cleared or new store reads as not logged out.
			 */
			public boolean getLoggedOut() {
				return mSharedPreferences.getBoolean(LOGGED_OUT, false);
			}
			
			public void setLoggedOut(boolean logged) {
				mEditor = mSharedPreferences.edit();
				mEditor.putBoolean(LOGGED_OUT,logged);
				mEditor.commit();
			}	
			
			
			/**
			 * A new Gson turns the bean's fields into one JSON string stored under "order". A null
			 * order serializes to the text "null", which getOrderInfo reads back as null.
			 */
			public void setOrderInfo(CustomerRequestBean order) {
				Gson gson = new Gson();
				String json = gson.toJson(order);
				mEditor = mSharedPreferences.edit();
				mEditor.putString(ORDER, json);
				mEditor.commit();
			}	
			
			/**
			 * Reverses setOrderInfo. With no order stored, the "" default reaches Gson, which
			 * returns null for empty input, so callers must null-check the result. Stored text
			 * that is not valid JSON for CustomerRequestBean makes fromJson throw
			 * JsonSyntaxException.
			 */
			public CustomerRequestBean getOrderInfo() {
				Gson gson = new Gson();
				String json = mSharedPreferences.getString(ORDER,"");
				CustomerRequestBean order = gson.fromJson(json, CustomerRequestBean.class);
				return order;
			}				
			
			/**
			 * The status lives under its own key, apart from the order JSON, so clearOrder and
			 * setOrderInfo never change it.
			 */
			public void setOrderStatus(String status) {
				mEditor = mSharedPreferences.edit();
					mEditor.putString(ORDER_STATUS, status);
					mEditor.commit();
				}
				
				/**
				 * Defaults to the string "0" when no status has been saved or after
				 * clearPreferences.
				 */
				public String getOrderStatus() {
					return mSharedPreferences.getString(ORDER_STATUS,"0");
					
				}	
				/**
				 * Only the "order" key is affected. ORDER_STATUS and every other key keep their
				 * values, unlike clearPreferences.
				 */
				public void clearOrder() {
					mEditor = mSharedPreferences.edit();		
					// Putting a null String removes the key. A later getOrderInfo then reads the
					// "" default and returns null.
					mEditor.putString(ORDER, null);
					mEditor.commit();
				}	
				
}
