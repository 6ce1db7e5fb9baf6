/*
 * Declares the Retrofit contract for the client's calls to the mobile endpoints under the v1 and
 * v2 paths. Retrofit generates the implementation, so the interface holds no state and each method
 * maps to one POST path. Most methods are form-encoded, so each @Field argument becomes a named
 * key in the request body; the order-effect and avatar calls are multipart and take pre-built
 * RequestBody parts. Each call yields an RxJava 1 Observable of ApiResponse, and list-style
 * results nest an ApiResult of the element bean. Most calls send the session token as a field;
 * login, register, the verification-code calls and the map searches do not.
 */
package com.cloud.api;

import com.cloud.api.bean.AGVFetchingProcessInfo;
import com.cloud.api.bean.AdvertisingInfo;
import com.cloud.api.bean.AppConfigInfo;
import com.cloud.api.bean.AuthAccountInfo;
import com.cloud.api.bean.AutoDeductionState;
import com.cloud.api.bean.BagOrderCancelPreviewInfo;
import com.cloud.api.bean.BagOrderDetail;
import com.cloud.api.bean.BagOrderInfo;
import com.cloud.api.bean.BagPackage;
import com.cloud.api.bean.BagPlateInfo;
import com.cloud.api.bean.BalanceRechargeInfo;
import com.cloud.api.bean.BargainInfo;
import com.cloud.api.bean.BaseBean;
import com.cloud.api.bean.BasePackage;
import com.cloud.api.bean.Berth;
import com.cloud.api.bean.BerthBusiCapacity;
import com.cloud.api.bean.BerthState;
import com.cloud.api.bean.BillComplainInfo;
import com.cloud.api.bean.BookOrderCancelPreviewInfo;
import com.cloud.api.bean.BookOrderInfo;
import com.cloud.api.bean.ChooseCouponListInfo;
import com.cloud.api.bean.CityInfo;
import com.cloud.api.bean.Collection;
import com.cloud.api.bean.Coupon;
import com.cloud.api.bean.CustomerServiceInfo;
import com.cloud.api.bean.DeductionSortInfo;
import com.cloud.api.bean.Feedback;
import com.cloud.api.bean.HikLock;
import com.cloud.api.bean.HikLockBeneficiaryShareInfo;
import com.cloud.api.bean.HikLockConfigureInfo;
import com.cloud.api.bean.HikLockShareCodeInfo;
import com.cloud.api.bean.InvoiceBagBill;
import com.cloud.api.bean.InvoiceBookBill;
import com.cloud.api.bean.InvoiceInfo;
import com.cloud.api.bean.InvoiceParkBill;
import com.cloud.api.bean.InvoiceURL;
import com.cloud.api.bean.LoginInfo;
import com.cloud.api.bean.MerchantCoupon;
import com.cloud.api.bean.MonitoredVehicleInfo;
import com.cloud.api.bean.OrderBean;
import com.cloud.api.bean.OrderState;
import com.cloud.api.bean.ParkInResult;
import com.cloud.api.bean.ParkRecordInfo;
import com.cloud.api.bean.ParkingBookOrBagCapacity;
import com.cloud.api.bean.ParkingFloorInfo;
import com.cloud.api.bean.ParkingInfo;
import com.cloud.api.bean.PaymentCapacity;
import com.cloud.api.bean.PlateDeductionInfo;
import com.cloud.api.bean.PlateInfo;
import com.cloud.api.bean.QRCodeResultBean;
import com.cloud.api.bean.RegisteredBerthInfo;
import com.cloud.api.bean.RegisteredState;
import com.cloud.api.bean.VariousInfo;
import com.cloud.api.bean.VehicleInfo;
import com.cloud.api.bean.WithdrawableAmountInfo;
import com.cloud.api.bean.WxMiniProgramReqParam;
import com.cloud.api.bean.ZigbeeState;

import com.cloud.api.response.ApiResponse;
import com.cloud.api.response.ApiResult;

import java.util.List;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import rx.Observable;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

/**
 * A easy api service mobileapp
 */
public interface MobileApi {

    /**
     * 获取平台所在城市信息
     */
    @FormUrlEncoded
    @POST("v1/mobile/getCityList")
    Observable<ApiResponse<ApiResult<CityInfo>>> getCityList(@Field("signTrigger") Integer signTrigger);


    /**
     * 注册设备
     */
    @FormUrlEncoded
    @POST("v1/mobile/registerMobileDevice")
    Observable<ApiResponse<BaseBean>> registerMobileDevice(@Field("deviceType") Integer deviceType,
                                                              @Field("deviceId") String deviceId,
                                                              @Field("deviceName") String deviceName);

    @FormUrlEncoded
    @POST("v1/mobile/login")
    Observable<ApiResponse<LoginInfo>> login(@Field("loginChannel") Integer loginChannel,
                                                @Field("account") String account,
                                                @Field("password") String password,
                                                @Field("passwordType") Integer passwordType,
                                                @Field("verificationCode") String verificationCode,
                                                @Field("authType") Integer authType,
                                                @Field("authId") String authId,
                                                @Field("avatarUrl") String avatarUrl,
                                                @Field("nickName") String nickName,
                                                @Field("cityName") String cityName,
                                                @Field("loginType") Integer loginType,
                                                @Field("deviceType") Integer deviceType,
                                                @Field("deviceId") String deviceId,
                                                @Field("deviceName") String deviceName);

    /**
     * Uses the v2 prefix and sends only the token, returning an ApiResult of PlateInfo.
     * bindLicensePlate, changeLicensePlate and deleteLicensePlate share the v2 prefix, and the
     * first two also use PlateInfo.
     */
    @FormUrlEncoded
    @POST("v2/mobile/getAllPlateInfo")
    Observable<ApiResponse<ApiResult<PlateInfo>>> getAllPlateInfo(@Field("token") String token);

    /**
     * 获取一个停车场具体信息
     *
     * @param parkId 停车场ID
     */
    @FormUrlEncoded
    @POST("v1/mobile/getParkingDetailInfo")
    Observable<ApiResponse<ParkingInfo>> getParkingDetailInfo(@Field("token") String token,
                                                                 @Field("parkId") Integer parkId);

    /**
     * 获取收藏的停车场信息
     *
     * @param lastId   分页信息
     * @param pageSize 返回长度限制
     */
    @FormUrlEncoded
    @POST("v1/mobile/getParkingLotCollectionList")
    Observable<ApiResponse<ApiResult<Collection>>> getParkingLotCollectionList(@Field("token") String token,
                                                                                  @Field("lastId") Integer lastId,
                                                                                  @Field("pageSize") Integer pageSize);

    /**
     * 获取用户名下预约订单信息
     *
     * @param lastId      分页信息
     * @param pageSize    返回长度限制
     * @param requestType 查询类型
     */
    @FormUrlEncoded
    @POST("v1/mobile/getBookOrderList")
    Observable<ApiResponse<ApiResult<BookOrderInfo>>> getBookOrderList(@Field("token") String token,
                                                                          @Field("lastId") Integer lastId,
                                                                          @Field("pageSize") Integer pageSize,
                                                                          @Field("requestType") Integer requestType);

