/*
 * Holds the date and count of missed trips as a plain mutable value object.
 */
package com.driver.bean;

/**
 * Date and count of missed trips.
 */
public class TripMissedBean 
{
	String date;
	int tripsCount;
	
	/**
	 * Defaults to an empty date and a zero count, so getDate returns no null unless one is set.
	 */
	public TripMissedBean()
	{
		this.date = "";
		this.tripsCount = 0;
	}
	
	public TripMissedBean(String date, int tripsCount)
	{
		this.date = date;
		this.tripsCount = tripsCount;
	}

	public void setDate(String date)
	{
		this.date = date;
	}
	
	public String getDate()
	{
		return this.date;
	}
	
	public void setTripsCount(int tripsCount)
	{
		this.tripsCount = tripsCount;
	}
	
	public int getTripsCount()
	{
		return this.tripsCount;
	}
}
