/*
 * Wraps a list of deductions together with an activity flag.
 */
package com.cloud.api.bean;

import java.util.ArrayList;
import java.util.List;

public class DeductionSortInfo extends BaseBean {

    private Integer isActive;
    private List<Deduction> list;

    public Integer getIsActive() {
        return isActive;
    }

    /**
     * A null list yields a new empty ArrayList, so loops never see null. Items added to that empty
     * list are lost, because the field stays null.
     */
    public List<Deduction> getList() {
        if( null == list )
        {
            return new ArrayList<>();
        }
        else
        {
            return list;
        }
    }

    public void setIsActive(Integer isActive) {
        this.isActive = isActive;
    }

    public void setList(List<Deduction> list) {
        this.list = list;
    }
}
