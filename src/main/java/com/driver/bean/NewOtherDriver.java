/*
 * A Serializable record of another driver's name and id, plus an isRequest string that starts as
 * "0" and changes only through setIsRequest.
 */
package com.driver.bean;

import java.io.Serializable;

public class NewOtherDriver implements Serializable{

	private String name;
	private String driverId;
	private String isRequest="0";

	public NewOtherDriver() {
		super();
	}

	/**
	 * Leaves isRequest at "0"; the no-arg constructor also leaves name and driverId null.
	 */
	public NewOtherDriver(String name, String driverId){
		super();
		this.name=name;
		this.driverId=driverId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDriverId() {
		return driverId;
	}

	public void setDriverId(String driverId) {
		this.driverId = driverId;
	}

	public void setIsRequest(String isRequest){
		this.isRequest=isRequest;
	}

	public String getIsRequest(){
		return isRequest;
	}

	
	
}
