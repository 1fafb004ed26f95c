/*
 * Holds one trip's details and a static list shared by every instance. Beans are collected by
 * passing them to setTripInfoBean on any instance and read back as one list through
 * getTripInfoBean.
 */
package com.driver.bean;

import java.util.ArrayList;

/**
 * Information about a trip; all instances added are kept in a shared list.
 */
public class TripInfoBean 
{
	String date;
	int noOfTrips;
	double amount;
	String status;
	String desAdd;
	String pickAdd;
	String name;
	String requestTime;
	String rating;
	String review_msg;
	/**
	 * Static, so every instance adds to and returns the same list.
	 */
	static ArrayList<TripInfoBean> mArrayList = new ArrayList<TripInfoBean>();
	
	public void setTripInfoBean(TripInfoBean tripInfoBean)
	{
		// Adds the given bean, not this one, to the shared list; duplicates and null are accepted.
		mArrayList.add(tripInfoBean);
	}
	
	public ArrayList<TripInfoBean> getTripInfoBean()
	{
		// Returns the shared list itself, so a caller's changes to it are seen by every instance.
		return mArrayList;
	}
	
	/**
	 * The date, trip count and amount accessors are package-private and callable only from
	 * com.driver.bean.
	 */
	String getDate() 
	{
		return date;
	}
	void setDate(String date) 
	{
		this.date = date;
	}
	int getNoOfTrips() 
	{
		return noOfTrips;
	}
	void setNoOfTrips(int noOfTrips)
	{
		this.noOfTrips = noOfTrips;
	}
	/**
	 * Returns the amount field under the name total amount.
	 */
	double getTotalAmount() 
	{
		return amount;
	}
	
	void setTotalAmount(double amount)
	{
		this.amount = amount;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getDesAdd() {
		return desAdd;
	}

	public void setDesAdd(String desAdd) {
		this.desAdd = desAdd;
	}

	public String getPickAdd() {
		return pickAdd;
	}

	public void setPickAdd(String pickAdd) {
		this.pickAdd = pickAdd;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getRequestTime() {
		return requestTime;
	}

	public void setRequestTime(String requestTime) {
		this.requestTime = requestTime;
	}

	public String getRating() {
		return rating;
	}

	public void setRating(String rating) {
		this.rating = rating;
	}

	public String getReview_msg() {
		return review_msg;
	}

	public void setReview_msg(String review_msg) {
		this.review_msg = review_msg;
	}
	
	
}
