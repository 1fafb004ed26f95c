/*
 * Holds one nearby driver's fields as strings, set through the eleven-argument constructor and
 * read back through getters; status, isRequest and distance can only be written after
 * construction.
 */
package com.driver.bean;

/**
 * A driver near this one, as the near-by taxi list gives it.
 */
public class OtherDriver {

	/**
	 * Every value is kept as a string exactly as given, coordinates and rating included, so
	 * callers parse them when they need numbers.
	 */
	private String latitu,longe,firstName,lastName,driverId,driverRating,taxiType,taxiPhotoSmall,driverPhoto,phNo,companyName;
	/**
	 * The constructors don't set these; they stay null until their setters are called.
	 */
	private String status,isRequest,distance;

	/**
	 * Leaves every field null.
	 */
	public OtherDriver() {
		super();
	}

	/**
	 * Arguments run position, name, id, rating, taxi, photos, phone, company.
	 */
	public OtherDriver(String latitu, String longe, String firstName,
			String lastName, String driverId, String driverRating,
			String taxiType, String taxiPhotoSmall, String driverPhoto,
			String phNo, String companyName) {
		super();
		this.latitu = latitu;
		this.longe = longe;
		this.firstName = firstName;
		this.lastName = lastName;
		this.driverId = driverId;
		this.driverRating = driverRating;
		this.taxiType = taxiType;
		this.taxiPhotoSmall = taxiPhotoSmall;
		this.driverPhoto = driverPhoto;
		this.phNo = phNo;
		this.companyName = companyName;
	}

	public String getLatitu() {
		return latitu;
	}

	public String getLonge() {
		return longe;
	}

	public String getFirstName() {
		return firstName;
	}

	public String getLastName() {
		return lastName;
	}

	public String getDriverId() {
		return driverId;
	}

	public String getDriverRating() {
		return driverRating;
	}

	public String getTaxiType() {
		return taxiType;
	}

	public String getTaxiPhotoSmall() {
		return taxiPhotoSmall;
	}

	public String getDriverPhoto() {
		return driverPhoto;
	}

	public String getPhNo() {
		return phNo;
	}

	public String getCompanyName() {
		return companyName;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public void setIsRequest(String isRequest) {
		this.isRequest = isRequest;
	}

	public void setDistance(String distance) {
		this.distance = distance;
	}
}
