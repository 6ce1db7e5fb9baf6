/*
 * Abstract base for the bills a user can pick for an invoice. It holds the fields every kind of
 * bill shares, plus two client-side flags. Subclasses supply getRecordId and getRecordNo from
 * their own fields. This lets one list mix bill kinds and still read an id and a number from each.
 */
package com.cloud.api.bean;

public abstract class InvoiceBill extends BaseBean {

    private String merchantId;
    private String groupIdStr;
    /**
     * invoiceAmount is a nullable Integer held as received; this class does not sum or check it.
     */
    private Integer invoiceAmount;
    private String  plateNo;
    private Integer plateColor;
    private Integer parkId;
    private String  parkingName;
    private Integer parkingType;

    /**
     * enable starts true and isChoose starts false. A new bill is therefore selectable and
     * unselected until a caller changes the flags through setEnable and setChoose.
     */
    private boolean enable  = true;
    private boolean isChoose = false;

    public String getGroupIdStr() {
        return groupIdStr;
    }

    public Integer getInvoiceAmount() {
        return invoiceAmount;
    }

    public String getMerchantId() {
        return merchantId;
    }

    public Integer getParkId() {
        return parkId;
    }

    public String getParkingName() {
        return parkingName;
    }

    public Integer getParkingType() {
        return parkingType;
    }

    public Integer getPlateColor() {
        return plateColor;
    }

    public String getPlateNo() {
        return plateNo;
    }

    /**
     * 子类必须实现该方法
     *
     * @return 账单id
     */
    public abstract int getRecordId();

    /**
     * 子类必须实现该方法
     *
     * @return 获取账单流水号
     */
    public abstract String getRecordNo();

    public boolean isChoose() {
        return isChoose;
    }

    public boolean isEnable() {
        return enable;
    }

    /**
     * setChoose and setEnable are independent of each other. Nothing here stops a disabled bill
     * from being marked chosen, so callers must enforce that pairing themselves.
     */
    public void setChoose(boolean choose) {
        isChoose = choose;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public void setGroupIdStr(String groupIdStr) {
        this.groupIdStr = groupIdStr;
    }

    public void setInvoiceAmount(Integer invoiceAmount) {
        this.invoiceAmount = invoiceAmount;
    }

    public void setMerchantId(String merchantId) {
        this.merchantId = merchantId;
    }

    public void setParkId(Integer parkId) {
        this.parkId = parkId;
    }

    public void setParkingName(String parkingName) {
        this.parkingName = parkingName;
    }

    public void setParkingType(Integer parkingType) {
        this.parkingType = parkingType;
    }

    public void setPlateColor(Integer plateColor) {
        this.plateColor = plateColor;
    }

    public void setPlateNo(String plateNo) {
        this.plateNo = plateNo;
    }
}
