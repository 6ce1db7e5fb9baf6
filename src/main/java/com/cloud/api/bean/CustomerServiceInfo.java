/*
 * Carries the customer service phone number and the service hours as two strings, shown or dialled
 * just as they were sent.
 */
package com.cloud.api.bean;

/**
 * Customer service contact (getCustomerServiceInfo).
 */
public class CustomerServiceInfo extends BaseBean {

    private String phone;// 客服电话
    private String serviceTime;// 服务时间

    public String getPhone() {
        return phone;
    }

    public String getServiceTime() {
        return serviceTime;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setServiceTime(String serviceTime) {
        this.serviceTime = serviceTime;
    }
}
