package com.cloud.api.bean;

/**
 * Share code of a parking lock (getLockShareCode).
 */
public class HikLockShareCodeInfo extends BaseBean {
}
