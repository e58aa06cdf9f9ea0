/*
 * Holds one goods-source record: route endpoints, contact, goods name and type, quantities, a
 * validity value, offer figures and a source code, plus a selection flag. All state is private
 * fields exposed through plain getters and setters. Nothing links, derives or validates any field
 * against another.
 */
package com.lanrarel.dispatch.model;

/**
 * @describe 货源信息实体类
 */
public class GoodsSource {

	
	private String origin;
	private String destination;
	private String contact;
	private String goodsName;
	private String goodsType;
	/**
	 * Kept apart from the int offernew. Setting one does not update the other, so callers must set
	 * both.
	 */
	private String offernewdate;
	private String publishDate;
	/**
	 * False on a new object. It is read through isChecked() and written through setChecked().
	 */
	private boolean isChecked;

	/**
	 * Weight and volume are doubles, so they keep fractions such as 2.5. The count, validity and
	 * offer fields below are ints and hold whole numbers only.
	 */
	private double goodsWeight;
	private double goodsVol;
	private int goodsNum;
	/**
	 * Stored as given, with no range check; 0 or a negative value is accepted.
	 */
	private int validity;
	
	/**
	 * offerHigh and offerLow are independent. Nothing keeps offerLow at or below offerHigh; for
	 * example, setting 50 and 80 is accepted.
	 */
	private int offerHigh;
	/**
	 * offerID is an int, while the goodsSourceCode identifier is a String; the two are unrelated
	 * here.
	 */
	private int offerID;
	private int offernew;
	/**
	 * offerNum is stored separately from any offers themselves, so it is not counted or updated by
	 * this class.
	 */
	private int offerNum;
	private int offerLow;
	private String goodsSourceCode;
	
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
	public String getContact() {
		return contact;
	}
	public void setContact(String contact) {
		this.contact = contact;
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
	public String getOffernewdate() {
		return offernewdate;
	}
	public void setOffernewdate(String offernewdate) {
		this.offernewdate = offernewdate;
	}
	public boolean isChecked() {
		return isChecked;
	}
	public void setChecked(boolean isChecked) {
		this.isChecked = isChecked;
	}
	public String getPublishDate() {
		return publishDate;
	}
	public void setPublishDate(String publishDate) {
		this.publishDate = publishDate;
	}
	public double getGoodsWeight() {
		return goodsWeight;
	}
	public void setGoodsWeight(double goodsWeight) {
		this.goodsWeight = goodsWeight;
	}
	public double getGoodsVol() {
		return goodsVol;
	}
	public void setGoodsVol(double goodsVol) {
		this.goodsVol = goodsVol;
	}
	public int getGoodsNum() {
		return goodsNum;
	}
	public void setGoodsNum(int goodsNum) {
		this.goodsNum = goodsNum;
	}
	public int getValidity() {
		return validity;
	}
	public void setValidity(int validity) {
		this.validity = validity;
	}
	public int getOfferHigh() {
		return offerHigh;
	}
	public void setOfferHigh(int offerHigh) {
		this.offerHigh = offerHigh;
	}
	public int getOfferID() {
		return offerID;
	}
	public void setOfferID(int offerID) {
		this.offerID = offerID;
	}
	public int getOffernew() {
		return offernew;
	}
	public void setOffernew(int offernew) {
		this.offernew = offernew;
	}
	public int getOfferNum() {
		return offerNum;
	}
	public void setOfferNum(int offerNum) {
		this.offerNum = offerNum;
	}
	public int getOfferLow() {
		return offerLow;
	}
	public void setOfferLow(int offerLow) {
		this.offerLow = offerLow;
	}
	public String getGoodsSourceCode() {
		return goodsSourceCode;
	}
	public void setGoodsSourceCode(String goodsSourceCode) {
		this.goodsSourceCode = goodsSourceCode;
	}


	
}
