/*
 * Links a user to one third-party login account: its id, type, display name and whether it is
 * bound, all as the server sends them.
 */
package com.cloud.api.bean;

/**
 * A third-party account and whether it is bound to the user.
 */
public class AuthAccountInfo extends BaseBean {

    private String authId;// 第三方账号ID
    private Integer authType;// 第三方类型
    private String authName;// 第三方账号名称
    /**
     * Kept as an Integer, so a missing state stays null rather than turning into 0 (unbound).
     * Callers must check for null before unboxing.
     */
    private Integer bindState;// 绑定状态 0未绑定 1已绑定

    public String getAuthId() {
        return authId;
    }

    public Integer getAuthType() {
        return authType;
    }

    public String getAuthName() {
        return authName;
    }

    public Integer getBindState() {
        return bindState;
    }

    public void setAuthId(String authId) {
        this.authId = authId;
    }

    public void setAuthType(Integer authType) {
        this.authType = authType;
    }

    public void setAuthName(String authName) {
        this.authName = authName;
    }

    public void setBindState(Integer bindState) {
        this.bindState = bindState;
    }
}
