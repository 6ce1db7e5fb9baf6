/*
 * Holds the appeal state of a parking bill: whether an appeal is allowed, its content, remark,
 * images, status and type, and the entry and exit times of the stay. Values are stored as given,
 * and the appeal permission alone also has a boolean view.
 */
package com.cloud.api.bean;

public class BillComplainInfo extends BaseBean {
    private Integer canbeComplain;//是否可申诉：1表示可以申诉，0表示不可申诉
    private String complainContent;// 申诉内容
    private String complainDesc;// 申诉备注
    private String complainSets;// 申诉图片
    private Integer complainStatus;// 申诉状态：0，未处理；1，已处理
    private Integer complainType;// 申诉类型：1，无车缴费；2，非本车缴费；3，其它
    private String parkEndTime;// 离场时间
    private String parkStartTime;//入场时间

    /**
     * Returns true only when canbeComplain is exactly 1; null, 0 and other values give false, and
     * the null test comes first so unboxing cannot throw.
     */
    public boolean canBeComplain() {
        return canbeComplain != null && canbeComplain == 1;
    }

    /**
     * Raw flag, possibly null; use canBeComplain() for a yes/no test.
     */
    public Integer getCanbeComplain() {
        return canbeComplain;
    }

    public String getComplainContent() {
        return complainContent;
    }

    public String getComplainDesc() {
        return complainDesc;
    }

    /**
     * The images are held as one String, not a list, and the accessors do not split it.
     */
    public String getComplainSets() {
        return complainSets;
    }

    public Integer getComplainStatus() {
        return complainStatus;
    }

    public Integer getComplainType() {
        return complainType;
    }

    public String getParkEndTime() {
        return parkEndTime;
    }

    public String getParkStartTime() {
        return parkStartTime;
    }

    public void setCanbeComplain(Integer canbeComplain) {
        this.canbeComplain = canbeComplain;
    }

    public void setComplainContent(String complainContent) {
        this.complainContent = complainContent;
    }

    public void setComplainDesc(String complainDesc) {
        this.complainDesc = complainDesc;
    }

    public void setComplainSets(String complainSets) {
        this.complainSets = complainSets;
    }

    public void setComplainStatus(Integer complainStatus) {
        this.complainStatus = complainStatus;
    }

    public void setComplainType(Integer complainType) {
        this.complainType = complainType;
    }

    public void setParkEndTime(String parkEndTime) {
        this.parkEndTime = parkEndTime;
    }

    public void setParkStartTime(String parkStartTime) {
        this.parkStartTime = parkStartTime;
    }
}
