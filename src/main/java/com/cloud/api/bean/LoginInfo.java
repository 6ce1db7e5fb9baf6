/*
 * Bundles what a login returns: the user's profile, the login credential token and a separate
 * token for video.
 */
package com.cloud.api.bean;

/**
 * Answer of a login: the user and the session token.
 */
public class LoginInfo extends BaseBean {

    private UserInfo userInfo;// 用户信息
    private String token;// 登录凭证
    private String ezToken;// 视频凭证

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public String getToken() {
        return token;
    }

    public String getEzToken() {
        return ezToken;
    }

    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setEzToken(String ezToken) {
        this.ezToken = ezToken;
    }
}