    /**
     * 获取监控的车牌列表
     *
     * @param token         登录凭证
     * @param lastId        分页信息，上一条记录ID
     * @param lastPlateId   分页信息，上一条记录状态值
     * @param pageSize      分页信息，返回长度限制
     * @param requestType   接口查询类型
     * @param monitoredKind 检索关键字
     */
    @FormUrlEncoded
    @POST("v1/mobile/getMonitoredPlateList")
    Observable<ApiResponse<ApiResult<MonitoredVehicleInfo>>> getMonitoredPlateList(@Field("token") String token,
                                                                                      @Field("lastId") Integer lastId,
                                                                                      @Field("lastPlateState") Integer lastPlateId,
                                                                                      @Field("pageSize") Integer pageSize,
                                                                                      @Field("requestType") Integer requestType,
                                                                                      @Field("searchKey") String monitoredKind);

    /**
     * The deduction ordering for one plate goes out as a single String field named order, so any
     * sequence has to be encoded into one string by the caller; this interface fixes no format for
     * it. isActive is an Integer flag, not a boolean. getOrderedDeductionList reads deduction data
     * back by the same plateId.
     */
    @FormUrlEncoded
    @POST("v1/mobile/setCustomDeductionOrder")
    Observable<ApiResponse<BaseBean>> setCustomDeductionOrder(@Field("token") String token,
                                                                 @Field("plateId") Integer plateId,
                                                                 @Field("isActive") Integer isActive,
                                                                 @Field("order") String order);

    /**
     * 获取楼层及停车场信息
     */
    @FormUrlEncoded
    @POST("v1/mobile/getBerthInfo")
    Observable<ApiResponse<ApiResult<ParkingFloorInfo>>> getBerthInfo(@Field("token") String token,
                                                                         @Field("parkId") Integer parkId,
                                                                         @Field("berthType") Integer berthType,
                                                                         @Field("plateColorList") List<String> plateColorList,
                                                                         @Field("businessType") Integer businessType);

    /**
     * Unlike most calls, this sends no token; the user is identified by a Long userId field. The
     * text parameter goes out under the key content, and a null advisor or userId is dropped from
     * the body.
     */
    @FormUrlEncoded
    @POST("v1/mobile/feedback")
    Observable<ApiResponse<BaseBean>> submitFeedback(@Field("content") String feedbackContent,
                                                        @Field("advisor") Integer advisor,
                                                        @Field("userId") Long userId);

    /**
     * 获取终端设备状态信息
     */
    @FormUrlEncoded
    @POST("v1/mobile/getZigbeeLockState")
    Observable<ApiResponse<ZigbeeState>> getZigbeeLockState(@Field("token") String token,
                                                               @Field("parkId") Integer parkId,
                                                               @Field("berthNo") String berthNo);

    /**
     * 控制地锁
     *
     * @param berthNo 车位编号
     * @param cmd     控制命令
     */
    @FormUrlEncoded
    @POST("v1/mobile/controlZigbeeLock")
    Observable<ApiResponse<BaseBean>> controlZigbeeLock(@Field("token") String token,
                                                           @Field("parkId") Integer parkId,
                                                           @Field("berthNo") String berthNo,
                                                           @Field("cmd") Integer cmd);

    /**
     * The parameters oldPlateNo and oldPlateColor are sent under the plain keys plateNo and
     * plateColor, next to the plateId being changed. The server sees only the annotation names, so
     * renaming the parameters changes nothing on the wire. isDefault is an Integer flag.
     */
    @FormUrlEncoded
    @POST("v2/mobile/changeLicensePlate")
    Observable<ApiResponse<PlateInfo>> changeLicensePlate(@Field("token") String token,
                                                             @Field("plateId") Integer plateId,
                                                             @Field("plateNo") String oldPlateNo,
                                                             @Field("plateColor") Integer oldPlateColor,
                                                             @Field("isDefault") Integer isDefault);


    /**
     * Returns an OrderBean, like the other create and recharge calls. duration, payType and
     * berthType are raw integer codes. berthNo is a String while parkId is an Integer, the same
     * typing the berth and Zigbee lock calls use.
     */
    @FormUrlEncoded
    @POST("v1/mobile/createBookOrder")
    Observable<ApiResponse<OrderBean>> createBookOrder(@Field("token") String token,
                                                          @Field("parkId") Integer parkId,
                                                          @Field("plateNo") String plateNo,
                                                          @Field("plateColor") Integer plateColor,
                                                          @Field("duration") Integer duration,
                                                          @Field("payType") Integer payType,
                                                          @Field("berthType") Integer berthType,
                                                          @Field("berthNo") String berthNo);

    /**
     * Registers a plate on a berth given by number and returns ParkInResult. registerBerthByLocate
     * takes the same plate fields but adds isForce and returns BerthState instead.
     */
    @FormUrlEncoded
    @POST("v1/mobile/registerBerthByInput")
    Observable<ApiResponse<ParkInResult>> registerBerthByInput(@Field("token") String token,
                                                                  @Field("parkId") Integer parkId,
                                                                  @Field("berthNo") String berthNo,
                                                                  @Field("plateNo") String plateNo,
                                                                  @Field("plateColor") Integer plateColor,
                                                                  @Field("alarmType") Integer alarmType);

    /**
     * amount is an Integer, so no fractional value can be expressed here. The password is sent as
     * an ordinary form field in the body, and requestType is a raw integer code.
     */
    @FormUrlEncoded
    @POST("v1/mobile/requestWithdrawal")
    Observable<ApiResponse<BaseBean>> requestWithdrawal(@Field("token") String token,
                                                           @Field("amount") Integer amount,
                                                           @Field("account") String account,
                                                           @Field("realName") String realName,
                                                           @Field("password") String password,
                                                           @Field("requestType") Integer requestType);

    @FormUrlEncoded
    @POST("v1/mobile/getParkingBerthType")
    Observable<ApiResponse<ParkingBookOrBagCapacity>> getParkingBerthType(@Field("token") String token,
                                                                             @Field("parkId") Integer parkId,
                                                                             @Field("plateColorList") List<String> plateColorList,
                                                                             @Field("businessType") Integer businessType);

    /**
     * plateNoList and plateColorList are encoded as two separate runs of repeated keys, so only
     * element order links each plate to its colour in the body. startTime is a caller-formatted
     * string; no date type or parsing is involved here. bagId is a String, matching the other bag
     * calls.
     */
    @FormUrlEncoded
    @POST("v1/mobile/createBagOrder")
    Observable<ApiResponse<OrderBean>> createBagOrder(@Field("token") String token,
                                                         @Field("parkId") Integer parkId,
                                                         @Field("plateNoList") List<String> plateNoList,
                                                         @Field("plateColorList") List<String> plateColorList,
                                                         @Field("berthType") Integer berthType,
                                                         @Field("berthNo") String berthNo,
                                                         @Field("startTime") String startTime,
                                                         @Field("pkgType") Integer pkgType,
                                                         @Field("duration") Integer duration,
                                                         @Field("payType") Integer payType,
                                                         @Field("bagId") String bagId);

    /**
     * recordId is a Long, matching the Long lastId of getFeedbackRecordList, while most other
     * paged and detail calls use Integer ids.
     */
    @FormUrlEncoded
    @POST("v1/mobile/getFeedBackRecordDetailInfo")
    Observable<ApiResponse<Feedback>> getFeedBackRecordDetailInfo(@Field("token") String token,
                                                                     @Field("recordId") Long recordId);

