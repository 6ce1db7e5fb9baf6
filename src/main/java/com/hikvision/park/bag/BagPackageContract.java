package com.hikvision.park.bag;

import com.cloud.api.bean.BagPackage;
import com.cloud.api.bean.Berth;
import com.cloud.api.bean.ParkingFloorInfo;
import com.cloud.api.bean.PlateInfo;

import java.util.List;

/**
 * @Description: 停Ta套餐界面C
 */
public class BagPackageContract {

    /**
     * Implemented by the view and called from BagPackagePresenter. showParkingName receives the
     * package's earliest and latest start time. In showBerthState, showLock receives whether the
     * berth has a number, and showPlanView receives the camera-lock check. showConfirmDialog's
     * berthType is 2 or 1, unlike the 1 or 0 sent in package queries. showStartTime's enable is
     * true only for editable time-range packages. showCameraTip's flag is true only when every
     * plate has colour 5.
     */
    interface View {

        /**
         * 显示确认支付对话框
         *
         * @param payType       支付方式
         * @param parkId        车场Id
         * @param plateInfos    车牌信息列表
         * @param berthNo       车位编号
         * @param berthType     车位类型(1: 无车位/2: 有车位)
         * @param pkgType       套餐类型
         * @param pkgDuration   套餐时长
         * @param pkgPrice      套餐价格
         * @param pkgStartTime  套餐起始时间
         * @param pkgCloseTime  套餐结束时间
         */
        void showConfirmDialog(int payType, int parkId,
                               List<PlateInfo> plateInfos,
                               String berthNo, int berthType,
                               int pkgType, int pkgDuration, int pkgPrice,
                               String pkgStartTime, String pkgCloseTime);

		/**
		 * 显示套餐可选的起始时间范围
		 *
		 * @param startTime 最早起始时间
		 * @param closeTime 最晚起始时间
		 */
        void showParkingName(String startTime, String closeTime);

        /**
         * 显示车场信息
         *
         * @param parkingName     车场名称
         * @param parkingAddr     车场地址
         * @param isOpenPeripheral 是否有多个车场
         */
        void showBerthInfo(String parkingName, String parkingAddr, boolean isOpenPeripheral);

        /**
         * 显示所有套餐信息
         *
         * @param bagPackages 套餐列表
         */
        void showPackages(List<BagPackage> bagPackages);

        /**
         * 显示套餐列表
         *
         * @param bagPackages         套餐列表
         * @param currentPackageIndex 当前选中套餐所在列表的下标
         */
        void showPackageList(List<BagPackage> bagPackages, int currentPackageIndex);

        /**
         * 显示选中套餐
         *
         * @param newPackage 新套餐
         */
        void showSelectedPackage(BagPackage newPackage);

        /**
         * 显示/隐藏独占/占位锁,车位摄像头信息
         *
         * @param showOwnLock 是否显示独占/占位锁信息(true: 显示/false: 隐藏)
         * @param showCamera 是否显示摄像头画面信息(true: 显示/false: 隐藏)
         */
        void showLockState(boolean showOwnLock, boolean showCamera);

        /**
         * 更新车牌列表
         *
         * @param plateInfos 车牌列表
         */
        void showPlates(List<PlateInfo> plateInfos);

        /**
         * 显示套餐起始时间（时间段套餐)
         *
         * @param start  套餐开始时间
         * @param end    套餐结束时间
         * @param enable 套餐时间能否编辑
         */
        void showStartTime(String start, String end, boolean enable);

        /**
         * 清除已选的套餐起始时间
		 */
        void clearTimeSelection();

		/**
		 * 停Ta套餐为空时显示提示
		 *
		 * @param isOnlySpecialCar 车牌颜色是否全部为5
		 */
        void showCameraTip(boolean isOnlySpecialCar);

		/**
		 * 车牌为空, 提示完善车牌
		 */
        void showNoPlateHint();

        /**
		 * @param parkId 车场Id
		 */
        void showPayState(int parkId);

        /**
         * 显示车位编号
         *
         * @param berthNo   车位编号
		 * @param showLock  车位是否有摄像头监控且为自动升降锁
		 */
        void showBerthNo(String berthNo, boolean showLock);

		/**
		 * 显示车位状态
		 *
		 * @param berthNo      车位编号
		 * @param showLock     是否有车位
		 * @param showPlanView 车位是否有摄像头监控且为自动升降锁
		 */
        void showBerthState(String berthNo, boolean showLock, boolean showPlanView);

        /**
         * 存在带平面图的楼层时, 显示楼层列表
         *
         * @param floorInfos 楼层列表
         * @param berth      当前车位
         */
        void showFloorPicsWithPic(List<ParkingFloorInfo> floorInfos, Berth berth);

        /**
         * 所有楼层都没有平面图时, 显示楼层列表
         *
         * @param floorInfos 楼层列表
         * @param berth      当前车位
         */
        void showFloorPics(List<ParkingFloorInfo> floorInfos, Berth berth);

        /**
         * 没有楼层信息
         */
        void showNoFloorPics();

        /**
         * 更新当前套餐
         *
         * @param newPackage 新套餐
         */
        void showPackage(BagPackage newPackage);
    }
}
