/*
 * Tells whether a berth registration took the berth, or whether the user must confirm because
 * another car already holds it.
 */
package com.cloud.api.bean;

/**
 * Result of registering at a berth by location.
 */
public class BerthState extends BaseBean {

    private Integer hasOccupy;// 是否已占用该车位（登记成功） 1是 0否（已有其他车辆登记，需用户确认）

    public Integer getHasOccupy() {
        return hasOccupy;
    }

    public void setHasOccupy(Integer hasOccupy) {
        this.hasOccupy = hasOccupy;
    }
}
