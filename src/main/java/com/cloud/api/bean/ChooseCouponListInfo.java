/*
 * Carries a list of selectable coupons and an optional cap on how many may be chosen.
 */
package com.cloud.api.bean;

import java.util.List;

public class ChooseCouponListInfo extends BaseBean {

	private Integer numberLimit;
	private List<Coupon> list;
	
	
	
	public List<Coupon> getList() {
		return list;
	}
	
	/**
	 * A null limit becomes Integer.MAX_VALUE, so any selection count passes a limit check.
	 */
	public Integer getNumberLimit()
	{
		if (null != numberLimit) {
			return numberLimit;
		}
		else
		{
			return Integer.MAX_VALUE;
		}
	}
	
	public void setList(List<Coupon> list) {
		this.list = list;
	}
	public void setNumberLimit(Integer numberLimit) {
		this.numberLimit = numberLimit;
	}	
}
