/*
 * Holds app-wide settings as a plain bean: integer switches for payment options, the period in
 * which an invoice can be issued, the plate colours allowed on screen and an agreement version
 * number. Setters store values as given and getters return them unchanged, except that the plate
 * colour getter swaps a null list for an empty one.
 */
package com.cloud.api.bean;

import java.util.ArrayList;
import java.util.List;

public class AppConfigInfo extends BaseBean {
    private Integer balanceEnable;//余额缴费
    private Integer deductionEnable;//代扣缴费
    private Integer ICBCEnable;//工行非凡缴费
    private Integer invoiceValidity;//	申诉订单可开发票时长
    private List<PlateInfo> plateColorList;// 允许展示的车牌颜色
    private Integer privacyVersion;// 协议版本号

    public Integer getBalanceEnable() {
        return balanceEnable;
    }

    public Integer getDeductionEnable() {
        return deductionEnable;
    }

    public Integer getICBCEnable() {
        return ICBCEnable;
    }

    public Integer getInvoiceValidity() {
        return invoiceValidity;
    }

    /**
     * A null list yields a fresh empty ArrayList on each call, so items added to that result are
     * lost; store a list with setPlateColorList to keep it.
     */
    public List<PlateInfo> getPlateColorList() {
        return plateColorList == null ? new ArrayList<>() : plateColorList;
    }

    public Integer getPrivacyVersion() {
        return privacyVersion;
    }

    public void setBalanceEnable(Integer balanceEnable) {
        this.balanceEnable = balanceEnable;
    }

    public void setDeductionEnable(Integer deductionEnable) {
        this.deductionEnable = deductionEnable;
    }

    public void setICBCEnable(Integer ICBCEnable) {
        this.ICBCEnable = ICBCEnable;
    }

    public void setInvoiceValidity(Integer invoiceValidity) {
        this.invoiceValidity = invoiceValidity;
    }

    public void setPlateColorList(List<PlateInfo> plateColorList) {
        this.plateColorList = plateColorList;
    }

    public void setPrivacyVersion(Integer privacyVersion) {
        this.privacyVersion = privacyVersion;
    }
}