    /**
     * Pages feedback records by a Long lastId and pageSize under the token, whereas submitFeedback
     * identifies the user by userId instead.
     */
    @FormUrlEncoded
    @POST("v1/mobile/getFeedbackRecordList")
    Observable<ApiResponse<ApiResult<Feedback>>> getFeedbackRecordList(@Field("token") String token,
                                                                          @Field("lastId") Long lastId,
                                                                          @Field("pageSize") Integer pageSize);

    /**
     * Sends phone and verification code with no session token. getVerificationCode asks for a code
     * using the same phone key, and register and changePhone also carry a verificationCode field.
     */
    @FormUrlEncoded
    @POST("v1/mobile/submitVerificationCode")
    Observable<ApiResponse<BaseBean>> submitVerificationCode(@Field("phone") String phone,
                                                                @Field("verificationCode") String verificationCode);

    /**
     * Binds a plate through the v2 path and returns a PlateInfo. Here plateColor is a single
     * Integer, whereas the list-taking calls such as getBerthInfo send colours as strings.
     */
    @FormUrlEncoded
    @POST("v2/mobile/bindLicensePlate")
    Observable<ApiResponse<PlateInfo>> bindLicensePlate(@Field("token") String token,
                                                           @Field("plateNo") String plateNo,
                                                           @Field("plateColor") Integer plateColor);

    /**
     * Coupons are paged by a String cursor: the parameter named lastId is sent under the key
     * lastCode. pageSize and requestType are Integers as in the other paged calls.
     */
    @FormUrlEncoded
    @POST("v1/mobile/getUserCouponList")
    Observable<ApiResponse<ApiResult<Coupon>>> getUserCouponList(@Field("token") String token,
                                                                    @Field("lastCode") String lastId,
                                                                    @Field("pageSize") Integer pageSize,
                                                                    @Field("requestType") Integer requestType);

    /**
     * @param couponCode 对应券码
     */
    @FormUrlEncoded
    @POST("v1/mobile/getParkRecordDetailInfo")
    Observable<ApiResponse<ParkRecordInfo>> getParkRecordDetailInfo(@Field("token") String token,
                                                                       @Field("uniqueId") String uniqueId,
                                                                       @Field("parkId") Integer parkId,
                                                                       @Field("couponState") Integer useCoupon,
                                                                       @Field("couponCode") String couponCode);

    /**
     * The bill is identified by the pair uniqueId and parkId, the same pair used by
     * getParkRecordDetailInfo, getBillUsableCouponList and the complaint calls. The parameter type
     * goes out as busiType, and a null couponCode is left out of the body.
     */
    @FormUrlEncoded
    @POST("v1/mobile/createBillPayOrder")
    Observable<ApiResponse<OrderBean>> createBillPayOrder(@Field("token") String token,
                                                             @Field("uniqueId") String uniqueId,
                                                             @Field("parkId") Integer parkId,
                                                             @Field("payType") Integer payType,
                                                             @Field("couponCode") String couponCode,
                                                             @Field("busiType") Integer type);

    /**
     * Keys the complaint by uniqueId and parkId. parkStartTime, parkEndTime and complainContent
     * are passed through as strings, with no date handling on this side; complainType is a raw
     * integer code.
     */
    @FormUrlEncoded
    @POST("v1/mobile/submitBillComplain")
    Observable<ApiResponse<BaseBean>> submitBillComplain(@Field("token") String token,
                                                            @Field("uniqueId") String uniqueId,
                                                            @Field("parkId") Integer parkId,
                                                            @Field("complainType") Integer complainType,
                                                            @Field("parkStartTime") String parkStartTime,
                                                            @Field("parkEndTime") String parkEndTime,
                                                            @Field("complainContent") String complainContent);

    /**
     * v2 call returning an ApiResult of BagPackage. hasLock is an Integer flag, and plateColorList
     * expands into one plateColorList pair per element.
     */
    @FormUrlEncoded
    @POST("v2/mobile/getBagPackageInfo")
    Observable<ApiResponse<ApiResult<BagPackage>>> getBagPackageInfo(@Field("token") String token,
                                                                        @Field("bagId") String bagId,
                                                                        @Field("parkId") Integer parkId,
                                                                        @Field("hasLock") Integer hasLock,
                                                                        @Field("plateColorList") List<String> plateColorList);

    /**
     * Cancels the bag identified by bagId and parkId, with the cancellation time as a
     * caller-supplied string. previewBagOrderCancelResult takes the same bagId and parkId, without
     * cancelTime, and returns BagOrderCancelPreviewInfo.
     */
    @FormUrlEncoded
    @POST("v1/mobile/cancelBagOrder")
    Observable<ApiResponse<BaseBean>> cancelBagOrder(@Field("token") String token,
                                                        @Field("bagId") String bagId,
                                                        @Field("parkId") Integer parkId,
                                                        @Field("cancelTime") String cancelTime);


    /**
     * Extends mapNearbySearch with radius, requestSize and containsBerth, and sends the parameter
     * named order under the key filter. Coordinates stay strings. If every added argument is null,
     * Retrofit omits them all and the body carries only destLat and destLng.
     */
    @FormUrlEncoded
    @POST("v1/mobile/mapNearbySearchPro")
    Observable<ApiResponse<ApiResult<ParkingInfo>>> mapNearbySearchPro(@Field("destLat") String destLat,
                                                                          @Field("destLng") String destLng,
                                                                          @Field("radius") Integer radius,
                                                                          @Field("filter") String order,
                                                                          @Field("requestSize") Integer requestSize,
                                                                          @Field("containsBerth") Integer containsBerth);


    /**
     * Registers a lock under lockCode with a roleType code, address and alias. Most later lock
     * calls, including changeLockInfo, deleteLock and the share calls, are keyed by the same
     * lockCode field.
     */
    @FormUrlEncoded
    @POST("v1/mobile/addLock")
    Observable<ApiResponse<BaseBean>> addLock(@Field("token") String token,
                                                 @Field("lockCode") String lockCode,
                                                 @Field("roleType") Integer roleType,
                                                 @Field("lockAddr") String lockAddr,
                                                 @Field("lockAlias") String lockAlias);

    /**
     * Creates an account from phone, password and verification code, with no token. The password
     * is placed in the form body as given; nothing in this interface transforms it.
     */
    @FormUrlEncoded
    @POST("v1/mobile/register")
    Observable<ApiResponse<BaseBean>> register(@Field("phone") String phone,
                                                  @Field("password") String password,
                                                  @Field("verificationCode") String verificationCode);

    /**
     * @param cityName      城市名称
     * @param requestSize   返回长度限制
     * @param containsBerth 是否包含余位数
     */
    @FormUrlEncoded
    @POST("v1/mobile/searchParkingListByKeyword")
    Observable<ApiResponse<ApiResult<ParkingInfo>>> searchParkingListByKeyword(@Field("cityName") String cityName,
                                                                                  @Field("keyword") String latLon,
                                                                                  @Field("requestType") String requestType,
                                                                                  @Field("requestSize") Integer requestSize,
                                                                                  @Field("containsBerth") Integer containsBerth);

