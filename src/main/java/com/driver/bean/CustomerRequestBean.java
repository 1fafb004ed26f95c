/*
 * Carries one customer ride request as Serializable strings. Some setters also copy their value
 * into static fields of Constant. As a result, the last bean built or changed decides the shared
 * amount, flat rate, payment method, customer id and request source. The payment method is stored
 * here as a display label, while Constant keeps the raw code.
 */
package com.driver.bean;

import com.valrarix.Constant;

import java.io.Serializable;

public class CustomerRequestBean implements Serializable{

	private String account_name;
	/**
	 * lat and lng start as "0.0" and most other fields as "". destLat, destLong, order_rate and
	 * account_name start null. The long constructor never sets account_name or account_number.
	 */
	private String lat="0.0",lng="0.0",requestId="",duration="",distance="",firstName="",lastName="",pickUpLocation="",pickUpTime="",requestTime="",dropUpLocation="",phNo="",customerId="",
			id="",totalPickUp="",noShow="",comment="",estimatedCost="",flatRate="",paymentMethod="",request_source="",trip_id="",
			is_future="",account_number="",baby_seat="",round_trip="",stops="",destLat,destLong,order_rate;

	
	/**
	 * Leaves every field at its default and writes nothing to Constant.
	 */
	public CustomerRequestBean(){

	}

	/**
	 * Besides filling fields, this overwrites the shared order values in Constant. Building a bean
	 * for any request replaces the current amount, flat rate, payment method, customer, source and
	 * rate.
	 */
	public CustomerRequestBean(String lati,String lngi, String fname,String lname,String pickLoc,String pickTime, String duration, String drop, String phNo, String custId,String id, 
			String reqId,String distance,String totalPickUp,String noshow,String comment,String reqTime,String est_amt,String dest_lat,String dest_lng,String flat_rate,
			String pay_method,String req_sr,String trip_id,String is_future,String baby_seat,String stop,String round,String order_rate){
		// The arguments are all strings matched by position, so a swapped pair such as lati and
		// lngi still compiles and goes unnoticed.
		this.lat=lati;
		this.lng=lngi;
		this.firstName=fname;
		this.lastName=lname;
		this.pickUpLocation=pickLoc;
		this.pickUpTime=pickTime;
		this.duration=duration;
		this.dropUpLocation=drop;
		this.phNo=phNo;
		this.customerId=custId;
		this.id=id;
		this.requestId=reqId;
		this.distance=distance;
		this.totalPickUp=totalPickUp;
		this.noShow=noshow;
		this.requestTime=reqTime;
		this.estimatedCost=est_amt;
		this.comment=comment;
		this.destLat=dest_lat;
		this.destLong=dest_lng;
		this.flatRate=flat_rate;
		// Goes through setPayMethod so the numeric code becomes a label; pay_method must not be
		// null, since equals is called on it.
		setPayMethod(pay_method);
		this.request_source=req_sr;
		this.trip_id=trip_id;
		this.is_future=is_future;
		this.baby_seat=baby_seat;
		this.stops=stop;
		this.round_trip=round;
		this.order_rate=order_rate;

		// These run after the fields are set and read from the fields, so Constant receives the
		// same values as the arguments.
		Constant.ESTIMATED_AMOUNT=estimatedCost;
		Constant.FLAT_AMOUNT=flatRate;
		Constant.ORDER_CUSTOMER_ID=customerId;
		Constant.ORDER_REQUEST_SRC=request_source;
		Constant.ORDER_RATE=order_rate;
			}

	public String getLat() {
		return lat;
	}
	public void setLat(String lati) {
		this.lat = lati;
	}
	public String getLng() {
		return lng;
	}
	public void setLng(String lngi) {
		this.lng = lngi;
	}
	public String getFirstName() {
		return firstName;
	}
	public void setFirstName(String firstName) {
		this.firstName = firstName;
	}
	public String getLastName() {
		return lastName;
	}
	public void setLastName(String lastName) {
		this.lastName = lastName;
	}
	public String getPickUpLocation() {
		return pickUpLocation;
	}
	public void setPickUpLocation(String pickUpLocation) {
		this.pickUpLocation = pickUpLocation;
	}
	public String getPickUpTime() {
		return pickUpTime;
	}
	public void setPickUpTime(String pickUpTime) {
		this.pickUpTime = pickUpTime;
	}
	public String getDuration() {
		return duration;
	}
	public void setDuration(String duration) {
		this.duration = duration;
	}
	public String getDropUpLocation() {
		return dropUpLocation;
	}
	public void setDropUpLocation(String dropUpLocation) {
		this.dropUpLocation = dropUpLocation;
	}
	public String getPhNo() {
		return phNo;
	}
	public void setPhNo(String phNo) {
		this.phNo = phNo;
	}
	
