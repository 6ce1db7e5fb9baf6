/*
 * Pairs one automatic payment type code with its display name, both as the server sends them and
 * both possibly null.
 */
package com.cloud.api.bean;

/**
 * One way of paying automatically, in the user's order.
 */
public class Deduction extends BaseBean {

    private Integer deductionType;// 代扣类型
    private String deductionName;// 代扣名称

    public Integer getDeductionType() {
        return deductionType;
    }

    public String getDeductionName() {
        return deductionName;
    }

    public void setDeductionType(Integer deductionType) {
        this.deductionType = deductionType;
    }

    public void setDeductionName(String deductionName) {
        this.deductionName = deductionName;
    }
}