    /**
     * Takes the same plate fields as registerBerthByInput, adds the Integer flag isForce, and
     * returns BerthState rather than ParkInResult.
     */
    @FormUrlEncoded
    @POST("v1/mobile/registerBerthByLocate")
    Observable<ApiResponse<BerthState>> registerBerthByLocate(@Field("token") String token,
                                                                 @Field("berthNo") String berthNo,
                                                                 @Field("plateNo") String plateNo,
                                                                 @Field("plateColor") Integer plateColor,
                                                                 @Field("parkId") Integer parkId,
                                                                 @Field("isForce") Integer isForce);

    /**
     * Updates alias and address for an existing lock, found by lockCode; a null alias or address
     * is omitted from the body.
     */
    @FormUrlEncoded
    @POST("v1/mobile/changeLockInfo")
    Observable<ApiResponse<BaseBean>> changeLockInfo(@Field("token") String token,
                                                        @Field("lockCode") String lockCode,
                                                        @Field("lockAlias") String lockAlias,
                                                        @Field("lockAddr") String lockAddr);

    /**
     * birthday is a caller-formatted string and gender an integer code. Any argument passed as
     * null is left out, so the update body carries only the fields given.
     */
    @FormUrlEncoded
    @POST("v1/mobile/changeUserInfo")
    Observable<ApiResponse<BaseBean>> changeUserInfo(@Field("token") String token,
                                                        @Field("nickName") String nickName,
                                                        @Field("userName") String userName,
                                                        @Field("birthday") String birthday,
                                                        @Field("gender") Integer gender);

    /**
     * Removes plates from a bag by plate number alone, as repeated plateNoList keys. Unlike
     * addBagPlate, no colour list is sent.
     */
    @FormUrlEncoded
    @POST("v1/mobile/deleteBagPlate")
    Observable<ApiResponse<BaseBean>> deleteBagPlate(@Field("token") String token,
                                                        @Field("plateNoList") List<String> plateNoList,
                                                        @Field("bagId") String bagId);

    /**
     * Uses two parallel repeated keys: plates ["A","B"] with colours ["1","2"] encode as
     * plateNoList=A&plateNoList=B&plateColorList=1&plateColorList=2, so element order is the only
     * thing pairing them.
     */
    @FormUrlEncoded
    @POST("v1/mobile/addBagPlate")
    Observable<ApiResponse<BaseBean>> addBagPlate(@Field("token") String token,
                                                     @Field("plateNoList") List<String> plateNoList,
                                                     @Field("plateColorList") List<String> plateColorList,
                                                     @Field("bagId") String bagId);

    /**
     * Multipart rather than form-encoded: each argument is a RequestBody built by the caller and
     * sent as a part named by its annotation, so the caller also picks each part's media type. ts,
     * sr and sign go as parts alongside orderNo, payType and payResult. Retrofit skips null parts.
     */
    @Multipart
    @POST("v1/mobile/takeBagOrderEffect")
    Observable<ApiResponse<BaseBean>> takeBagOrderEffect(@Part("token") RequestBody token,
                                                            @Part("orderNo") RequestBody orderNo,
                                                            @Part("payType") RequestBody payType,
                                                            @Part("ts") RequestBody ts,
                                                            @Part("sr") RequestBody sr,
                                                            @Part("sign") RequestBody sign,
                                                            @Part("payResult") RequestBody payResult);

    @Multipart
    @POST("v1/mobile/changeAvatar")
    Observable<ApiResponse<BaseBean>> changeAvatar(@Part("token") RequestBody token,
                                                      @Part("ts") RequestBody ts,
                                                      @Part("sr") RequestBody sr,
                                                      @Part("sign") RequestBody sign,
                                                      @Part MultipartBody.Part avatar);

    /**
     * Needs only parkId and no token, returning the park's PaymentCapacity.
     */
    @FormUrlEncoded
    @POST("v1/mobile/getPaymentCapacity")
    Observable<ApiResponse<PaymentCapacity>> getPaymentCapacity(@Field("parkId") Integer parkId);

    /**
     * parkIds is a single String, not a List, so several ids have to be combined into one value
     * before the call. The List fields elsewhere expand into repeated keys instead.
     */
    @FormUrlEncoded
    @POST("v1/mobile/getLeftParkingSpaceNum")
    Observable<ApiResponse<ApiResult<ParkingInfo>>> getLeftParkingSpaceNum(@Field("parkIds") String parkIds);

    /**
     * Adds a park to the collection that getParkingLotCollectionList pages through.
     * deleteParkingLotCollection removes from it.
     */
    @FormUrlEncoded
    @POST("v1/mobile/collectParkingLot")
    Observable<ApiResponse<BaseBean>> collectParkingLot(@Field("token") String token,
                                                           @Field("parkId") Integer parkId);

    /**
     * Creates a coupon purchase order from couponId and a payType code and returns OrderBean.
     * takeCouponOrderEffect and isOrderEffect then address an order by an orderNo string.
     */
    @FormUrlEncoded
    @POST("v1/mobile/createCouponOrder")
    Observable<ApiResponse<OrderBean>> createCouponOrder(@Field("token") String token,
                                                            @Field("couponId") Integer couponId,
                                                            @Field("payType") Integer payType);

    /**
     * Paged by Integer lastId and pageSize, with requestType as an Integer code, following the
     * same field layout as getBookOrderList.
     */
    @FormUrlEncoded
    @POST("v1/mobile/getUserBargainList")
    Observable<ApiResponse<ApiResult<BargainInfo>>> getUserBargainList(@Field("token") String token,
                                                                          @Field("lastId") Integer lastId,
                                                                          @Field("pageSize") Integer pageSize,
                                                                          @Field("requestType") Integer requestType);

    /**
     * v2 call keyed by a String bagId plus an Integer bagType, returning one BagOrderDetail rather
     * than a list.
     */
    @FormUrlEncoded
    @POST("v2/mobile/getUserBagDetailInfo")
    Observable<ApiResponse<BagOrderDetail>> getUserBagDetailInfo(@Field("token") String token,
                                                                    @Field("bagType") Integer bagType,
                                                                    @Field("bagId") String bagId);

    /**
     * The phones parameter is sent as one string under giveTarget, so any several values must
     * already be joined by the caller. batchId and giveNumber are Integers, and the result is a
     * MerchantCoupon.
     */
    @FormUrlEncoded
    @POST("v1/mobile/giveCoupon")
    Observable<ApiResponse<MerchantCoupon>> giveCoupon(@Field("token") String token,
                                                          @Field("batchId") Integer batchId,
                                                          @Field("giveTarget") String phones,
                                                          @Field("giveNumber") Integer giveNumber);

    /**
     * @param plateColorList 车牌颜色数组
     * @param businessType   业务类型
     */
    @FormUrlEncoded
    @POST("v1/mobile/getRecommendBerthInfo")
    Observable<ApiResponse<Berth>> getRecommendBerthInfo(@Field("token") String token,
                                                            @Field("parkId") Integer parkId,
                                                            @Field("plateColorList") List<String> plateColorList,
                                                            @Field("businessType") Integer businessType);

    /**
     * Only account and newPassword are sent: no token and no verification code field. The new
     * password goes into the form body as given.
     */
    @FormUrlEncoded
    @POST("v1/mobile/resetPassword")
    Observable<ApiResponse<BaseBean>> resetPassword(@Field("account") String account,
                                                       @Field("newPassword") String newPassword);

