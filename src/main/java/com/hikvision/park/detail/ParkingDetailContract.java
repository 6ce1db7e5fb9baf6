/*
 * Callbacks that ParkDetailPresenter makes to the parking detail screen. Through them it shows a
 * lot, reports collect results, and hands off share, map, navigation, bag and booking actions.
 */
package com.hikvision.park.detail;

import com.cloud.api.bean.ParkingInfo;

/**
 * 停车场详情的View接口，由 {@link ParkDetailPresenter} 驱动
 */
public interface ParkingDetailContract {

    interface ParkingDetailView {

        /**
         * 停车场未营业时，预约和包期不可用
         */
        void showNotOperating();

        void showParkingInfo(ParkingInfo parkingInfo);

        void onCollectSuccess();

        void onCollectCanceled();

        /**
         * Implementations put parkId into a Bundle as an int, so it must not be null.
         */
        void showShareDialog(Integer parkId, String parkName);

        /**
         * 在地图应用中显示停车场位置（百度坐标）
         */
        void openLocation(String latitude, String longitude);

        /**
         * 从当前位置导航到停车场（百度坐标）
         */
        void navigateToParking(String parkName, String latitude, String longitude);

        void showBagDialog(ParkingInfo parkingInfo);

        void openBookOrder(ParkingInfo parkingInfo);
    }
}
