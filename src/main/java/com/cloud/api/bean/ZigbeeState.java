/*
 * Holds one Integer lock state. The int constructor lets code build a state itself without the
 * server, while the no-argument constructor leaves lockState null for a JSON reader.
 */
package com.cloud.api.bean;

/**
 * State of a ZigBee lock; -1 when it could not be read.
 */
public class ZigbeeState extends BaseBean {

    private Integer lockState;// 锁状态

    public ZigbeeState() {
    }

    public ZigbeeState(int lockState) {
        this.lockState = lockState;
    }

    public Integer getLockState() {
        return lockState;
    }

    public void setLockState(Integer lockState) {
        this.lockState = lockState;
    }
}
