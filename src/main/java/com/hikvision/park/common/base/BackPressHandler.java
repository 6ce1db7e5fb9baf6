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

    /**
     * Another name of onBackPressed2; a screen overrides either, the host calls this one.
     */
    default boolean onBackPressed() {
        return onBackPressed2();
    }
}
