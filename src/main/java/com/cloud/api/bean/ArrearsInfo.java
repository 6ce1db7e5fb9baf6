/*
 * Holds a debt total in cents with its list of arrears records; it implements Serializable itself
 * rather than extending BaseBean.
 */
package com.cloud.api.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class ArrearsInfo implements Serializable {

    private Integer arrearsMoney;//	欠费金额 单位分
    private ArrayList<ArrearsRecord> arrearsRecords;//	欠费记录

    public Integer getArrearsMoney() {
        return arrearsMoney;
    }

    /**
     * A null field gives a new empty list on each call, and that list is not stored back.
     */
    public ArrayList<ArrearsRecord> getArrearsRecords() {
        return arrearsRecords == null ? new ArrayList<>() : arrearsRecords;
    }

    public void setArrearsMoney(Integer arrearsMoney) {
        this.arrearsMoney = arrearsMoney;
    }

    public void setArrearsRecords(ArrayList<ArrearsRecord> arrearsRecords) {
        this.arrearsRecords = arrearsRecords;
    }
}
