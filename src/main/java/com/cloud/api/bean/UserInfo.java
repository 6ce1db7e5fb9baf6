/*
 * Holds the logged-in user's profile, push tags, default plate and login credentials in one
 * object. Two Integer flags have boolean readers; every other getter returns its field as stored.
 * clone is public so callers can copy the user. If clone works through Object.clone, the copy is
 * shallow: it shares the tags set and the PlateInfo with the original, so changes to either show
 * in both.
 */
package com.cloud.api.bean;

import java.util.Set;

/**
 * The logged-in user, kept in SessionCache. password (MD5), passwordType and userType are what
 * the app logged in with and are set by the app; the server sends the rest. roleTypes is a
 * comma-separated list of roles.
 */
public class UserInfo extends BaseBean implements Cloneable {

    private Long userId;// 用户ID
    private String userName;// 用户名
    private String phone;// 手机号
    private String nickName;// 昵称
    private String avatarUrl;// 头像
    private Integer gender;// 性别
    private String birthday;// 生日
    private String roleTypes;// 角色 逗号分隔
    /**
     * Stored by reference and may be null; getTags returns it unchanged, with no empty-set
     * fallback.
     */
    private Set<String> tags;// 推送标签
    private Integer isFirstLogin;// 是否首次登录 0否 1是
    private Integer hasSetPassword;// 是否已设置密码 0否 1是
    /**
     * A PlateInfo object that a clone may share; replace it with setPlateInfo rather than editing
     * it when a copy must stay unchanged.
     */
    private PlateInfo plateInfo;// 默认车牌
    private Integer userType;// 用户类型
    private String password;// 密码 MD5
    private Integer passwordType;// 密码类型

    /**
     * True only for 1; null or any other value gives false.
     */
    public boolean isFirstLogin() {
        // The null test runs before == 1, so a missing flag never unboxes null and throw
        // NullPointerException.
        return isFirstLogin != null && isFirstLogin == 1;
    }

    /**
     * True only for 1; null or any other value gives false.
     */
    public boolean isSetPassword() {
        // Reads hasSetPassword; getHasSetPassword below gives the raw code, while isFirstLogin has
        // no raw getter.
        return hasSetPassword != null && hasSetPassword == 1;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        // Widening clone to public lets other classes copy the user, but the throws clause
        // remains, so callers must catch CloneNotSupportedException and cast the Object result to
        // UserInfo.
        return super.clone();
    }

    public Long getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public String getPhone() {
        return phone;
    }

    public String getNickName() {
        return nickName;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public Integer getGender() {
        return gender;
    }

    public String getBirthday() {
        return birthday;
    }

    public String getRoleTypes() {
        return roleTypes;
    }

    public Set<String> getTags() {
        return tags;
    }

    public Integer getHasSetPassword() {
        return hasSetPassword;
    }

    public PlateInfo getPlateInfo() {
        return plateInfo;
    }

    public Integer getUserType() {
        return userType;
    }

    public String getPassword() {
        return password;
    }

    public Integer getPasswordType() {
        return passwordType;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public void setGender(Integer gender) {
        this.gender = gender;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public void setRoleTypes(String roleTypes) {
        this.roleTypes = roleTypes;
    }

    /**
     * Keeps the caller's set itself, not a copy, so later changes to that set show through
     * getTags.
     */
    public void setTags(Set<String> tags) {
        this.tags = tags;
    }

    public void setIsFirstLogin(Integer isFirstLogin) {
        this.isFirstLogin = isFirstLogin;
    }

    public void setHasSetPassword(Integer hasSetPassword) {
        this.hasSetPassword = hasSetPassword;
    }

    public void setPlateInfo(PlateInfo plateInfo) {
        this.plateInfo = plateInfo;
    }

    public void setUserType(Integer userType) {
        this.userType = userType;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setPasswordType(Integer passwordType) {
        this.passwordType = passwordType;
    }
}
