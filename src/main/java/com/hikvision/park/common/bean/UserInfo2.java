/*
 * Serializable user profile with nickname and avatar URL. The getters turn a null field into an
 * empty string, while the setters store null as given.
 */
package com.hikvision.park.common.bean;

import java.io.Serializable;

public class UserInfo2 implements Serializable {

    private String nickName;
    private String avatarUrl;

    public String getNickName() {
        return nickName == null ? "" : nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getAvatarUrl() {
        return avatarUrl == null ? "" : avatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }
}
