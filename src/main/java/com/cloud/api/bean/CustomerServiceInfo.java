package com.cloud.api.bean;

/**
 * Customer service contact (getCustomerServiceInfo).
 */
public class CustomerServiceInfo extends BaseBean {
}