    /**
     * Keyed by the plateNo string, whereas the deduction-order calls use an Integer plateId.
     * deductionState is a raw integer code, and the result is an AutoDeductionState.
     */
    @FormUrlEncoded
    @POST("v1/mobile/changeBalanceAutoDeductionState")
    Observable<ApiResponse<AutoDeductionState>> changeBalanceAutoDeductionState(@Field("token") String token,
                                                                                   @Field("plateNo") String plateNo,
                                                                                   @Field("deductionState") Integer deductionState);

    /**
     * Lists coupons for the bill given by uniqueId and parkId. type is sent under busiType, the
     * same key createBillPayOrder uses.
     */
    @FormUrlEncoded
    @POST("v1/mobile/getBillUsableCouponList")
    Observable<ApiResponse<ChooseCouponListInfo>> getBillUsableCouponList(@Field("token") String token,
                                                                             @Field("uniqueId") String uniqueId,
                                                                             @Field("parkId") Integer parkId,
                                                                             @Field("busiType") Integer type);

    /**
     * shareLimit and shareState are integers and endValidDate a caller-formatted string.
     * getLockShareConfiguration reads a HikLockConfigureInfo back for the same lockCode.
     */
    @FormUrlEncoded
    @POST("v1/mobile/setLockShareConfiguration")
    Observable<ApiResponse<BaseBean>> setLockShareConfiguration(@Field("token") String token,
                                                                   @Field("lockCode") String lockCode,
                                                                   @Field("shareLimit") Integer shareLimit,
                                                                   @Field("shareState") Integer shareState,
                                                                   @Field("endValidDate") String endValidDate);

    /**
     * orderNos and groupIdStr are single strings, so multiple values have to be combined by the
     * caller. orderType is an integer code, a key isOrderEffect also sends, and the result is an
     * InvoiceURL.
     */
    @FormUrlEncoded
    @POST("v1/mobile/getInvoiceURL")
    Observable<ApiResponse<InvoiceURL>> getInvoiceURL(@Field("token") String token,
                                                         @Field("orderNos") String orderNos,
                                                         @Field("orderType") Integer orderType,
                                                         @Field("merchantId") String merchantId,
                                                         @Field("groupIdStr") String groupIdStr);

    /**
     * Sends the new phone with its verification code under the current token; a missing code is
     * simply omitted, not sent as empty.
     */
    @FormUrlEncoded
    @POST("v1/mobile/changePhone")
    Observable<ApiResponse<BaseBean>> changePhone(@Field("token") String token,
                                                     @Field("phone") String phone,
                                                     @Field("verificationCode") String verificationCode);

    /**
     * Finds parks by berth number. latitude and longitude are strings, the same form the map
     * searches use for destLat and destLng.
     */
    @FormUrlEncoded
    @POST("v1/mobile/getParkingListByBerthNum")
    Observable<ApiResponse<ApiResult<ParkingInfo>>> getParkingListByBerthNum(@Field("token") String token,
                                                                                @Field("berthNo") String berthNo,
                                                                                @Field("latitude") String latitude,
                                                                                @Field("longitude") String longitude);

    /**
     * Same multipart layout as takeBagOrderEffect and takeCouponOrderEffect: seven RequestBody
     * parts named by their annotations, with ts, sr and sign sent beside orderNo and payResult.
     */
    @Multipart
    @POST("v1/mobile/takeBookOrderEffect")
    Observable<ApiResponse<BaseBean>> takeBookOrderEffect(@Part("token") RequestBody token,
                                                             @Part("orderNo") RequestBody orderNo,
                                                             @Part("payType") RequestBody payType,
                                                             @Part("ts") RequestBody ts,
                                                             @Part("sr") RequestBody sr,
                                                             @Part("sign") RequestBody sign,
                                                             @Part("payResult") RequestBody payResult);

    /**
     * Returns BalanceRechargeInfo from the token alone. getRechargePackageInfo returns the same
     * type from the same input at a different path.
     */
    @FormUrlEncoded
    @POST("v1/mobile/getUserAmountInfo")
    Observable<ApiResponse<BalanceRechargeInfo>> getUserAmountInfo(@Field("token") String token);

    /**
     * Although the key is plural, parkIds takes a single Integer here, so one call carries one id.
     */
    @FormUrlEncoded
    @POST("v1/mobile/deleteParkingLotCollection")
    Observable<ApiResponse<BaseBean>> deleteParkingLotCollection(@Field("token") String token,
                                                                    @Field("parkIds") Integer parkIds);

    /**
     * Creates a recharge order from an Integer amount and a payType code and returns OrderBean,
     * like the other create calls.
     */
    @FormUrlEncoded
    @POST("v1/mobile/rechargeOrder")
    Observable<ApiResponse<OrderBean>> rechargeOrder(@Field("token") String token,
                                                        @Field("amount") Integer amount,
                                                        @Field("payType") Integer payType);

    /**
     * requestType comes before lastId and pageSize here, unlike the other paged calls. Form keys
     * are named, so this does not change the keys sent, but positional call sites must follow this
     * order.
     */
    @FormUrlEncoded
    @POST("v1/mobile/getParkRecordList")
    Observable<ApiResponse<ApiResult<ParkRecordInfo>>> getParkRecordList(@Field("token") String token,
                                                                            @Field("requestType") Integer requestType,
                                                                            @Field("lastId") Integer lastId,
                                                                            @Field("pageSize") Integer pageSize);

    /**
     * Stops monitoring for a plate identified by parkId and plateNo. getMonitoredPlateList pages
     * the monitored plates by lastId and plate state instead.
     */
    @FormUrlEncoded
    @POST("v1/mobile/cancelMonitored")
    Observable<ApiResponse<BaseBean>> cancelMonitored(@Field("token") String token,
                                                         @Field("parkId") Integer parkId,
                                                         @Field("plateNo") String plateNo);

    /**
     * plateString goes out under plateIds as one string, so removing several plates needs their
     * ids combined into a single value first. Uses the v2 prefix like the other plate-binding
     * calls.
     */
    @FormUrlEncoded
    @POST("v2/mobile/deleteLicensePlate")
    Observable<ApiResponse<BaseBean>> deleteLicensePlate(@Field("token") String token,
                                                            @Field("plateIds") String plateString);

    /**
     * Keyed by uniqueId and parkId like the bill calls. getBillComplainDetailInfo takes the same
     * fields and returns the same BillComplainInfo type from another path.
     */
    @FormUrlEncoded
    @POST("v1/mobile/getBillComplainInfo")
    Observable<ApiResponse<BillComplainInfo>> getBillComplainInfo(@Field("token") String token,
                                                                     @Field("uniqueId") String uniqueId,
                                                                     @Field("parkId") Integer parkId);

    /**
     * Changes bindState for the external account given by authId and authType, the same pair that
     * login can send. getAuthBindInfo lists these accounts.
     */
    @FormUrlEncoded
    @POST("v1/mobile/changeAuthBindState")
    Observable<ApiResponse<BaseBean>> changeAuthBindState(@Field("token") String token,
                                                             @Field("authId") String authId,
                                                             @Field("authType") Integer authType,
                                                             @Field("bindState") Integer bindState);

