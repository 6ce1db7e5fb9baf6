/*
 * Holds one Integer flag and exposes it only through isRegistered, which turns it into a boolean;
 * there is no raw getter.
 */
package com.cloud.api.bean;

/**
 * Whether an account (phone) is registered.
 */
public class RegisteredState extends BaseBean {

    private Integer isRegistered;// 是否已注册 0否 1是

    /**
     * True only for 1; null or any other value gives false.
     */
    public boolean isRegistered() {
        return isRegistered != null && isRegistered == 1;
    }

    public void setIsRegistered(Integer isRegistered) {
        this.isRegistered = isRegistered;
    }
}
