/*
 * Carries the description of an app update package: version code and name, checksum, download
 * location, file name and size, a force flag and the change log. All text values stay strings
 * exactly as given, and the accessors neither parse nor check them.
 */
package com.cloud.api.bean;

public class AppUpdateInfo extends BaseBean {

    private static final long serialVersionUID = 1L;

    /**
     * 版本号
     */
    private String versionCode;

    /**
     * 版本名称
     */
    private String versionName;

    /**
     * MD5
     */
    private String apkMd5;

    /**
     * 下载地址
     */
    private String downloadUrl;

    /**
     * 安装包名称
     */
    private String apkName;

    /**
     * 安装包大小
     */
    private String apkSize;


    /**
     * 是否强制更新
     */
    private int isForce;

    /**
     * 更新日志
     */
    private String updateLog;

    public String getApkMd5() {
        return apkMd5;
    }

    public String getApkName() {
        return apkName;
    }

    public String getApkSize() {
        return apkSize;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    /**
     * isForce is a primitive int, so it reads 0 when never set and can never be null; an unset
     * flag cannot be told apart from an explicit 0.
     */
    public int getIsForce() {
        return isForce;
    }

    public String getUpdateLog() {
        return updateLog;
    }

    /**
     * versionCode is kept as a String, so comparing two codes as text orders "10" before "9";
     * parse it before any numeric comparison.
     */
    public String getVersionCode() {
        return versionCode;
    }

    public String getVersionName() {
        return versionName;
    }

    public void setApkMd5(String apkMd5) {
        this.apkMd5 = apkMd5;
    }

    public void setApkName(String apkName) {
        this.apkName = apkName;
    }

    public void setApkSize(String apkSize) {
        this.apkSize = apkSize;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public void setIsForce(int isForce) {
        this.isForce = isForce;
    }

    public void setUpdateLog(String updateLog) {
        this.updateLog = updateLog;
    }

    public void setVersionCode(String versionCode) {
        this.versionCode = versionCode;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }
}
