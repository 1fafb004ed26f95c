/*
 * Holds three strings set by the constructor and read through getters; the fields have package
 * access, so classes in com.driver.bean can still change them.
 */
package com.driver.bean;

/**
 * Date, time and who cancelled ("Me" or "Customer") of a cancelled trip.
 */
public class TripCancelledBean
{
	String date;
	String time;
	String cancelledBy;

	public TripCancelledBean(String date, String time, String cancelledBy)
	{
		this.date = date;
		this.time = time;
		this.cancelledBy = cancelledBy;
	}

	public String getDate()
	{
		return this.date;
	}

	public String getTime()
	{
		return this.time;
	}

	public String getCancelledBy()
	{
		return this.cancelledBy;
	}
}