    /**
     * Sends the original and new password in the form body under the session token; nothing here
     * checks or transforms them.
     */
    @FormUrlEncoded
    @POST("v1/mobile/changePassword")
    Observable<ApiResponse<BaseBean>> changePassword(@Field("token") String token,
                                                        @Field("originalPassword") String originalPassword,
                                                        @Field("newPassword") String newPassword);

    /**
     * Sends accessToken and openId next to the session token and plateNo and returns a
     * WxMiniProgramReqParam. openId is also a field of getAllPlateDeductionInfo.
     */
    @FormUrlEncoded
    @POST("v1/mobile/getWXCarServiceMiniProgramReqParams")
    Observable<ApiResponse<WxMiniProgramReqParam>> getWXCarServiceMiniProgramReqParams(@Field("token") String token,
                                                                                          @Field("accessToken") String accessToken,
                                                                                          @Field("openId") String openId,
                                                                                          @Field("plateNo") String plateNo);

    /**
     * Same seven-part multipart layout as the other order-effect calls; the orderNo part addresses
     * the order created by createCouponOrder's result.
     */
    @Multipart
    @POST("v1/mobile/takeCouponOrderEffect")
    Observable<ApiResponse<BaseBean>> takeCouponOrderEffect(@Part("token") RequestBody token,
                                                               @Part("orderNo") RequestBody orderNo,
                                                               @Part("payType") RequestBody payType,
                                                               @Part("ts") RequestBody ts,
                                                               @Part("sr") RequestBody sr,
                                                               @Part("sign") RequestBody sign,
                                                               @Part("payResult") RequestBody payResult);

    /**
     * Returns the same BalanceRechargeInfo type as getUserAmountInfo from just the token, at a
     * different path.
     */
    @FormUrlEncoded
    @POST("v1/mobile/getRechargePackageInfo")
    Observable<ApiResponse<BalanceRechargeInfo>> getRechargePackageInfo(@Field("token") String token);

    /**
     * v2 call with no paging fields, unlike the v1 list calls; the parameter type is sent under
     * the key listType.
     */
    @FormUrlEncoded
    @POST("v2/mobile/getUserBagList")
    Observable<ApiResponse<ApiResult<BagOrderInfo>>> getUserBagList(@Field("token") String token,
                                                                       @Field("listType") Integer type);

    /**
     * Paged by Integer lastId and pageSize, returning an ApiResult of InvoiceInfo;
     * getInvoiceDetailInfo and getInvoiceInfo fetch single invoices.
     */
    @FormUrlEncoded
    @POST("v1/mobile/getUserInvoiceList")
    Observable<ApiResponse<ApiResult<InvoiceInfo>>> getUserInvoiceList(@Field("token") String token,
                                                                          @Field("lastId") Integer lastId,
                                                                          @Field("pageSize") Integer pageSize);

    /**
     * Paged by lastId and pageSize with an Integer requestType. The other merchant coupon calls,
     * giveCoupon, getMerchantCouponIssueInfo and getMerchantCouponRemainingQty, are keyed by an
     * Integer batchId.
     */
    @FormUrlEncoded
    @POST("v1/mobile/getMerchantCouponBatchList")
    Observable<ApiResponse<ApiResult<MerchantCoupon>>> getMerchantCouponBatchList(@Field("token") String token,
                                                                                     @Field("lastId") Integer lastId,
                                                                                     @Field("pageSize") Integer pageSize,
                                                                                     @Field("requestType") Integer requestType);


    /**
     * Minimal nearby search with two coordinate strings and no token; mapNearbySearchPro adds
     * radius, filter, size and berth options.
     */
    @FormUrlEncoded
    @POST("v1/mobile/mapNearbySearch")
    Observable<ApiResponse<ApiResult<ParkingInfo>>> mapNearbySearch(@Field("destLat") String destLat,
                                                                       @Field("destLng") String destLng);

    /**
     * Takes the same uniqueId and parkId as getBillComplainInfo and returns the same
     * BillComplainInfo type, but posts to a different path.
     */
    @FormUrlEncoded
    @POST("v1/mobile/getBillComplainDetailInfo")
    Observable<ApiResponse<BillComplainInfo>> getBillComplainDetailInfo(@Field("token") String token,
                                                                           @Field("uniqueId") String uniqueId,
                                                                           @Field("parkId") Integer parkId);

    /**
     * Cancels a booking by orderNo with a caller-formatted cancelTime, while cancelBagOrder uses
     * bagId and parkId. previewBookOrderCancelResult takes the same orderNo.
     */
    @FormUrlEncoded
    @POST("v1/mobile/cancelBookOrder")
    Observable<ApiResponse<BaseBean>> cancelBookOrder(@Field("token") String token,
                                                         @Field("orderNo") String orderNo,
                                                         @Field("cancelTime") String cancelTime);

    /**
     * Returns a WithdrawableAmountInfo from the token alone; requestWithdrawal sends the Integer
     * amount that is withdrawn.
     */
    @FormUrlEncoded
    @POST("v1/mobile/getWithdrawableAmountInfo")
    Observable<ApiResponse<WithdrawableAmountInfo>> getWithdrawableAmountInfo(@Field("token") String token);

    /**
     * Returns an ApiResult of BasePackage for one park, while getBagPackageInfo returns the
     * BagPackage type instead.
     */
    @FormUrlEncoded
    @POST("v1/mobile/getBookPackageInfo")
    Observable<ApiResponse<ApiResult<BasePackage>>> getBookPackageInfo(@Field("token") String token,
                                                                          @Field("parkId") Integer parkId);

    /**
     * launchCmd is a raw integer command for the given parkId. getAGVFetchingProcessInfo reads an
     * AGVFetchingProcessInfo for the same parkId.
     */
    @FormUrlEncoded
    @POST("v1/mobile/launchAGV")
    Observable<ApiResponse<BaseBean>> launchAGV(@Field("token") String token,
                                                   @Field("parkId") Integer parkId,
                                                   @Field("launchCmd") Integer launchCmd);

    /**
     * Fetches one BookOrderInfo by orderNo, the element type getBookOrderList pages through.
     */
    @FormUrlEncoded
    @POST("v1/mobile/getBookOrderDetailInfo")
    Observable<ApiResponse<BookOrderInfo>> getBookOrderDetailInfo(@Field("token") String token,
                                                                     @Field("orderNo") String orderNo);

    /**
     * Takes the bagId and parkId pair of cancelBagOrder, without cancelTime, and returns
     * BagOrderCancelPreviewInfo.
     */
    @FormUrlEncoded
    @POST("v1/mobile/previewBagOrderCancelResult")
    Observable<ApiResponse<BagOrderCancelPreviewInfo>> previewBagOrderCancelResult(@Field("token") String token,
                                                                                      @Field("bagId") String bagId,
                                                                                      @Field("parkId") Integer parkId);

    /**
     * v2 variant that sends both invoiceId and invoiceNo. getInvoiceInfo posts to the v1 path of
     * the same name with invoiceId only; both return InvoiceInfo.
     */
    @FormUrlEncoded
    @POST("v2/mobile/getInvoiceDetailInfo")
    Observable<ApiResponse<InvoiceInfo>> getInvoiceDetailInfo(@Field("token") String token,
                                                                 @Field("invoiceId") String invoiceId,
                                                                 @Field("invoiceNo") String invoiceNo);

