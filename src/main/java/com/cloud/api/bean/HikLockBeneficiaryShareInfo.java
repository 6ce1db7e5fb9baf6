/*
 * Lists the beneficiaries a lock is shared with, together with the share end date and the most
 * beneficiaries allowed. getList never returns null.
 */
package com.cloud.api.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * Who a lock is shared with, until when and how many may share it.
 */
public class HikLockBeneficiaryShareInfo extends BaseBean {

    private List<HikLockBeneficiary> list;// 受益人列表
    private String endValidDate;// 共享有效期
    /**
     * Compare this with getList().size(): with a limit of 3 and three entries, the share is full.
     * The value is null when the server does not send it.
     */
    private Integer shareLimit;// 共享人数上限

    /**
     * A null list yields a new empty list on each call; items added to it are not stored.
     */
    public List<HikLockBeneficiary> getList() {
        return list == null ? new ArrayList<>() : list;
    }

    public String getEndValidDate() {
        return endValidDate;
    }

    public Integer getShareLimit() {
        return shareLimit;
    }

    public void setList(List<HikLockBeneficiary> list) {
        this.list = list;
    }

    public void setEndValidDate(String endValidDate) {
        this.endValidDate = endValidDate;
    }

    public void setShareLimit(Integer shareLimit) {
        this.shareLimit = shareLimit;
    }
}
