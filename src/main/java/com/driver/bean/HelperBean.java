/*
 * Holds process-wide static flags and one string that screens and push handling use to share
 * state. Each value has a static setter and getter with no locking. The booleans start false and
 * requestIdPrevious starts as "". Values last until the process ends or code resets them. Nothing
 * here ties one flag to another, so each caller must keep them consistent.
 */
package com.driver.bean;

public class HelperBean {
	
	/**
	 * for push comes when in other Activity then flag run or not
	 */
	private static boolean runRestartWhenPushComesAtOtherActivity=false;
	/**
	 * Static, so every caller in the process sees the value set here, whichever screen set it.
	 */
	public static void setRunRestartWhenPushComesAtOtherActivity(
			boolean runRestartWhenPushComesAtOtherActivity) {
		HelperBean.runRestartWhenPushComesAtOtherActivity = runRestartWhenPushComesAtOtherActivity;
	}
	public static boolean isRunRestartWhenPushComesAtOtherActivity() {
		return runRestartWhenPushComesAtOtherActivity;
	}
	/**
	 * Like the flag above, this is a plain static boolean; its value survives screen changes but
	 * not a process restart.
	 */
	private static boolean saveRestartValueWhenMainActiRecall=false;
	public static void setSaveRestartValueWhenMainActiRecall(
			boolean saveRestartValueWhenMainActiRecall) {
		HelperBean.saveRestartValueWhenMainActiRecall = saveRestartValueWhenMainActiRecall;
	}
	public static boolean isSaveRestartValueWhenMainActiRecall() {
		return saveRestartValueWhenMainActiRecall;
	}
	/**
	 * Each in...Activity flag records whether one screen is showing. They are independent, so
	 * several can be true at once if a screen does not clear its own flag.
	 */
	private static boolean inCancelActivity=false;
	
	public static void setInCancelActivity(boolean inCancelActivity) {
		HelperBean.inCancelActivity = inCancelActivity;
	}
	public static boolean isInCancelActivity() {
		return inCancelActivity;
	}
	
	/**
	 * Separate from ChatBean's static in_chat_activity, and the two can disagree.
	 */
	private static boolean inChatActivity=false;
	
	public static void setInChatActivity(boolean inChatActivity) {
		HelperBean.inChatActivity = inChatActivity;
	}
	public static boolean isInChatActivity() {
		return inChatActivity;
	}
	
	/**
	 * This is the only non-boolean value here. It holds whatever string was last set, "" until
	 * then, and null is accepted.
	 */
	private static String requestIdPrevious="";
	public static void setRequestIdPrevious(String requestIdPrevious) {
		HelperBean.requestIdPrevious = requestIdPrevious;
	}
	public static String getRequestIdPrevious() {
		return requestIdPrevious;
	}
	
	private static boolean inMyProfileActivity=false;
	public static void setInMyProfileActivity(boolean inMyProfileActivity) {
		HelperBean.inMyProfileActivity = inMyProfileActivity;
	}
	public static boolean isInMyProfileActivity() {
		return inMyProfileActivity;
	}
	
	private static boolean inAppInfoActivity=false;
	public static void setInAppInfoActivity(boolean inAppInfoActivity) {
		HelperBean.inAppInfoActivity = inAppInfoActivity;
	}
	public static boolean isInAppInfoActivity() {
		return inAppInfoActivity;
	}

	private static boolean inGalleryActivity=false;
	public static void setInGalleryActivity(boolean inGalleryActivity) {
		HelperBean.inGalleryActivity = inGalleryActivity;
	}
	public static boolean isInGalleryActivity() {
		return inGalleryActivity;
	}
	
	private static boolean inTripInfoActivity=false;
	public static void setInTripInfoActivity(boolean inTripInfoActivity) {
		HelperBean.inTripInfoActivity = inTripInfoActivity;
	}
	public static boolean isInTripInfoActivity() {
		return inTripInfoActivity;
	}
	
	private static boolean inChangePasswordActivity=false;
	public static void setInChangePasswordActivity(boolean inChangePasswordActivity) {
		HelperBean.inChangePasswordActivity = inChangePasswordActivity;
	}
	public static boolean isInChangePasswordActivity() {
		return inChangePasswordActivity;
	}
	
	private static boolean inDriverInfo=false;
	
	public static void setInDriverInfo(boolean inDriverInfo) {
		HelperBean.inDriverInfo = inDriverInfo;
	}
	public static boolean isInDriverInfo() {
		return inDriverInfo;
	}
	
	/**
	 * The field and the getter share the name isDeviceSwitchOn. Inside the setter the parameter
	 * hides the field, so the HelperBean. prefix is what makes the assignment reach it.
	 */
	private static boolean isDeviceSwitchOn=false;
	public static void setDeviceSwitchOn(boolean isDeviceSwitchOn) {
		HelperBean.isDeviceSwitchOn = isDeviceSwitchOn;
	}
	public static boolean isDeviceSwitchOn() {
		return isDeviceSwitchOn;
	}
	
	/**
	 * The ...Stop flags form a second set beside the in...Activity ones; setting a Stop flag does
	 * not change the matching in...Activity flag.
	 */
	private static boolean isMyProfileStop=false;
	public static void setMyProfileStop(boolean isMyProfileStop) {
		HelperBean.isMyProfileStop = isMyProfileStop;
	}
	public static boolean isMyProfileStop() {
		return isMyProfileStop;
	}
	private static boolean isTripInfoStop=false;
	public static void setTripInfoStop(boolean isTripInfoStop) {
		HelperBean.isTripInfoStop = isTripInfoStop;
	}
	public static boolean isTripInfoStop() {
		return isTripInfoStop;
	}
	private static boolean isChangePasswordStop=false;
	public static void setChangePasswordStop(boolean isChangePasswordStop) {
		HelperBean.isChangePasswordStop = isChangePasswordStop;
	}
	public static boolean isChangePasswordStop() {
		return isChangePasswordStop;
	}
	private static boolean isDriverInfoStop=false;
	public static void setDriverInfoStop(boolean isDriverInfoStop) {
		HelperBean.isDriverInfoStop = isDriverInfoStop;
	}
	public static boolean isDriverInfoStop() {
		return isDriverInfoStop;
	}
	
}
