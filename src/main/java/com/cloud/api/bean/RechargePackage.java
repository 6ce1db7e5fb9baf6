/*
 * Holds one recharge option, an amount with a tag label and an explanation, stored as received
 * with no formatting.
 */
package com.cloud.api.bean;

/**
 * A recharge amount offered on the recharge screen.
 */
public class RechargePackage extends BaseBean {

    /**
     * An integer count of fen, so 1000 means 10.00 yuan; divide by 100 only for display.
     */
    private Integer price;// 金额 单位分
    private String tagName;// 标签
    private String explain;// 说明

    public Integer getPrice() {
        return price;
    }

    public String getTagName() {
        return tagName;
    }

    public String getExplain() {
        return explain;
    }

    public void setPrice(Integer price) {
        this.price = price;
    }

    public void setTagName(String tagName) {
        this.tagName = tagName;
    }

    public void setExplain(String explain) {
        this.explain = explain;
    }
}
