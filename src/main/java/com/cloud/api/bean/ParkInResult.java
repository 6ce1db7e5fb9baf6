package com.cloud.api.bean;

/**
 * Result of registering a car at a berth by input (registerBerthByInput).
 */
public class ParkInResult extends BaseBean {
}