    /**
     * Sends only the token and returns a RegisteredBerthInfo; the registerBerth calls create such
     * registrations.
     */
    @FormUrlEncoded
    @POST("v1/mobile/hasRegisteredBerth")
    Observable<ApiResponse<RegisteredBerthInfo>> hasRegisteredBerth(@Field("token") String token);

    /**
     * Keyed by an Integer plateId, the same id type setCustomDeductionOrder and
     * getOrderedDeductionList use.
     */
    @FormUrlEncoded
    @POST("v1/mobile/getUserVehicleDetailInfo")
    Observable<ApiResponse<VehicleInfo>> getUserVehicleDetailInfo(@Field("token") String token,
                                                                     @Field("plateId") Integer plateId);

    /**
     * One of three paged bill lists for invoicing, next to getBookOrderListForInvoice and
     * getBagOrderListForInvoice; each returns its own Invoice*Bill element type.
     */
    @FormUrlEncoded
    @POST("v1/mobile/getParkRecordListForInvoice")
    Observable<ApiResponse<ApiResult<InvoiceParkBill>>> getParkRecordListForInvoice(@Field("token") String token,
                                                                                       @Field("lastId") Integer lastId,
                                                                                       @Field("pageSize") Integer pageSize);

    /**
     * Previews cancelling the booking identified by orderNo and returns
     * BookOrderCancelPreviewInfo; cancelBookOrder takes the same orderNo plus cancelTime.
     */
    @FormUrlEncoded
    @POST("v1/mobile/previewBookOrderCancelResult")
    Observable<ApiResponse<BookOrderCancelPreviewInfo>> previewBookOrderCancelResult(@Field("token") String token,
                                                                                        @Field("orderNo") String orderNo);

    /**
     * The Integer id is sent under the exact key beneficinayId, so editing that annotation string
     * would change the field the server receives.
     */
    @FormUrlEncoded
    @POST("v1/mobile/deleteLockBeneficiary")
    Observable<ApiResponse<BaseBean>> deleteLockBeneficiary(@Field("token") String token,
                                                               @Field("lockCode") String lockCode,
                                                               @Field("beneficinayId") Integer beneficinayId);

    /**
     * email goes out under eMail and invoideId under invoiceId; the invoice call uses the same
     * eMail key.
     */
    @FormUrlEncoded
    @POST("v1/mobile/resendInvoice")
    Observable<ApiResponse<BaseBean>> resendInvoice(@Field("token") String token,
                                                       @Field("eMail") String email,
                                                       @Field("invoiceId") String invoideId);

    /**
     * Sends only cityName and no token, so it needs no session.
     */
    @FormUrlEncoded
    @POST("v1/mobile/getAdvertisingList")
    Observable<ApiResponse<ApiResult<AdvertisingInfo>>> getAdvertisingList(@Field("cityName") String cityName);

    /**
     * Reads the AGV process state for a park under the token; launchAGV sends the command.
     */
    @FormUrlEncoded
    @POST("v1/mobile/getAGVFetchingProcessInfo")
    Observable<ApiResponse<AGVFetchingProcessInfo>> getAGVFetchingProcessInfo(@Field("token") String token,
                                                                                 @Field("parkId") Integer parkId);

    /**
     * Paged like getParkRecordListForInvoice, returning InvoiceBookBill items.
     */
    @FormUrlEncoded
    @POST("v1/mobile/getBookOrderListForInvoice")
    Observable<ApiResponse<ApiResult<InvoiceBookBill>>> getBookOrderListForInvoice(@Field("token") String token,
                                                                                      @Field("lastId") Integer lastId,
                                                                                      @Field("pageSize") Integer pageSize);

    /**
     * Despite its method name, this posts to the v1 getInvoiceDetailInfo path with invoiceId only;
     * the v2 path is reached through getInvoiceDetailInfo.
     */
    @FormUrlEncoded
    @POST("v1/mobile/getInvoiceDetailInfo")
    Observable<ApiResponse<InvoiceInfo>> getInvoiceInfo(@Field("token") String token,
                                                           @Field("invoiceId") String invoiceId);

    /**
     * reset is an Integer flag sent with the lockCode; the result is a HikLockShareCodeInfo.
     */
    @FormUrlEncoded
    @POST("v1/mobile/getLockShareCode")
    Observable<ApiResponse<HikLockShareCodeInfo>> getLockShareCode(@Field("token") String token,
                                                                      @Field("lockCode") String lockCode,
                                                                      @Field("reset") Integer reset);

    /**
     * Adds a beneficiary to a lock by phone number; deleteLockBeneficiary removes one by its
     * Integer id instead.
     */
    @FormUrlEncoded
    @POST("v1/mobile/addLockBeneficiaryByPhone")
    Observable<ApiResponse<BaseBean>> addLockBeneficiaryByPhone(@Field("token") String token,
                                                                   @Field("phone") String phone,
                                                                   @Field("lockCode") String lockCode);

    /**
     * Needs only the phone and no token; submitVerificationCode, register and changePhone send the
     * resulting code back.
     */
    @FormUrlEncoded
    @POST("v1/mobile/getVerificationCode")
    Observable<ApiResponse<BaseBean>> getVerificationCode(@Field("phone") String phone);

    /**
     * Sends the token alone and returns an ApiResult of ParkingInfo, the same element type the
     * search calls return.
     */
    @FormUrlEncoded
    @POST("v1/mobile/getRecommendBookableParkingList")
    Observable<ApiResponse<ApiResult<ParkingInfo>>> getRecommendBookableParkingList(@Field("token") String token);

    /**
     * Keyed by an Integer batchId under the token, returning a MerchantCoupon like giveCoupon and
     * getMerchantCouponRemainingQty.
     */
    @FormUrlEncoded
    @POST("v1/mobile/getMerchantCouponIssueInfo")
    Observable<ApiResponse<MerchantCoupon>> getMerchantCouponIssueInfo(@Field("token") String token,
                                                                          @Field("batchId") Integer batchId);

    /**
     * Paged like the other invoice bill lists, returning InvoiceBagBill items.
     */
    @FormUrlEncoded
    @POST("v1/mobile/getBagOrderListForInvoice")
    Observable<ApiResponse<ApiResult<InvoiceBagBill>>> getBagOrderListForInvoice(@Field("token") String token,
                                                                                    @Field("lastId") Integer lastId,
                                                                                    @Field("pageSize") Integer pageSize);

    /**
     * requestType is a String here, as in searchParkingListByKeyword, whereas most other calls
     * send requestType as an Integer.
     */
    @FormUrlEncoded
    @POST("v1/mobile/getUserLockList")
    Observable<ApiResponse<ApiResult<HikLock>>> getUserLockList(@Field("token") String token,
                                                                   @Field("requestType") String requestType);

    /**
     * Checks an order by orderNo and an integer orderType, returning OrderState; the take...Effect
     * calls do not send orderType.
     */
    @FormUrlEncoded
    @POST("v1/mobile/isOrderEffect")
    Observable<ApiResponse<OrderState>> isOrderEffect(@Field("token") String token,
                                                         @Field("orderNo") String orderNo,
                                                         @Field("orderType") Integer orderType);

