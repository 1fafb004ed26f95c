/*
 * Keeps one process-wide logout message string, which starts as "0" until setLogoutMessage
 * replaces it.
 */
package com.driver.bean;

public class LogoutMessage {
	
	private static String logoutMessage="0";
	
	public static void setLogoutMessage(String msg) {
		logoutMessage = msg;
	}
	public static String getLogoutMessage() {
		return logoutMessage;
	}
	
}
