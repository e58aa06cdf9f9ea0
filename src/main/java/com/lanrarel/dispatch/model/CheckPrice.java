/*
 * Holds one price offer together with the driver who made it, as plain String fields with getters
 * and setters. An isChecked flag keeps selection state.
 */
package com.lanrarel.dispatch.model;

public class CheckPrice {
	
	private String offerName;
	private String offerSource;
	/**
	 * The price is a String, so a caller must parse it before comparing or adding offers. For
	 * example, "120.5" needs Double.parseDouble to give 120.5.
	 */
	private String offerPrice;
	/**
	 * The time is stored as text. No format is checked, and sorting by this field compares
	 * characters rather than instants.
	 */
	private String offerTime;
	private String driverName;
	private String driverPhone;
	private String driverCarID;
	private String driverMark;
	/**
	 * Stored and returned unchanged; this class gives the value no meaning and does not check it.
	 */
	private String flag;
	/**
	 * False on a new object until setChecked is called. The accessors are isChecked() and
	 * setChecked(), following the other models.
	 */
	private boolean isChecked;

	public String getOfferName() {
		return offerName;
	}

	public void setOfferName(String offerName) {
		this.offerName = offerName;
	}

	public String getOfferSource() {
		return offerSource;
	}

	public void setOfferSource(String offerSource) {
		this.offerSource = offerSource;
	}

	public String getOfferPrice() {
		return offerPrice;
	}

	public void setOfferPrice(String offerPrice) {
		this.offerPrice = offerPrice;
	}

	public String getOfferTime() {
		return offerTime;
	}

	public void setOfferTime(String offerTime) {
		this.offerTime = offerTime;
	}

	public String getDriverName() {
		return driverName;
	}
	public void setDriverName(String driverName) {
		this.driverName = driverName;
	}

	public String getDriverPhone() {
		return driverPhone;
	}

	public void setDriverPhone(String driverPhone) {
		this.driverPhone = driverPhone;
	}

	public String getDriverCarID() {
		return driverCarID;
	}

	public void setDriverCarID(String driverCarID) {
		this.driverCarID = driverCarID;
	}

	public String getDriverMark() {
		return driverMark;
	}

	public void setDriverMark(String driverMark) {
		this.driverMark = driverMark;
	}

	public boolean isChecked() {
		return isChecked;
	}

	public void setChecked(boolean isChecked) {
		this.isChecked = isChecked;
	}

	public String getFlag() {
		return flag;
	}

	public void setFlag(String flag) {
		this.flag = flag;
	}

}
