/*
 * Wraps two CloudApi calls as static methods that return Observables. One fetches a bill's details
 * under the chosen coupon state; the other creates the order that pays or settles the bill.
 */
package com.hikvision.park.park;

import com.cloud.api.CloudApi;
import com.cloud.api.bean.OrderBean;
import com.cloud.api.bean.ParkRecordInfo;

import rx.Observable;

/**
 * 停车记录接口
 * <p>
 * Static access to the two bill endpoints ParkRecordDetailPresenter calls. Both go through the
 * shared CloudApi, which BasePresenter.attachView creates before any presenter request runs.
 */
public class ParkRecordApi {

    /**
     * Private so this holder of static calls is never instantiated.
     */
    private ParkRecordApi() {
    }

    /**
     * 查询停车记录详情 (getParkRecordDetailInfo).
     *
     * @param couponState 1 使用优惠券, 2 不使用优惠券
     * @param couponCode  已选优惠券编号, 多张以逗号分隔
     */
    public static Observable<ParkRecordInfo> queryParkRecord(String uniqueId, Integer parkId,
                                                             Integer couponState, String couponCode) {
        return CloudApi.getInstance().getParkRecordInfo(uniqueId, parkId, couponState, couponCode);
    }

    /**
     * 创建停车缴费订单 (createBillPayOrder).
     *
     * @param payType 3 余额, 99 优惠券抵扣
     */
    public static Observable<OrderBean> createOrder(String uniqueId, Integer parkId, int payType,
                                                    String couponCode, Integer busiType) {
        return CloudApi.getInstance().createBillPayOrder(uniqueId, parkId, payType, couponCode, busiType);
    }
}
