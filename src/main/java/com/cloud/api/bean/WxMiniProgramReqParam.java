/*
 * Holds one page path string, stored and returned unchanged; it is null until set.
 */
package com.cloud.api.bean;

/**
 * Where to open the WeChat car-service mini program.
 */
public class WxMiniProgramReqParam extends BaseBean {

    private String path;// 小程序页面路径

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
