/*
 * Holds the date, trip count and amount for completed trips as a plain mutable value object.
 */
package com.driver.bean;

/**
 * Date, count and amount of completed trips.
 */
public class TripCompleteBean
{
	String date;
	int tripsCount;
	double amount;
	
	/**
	 * Defaults are an empty date and a zero count and amount, so getDate returns no null unless
	 * one is set.
	 */
	public TripCompleteBean()
	{
		this.date = "";
		this.tripsCount = 0;
		this.amount = 0;
	}
	
	public TripCompleteBean(String date, int tripsCount, double amount)
	{
		this.date = date;
		this.tripsCount = tripsCount;
		this.amount = amount;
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

	public void setAmount(double amount)
	{
		this.amount = amount;	
	}
	
	public double getAmount()
	{
		return this.amount;
	}
}
