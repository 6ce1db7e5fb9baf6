package com.cloud.api.bean;

/**
 * Result of registering at a berth by location.
 */
public class BerthState extends BaseBean {

    private Integer hasOccupy;// 车位是否已被占用 0否 1是

    public Integer getHasOccupy() {
        return hasOccupy;
    }

    public void setHasOccupy(Integer hasOccupy) {
        this.hasOccupy = hasOccupy;
    }
}
