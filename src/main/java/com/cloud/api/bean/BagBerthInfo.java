/*
 * Pairs a capacity number with the berth list of a parking bag; the berth getter never returns
 * null.
 */
package com.cloud.api.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 车包 车位列表
 */
public class BagBerthInfo extends BaseBean {
    private Integer capacity;
    private List<Berth> berth;// 车位信息列表

    /**
     * An unset list comes back as a fresh empty list, so edits made to it are not kept.
     */
    public List<Berth> getBerth() {
        return berth == null ? new ArrayList<>() : berth;
    }

    public Integer getCapacity() {
        return capacity;
    }

    public void setBerth(List<Berth> berth) {
        this.berth = berth;
    }

    public void setCapacity(Integer capacity) {
        this.capacity = capacity;
    }
}
