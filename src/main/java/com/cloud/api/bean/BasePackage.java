/*
 * Holds what every package shares, its duration and its price in fen, for subclasses such as
 * BagPackage to extend.
 */
package com.cloud.api.bean;

/**
 * A booking package: how long and for how much.
 */
public class BasePackage extends BaseBean {

    private Integer duration;// 时长
    private Integer price;// 价格 单位分

    public Integer getDuration() {
        return duration;
    }

    public Integer getPrice() {
        return price;
    }

    public void setDuration(Integer duration) {
        this.duration = duration;
    }

    public void setPrice(Integer price) {
        this.price = price;
    }
}