	public String getCustomerId() {
		return customerId;
	}
	
	public void setCustomerId(String customerId) {
		this.customerId=customerId;
		// Also replaces the shared customer id, as the constructor does.
		Constant.ORDER_CUSTOMER_ID=customerId;
	}
	
	public String getId() {
		return id;
	}
	
	public void setId(String id) {
		this.id=id;
	}
	public String getRequestId() {
		return requestId;
	}
	public void setRequestId(String requestId) {
		this.requestId = requestId;
	}
	public String getDistance() {
		return distance;
	}
	public void setDistance(String distance) {
		this.distance = distance;
	}
	public String getTotalPickUp() {
		return totalPickUp;
	}
	public void setTotalPickUp(String totalPickUp) {
		this.totalPickUp = totalPickUp;
	}
	public String getNoShow() {
		return noShow;
	}
	public void setNoShow(String noShow) {
		this.noShow = noShow;
	}
	public String getComment() {
		return comment;
	}
	public void setComment(String comment) {
		this.comment = comment;
	}
	public void setRequestTime(String requestTime) {
		this.requestTime = requestTime;
	}
	public String getRequestTime() {
		return requestTime;
	}
	public void setEstimatedCost(String estimatedCost){
		this.estimatedCost=estimatedCost;
		// Keeps Constant.ESTIMATED_AMOUNT in step with this bean.
		Constant.ESTIMATED_AMOUNT=estimatedCost;
	}
	public String getEstimatedCost(){
		return estimatedCost;
	}
	public void setDestLat(String destLat){
		this.destLat=destLat;
	}
	public String getDestLat(){
		return destLat;
	}
	public void setDestLong(String destLong){
		this.destLong=destLong;
	}
	public String getDestLong(){
		return destLong;
	}

	public void setFlatRate(String flateRate){
		this.flatRate=flateRate;
		// Reads the field that was just set, so Constant receives flateRate.
		Constant.FLAT_AMOUNT=flatRate;
	}
	public String getFlatRate(){
		return flatRate;
	}
	/**
	 * Returns the label chosen by setPayMethod, not the code. It is "" after the no-arg
	 * constructor until setPayMethod runs.
	 */
	public String getPayMethod(){
		return paymentMethod;
	}
	public void setPayMethod(String method){
		// The codes map "1" to Cash, "2" to Credit, "3" to Account and "4" to Cash + Coupon. Any
		// other value, "" or "5" alike, becomes "Credit + Coupon", and a null method throws
		// NullPointerException.
		if(method.equals("1")){
			this.paymentMethod="Cash";
		}else if(method.equals("2")){
			this.paymentMethod="Credit";
		}else if(method.equals("3")){
			this.paymentMethod="Account";
		}else if(method.equals("4")){
			this.paymentMethod="Cash + Coupon";
		}else{
			this.paymentMethod="Credit + Coupon";
		}
		// Constant keeps the raw code, e.g. "3", while getPayMethod returns "Account".
		Constant.PAYMENT_METHOD=method;
	}
	public void setRequestSource(String reqSrc){
		this.request_source=reqSrc;
		// Shares the source through Constant.ORDER_REQUEST_SRC.
		Constant.ORDER_REQUEST_SRC=reqSrc;
	}
	public String getRequestSource(){
		return request_source;
	}

	public void setTripId(String tripId){
		this.trip_id=tripId;
	}
	public String getTripId(){
		return trip_id;
	}
	public void setIsFuture(String isFuture){
		this.is_future=isFuture;
	}
	public String getIsFuture(){
		return is_future;
	}
	public void setAccountNo(String accNo){
		this.account_number=accNo;
	}
	public String getAccountNo(){
		return account_number;
	}

	public void setAccountName(String accNa){
		this.account_name=accNa;
	}
	public String getAccountName(){
		return account_name;
	}


	public void setBabySeats(String seat){
		this.baby_seat=seat;
	}
	public String getBabySeats(){
		return baby_seat;
	}

	public void setStops(String stop){
		this.stops=stop;
	}
	public String getStops(){
		return stops;
	}

	public void setRoundTrip(String round){
		this.round_trip=round;
	}
	public String getRoundTrip(){
		return round_trip;
	}

	public void setOrderRate(String rate){
		// Unlike the constructor, this leaves Constant.ORDER_RATE unchanged.
		this.order_rate=rate;
	}
	public String getOrderRate(){
		return order_rate;
	}
}
