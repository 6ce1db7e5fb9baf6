/*
 * Reports whether automatic payment from the balance is now on for a plate, with a text to show
 * the user.
 */
package com.cloud.api.bean;

/**
 * Balance auto-deduction state of a plate after a change.
 */
public class AutoDeductionState extends BaseBean {

    private Integer deductionState;// 代扣状态 0关闭 1开启
    private String explain;// 说明

    public Integer getDeductionState() {
        return deductionState;
    }

    public String getExplain() {
        return explain;
    }

    public void setDeductionState(Integer deductionState) {
        this.deductionState = deductionState;
    }

    public void setExplain(String explain) {
        this.explain = explain;
    }
}
