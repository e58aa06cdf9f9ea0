/*
 * Holds one dispatch bill record: bill code, carrier, head license, driver and mobile, operating
 * company, starting province, city and area, power type, writer, three state strings and an
 * operate time. Each field is private and has a getter and setter that store or return the value
 * unchanged. No validation is done, so null and empty values pass straight through.
 */
package com.lanrarel.dispatch.model;

public class DispatchBillObject {

	/**
	 * Field names start with a capital letter. Each setter can therefore assign without "this."
	 * because its parameter differs from the field in case, for example iD and ID.
	 */
	private String ID;
	private String SchedulingBillCode;
	/**
	 * Kept as an int, not a boolean. A new object holds 0 until setIsHomeCar runs, and any value,
	 * including negatives, is stored as given.
	 */
	private int IsHomeCar;
	private String CarriersCode;
	private String CarriersName;
	private String HeadLicense;
	private String Driver;
	private String DriverMobile;
	private String OperateCompanyID;
	/**
	 * The company ID and company name are set separately, and nothing here keeps the two
	 * consistent.
	 */
	private String OperateCompanyName;
	/**
	 * The three location fields are independent Strings; setting the city does not check or change
	 * the province.
	 */
	private String InitialProvinces;
	private String InitialCity;
	private String InitialArea;
	/**
	 * Also an int with a default of 0. The getter keeps the "get" prefix, so the accessor is
	 * getIsExpenses rather than isExpenses.
	 */
	private int IsExpenses;
	private String PowerTypeID;
	private String TypeName;
	private String WriteUser;
	/**
	 * Three separate state strings. No relation or order between them is enforced, and each has
	 * its own accessor pair.
	 */
	private String State1;
	private String State2;
	private String State3;
	/**
	 * The operate time is a String, so no format is checked, and sorting these objects by it
	 * compares text.
	 */
	private String OperateTime;
	
	public String getID() {
		return ID;
	}
	public void setID(String iD) {
		ID = iD;
	}
	public String getSchedulingBillCode() {
		return SchedulingBillCode;
	}
	public void setSchedulingBillCode(String schedulingBillCode) {
		SchedulingBillCode = schedulingBillCode;
	}
	public int getIsHomeCar() {
		return IsHomeCar;
	}
	public void setIsHomeCar(int isHomeCar) {
		IsHomeCar = isHomeCar;
	}
	public String getCarriersCode() {
		return CarriersCode;
	}
	public void setCarriersCode(String carriersCode) {
		CarriersCode = carriersCode;
	}
	public String getCarriersName() {
		return CarriersName;
	}
	public void setCarriersName(String carriersName) {
		CarriersName = carriersName;
	}
	public String getHeadLicense() {
		return HeadLicense;
	}
	public void setHeadLicense(String headLicense) {
		HeadLicense = headLicense;
	}
	public String getDriver() {
		return Driver;
	}
	public void setDriver(String driver) {
		Driver = driver;
	}
	public String getDriverMobile() {
		return DriverMobile;
	}
	public void setDriverMobile(String driverMobile) {
		DriverMobile = driverMobile;
	}
	public String getOperateCompanyID() {
		return OperateCompanyID;
	}
	public void setOperateCompanyID(String operateCompanyID) {
		OperateCompanyID = operateCompanyID;
	}
	public String getOperateCompanyName() {
		return OperateCompanyName;
	}
	public void setOperateCompanyName(String operateCompanyName) {
		OperateCompanyName = operateCompanyName;
	}
	public String getInitialProvinces() {
		return InitialProvinces;
	}
	public void setInitialProvinces(String initialProvinces) {
		InitialProvinces = initialProvinces;
	}
	public String getInitialCity() {
		return InitialCity;
	}
	public void setInitialCity(String initialCity) {
		InitialCity = initialCity;
	}
	public String getInitialArea() {
		return InitialArea;
	}
	public void setInitialArea(String initialArea) {
		InitialArea = initialArea;
	}
	public int getIsExpenses() {
		return IsExpenses;
	}
	public void setIsExpenses(int isExpenses) {
		IsExpenses = isExpenses;
	}
	public String getPowerTypeID() {
		return PowerTypeID;
	}
	public void setPowerTypeID(String powerTypeID) {
		PowerTypeID = powerTypeID;
	}
	public String getTypeName() {
		return TypeName;
	}
	public void setTypeName(String typeName) {
		TypeName = typeName;
	}
	public String getWriteUser() {
		return WriteUser;
	}
	public void setWriteUser(String writeUser) {
		WriteUser = writeUser;
	}
	public String getState1() {
		return State1;
	}
	public void setState1(String state1) {
		State1 = state1;
	}
	public String getState2() {
		return State2;
	}
	public void setState2(String state2) {
		State2 = state2;
	}
	public String getState3() {
		return State3;
	}
	public void setState3(String state3) {
		State3 = state3;
	}
	public String getOperateTime() {
		return OperateTime;
	}
	public void setOperateTime(String operateTime) {
		OperateTime = operateTime;
	}
	


}
