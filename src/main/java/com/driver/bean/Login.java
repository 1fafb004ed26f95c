/*
 * login_msg is static, so every Login object reads and writes one shared message.
 */
package com.driver.bean;

public class Login {

	
	private  static String login_msg="";
	
	public void setLogin_msg(String login_msg) {
		Login.login_msg = login_msg;
	}
	public  String getLogin_msg() {
		return login_msg;
	}
}
