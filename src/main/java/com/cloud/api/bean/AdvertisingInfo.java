/*
 * Carries one home-page advertisement as the server sends it: a title, an image address and a link
 * address, each a plain string that may be null when absent.
 */
package com.cloud.api.bean;

/**
 * An advertisement on the home page.
 */
public class AdvertisingInfo extends BaseBean {

    private String advertTitle;// 广告标题
    private String advertUrl;// 广告链接
    private String picUrl;// 图片地址

    public String getAdvertTitle() {
        return advertTitle;
    }

    public String getAdvertUrl() {
        return advertUrl;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public void setAdvertTitle(String advertTitle) {
        this.advertTitle = advertTitle;
    }

    public void setAdvertUrl(String advertUrl) {
        this.advertUrl = advertUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }
}
