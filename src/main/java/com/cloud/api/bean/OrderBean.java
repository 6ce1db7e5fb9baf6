/*
 * Carries an order number and two payment payloads, and is the base that Coupon extends.
 */
package com.cloud.api.bean;

import com.google.gson.annotations.SerializedName;

public class OrderBean extends BaseBean {

	private String    alipayOrderStr;
	private String    orderNo;
	/**
	 * Gson fills this field from the JSON key "wxOrderStr", so the Java name differs from the wire
	 * key.
	 */
	@SerializedName(value = "wxOrderStr")
	private WxPayReq wxPayReq;

	public String getAlipayOrderStr() {
		return alipayOrderStr;
	}

	public String getOrderNo() {
		return orderNo;
	}

	public WxPayReq getWxPayReq() {
		return wxPayReq;
	}

	public void setAlipayOrderStr(String alipayOrderStr) {
		this.alipayOrderStr = alipayOrderStr;
	}

	public void setOrderNo(String orderNo) {
		this.orderNo = orderNo;
	}

	public void setWxPayReq(WxPayReq wxPayReq) {
		this.wxPayReq = wxPayReq;
	}

}
