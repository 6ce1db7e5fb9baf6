package com.hikvision.park.common.base;

/**
 * Implemented by screens that may consume the back key themselves.
 */
public interface BackPressHandler {

    /**
     * 拦截返回键
     *
     * @return true拦截事件  false不拦截
     */
    boolean onBackPressed2();
}
