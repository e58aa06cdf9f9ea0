/*
 * Holds one transport task: transport and dispatch numbers, driver and phone, car, customer,
 * loading name, area and address, receiver and receiving area, quantities and two numeric ids.
 * Each field has a plain getter and setter, plus the isChecked selection flag. Values are stored
 * unchanged, with no validation.
 */
package com.lanrarel.dispatch.model;

public class TaskManage {
	
	/**
	 * The transport number is a String, unlike the double transportID below. Setting one never
	 * changes the other.
	 */
	private String transportNo;
	private String dispatchNO;
	private String driver;
	private String driverPhone;
	private String carID;
	private String customName;
	private String loadName;
	/**
	 * loadArea and loadAddress are independent fields, each with its own accessors; neither is
	 * built from the other.
	 */
	private String loadArea;
	private String loadAddress;
	private String receiver;
	private String receArea;
	/**
	 * count, weight and vol are doubles and read 0.0 on a new object until set.
	 */
	private double count;
	private double weight;
	private double vol;
	/**
	 * These ids are doubles, so whole numbers above 2^53 cannot all be held exactly. For example,
	 * 9007199254740993 is stored as 9007199254740992.
	 */
	private double transportID;
	/**
	 * The getter returns the double as stored, so callers wanting an integer id must cast it
	 * themselves.
	 */
	private double  vehID;
	
	/**
	 * The accessors are isChecked/setChecked, as in the other models.
	 */
	private boolean isChecked;

	public String getTransportNo() {
		return transportNo;
	}

	public void setTransportNo(String transportNo) {
		this.transportNo = transportNo;
	}

	public String getDispatchNO() {
		return dispatchNO;
	}

	public void setDispatchNO(String dispatchNO) {
		this.dispatchNO = dispatchNO;
	}

	public String getDriver() {
		return driver;
	}

	public void setDriver(String driver) {
		this.driver = driver;
	}

	public String getDriverPhone() {
		return driverPhone;
	}

	public void setDriverPhone(String driverPhone) {
		this.driverPhone = driverPhone;
	}

	public String getCarID() {
		return carID;
	}

	public void setCarID(String carID) {
		this.carID = carID;
	}

	public String getCustomName() {
		return customName;
	}

	public void setCustomName(String customName) {
		this.customName = customName;
	}

	public String getLoadName() {
		return loadName;
	}

	public void setLoadName(String loadName) {
		this.loadName = loadName;
	}

	public String getLoadArea() {
		return loadArea;
	}

	public void setLoadArea(String loadArea) {
		this.loadArea = loadArea;
	}

	public String getReceiver() {
		return receiver;
	}

	public void setReceiver(String receiver) {
		this.receiver = receiver;
	}

	public String getReceArea() {
		return receArea;
	}

	public void setReceArea(String receArea) {
		this.receArea = receArea;
	}

	public double getCount() {
		return count;
	}

	public void setCount(double count) {
		this.count = count;
	}

	public double getWeight() {
		return weight;
	}

	public void setWeight(double weight) {
		this.weight = weight;
	}

	public double getVol() {
		return vol;
	}

	public void setVol(double vol) {
		this.vol = vol;
	}

	public boolean isChecked() {
		return isChecked;
	}

	public void setChecked(boolean isChecked) {
		this.isChecked = isChecked;
	}

	public String getLoadAddress() {
		return loadAddress;
	}

	public void setLoadAddress(String loadAddress) {
		this.loadAddress = loadAddress;
	}

	public double getTransportID() {
		return transportID;
	}

	public void setTransportID(double transportID) {
		this.transportID = transportID;
	}

	public double getVehID() {
		return vehID;
	}

	public void setVehID(double vehID) {
		this.vehID = vehID;
	}


	
}
