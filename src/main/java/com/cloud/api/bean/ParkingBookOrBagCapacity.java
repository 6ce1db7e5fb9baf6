/*
 * Holds a single Integer sent by the server; the getter returns it unchanged, and it is null until
 * set.
 */
package com.cloud.api.bean;

/**
 * Which berth types a lot offers for booking or bags (0 none, 1, 2 or 3 both).
 */
public class ParkingBookOrBagCapacity extends BaseBean {

    private Integer capacity;// 车位类型能力

    public Integer getCapacity() {
        return capacity;
    }

    public void setCapacity(Integer capacity) {
        this.capacity = capacity;
    }
}
