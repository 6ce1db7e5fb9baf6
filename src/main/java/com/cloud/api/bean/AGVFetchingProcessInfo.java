package com.cloud.api.bean;

/**
 * Progress of an AGV fetching a car (getAGVFetchingProcessInfo).
 */
public class AGVFetchingProcessInfo extends BaseBean {
}
