/*
 * Holds one chat message's date, receiver, sender and text as strings. It also has a static flag,
 * shared by the whole process, that records whether the chat screen is active.
 */
package com.driver.bean;

public class ChatBean {

	private String msg_date,received_by,sent_by,msg;
	/**
	 * Static, so all ChatBean objects share one value. It is separate from HelperBean's
	 * inChatActivity, and setting one leaves the other unchanged.
	 */
	private static boolean in_chat_activity=false;
	
	
	public ChatBean(){
		
	}

	public ChatBean(String msg_date,String received_by,String sent_by,String msg) {
		super();
		this.msg_date = msg_date;
		this.received_by = received_by;
		this.sent_by = sent_by;
		this.msg = msg;
	}

	public String getMsg_date() {
		return msg_date;
	}

	public void setMsg_date(String msg_date) {
		this.msg_date = msg_date;
	}

	public String getReceived_by() {
		return received_by;
	}

	public void setReceived_by(String received_by) {
		this.received_by = received_by;
	}

	public String getSent_by() {
		return sent_by;
	}

	public void setSent_by(String Sent_by) {
		this.sent_by = Sent_by;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public static void setIn_chat_activity(boolean in_chat_activity) {
		ChatBean.in_chat_activity = in_chat_activity;
	}

	public static boolean isIn_chat_activity() {
		return in_chat_activity;
	}

	
}
