/*
 * Plain data holder for one deal record: the route, the goods name and type, whole-number weight,
 * volume and price, the people involved, the deal's state and time as text, and the driver and
 * car. All fields start at null or 0 and are set one by one through setters with no validation.
 */
package com.lanrarel.dispatch.model;

/**
 * One deal (turnover) record of the deal query list, with its driver and the goods source's ID.
 */
public class Turnover {

	private String origin;
	private String destination;
	private String goodsName;
	private String goodsType;
	/**
	 * Weight is a whole number, so a fractional value has to be rounded before it is stored here.
	 */
	private int weight;
	private int vol;
	/**
	 * Price, like weight and volume, is an int that stays 0 when never set, so 0 cannot be told
	 * apart from a missing value.
	 */
	private int price;
	private String signer;
	private String turner;
	private String turnSource;
	private String turnState;
	/**
	 * The time is kept as text exactly as given, and nothing here parses or orders it.
	 */
	private String turnTime;
	private String driverName;
	private String driverPhone;
	private String carID;
	private String gsID;

	public String getOrigin() {
		return origin;
	}

	public void setOrigin(String origin) {
		this.origin = origin;
	}

	public String getDestination() {
		return destination;
	}

	public void setDestination(String destination) {
		this.destination = destination;
	}

	public String getGoodsName() {
		return goodsName;
	}

	public void setGoodsName(String goodsName) {
		this.goodsName = goodsName;
	}

	public String getGoodsType() {
		return goodsType;
	}

	public void setGoodsType(String goodsType) {
		this.goodsType = goodsType;
	}

	public int getWeight() {
		return weight;
	}

	public void setWeight(int weight) {
		this.weight = weight;
	}

	public int getVol() {
		return vol;
	}

	public void setVol(int vol) {
		this.vol = vol;
	}

	public int getPrice() {
		return price;
	}

	public void setPrice(int price) {
		this.price = price;
	}

	public String getSigner() {
		return signer;
	}

	public void setSigner(String signer) {
		this.signer = signer;
	}

	public String getTurner() {
		return turner;
	}

	public void setTurner(String turner) {
		this.turner = turner;
	}

	public String getTurnSource() {
		return turnSource;
	}

	public void setTurnSource(String turnSource) {
		this.turnSource = turnSource;
	}

	public String getTurnState() {
		return turnState;
	}

	public void setTurnState(String turnState) {
		this.turnState = turnState;
	}

	public String getTurnTime() {
		return turnTime;
	}

	public void setTurnTime(String turnTime) {
		this.turnTime = turnTime;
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

	public String getCarID() {
		return carID;
	}

	public void setCarID(String carID) {
		this.carID = carID;
	}

	public void setGsID(String gsID) {
		this.gsID = gsID;
	}

}