    /**
     * requestWay is sent under the key wingMan, the same key getAppConfigInfo uses for its
     * deviceName argument; no token is sent.
     */
    @FormUrlEncoded
    @POST("v1/mobile/getCustomerServiceInfo")
    Observable<ApiResponse<CustomerServiceInfo>> getCustomerServiceInfo(@Field("wingMan") String requestWay);

    /**
     * Same batchId input and MerchantCoupon result as getMerchantCouponIssueInfo, at a different
     * path.
     */
    @FormUrlEncoded
    @POST("v1/mobile/getMerchantCouponRemainingQty")
    Observable<ApiResponse<MerchantCoupon>> getMerchantCouponRemainingQty(@Field("token") String token,
                                                                             @Field("batchId") Integer batchId);

    /**
     * Keyed by parkId plus an Integer busiType, returning BerthBusiCapacity.
     */
    @FormUrlEncoded
    @POST("v1/mobile/getParkingBerthBusiCapacity")
    Observable<ApiResponse<BerthBusiCapacity>> getParkingBerthBusiCapacity(@Field("token") String token,
                                                                              @Field("parkId") Integer parkId,
                                                                              @Field("busiType") Integer busiType);

    /**
     * Unlike the other lock calls, the lock code goes out under the key code, not lockCode, and a
     * HikLock is returned.
     */
    @FormUrlEncoded
    @POST("v1/mobile/getLockInfoByCode")
    Observable<ApiResponse<HikLock>> getLockInfoByCode(@Field("token") String token,
                                                          @Field("code") String lockCode);

    /**
     * openId and deductionType are sent with the token; a null openId is dropped from the body
     * rather than sent empty.
     */
    @FormUrlEncoded
    @POST("v1/mobile/getAllPlateDeductionInfo")
    Observable<ApiResponse<ApiResult<PlateDeductionInfo>>> getAllPlateDeductionInfo(@Field("token") String token,
                                                                                       @Field("openId") String openId,
                                                                                       @Field("deductionType") Integer deductionType);

    /**
     * 开具发票
     *
     * @param titleType 抬头类型
     * @param amount    发票金额
     * @param title     抬头名称
     * @param type      发票类型
     * @param mail      邮箱
     * @param taxPayId  纳税人编号
     */
    @FormUrlEncoded
    @POST("v1/mobile/invoice")
    Observable<ApiResponse<BaseBean>> invoice(@Field("token") String token,
                                                 @Field("invoiceTitleType") Integer titleType,
                                                 @Field("invoiceAmount") Integer amount,
                                                 @Field("invoiceTiltle") String title,
                                                 @Field("invoiceContentType") Integer type,
                                                 @Field("eMail") String mail,
                                                 @Field("taxpayerId") String taxPayId);

    /**
     * deviceName is sent under the key wingMan, shared with getCustomerServiceInfo; no token is
     * sent.
     */
    @FormUrlEncoded
    @POST("v1/mobile/getAppConfigInfo")
    Observable<ApiResponse<AppConfigInfo>> getAppConfigInfo(@Field("wingMan") String deviceName);

    /**
     * Lists BagPlateInfo items for one park under the token, while addBagPlate and deleteBagPlate
     * change a bag's plates by bagId.
     */
    @FormUrlEncoded
    @POST("v1/mobile/getBagPlateSelectionList")
    Observable<ApiResponse<ApiResult<BagPlateInfo>>> getBagPlateSelectionList(@Field("token") String token,
                                                                                 @Field("parkId") Integer parkId);

    /**
     * Keyed by parkId and an Integer busiType, returning parks as ParkingInfo like the search
     * calls.
     */
    @FormUrlEncoded
    @POST("v1/mobile/getAssociatedParkingList")
    Observable<ApiResponse<ApiResult<ParkingInfo>>> getAssociatedParkingList(@Field("token") String token,
                                                                                @Field("parkId") Integer parkId,
                                                                                @Field("busiType") Integer busiType);

    /**
     * Returns a HikLock by lockCode, the same result type as getLockInfoByCode, which sends its
     * code under the key code instead.
     */
    @FormUrlEncoded
    @POST("v1/mobile/getLockDetailInfo")
    Observable<ApiResponse<HikLock>> getLockDetailInfo(@Field("token") String token,
                                                          @Field("lockCode") String lockCode);

    /**
     * Checks an account with no token and returns a RegisteredState.
     */
    @FormUrlEncoded
    @POST("v1/mobile/isAccountRegistered")
    Observable<ApiResponse<RegisteredState>> isAccountRegistered(@Field("account") String account);

    /**
     * Reads deduction data for an Integer plateId; setCustomDeductionOrder writes it for the same
     * plateId.
     */
    @FormUrlEncoded
    @POST("v1/mobile/getOrderedDeductionList")
    Observable<ApiResponse<DeductionSortInfo>> getOrderedDeductionList(@Field("token") String token,
                                                                          @Field("plateId") Integer plateId);

    /**
     * Removes the lock identified by lockCode under the current token.
     */
    @FormUrlEncoded
    @POST("v1/mobile/deleteLock")
    Observable<ApiResponse<BaseBean>> deleteLock(@Field("token") String token,
                                                    @Field("lockCode") String lockCode);

    /**
     * Returns one VariousInfo from the token alone.
     */
    @FormUrlEncoded
    @POST("v1/mobile/getUserVariousInfo")
    Observable<ApiResponse<VariousInfo>> getUserVariousInfo(@Field("token") String token);

    /**
     * Returns a HikLockBeneficiaryShareInfo for a lockCode.
     */
    @FormUrlEncoded
    @POST("v1/mobile/getLockShareInfo")
    Observable<ApiResponse<HikLockBeneficiaryShareInfo>> getLockShareInfo(@Field("token") String token,
                                                                             @Field("lockCode") String lockCode);

    /**
     * Lists AuthAccountInfo items under the token; changeAuthBindState alters one by authId and
     * authType.
     */
    @FormUrlEncoded
    @POST("v1/mobile/getAuthBindInfo")
    Observable<ApiResponse<ApiResult<AuthAccountInfo>>> getAuthBindInfo(@Field("token") String token);

    /**
     * Reads HikLockConfigureInfo for the lockCode whose settings setLockShareConfiguration writes.
     */
    @FormUrlEncoded
    @POST("v1/mobile/getLockShareConfiguration")
    Observable<ApiResponse<HikLockConfigureInfo>> getLockShareConfiguration(@Field("token") String token,
                                                                               @Field("lockCode") String lockCode);

    /**
     * qrCodeContent is sent as a plain string under the key qrCode, with no parsing on this side;
     * the result is a QRCodeResultBean.
     */
    @FormUrlEncoded
    @POST("v1/mobile/extractQRCode")
    Observable<ApiResponse<QRCodeResultBean>> extractQRCode(@Field("token") String token,
                                                               @Field("qrCode") String qrCodeContent);

    /**
     * Returns PlateInfo items for one bag by its String bagId, the same element type
     * getAllPlateInfo returns.
     */
    @FormUrlEncoded
    @POST("v1/mobile/getBagOrderPlateList")
    Observable<ApiResponse<ApiResult<PlateInfo>>> getBagOrderPlateList(@Field("token") String token,
                                                                          @Field("bagId") String bagId);

}
