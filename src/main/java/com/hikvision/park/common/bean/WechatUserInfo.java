/*
 * Adds an id that Gson fills from the JSON key unionid; a missing id reads as an empty string.
 */
package com.hikvision.park.common.bean;

import com.google.gson.annotations.SerializedName;

public class WechatUserInfo extends UserInfo2 {

    @SerializedName("unionid")
    private String authId;

    public String getAuthId() {
        return authId == null ? "" : authId;
    }
}
