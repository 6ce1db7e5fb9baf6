/*
 * Declares the callbacks the presenter drives on its view: showing the first page, refreshing the
 * shared list after later loads or removals, confirming a cancellation, and marking the end of
 * paging.
 */
package com.hikvision.park.monitor;

import com.cloud.api.bean.MonitoredVehicleInfo;

import java.util.List;

/**
 * 被监控车辆管理
 */

public interface MonitoredVehicleContract {
    interface ContractView {

        /**
         * 显示被监控车辆
         */
        void showMonitoredVehicles(List<MonitoredVehicleInfo> monitoredVehicles);

        /**
         * 刷新列表元素
         */
        void refreshList();

        /**
         * 显示取消成功
         */
        void showCancelSuccess();

        /**
         * 显示没有更多
         */
        void showNoMore();
        
    }
}
