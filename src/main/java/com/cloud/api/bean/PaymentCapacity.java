/*
 * Holds the server's capacity string as is; splitting the comma-separated list into pay types is
 * left to callers.
 */
package com.cloud.api.bean;

/**
 * Pay methods a lot accepts, as a comma-separated list of pay types.
 */
public class PaymentCapacity extends BaseBean {

    private String capacity;// 支付能力

    public String getCapacity() {
        return capacity;
    }

    public void setCapacity(String capacity) {
        this.capacity = capacity;
    }
}
