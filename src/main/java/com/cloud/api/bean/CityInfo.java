/*
 * Carries one city from the server, plus two fields that the list screen sets itself to sort the
 * list and split it into sections.
 */
package com.cloud.api.bean;

/**
 * A city the platform serves. firstLetter and headerId group the list by pinyin; the app sets them.
 */
public class CityInfo extends BaseBean {

    private Integer cityId;// 城市ID
    private String cityName;// 城市名称
    private String firstLetter;// 拼音首字母
    /**
     * A primitive long, so it reads 0 until set and cannot be null, unlike the Integer cityId.
     */
    private long headerId;// 分组ID

    public Integer getCityId() {
        return cityId;
    }

    public String getCityName() {
        return cityName;
    }

    public String getFirstLetter() {
        return firstLetter;
    }

    public long getHeaderId() {
        return headerId;
    }

    public void setCityId(Integer cityId) {
        this.cityId = cityId;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public void setFirstLetter(String firstLetter) {
        this.firstLetter = firstLetter;
    }

    public void setHeaderId(long headerId) {
        this.headerId = headerId;
    }
}
