/*
 * Holds one invoice request and its result, filled from JSON through Gson and read back through
 * getters. Two fields carry explicit wire keys, and the rest follow Gson's field naming. Renaming
 * one of those other fields therefore changes what the response has to contain.
 */
package com.cloud.api.bean;

import com.google.gson.annotations.SerializedName;

/**
 * 发票
 */
public class InvoiceInfo extends BaseBean {

	private String  invoiceNo;     // 发票号
	/**
	 * recordId here is a nullable Integer, unlike the int that InvoiceBill.getRecordId returns.
	 * Code that matches an invoice to a bill has to check for null before unboxing or comparing.
	 */
	private Integer recordId;     // 账单id
	private Integer invoiceStatus; // 开票状态
	/**
	 * The JSON key is "invoiceTiltle", spelled as shown, while the getters and setters use
	 * invoiceTitle. Only this annotation links the two, so edit it only if the response key
	 * changes.
	 */
	@SerializedName(value = "invoiceTiltle")
	private String  invoiceTitle;   // 发票抬头
	private Integer invoiceTitleType; // 发票抬头类型
	private String  taxpayerId;       // 纳税人识别号
	/**
	 * Maps the JSON key "eMail" to email. Under Gson's default naming, without this annotation,
	 * Gson would look for a key named "email".
	 */
	@SerializedName(value = "eMail")
	private String  email;            // 发票邮箱
	private String  invoiceContent;   // 发票内容

	private Integer invoiceAmount;     // 发票金额
	private String  invoiceRequestTime;    // 申请时间
	private String  resendInvoiceURL;  // 合并发票下载
	private Integer invoiceContentType; // 发票内容类型
	private String invoiceCompleteTime;    // 完成时间
	/**
	 * invoiceId is a String while recordId is an Integer. They are separate identifiers, and
	 * nothing here links them.
	 */
	private String invoiceId;

	public String getEmail() {
		return email;
	}

	public Integer getInvoiceAmount() {
		return invoiceAmount;
	}

	public String getInvoiceCompleteTime() {
		return invoiceCompleteTime;
	}

	public String getInvoiceContent() {
		return invoiceContent;
	}

	public Integer getInvoiceContentType() {
		return invoiceContentType;
	}

	public String getInvoiceId() {
		return invoiceId;
	}

	public String getInvoiceNo() {
		return invoiceNo;
	}

	public String getInvoiceRequestTime() {
		return invoiceRequestTime;
	}

	public Integer getInvoiceStatus() {
		return invoiceStatus;
	}

	public String getInvoiceTitle() {
		return invoiceTitle;
	}

	public Integer getInvoiceTitleType() {
		return invoiceTitleType;
	}

	public Integer getRecordId() {
		return recordId;
	}

	public String getResendInvoiceURL() {
		return resendInvoiceURL;
	}

	public String getTaxpayerId() {
		return taxpayerId;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public void setInvoiceAmount(Integer invoiceAmount) {
		this.invoiceAmount = invoiceAmount;
	}

	public void setInvoiceCompleteTime(String invoiceCompleteTime) {
		this.invoiceCompleteTime = invoiceCompleteTime;
	}

	public void setInvoiceContent(String invoiceContent) {
		this.invoiceContent = invoiceContent;
	}

	public void setInvoiceContentType(Integer invoiceContentType) {
		this.invoiceContentType = invoiceContentType;
	}

	public void setInvoiceId(String invoiceId) {
		this.invoiceId = invoiceId;
	}

	public void setInvoiceNo(String invoiceNo) {
		this.invoiceNo = invoiceNo;
	}

	public void setInvoiceRequestTime(String invoiceRequestTime) {
		this.invoiceRequestTime = invoiceRequestTime;
	}

	public void setInvoiceStatus(Integer invoiceStatus) {
		this.invoiceStatus = invoiceStatus;
	}

	public void setInvoiceTitle(String invoiceTitle) {
		this.invoiceTitle = invoiceTitle;
	}

	public void setInvoiceTitleType(Integer invoiceTitleType) {
		this.invoiceTitleType = invoiceTitleType;
	}

	public void setRecordId(Integer recordId) {
		this.recordId = recordId;
	}

	public void setResendInvoiceURL(String resendInvoiceURL) {
		this.resendInvoiceURL = resendInvoiceURL;
	}

	public void setTaxpayerId(String taxpayerId) {
		this.taxpayerId = taxpayerId;
	}

}
