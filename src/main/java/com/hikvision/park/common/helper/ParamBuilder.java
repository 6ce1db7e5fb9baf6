/*
 * Collects key:value pairs, each followed by '|'. toQueryString cuts the last '|', so two calls
 * give "a:1|b:2".
 */
package com.hikvision.park.common.helper;

/**
 * 用于构建查询条件
 */
public class ParamBuilder {

	private StringBuilder builder = new StringBuilder();

	public ParamBuilder() {
	}

	public ParamBuilder addParam(String key, String value) {
		builder.append(key).append(":").append(value).append("|");
		return this;
	}

	public String toQueryString() {
		if (builder.length() == 0) {
			return "";
		}
		String s = builder.toString();
		return s.substring(0, s.length() - 1);
	}
}
