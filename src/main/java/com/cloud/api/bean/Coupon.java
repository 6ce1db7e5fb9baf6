/*
 * Describes one coupon offered for selection. It extends OrderBean, so a coupon also carries that
 * class's order number and payment request fields. The server-supplied fields are stored as plain
 * values without checks. The boolean isCheck adds a selection mark that screens set with setCheck
 * and read with isCheck().
 */
package com.cloud.api.bean;

public class Coupon extends OrderBean {

    private Integer canbeSelectable;
    private String  couponCode;      // 优惠码
    private String  couponName;      // 优惠劵名称
    private Integer couponState;     // 优惠劵状态
    private Integer couponType;      // 优惠劵类型
    private Integer couponValue;     // 优惠劵价值
    private Integer isComingDue;     // 是否将要过期 0-否，1-是
    private Integer isPlateSpecified; // 是否指定车牌 0-否，1-是
    /**
     * limitTimeStr, issueTime and validDate are kept as text exactly as received; nothing here
     * parses or compares them as dates.
     */
    private String  limitTimeStr;    // 限制时间
    private Integer parkId;
    private String  parkingName;
    /**
     * price is kept separately from couponValue, and nothing in this class relates the two.
     */
    private Integer price;
    private String  sourceName;
    private Integer sourceType;      // 来源类型
    private String  specifiedPlate;   // 指定车牌
    private String  issueTime;       // 发行时间
    private String  validDate;       // 有效期
    private String  typeName;        // 类型名称

    /**
     * couponId is an Integer, so it can be null when absent. Callers that compare ids should use
     * equals rather than ==, because boxed Integers outside the small cached range are distinct
     * objects.
     */
    private Integer couponId;        // 优惠劵id
    /**
     * A primitive boolean defaults to false, so a fresh coupon starts unselected and the flag is
     * never null.
     */
    private boolean isCheck;         // 表示该优惠券是否已经被选择

    public String getCouponCode() {
        return couponCode;
    }

    public Integer getCouponId() {
        return couponId;
    }

    public String getCouponName() {
        return couponName;
    }

    public Integer getCouponState() {
        return couponState;
    }

    public Integer getCouponType() {
        return couponType;
    }

    /**
     * Returns the raw value, which may be null; arithmetic on it unboxes and needs a null check
     * first.
     */
    public Integer getCouponValue() {
        return couponValue;
    }

    public Integer getIsComingDue() {
        return isComingDue;
    }

    public Integer getIsPlateSpecified() {
        return isPlateSpecified;
    }

    public String getIssueTime() {
        return issueTime;
    }

    public String getLimitTimeStr() {
        return limitTimeStr;
    }

    public Integer getParkId() {
        return parkId;
    }

    public String getParkingName() {
        return parkingName;
    }

    public Integer getPrice() {
        return price;
    }

    public String getSourceName() {
        return sourceName;
    }

    public Integer getSourceType() {
        return sourceType;
    }

    /**
     * specifiedPlate is held independently of isPlateSpecified; this class does not check that a
     * plate is present when the flag is 1.
     */
    public String getSpecifiedPlate() {
        return specifiedPlate;
    }

    public String getTypeName() {
        return typeName;
    }

    public String getValidDate() {
        return validDate;
    }

    public boolean isCheck() {
        return isCheck;
    }

    public void setCheck(boolean check) {
        isCheck = check;
    }

    public void setCouponCode(String couponCode) {
        this.couponCode = couponCode;
    }

    public void setCouponId(Integer couponId) {
        this.couponId = couponId;
    }

    public void setCouponName(String couponName) {
        this.couponName = couponName;
    }

    public void setCouponState(Integer couponState) {
        this.couponState = couponState;
    }

    public void setCouponType(Integer couponType) {
        this.couponType = couponType;
    }

    public void setCouponValue(Integer couponValue) {
        this.couponValue = couponValue;
    }

    public void setIsComingDue(Integer isComingDue) {
        this.isComingDue = isComingDue;
    }

    public void setIsPlateSpecified(Integer isPlateSpecified) {
        this.isPlateSpecified = isPlateSpecified;
    }

    public void setIssueTime(String issueTime) {
        this.issueTime = issueTime;
    }

    public void setLimitTimeStr(String limitTimeStr) {
        this.limitTimeStr = limitTimeStr;
    }

    public void setParkId(Integer parkId) {
        this.parkId = parkId;
    }

    public void setParkingName(String parkingName) {
        this.parkingName = parkingName;
    }

    public void setPrice(Integer price) {
        this.price = price;
    }

    public void setSourceName(String sourceName) {
        this.sourceName = sourceName;
    }

    public void setSourceType(Integer sourceType) {
        this.sourceType = sourceType;
    }

    public void setSpecifiedPlate(String specifiedPlate) {
        this.specifiedPlate = specifiedPlate;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    public void setValidDate(String validDate) {
        this.validDate = validDate;
    }
}
