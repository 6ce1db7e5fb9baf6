/*
 * Holds a berth lock capacity behind a getter that substitutes a default.
 */
package com.cloud.api.bean;

public class BerthBusiCapacity extends BaseBean {
    private Integer lockCapacity;

    public Integer getLockCapacity() {
        // A null or 0 value reads as 1; any other value, a negative one included, is returned as
        // stored.
        if (lockCapacity == null || lockCapacity == 0) {
            return 1;
        }
        return lockCapacity;
    }

    public void setLockCapcity(Integer lockCapcity) {
        this.lockCapacity = lockCapcity;
    }
}
