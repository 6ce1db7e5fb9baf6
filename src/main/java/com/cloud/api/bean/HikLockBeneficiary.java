/*
 * Holds an id and name pair read from JSON through Gson.
 */
package com.cloud.api.bean;

import com.google.gson.annotations.SerializedName;

public class HikLockBeneficiary extends BaseBean {

    /**
     * Gson maps the JSON key "beneficinayId" to this field and "beneficinayName" to the next one.
     * The wire keys differ from the Java names and must match the response exactly.
     */
    @SerializedName(value = "beneficinayId")
    private Integer beneficiaryId;
    @SerializedName(value = "beneficinayName")
    private String  beneficiaryName;

    public Integer getBeneficiaryId() {
        return beneficiaryId;
    }

    public String getBeneficiaryName() {
        return beneficiaryName;
    }

    public void setBeneficiaryId(Integer beneficiaryId) {
        this.beneficiaryId = beneficiaryId;
    }

    public void setBeneficiaryName(String beneficiaryName) {
        this.beneficiaryName = beneficiaryName;
    }
}
