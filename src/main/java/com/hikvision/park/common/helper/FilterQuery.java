/*
 * Turns filter type 1, 2 or 3 into a ParamBuilder query string; any other type yields an empty
 * string, and a null type throws on unboxing.
 */
package com.hikvision.park.common.helper;

public class FilterQuery {

	public static String buildFilter(Integer type) {
		ParamBuilder builder = new ParamBuilder();
		if (type == 1) {// 可包期
			builder.addParam("bagable", "1").addParam("isOnline", "1");
		} else if (type == 2) {// 可预订
			builder.addParam("bookable", "1").addParam("isOnline", "1");
		} else if (type == 3) {
			builder.addParam("parkingType", String.valueOf(0));
		}
		return builder.toQueryString();
	}
}
