/*
 * Describes one batch of coupons issued by a merchant, with quantities, a QR code and display
 * text, all stored as received. Getters return the values unchanged. Any derived figure, such as
 * remaining against total, is left to the caller or the server.
 */
package com.cloud.api.bean;

public class MerchantCoupon extends BaseBean {

	private Integer batchId;
	/**
	 * totalQty, usedQty and remainingQty are stored independently. This class never checks that
	 * used plus remaining equals total, so a response with 10, 3 and 6 is kept as it is.
	 */
	private Integer totalQty;
	private Integer usedQty;
	private Integer remainingQty;
	private Integer couponType;
	/**
	 * qrValidity is an Integer with no unit fixed by this class; the code only stores and returns
	 * it.
	 */
	private Integer qrValidity;
	private Integer couponValue;
	
	/**
	 * qrCode holds the code content as text; nothing here renders or validates it.
	 */
	private String  qrCode;
	private String  typeName;
	private String  couponName;
	/**
	 * issueDate, issuePeriod, issueStats and couponUseValidity are display strings; none is parsed
	 * into numbers or dates here.
	 */
	private String  issueDate;
	private String  issuePeriod;
	private String  issueStats;
	private String  parkingName;
	private String  parkingScope;
	private String  couponUseValidity;
	
	public Integer getBatchId() {
		return batchId;
	}
	
	public String getCouponName() {
		return couponName;
	}
	
	public Integer getCouponType() {
		return couponType;
	}
	
	public String getCouponUseValidity() {
		return couponUseValidity;
	}

	public Integer getCouponValue() {
		return couponValue;
	}

	public String getIssueDate() {
		return issueDate;
	}

	public String getIssuePeriod() {
		return issuePeriod;
	}

	public String getIssueStats() {
		return issueStats;
	}

	public String getParkingName() {
		return parkingName;
	}
	
	public String getParkingScope() {
		return parkingScope;
	}
	
	public String getQrCode() {
		return qrCode;
	}
	
	public Integer getQrValidity() {
		return qrValidity;
	}
	
	public Integer getRemainingQty() {
		return remainingQty;
	}
	
	public Integer getTotalQty() {
		return totalQty;
	}

	public String getTypeName() {
		return typeName;
	}
	public Integer getUsedQty()
	{
		return usedQty;
	}

	public void setBatchId(Integer batchId) {
		this.batchId = batchId;
	}

	public void setCouponName(String couponName) {
		this.couponName = couponName;
	}

	public void setCouponType(Integer couponType) {
		this.couponType = couponType;
	}

	public void setCouponUseValidity(String couponUseValidity) {
		this.couponUseValidity = couponUseValidity;
	}

	public void setCouponValue(Integer couponValue) {
		this.couponValue = couponValue;
	}

	public void setIssueDate(String issueDate) {
		this.issueDate = issueDate;
	}

	public void setIssuePeriod(String issuePeriod) {
		this.issuePeriod = issuePeriod;
	}

	public void setIssueStats(String issueStats) {
		this.issueStats = issueStats;
	}

	public void setParkingName(String parkingName) {
		this.parkingName = parkingName;
	}

	public void setParkingScope(String parkingScope) {
		this.parkingScope = parkingScope;
	}

	public void setQrCode(String qrCode) {
		this.qrCode = qrCode;
	}

	public void setQrValidity(Integer qrValidity) {
		this.qrValidity = qrValidity;
	}

	public void setRemainingQty(Integer remainingQty) {
		this.remainingQty = remainingQty;
	}

	public void setTotalQty(Integer totalQty) {
		this.totalQty = totalQty;
	}

	public void setTypeName(String typeName) {
		this.typeName = typeName;
	}

	public void setUsedQty(Integer usedQty) {
		this.usedQty = usedQty;
	}

}
