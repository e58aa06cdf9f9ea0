/*
 * Holds one record of origin, destination, loadPer, receiver, goods name, weight, volume and
 * count, demand, back bill code, work code and shipper name, all as Strings. It also has a
 * selection flag. Every field has a plain getter and setter that store the value unchanged.
 */
package com.lanrarel.dispatch.model;

public class Zuoyedan {

	private String origin;
	private String destination;
	private String loadPer;
	private String receiver;
	private String goodsName;
	/**
	 * Weight, volume and count are Strings, unlike the numeric fields in GoodsSource. A value such
	 * as "12.5" must be parsed before any arithmetic.
	 */
	private String goodsWeight;
	private String goodsVol;
	private String goodsCount;
	/**
	 * Free text, stored as given with no length or content check.
	 */
	private String demand;
	/**
	 * backBillCode and workCode are separate identifiers; nothing here requires both to be
	 * present.
	 */
	private String backBillCode;
	private String workCode;
	private String shipperName;
	/**
	 * False on a new object. Its accessors are isChecked and setChecked, declared first in the
	 * class.
	 */
	private boolean isChecked;
	
	
	public boolean isChecked() {
		return isChecked;
	}
	public void setChecked(boolean isChecked) {
		this.isChecked = isChecked;
	}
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
	public String getLoadPer() {
		return loadPer;
	}
	public void setLoadPer(String loadPer) {
		this.loadPer = loadPer;
	}
	public String getReceiver() {
		return receiver;
	}
	public void setReceiver(String receiver) {
		this.receiver = receiver;
	}
	public String getGoodsName() {
		return goodsName;
	}
	public void setGoodsName(String goodsName) {
		this.goodsName = goodsName;
	}
	public String getGoodsWeight() {
		return goodsWeight;
	}
	public void setGoodsWeight(String goodsWeight) {
		this.goodsWeight = goodsWeight;
	}
	public String getGoodsVol() {
		return goodsVol;
	}
	public void setGoodsVol(String goodsVol) {
		this.goodsVol = goodsVol;
	}
	public String getGoodsCount() {
		return goodsCount;
	}
	public void setGoodsCount(String goodsCount) {
		this.goodsCount = goodsCount;
	}
	public String getDemand() {
		return demand;
	}
	public void setDemand(String demand) {
		this.demand = demand;
	}
	public String getBackBillCode() {
		return backBillCode;
	}
	public void setBackBillCode(String backBillCode) {
		this.backBillCode = backBillCode;
	}
	public String getWorkCode() {
		return workCode;
	}
	public void setWorkCode(String workCode) {
		this.workCode = workCode;
	}
	public String getShipperName() {
		return shipperName;
	}
	public void setShipperName(String shipperName) {
		this.shipperName = shipperName;
	}

	
	
	
}
