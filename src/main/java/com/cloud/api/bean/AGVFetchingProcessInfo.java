/*
 * Holds the state of one AGV car fetch and answers whether it ended well or failed.
 */
package com.cloud.api.bean;

/**
 * Progress of an AGV fetching a car (getAGVFetchingProcessInfo).
 */
public class AGVFetchingProcessInfo extends BaseBean {

    private Integer processState;// 进度状态 0：等待 1：停车中 2：已完成 3：失败
    private String processDesc;// 进度说明

    public Integer getProcessState() {
        return processState;
    }

    public String getProcessDesc() {
        return processDesc;
    }

    public void setProcessState(Integer processState) {
        this.processState = processState;
    }

    public void setProcessDesc(String processDesc) {
        this.processDesc = processDesc;
    }

    /**
     * The null check comes first, so the Integer is never unboxed while null. An unknown state
     * therefore counts as neither finished nor failed.
     */
    public boolean isFinished() {
        return processState != null && processState == 2;
    }

    public boolean isFailed() {
        return processState != null && processState == 3;
    }
}
