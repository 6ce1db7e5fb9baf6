/*
 * Gives the app one object through which every MobileApi endpoint is called, each call returning
 * an RxJava 1 Observable. createRetrofit keeps a single shared instance built from the application
 * context, and the constructor gets the MobileApi implementation from the inherited createService.
 * The upper group of methods hands its arguments to that service, putting the session token from
 * getToken first for most endpoints and composing the result with an inherited transformer. The
 * lower group only forwards, argument for argument and in order, to a method of the upper group.
 * Parameter names there can differ from the slots the values finally fill.
 */
package com.cloud.api;

import android.content.Context;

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
import com.cloud.api.response.ApiResult;

import java.util.List;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import rx.Observable;
import rx.Subscriber;
import rx.Subscription;

/**
 * 所有Api接口调用，对外接口方法
 */
public class CloudApi extends ApiServiceFactory {
	/**
	 * Built once in the constructor and used by every wrapper below; being protected, subclasses
	 * can call endpoints on it directly.
	 */
	protected MobileApi service;
	/**
	 * Only createRetrofit assigns this. The constructor is public and leaves it alone, so a
	 * CloudApi made with new is a separate object from the one getInstance returns.
	 */
	private static CloudApi instance;

	/**
	 * Used by getToken for each SessionCache lookup and returned by getContext. When built through
	 * createRetrofit it holds the application context, so the shared instance does not keep an
	 * activity alive.
	 */
	private final Context context;

	/**
	 * Java requires super(ctx) to run first. The MobileApi service is then created once and reused
	 * by every request this instance makes.
	 */
	public CloudApi(Context ctx) {
		super(ctx);
		context = ctx;
		service = createService(MobileApi.class);
	}

	/**
	 * CloudApi实例化
	 */
	public static synchronized CloudApi createRetrofit(Context ctx) {
		// Synchronized, so two threads racing here still share one instance. Only the first call's
		// ctx is used: it is reduced to its application context, and a null ctx on that call
		// throws NullPointerException. Later calls return the stored instance without reading ctx,
		// so passing another context afterwards changes nothing.
		if (instance == null) {
			instance = new CloudApi(ctx.getApplicationContext());
		}

		return instance;
	}

	/**
	 * The shared instance createRetrofit made, for static callers without a context (ParkRecordApi);
	 * null until the first createRetrofit, which BasePresenter.attachView runs.
	 */
	public static synchronized CloudApi getInstance() {
		return instance;
	}

	/**
	 * 获取Token
	 *
	 * @return Token
	 */
	private String getToken() {
		// SessionCache is asked again on every request, so a token stored or cleared after this
		// object was built is used by the next wrapper call. The value is read when the wrapper
		// method runs and builds its Observable, not later when that Observable is subscribed.
		String token = SessionCache.getInstance(context).getToken();
		// A missing token becomes an empty string, so endpoints get a String here, never null.
		return token == null ? "" : token;
	}

	public Context getContext() {
		return context;
	}
	/**
	 * The token-carrying wrappers share one shape: session token first, then the caller's
	 * arguments in order, then compose with the inherited getIoMainTransformer. The int parameters
	 * mean getUserInvoiceList, which passes Integers, throws NullPointerException on a null
	 * argument before any request is built.
	 */
	public Observable<ApiResult<InvoiceInfo>> getInvoicePage(int limit, int nextPage) {
		return this.service.getUserInvoiceList(this.getToken(), limit, nextPage).compose(this.getIoMainTransformer());
	}

	/**
	 * registerBerthByInput further down reaches this method with parkId, berthNo, plateNo,
	 * plateColor and alarmType filling channelId, content, imageBase64, isLogined and isManual, in
	 * that order.
	 */
	public Observable<ParkInResult> parkIn(int channelId, String content, String imageBase64, int isLogined, int isManual) {
		return this.service.registerBerthByInput(this.getToken(), channelId, content, imageBase64, isLogined, isManual).compose(this.getIoMainTransformer());
	}

	/**
	 * Both arguments are primitives. The Long lastId from getFeedbackList is unboxed on the way
	 * in, so a null there throws NullPointerException.
	 */
	public Observable<ApiResult<Feedback>> getFeedbackPage(long id, int nextPage) {
		return this.service.getFeedbackRecordList(this.getToken(), id, nextPage).compose(this.getIoMainTransformer());
	}

	/**
	 * Sends no session token; the parent id is the only argument to getCityList.
	 * getCityList(Integer) below forwards its signTrigger here unchanged.
	 */
	public Observable<ApiResult<CityInfo>> getCityInfo(Integer parentId) {
		return this.service.getCityList(parentId).compose(this.getIoMainTransformer());
	}

	/**
	 * getCollectionList passes lastId into limit and pageSize into nextPage, so
	 * getParkingLotCollectionList receives (token, lastId, pageSize).
	 */
	public Observable<ApiResult<Collection>> getCollections(Integer limit, Integer nextPage) {
		return this.service.getParkingLotCollectionList(this.getToken(), limit, nextPage).compose(this.getIoMainTransformer());
	}

	public Observable<ApiResult<BookOrderInfo>> getBookOrders(Integer limit, Integer nextPage, Integer orderState) {
		return this.service.getBookOrderList(this.getToken(), limit, nextPage, orderState).compose(this.getIoMainTransformer());
	}

	public Observable<ApiResult<MonitoredVehicleInfo>> getMonitoredVehicles(Integer limit, Integer nextPage, Integer useState, Integer bindState, String keyword) {
		return this.service.getMonitoredPlateList(this.getToken(), limit, nextPage, useState, bindState, keyword).compose(this.getIoMainTransformer());
	}

	/**
	 * Reached from updateDeductionSort. Its plateId, isActive and order fill limit, nextPage and
	 * carId, so setCustomDeductionOrder receives (token, plateId, isActive, order).
	 */
	public Observable<BaseBean> postRecord(Integer limit, Integer nextPage, String carId) {
		return this.service.setCustomDeductionOrder(this.getToken(), limit, nextPage, carId).compose(this.getIoMainTransformer());
	}

	/**
	 * getParkingFloorInfo forwards parkId, berthType, plateColorList and businessType into these
	 * four slots. The list goes to getBerthInfo as the fourth argument after the token.
	 */
	public Observable<ApiResult<ParkingFloorInfo>> getParkingFloors(Integer parkingLotId, Integer nextPage, List<String> berthNos, int type) {
		return this.service.getBerthInfo(this.getToken(), parkingLotId, nextPage, berthNos, type).compose(this.getIoMainTransformer());
	}

	/**
	 * Takes the lot id and mac and returns the ZigbeeState result. postDeviceAction just below
	 * sends a command to the same lot-and-mac pair.
	 */
	public Observable<ZigbeeState> getZigbeeState(Integer parkingLotId, String mac) {
		return this.service.getZigbeeLockState(this.getToken(), parkingLotId, mac).compose(this.getIoMainTransformer());
	}

	public Observable<BaseBean> postDeviceAction(Integer parkingLotId, String mac, Integer actionType) {
		return this.service.controlZigbeeLock(this.getToken(), parkingLotId, mac, actionType).compose(this.getIoMainTransformer());
	}

	/**
	 * modifyPlate reaches here, so changeLicensePlate receives (token, plateId, plateNo,
	 * plateColor, isDefault).
	 */
	public Observable<PlateInfo> getPlateInfo(Integer id, String newPlateNum, Integer inType, Integer plateType) {
		return this.service.changeLicensePlate(this.getToken(), id, newPlateNum, inType, plateType).compose(this.getIoMainTransformer());
	}

	/**
	 * From postQrOrder the call becomes createBookOrder(token, parkId, plateNo, plateColor,
	 * duration, payType, berthType, berthNo). The seven values keep their order.
	 */
	public Observable<OrderBean> getOrderDetail(Integer type, String data, Integer total, Integer payId, Integer pay, Integer userId, String source) {
		return this.service.createBookOrder(this.getToken(), type, data, total, payId, pay, userId, source).compose(this.getIoMainTransformer());
	}

	/**
	 * Sends no session token from getToken. The parameter named token is the caller's own value
	 * and goes to registerMobileDevice as its third argument.
	 */
	public Observable<BaseBean> bindDevice(Integer id, String deviceType, String token) {
		return this.service.registerMobileDevice(id, deviceType, token).compose(this.getIoMainTransformer());
	}

	/**
	 * requestWithdrawal below passes amount, account, realName, password and requestType into
	 * these five slots. The endpoint is called as requestWithdrawal(token, amount, account,
	 * realName, password, requestType).
	 */
	public Observable<BaseBean> postInvoiceRequest(Integer userId, String userIdNo, String userTel, String reason, Integer content) {
		return this.service.requestWithdrawal(this.getToken(), userId, userIdNo, userTel, reason, content).compose(this.getIoMainTransformer());
	}

	/**
	 * Login type 3. service.login takes fourteen positional arguments: first a login type code (3
	 * here, 2 in loginByAccount, 1 in loginWithPlate and loginByPlateCode), and twelfth a fixed 2
	 * in every variant. Unused slots are null, and no session token is sent. Traced from
	 * thirdPartyLogin, the call becomes login(3, phone, null, null, verificationCode, authType,
	 * authId, avatarUrl, nickName, cityName, loginType, 2, deviceId, deviceName).
	 */
	public Observable<LoginInfo> loginByPhone(Integer appId, String cartNo, String cityCode, String userTel, String projectType, String smsType, String simId, Integer useLevel, String imeiCode,
			String userName) {
		return this.service.login(Integer.valueOf(3), cityCode, null, null, userTel, appId, cartNo, projectType, smsType, simId, useLevel,
				Integer.valueOf(2), imeiCode, userName).compose(this.getIoMainTransformer());
	}

	/**
	 * getBookOrBagCapacity forwards parkId, plateColorList and businessType here unchanged, and
	 * they reach getParkingBerthType after the token.
	 */
	public Observable<ParkingBookOrBagCapacity> postListPair(Integer parkId, List<String> channelNos, int projectType) {
		return this.service.getParkingBerthType(this.getToken(), parkId, channelNos, projectType).compose(this.getIoMainTransformer());
	}

	/**
	 * Ten caller values pass straight through after the token. From getOrderList they arrive as
	 * parkId, plateNoList, plateColorList, berthType, berthNo, startTime, pkgType, duration,
	 * payType and bagId, filling the slots named here in that order.
	 */
	public Observable<OrderBean> postListAction(Integer parkingLotId, List<String> cardNos, List<String> plateNos, Integer prepayId, String payAmount, String realAmount, Integer orderType,
			Integer orderStatus, Integer totalHour, String phoneNo) {
		return this.service.createBagOrder(this.getToken(), parkingLotId, cardNos, plateNos, prepayId, payAmount, realAmount, orderType, orderStatus, totalHour, phoneNo).compose(this.getIoMainTransformer());
	}

	public Observable<Feedback> getFeedback(Long cartNo) {
		return this.service.getFeedBackRecordDetailInfo(this.getToken(), cartNo).compose(this.getIoMainTransformer());
	}

	/**
	 * deletePlate and deleteVehicle both end here. The single String goes to deleteLicensePlate as
	 * given.
	 */
	public Observable<BaseBean> cancelByNo(String cardNo) {
		return this.service.deleteLicensePlate(this.getToken(), cardNo).compose(this.getIoMainTransformer());
	}

	/**
	 * bindPlate passes plateNo and plateColor, so bindLicensePlate receives (token, plateNo,
	 * plateColor).
	 */
	public Observable<PlateInfo> getPlateByNumber(String plateNum, Integer recordNum) {
		return this.service.bindLicensePlate(this.getToken(), plateNum, recordNum).compose(this.getIoMainTransformer());
	}

	/**
	 * submitComplain arrives with uniqueId, parkId, complainType, parkStartTime, parkEndTime and
	 * complainContent. submitBillComplain therefore gets those six after the token, with
	 * complainType kept as an int.
	 */
	public Observable<BaseBean> postPayment(String parkDetailNo, Integer userId, int statusUpdateType, String complainTel, String complainDetail, String complainPreferentialAmount) {
		return this.service.submitBillComplain(this.getToken(), parkDetailNo, userId, statusUpdateType, complainTel, complainDetail, complainPreferentialAmount).compose(this.getIoMainTransformer());
	}

	public Observable<ApiResult<Coupon>> getCoupons(String tel, Integer userId, Integer status) {
		return this.service.getUserCouponList(this.getToken(), tel, userId, status).compose(this.getIoMainTransformer());
	}

	/**
	 * From getParkRecordInfo, getParkRecordDetailInfo receives (token, uniqueId, parkId,
	 * couponState, couponCode).
	 */
	public Observable<ParkRecordInfo> getParkRecords(String authorNickname, Integer used, Integer authorId, String data) {
		return this.service.getParkRecordDetailInfo(this.getToken(), authorNickname, used, authorId, data).compose(this.getIoMainTransformer());
	}

	/**
	 * postAlipayResult and createBillPayOrder below are identical routes to this call. Both
	 * produce createBillPayOrder(token, uniqueId, parkId, payType, couponCode, busiType).
	 */
	public Observable<OrderBean> getOrders(String userId, Integer parentId, Integer parkingLotId, String berthId, Integer prepayId) {
		return this.service.createBillPayOrder(this.getToken(), userId, parentId, parkingLotId, berthId, prepayId).compose(this.getIoMainTransformer());
	}

	public Observable<ApiResult<BagPackage>> getBagPackages(String keyword, Integer id, Integer plateNum, List<String> userType) {
		return this.service.getBagPackageInfo(this.getToken(), keyword, id, plateNum, userType).compose(this.getIoMainTransformer());
	}

	/**
	 * cancelBagOrder below passes bagId, parkId and cancelTime. The endpoint's cancelBagOrder
	 * receives them after the token.
	 */
	public Observable<BaseBean> postRecordByPlate(String carId, Integer plateNum, String userType) {
		return this.service.cancelBagOrder(this.getToken(), carId, plateNum, userType).compose(this.getIoMainTransformer());
	}

	/**
	 * addLock below maps lockCode, roleType, lockAddr and lockAlias onto these slots.
	 * service.addLock receives (token, lockCode, roleType, lockAddr, lockAlias).
	 */
	public Observable<BaseBean> postBagFee(String appId, Integer terminalId, String imeiCode, String userName) {
		return this.service.addLock(this.getToken(), appId, terminalId, imeiCode, userName).compose(this.getIoMainTransformer());
	}

	/**
	 * Reorders before sending, and sends no session token: the endpoint gets channelNo, then
	 * limit, then nextPage. Through submitFeedback(content, userId, advisor) the request becomes
	 * submitFeedback(content, advisor, userId).
	 */
	public Observable<BaseBean> getOrderRecord(String channelNo, Long nextPage, Integer limit) {
		return this.service.submitFeedback(channelNo, limit, nextPage).compose(this.getIoMainTransformer());
	}

	/**
	 * Sends no session token. checkVerificationCode forwards phone and verificationCode here, and
	 * they go to submitVerificationCode in that order.
	 */
	public Observable<BaseBean> bindAccount(String channelNo, String versionName) {
		return this.service.submitVerificationCode(channelNo, versionName).compose(this.getIoMainTransformer());
	}

	/**
	 * The six-value nearby search sends no session token. getNearbyParkingList, getNearbyParkings
	 * and getParkingList with six arguments all call mapNearbySearchPro(latitude, longitude,
	 * radius, filter, requestSize, containsBerth).
	 */
	public Observable<ApiResult<ParkingInfo>> getParkingInfo(String channelNo, String content, Integer limit, String versionName, Integer offset, Integer type) {
		return this.service.mapNearbySearchPro(channelNo, content, limit, versionName, offset, type).compose(this.getIoMainTransformer());
	}

	/**
	 * Same type-1 layout as loginByPlateCode, with useLevel in the fourth slot. It is composed
	 * with the inherited getIoTransformer instead of getIoMainTransformer, so what that
	 * transformer does applies to this call's subscribers only.
	 */
	public Observable<LoginInfo> loginWithPlate(String versionName, String content, Integer useLevel, String serviceProvider, Integer appId, String simId, String imeiCode) {
		return this.service.login(Integer.valueOf(1), versionName, content, useLevel, null, null, null, null, null, serviceProvider, appId,
				Integer.valueOf(2), simId, imeiCode).compose(this.getIoTransformer());
	}

	/**
	 * Sends no session token. register(phone, md5Password, verificationCode) below forwards its
	 * three values into these slots, and they go to the endpoint in order.
	 */
	public Observable<BaseBean> postVerify(String password, String versionName, String content) {
		return this.service.register(password, versionName, content).compose(this.getIoMainTransformer());
	}

	/**
	 * updateUserInfo passes nickName, userName, birthday and gender. changeUserInfo receives them
	 * after the token, with gender as the trailing Integer.
	 */
	public Observable<BaseBean> postRecordUpdate(String parkingLotId, String userName, String imeiCode, Integer userId) {
		return this.service.changeUserInfo(this.getToken(), parkingLotId, userName, imeiCode, userId).compose(this.getIoMainTransformer());
	}

	/**
	 * Keyword search without a session token. searchParking maps cityName, keyword, requestType,
	 * requestSize and containsBerth onto these five slots in order.
	 */
	public Observable<ApiResult<ParkingInfo>> getParkingInfoPage(String keyword, String content, String versionName, Integer limit, Integer offset) {
		return this.service.searchParkingListByKeyword(keyword, content, versionName, limit, offset).compose(this.getIoMainTransformer());
	}

	/**
	 * Login type 2. From verificationCodeLogin the call becomes login(2, phone, null, null,
	 * verificationCode, null, null, null, null, cityName, loginType, 2, deviceId, deviceName).
	 * Phone, secret and the last five slots sit where loginByPhone puts them.
	 */
	public Observable<LoginInfo> loginByAccount(String userName, String password, String content, Integer pageSize, String serviceProvider, String imeiCode) {
		return this.service.login(Integer.valueOf(2), userName, null, null, password, null, null, null, null, content, pageSize, Integer.valueOf(2),
				serviceProvider, imeiCode).compose(this.getIoMainTransformer());
	}

	/**
	 * The three int parameters are boxed with Integer.valueOf; the two Strings pass unchanged.
	 * Traced from registParking, registerBerthByLocate receives (token, berthNo, plateNo,
	 * plateColor, parkId, isForce).
	 */
	public Observable<BerthState> getBerthState(String parkingLotCode, String parkingLotId, int limit, int offset, int status) {
		return this.service.registerBerthByLocate(this.getToken(), parkingLotCode, parkingLotId, Integer.valueOf(limit), Integer.valueOf(offset), Integer.valueOf(status)).compose(this.getIoMainTransformer());
	}

	/**
	 * deleteBagPlates forwards plateNoList and bagId, so the list of plates and the bag id follow
	 * the token.
	 */
	public Observable<BaseBean> deleteBagPlate(List<String> parkingLotId, String mac) {
		return this.service.deleteBagPlate(this.getToken(), parkingLotId, mac).compose(this.getIoMainTransformer());
	}

	/**
	 * addBagPlates passes plateNoList, plateColorList and bagId. The two lists go out in the same
	 * order, so their entries are read in matching order.
	 */
	public Observable<BaseBean> addBagPlate(List<String> parkingLotId, List<String> berthId, String orderId) {
		return this.service.addBagPlate(this.getToken(), parkingLotId, berthId, orderId).compose(this.getIoMainTransformer());
	}

	/**
	 * getToken is not called for this multipart request. Every value, including any token, must
	 * already be in the seven RequestBody parts, which postSignedRequest supplies in order.
	 */
	public Observable<BaseBean> takeBagOrderEffect(RequestBody notifyType, RequestBody nextPageNo, RequestBody caseType, RequestBody timestamp, RequestBody thirdVersionName, RequestBody signature, RequestBody licensePlateNum) {
		return this.service.takeBagOrderEffect(notifyType, nextPageNo, caseType, timestamp, thirdVersionName, signature, licensePlateNum).compose(this.getIoMainTransformer());
	}

	/**
	 * No getToken call here either. uploadAvatar passes token, ts, sr and sign into the file,
	 * plateNum, nextPageNo and timestamp slots, and the image travels as the MultipartBody.Part.
	 */
	public Observable<BaseBean> changeAvatar(RequestBody file, RequestBody plateNum, RequestBody nextPageNo, RequestBody timestamp, MultipartBody.Part avatar) {
		return this.service.changeAvatar(file, plateNum, nextPageNo, timestamp, avatar).compose(this.getIoMainTransformer());
	}

	public Observable<ApiResult<PlateInfo>> getPlateList() {
		return this.service.getAllPlateInfo(this.getToken()).compose(this.getIoMainTransformer());
	}

	public Observable<ParkingInfo> getParkingInfoById(Integer appId) {
		return this.service.getParkingDetailInfo(this.getToken(), appId).compose(this.getIoMainTransformer());
	}

	/**
	 * createCouponOrder passes couponId into userId and payType into couponId, so the endpoint
	 * receives (token, couponId, payType).
	 */
	public Observable<OrderBean> getOrderDetails(Integer userId, Integer couponId) {
		return this.service.createCouponOrder(this.getToken(), userId, couponId).compose(this.getIoMainTransformer());
	}

	/**
	 * fetchBargains maps lastId, pageSize and requestType onto these three slots in order.
	 */
	public Observable<ApiResult<BargainInfo>> getBargains(Integer id, Integer plateNum, Integer limit) {
		return this.service.getUserBargainList(this.getToken(), id, plateNum, limit).compose(this.getIoMainTransformer());
	}

	public Observable<Berth> getBerth(Integer parkingLotId, List<String> berthIds, int type) {
		return this.service.getRecommendBerthInfo(this.getToken(), parkingLotId, berthIds, type).compose(this.getIoMainTransformer());
	}

	public Observable<BagOrderDetail> getBagOrderDetail(Integer id, String cartNo) {
		return this.service.getUserBagDetailInfo(this.getToken(), id, cartNo).compose(this.getIoMainTransformer());
	}

	/**
	 * giveMerchantCoupon passes batchId, giveTarget and giveNumber, so giveCoupon receives (token,
	 * batchId, giveTarget, giveNumber).
	 */
	public Observable<MerchantCoupon> getMerchantCoupon(Integer id, String versionName, Integer particularYear) {
		return this.service.giveCoupon(this.getToken(), id, versionName, particularYear).compose(this.getIoMainTransformer());
	}

	/**
	 * Sends no session token; the one String is the whole request. getLeftParkingSpaceNum below
	 * forwards parkIds here.
	 */
	public Observable<ApiResult<ParkingInfo>> getParkingInfoByNo(String accountNo) {
		return this.service.getLeftParkingSpaceNum(accountNo).compose(this.getIoMainTransformer());
	}

	public Observable<AutoDeductionState> setAutoDeductionState(String notifyUrl, Integer requestTimeout) {
		return this.service.changeBalanceAutoDeductionState(this.getToken(), notifyUrl, requestTimeout).compose(this.getIoMainTransformer());
	}

	/**
	 * Takes the park record id and two Integer filters, and returns the ChooseCouponListInfo from
	 * getBillUsableCouponList.
	 */
	public Observable<ChooseCouponListInfo> getChooseCouponList(String parkRecordId, Integer content, Integer auditStatus) {
		return this.service.getBillUsableCouponList(this.getToken(), parkRecordId, content, auditStatus).compose(this.getIoMainTransformer());
	}

	/**
	 * setLockShareConfig arrives with lockCode, shareLimit, shareState and endValidDate.
	 * setLockShareConfiguration receives those four after the token.
	 */
	public Observable<BaseBean> postBagRecord(String plateNum, Integer nextPage, Integer limit, String userType) {
		return this.service.setLockShareConfiguration(this.getToken(), plateNum, nextPage, limit, userType).compose(this.getIoMainTransformer());
	}

	/**
	 * Sends two token-like values: the session token first, then this method's own token
	 * parameter. createInvoice fills that parameter with orderNos, so getInvoiceURL receives
	 * (session token, orderNos, orderType, merchantId, groupIdStr).
	 */
	public Observable<InvoiceURL> getInvoiceUrl(String token, Integer appId, String packageName, String phoneNum) {
		return this.service.getInvoiceURL(this.getToken(), token, appId, packageName, phoneNum).compose(this.getIoMainTransformer());
	}

	/**
	 * Sends no session token. resetPassword forwards account and md5Password here.
	 */
	public Observable<BaseBean> postBindCode(String versionName, String signature) {
		return this.service.resetPassword(versionName, signature).compose(this.getIoMainTransformer());
	}

	/**
	 * Login type 1. From passwordLogin or login the call becomes login(1, phone, md5Password,
	 * passwordType, null, null, null, null, null, cityName, loginType, 2, deviceId, deviceName).
	 */
	public Observable<LoginInfo> loginByPlateCode(String mac, String signature, Integer pageSize, String serviceProvider, Integer appId, String simId, String imeiCode) {
		return this.service.login(Integer.valueOf(1), mac, signature, pageSize, null, null, null, null, null, serviceProvider, appId,
				Integer.valueOf(2), simId, imeiCode).compose(this.getIoMainTransformer());
	}

	/**
	 * changeLockInfo reaches here with lockCode, lockAlias and lockAddr. The alias goes before the
	 * address, which is the reverse of the order addLock uses.
	 */
	public Observable<BaseBean> postPlateCheck(String id, String userName, String mac) {
		return this.service.changeLockInfo(this.getToken(), id, userName, mac).compose(this.getIoMainTransformer());
	}

	/**
	 * A multipart call without getToken. The seven parts go to takeBookOrderEffect in the order
	 * given, and no alias below routes here.
	 */
	public Observable<BaseBean> postSignedRequestBatch(RequestBody orderPrice, RequestBody acName, RequestBody remainingAmount, RequestBody carId, RequestBody rechargePackageRecordId, RequestBody content, RequestBody orderNo) {
		return this.service.takeBookOrderEffect(orderPrice, acName, remainingAmount, carId, rechargePackageRecordId, content, orderNo).compose(this.getIoMainTransformer());
	}

	/**
	 * Reads getUserAmountInfo, which getBalanceInfo uses. requestBalanceRechargeInfo instead uses
	 * getBalanceRechargeList and its getRechargePackageInfo endpoint.
	 */
	public Observable<BalanceRechargeInfo> getBalanceRecharge() {
		return this.service.getUserAmountInfo(this.getToken()).compose(this.getIoMainTransformer());
	}

	/**
	 * Adds the lot to the collection via collectParkingLot; collectParking below is the
	 * screen-facing name.
	 */
	public Observable<BaseBean> getBagStatus(Integer parkId) {
		return this.service.collectParkingLot(this.getToken(), parkId).compose(this.getIoMainTransformer());
	}

	/**
	 * Sends the two Integers to rechargeOrder after the token and returns the resulting OrderBean.
	 */
	public Observable<OrderBean> getOrderReport(Integer id, Integer pageSize) {
		return this.service.rechargeOrder(this.getToken(), id, pageSize).compose(this.getIoMainTransformer());
	}

	/**
	 * getParkRecordList passes requestType, lastId and pageSize in that order, and they fill these
	 * three slots.
	 */
	public Observable<ApiResult<ParkRecordInfo>> getParkRecordPage(Integer id, Integer pageSize, Integer appId) {
		return this.service.getParkRecordList(this.getToken(), id, pageSize, appId).compose(this.getIoMainTransformer());
	}

	/**
	 * cancelMonitoredVehicle passes parkId and plateNo, so cancelMonitored receives (token,
	 * parkId, plateNo).
	 */
	public Observable<BaseBean> postBagStatus(Integer id, String acName) {
		return this.service.cancelMonitored(this.getToken(), id, acName).compose(this.getIoMainTransformer());
	}

	public Observable<BookOrderInfo> getBookOrderByNo(String recordMoney) {
		return this.service.getBookOrderDetailInfo(this.getToken(), recordMoney).compose(this.getIoMainTransformer());
	}

	public Observable<BillComplainInfo> getBillComplain(String cartNo, Integer id) {
		return this.service.getBillComplainInfo(this.getToken(), cartNo, id).compose(this.getIoMainTransformer());
	}

	/**
	 * bindAuthAccount arrives with authId, authType and bindState. changeAuthBindState receives
	 * them after the token, in that order.
	 */
	public Observable<BaseBean> postBagStatusRecord(String idCard, Integer nextPage, Integer cartNo) {
		return this.service.changeAuthBindState(this.getToken(), idCard, nextPage, cartNo).compose(this.getIoMainTransformer());
	}

	public Observable<BaseBean> postPlateBinding(String cartNo, String recordMoney) {
		return this.service.changePhone(this.getToken(), cartNo, recordMoney).compose(this.getIoMainTransformer());
	}

	public Observable<ApiResult<ParkingInfo>> getParkingInfoByPlate(String pn, String cityCode, String serviceProvider) {
		return this.service.getParkingListByBerthNum(this.getToken(), pn, cityCode, serviceProvider).compose(this.getIoMainTransformer());
	}

	/**
	 * A multipart call without getToken. postSignedRequest does not route here; it goes to
	 * takeBagOrderEffect.
	 */
	public Observable<BaseBean> postSignedRequestSigned(RequestBody mobilePhone, RequestBody asPhone, RequestBody praiseTitle, RequestBody wxRealName, RequestBody userId, RequestBody carId, RequestBody orderNo) {
		return this.service.takeCouponOrderEffect(mobilePhone, asPhone, praiseTitle, wxRealName, userId, carId, orderNo).compose(this.getIoMainTransformer());
	}

	public Observable<BalanceRechargeInfo> getBalanceRechargeList() {
		return this.service.getRechargePackageInfo(this.getToken()).compose(this.getIoMainTransformer());
	}

	/**
	 * Removes a collected lot via deleteParkingLotCollection. cancelCollectParking and
	 * deleteCollection both end here.
	 */
	public Observable<BaseBean> getBagStatusRecord(Integer parkingLotId) {
		return this.service.deleteParkingLotCollection(this.getToken(), parkingLotId).compose(this.getIoMainTransformer());
	}

	/**
	 * launchAGV forwards parkId and launchCmd here, so the endpoint launchAGV receives (token,
	 * parkId, launchCmd).
	 */
	public Observable<BaseBean> postOrderCancel(Integer id, Integer auditStatus) {
		return this.service.launchAGV(this.getToken(), id, auditStatus).compose(this.getIoMainTransformer());
	}

	public Observable<ApiResult<MerchantCoupon>> getMerchantCouponPage(Integer userId, Integer nextPage, Integer pageSize) {
		return this.service.getMerchantCouponBatchList(this.getToken(), userId, nextPage, pageSize).compose(this.getIoMainTransformer());
	}

	public Observable<BookOrderCancelPreviewInfo> getBookOrderCancelPreview(String carId) {
		return this.service.previewBookOrderCancelResult(this.getToken(), carId).compose(this.getIoMainTransformer());
	}

	/**
	 * getComplainDetail uses this call (getBillComplainDetailInfo); getBillComplainInfo uses
	 * getBillComplain, a different endpoint with the same two arguments.
	 */
	public Observable<BillComplainInfo> getBillComplainPage(String recordId, Integer pageSize) {
		return this.service.getBillComplainDetailInfo(this.getToken(), recordId, pageSize).compose(this.getIoMainTransformer());
	}

	/**
	 * changePassword forwards originalPassword then newPassword. service.changePassword receives
	 * both after the session token.
	 */
	public Observable<BaseBean> postPlateUnbind(String screenshot, String phone) {
		return this.service.changePassword(this.getToken(), screenshot, phone).compose(this.getIoMainTransformer());
	}

	/**
	 * requestWxMiniProgramParam forwards accessToken, openId and plateNo. These follow the session
	 * token, so getWXCarServiceMiniProgramReqParams receives four Strings.
	 */
	public Observable<WxMiniProgramReqParam> getWxMiniProgramParams(String appId, String userType, String parkingLotId) {
		return this.service.getWXCarServiceMiniProgramReqParams(this.getToken(), appId, userType, parkingLotId).compose(this.getIoMainTransformer());
	}
	
	public Observable<WithdrawableAmountInfo> getWithdrawableAmount() {
		return this.service.getWithdrawableAmountInfo(this.getToken()).compose(this.getIoMainTransformer());
	}

	public Observable<ApiResult<BagOrderInfo>> getBagOrderList(Integer id) {
		return this.service.getUserBagList(this.getToken(), id).compose(this.getIoMainTransformer());
	}

	public Observable<ApiResult<InvoiceParkBill>> getInvoiceParkBills(Integer id, Integer nextPage) {
		return this.service.getParkRecordListForInvoice(this.getToken(), id, nextPage).compose(this.getIoMainTransformer());
	}

	/**
	 * Sends no session token; getAdvertisingList passes its cityName as the only argument.
	 */
	public Observable<ApiResult<AdvertisingInfo>> getAdvertising(String id) {
		return this.service.getAdvertisingList(id).compose(this.getIoMainTransformer());
	}

	public Observable<BagOrderCancelPreviewInfo> getBagOrderCancelPreview(String carId, Integer pageSize) {
		return this.service.previewBagOrderCancelResult(this.getToken(), carId, pageSize).compose(this.getIoMainTransformer());
	}
	
	/**
	 * The two-value nearby search sends no session token. getNearbyParkingList(latitude,
	 * longitude) calls mapNearbySearch(latitude, longitude).
	 */
	public Observable<ApiResult<ParkingInfo>> getParkingInfoByCode(String cityCode, String serviceProvider) {
		return this.service.mapNearbySearch(cityCode, serviceProvider).compose(this.getIoMainTransformer());
	}

	public Observable<RegisteredBerthInfo> getRegisteredBerth() {
		return this.service.hasRegisteredBerth(this.getToken()).compose(this.getIoMainTransformer());
	}

	/**
	 * getPackageList forwards its parkId here as the only value after the token.
	 */
	public Observable<ApiResult<BasePackage>> getBasePackages(Integer id) {
		return this.service.getBookPackageInfo(this.getToken(), id).compose(this.getIoMainTransformer());
	}

	public Observable<ApiResult<InvoiceBookBill>> getInvoiceBookBills(Integer id, Integer nextPage) {
		return this.service.getBookOrderListForInvoice(this.getToken(), id, nextPage).compose(this.getIoMainTransformer());
	}

	/**
	 * getInvoiceInfo takes a single id. getInvoiceDetailInfo below goes through
	 * getInvoiceInfoByCode instead, which sends two Strings.
	 */
	public Observable<InvoiceInfo> getInvoiceInfo(String id) {
		return this.service.getInvoiceInfo(this.getToken(), id).compose(this.getIoMainTransformer());
	}

	public Observable<BaseBean> postBagStatusUpdate(String mac, Integer pageSize) {
		return this.service.deleteLockBeneficiary(this.getToken(), mac, pageSize).compose(this.getIoMainTransformer());
	}

	/**
	 * cancelBookOrder below passes orderNo and cancelTime, which follow the session token into the
	 * endpoint's cancelBookOrder.
	 */
	public Observable<BaseBean> postPlateDelete(String plateNum, String token) {
		return this.service.cancelBookOrder(this.getToken(), plateNum, token).compose(this.getIoMainTransformer());
	}

	/**
	 * Sends only the session token; getBookedParkings is the screen-facing name.
	 */
	public Observable<ApiResult<ParkingInfo>> getParkingInfoCurrent() {
		return this.service.getRecommendBookableParkingList(this.getToken()).compose(this.getIoMainTransformer());
	}
	
	public Observable<VehicleInfo> getVehicleInfo(Integer id) {
		return this.service.getUserVehicleDetailInfo(this.getToken(), id).compose(this.getIoMainTransformer());
	}

	public Observable<ApiResult<InvoiceBagBill>> getInvoiceBagBills(Integer parkingLotId, Integer nextPage) {
		return this.service.getBagOrderListForInvoice(this.getToken(), parkingLotId, nextPage).compose(this.getIoMainTransformer());
	}

	public Observable<ApiResult<HikLock>> getLockList(String token) {
		return this.service.getUserLockList(this.getToken(), token).compose(this.getIoMainTransformer());
	}

	/**
	 * Sends the session token, mac and userId to getLockShareCode.
	 */
	public Observable<HikLockShareCodeInfo> getHikLockShareCode(String mac, Integer userId) {
		return this.service.getLockShareCode(this.getToken(), mac, userId).compose(this.getIoMainTransformer());
	}
	
	public Observable<InvoiceInfo> getInvoiceInfoByCode(String postageReason, String postageBack) {
		return this.service.getInvoiceDetailInfo(this.getToken(), postageReason, postageBack).compose(this.getIoMainTransformer());
	}

	public Observable<BaseBean> getVerificationCode(String versionName) {
		return this.service.getVerificationCode(versionName).compose(this.getIoMainTransformer());
	}

	/**
	 * Sends no session token. The endpoint gets a fixed string literal, which getAppConfig also
	 * sends.
	 */
	public Observable<CustomerServiceInfo> getCustomerService() {
		return this.service.getCustomerServiceInfo("wingMan").compose(this.getIoMainTransformer());
	}

	public Observable<AGVFetchingProcessInfo> getAGVFetchingProcess(Integer id) {
		return this.service.getAGVFetchingProcessInfo(this.getToken(), id).compose(this.getIoMainTransformer());
	}

	public Observable<BerthBusiCapacity> getBerthBusiCapacity(Integer useState, Integer carState) {
		return this.service.getParkingBerthBusiCapacity(this.getToken(), useState, carState).compose(this.getIoMainTransformer());
	}

	/**
	 * getHikLock and queryLockInfo both use getLockInfoByCode. getHikLockInfo, lower down, calls
	 * getLockDetailInfo, a separate endpoint.
	 */
	public Observable<HikLock> getHikLockDetail(String id) {
		return this.service.getLockInfoByCode(this.getToken(), id).compose(this.getIoMainTransformer());
	}

	/**
	 * orderState and queryOrderState are identical routes, and both produce isOrderEffect(token,
	 * orderNo, orderType).
	 */
	public Observable<OrderState> getOrderState(String id, Integer orderStatus) {
		return this.service.isOrderEffect(this.getToken(), id, orderStatus).compose(this.getIoMainTransformer());
	}

	public Observable<BaseBean> postBagBinding(String id, String code) {
		return this.service.resendInvoice(this.getToken(), id, code).compose(this.getIoMainTransformer());
	}

	public Observable<AppConfigInfo> getAppConfig() {
		return this.service.getAppConfigInfo("wingMan").compose(this.getIoMainTransformer());
	}

	/**
	 * Sends no session token, only the lot id.
	 */
	public Observable<PaymentCapacity> getPaymentCapacity(Integer parkingLotId) {
		return this.service.getPaymentCapacity(parkingLotId).compose(this.getIoMainTransformer());
	}

	/**
	 * getSuitableParkings and getParkingInfos both pass parkId and busiType, so
	 * getAssociatedParkingList receives (token, parkId, busiType).
	 */
	public Observable<ApiResult<ParkingInfo>> getParkingInfoPageByRange(Integer lat, Integer limit) {
		return this.service.getAssociatedParkingList(this.getToken(), lat, limit).compose(this.getIoMainTransformer());
	}

	public Observable<HikLock> getHikLockInfo(String id) {
		return this.service.getLockDetailInfo(this.getToken(), id).compose(this.getIoMainTransformer());
	}

	public Observable<ApiResult<PlateDeductionInfo>> getPlateDeduction(String id, Integer id2) {
		return this.service.getAllPlateDeductionInfo(this.getToken(), id, id2).compose(this.getIoMainTransformer());
	}

	/**
	 * shareLockByPhone below swaps its arguments before calling, so id receives the phone and
	 * loginTel the lock code.
	 */
	public Observable<BaseBean> postLockAction(String id, String loginTel) {
		return this.service.addLockBeneficiaryByPhone(this.getToken(), id, loginTel).compose(this.getIoMainTransformer());
	}

	/**
	 * All five numeric parameters are primitives, so callers holding Integers must unbox them and
	 * a null fails before this method runs. No alias below routes here.
	 */
	public Observable<BaseBean> invoice(int id, int pageSize, String loginTel, int nextPage, String imeiCode, String timestamp) {
		return this.service.invoice(this.getToken(), id, pageSize, loginTel, nextPage, imeiCode, timestamp).compose(this.getIoMainTransformer());
	}

	public Observable<VariousInfo> getVariousInfo() {
		return this.service.getUserVariousInfo(this.getToken()).compose(this.getIoMainTransformer());
	}

	public Observable<MerchantCoupon> getMerchantCouponById(Integer couponIssueId) {
		return this.service.getMerchantCouponIssueInfo(this.getToken(), couponIssueId).compose(this.getIoMainTransformer());
	}

	/**
	 * deleteLock(lockCode) reaches here with the lock code in the parameter named token. That
	 * value is sent after the session token.
	 */
	public Observable<BaseBean> postHikLockRemove(String token) {
		return this.service.deleteLock(this.getToken(), token).compose(this.getIoMainTransformer());
	}

	public Observable<ApiResult<AuthAccountInfo>> getAuthAccount() {
		return this.service.getAuthBindInfo(this.getToken()).compose(this.getIoMainTransformer());
	}
	
	public Observable<MerchantCoupon> getMerchantCouponDetail(Integer id) {
		return this.service.getMerchantCouponRemainingQty(this.getToken(), id).compose(this.getIoMainTransformer());
	}

	public Observable<HikLockBeneficiaryShareInfo> getHikLockBeneficiary(String mac) {
		return this.service.getLockShareInfo(this.getToken(), mac).compose(this.getIoMainTransformer());
	}

	/**
	 * getDeductionSortInfo forwards plateId here, and the result is the DeductionSortInfo from
	 * getOrderedDeductionList.
	 */
	public Observable<DeductionSortInfo> getDeductionSort(Integer id) {
		return this.service.getOrderedDeductionList(this.getToken(), id).compose(this.getIoMainTransformer());
	}

	public Observable<HikLockConfigureInfo> getHikLockConfigure(String token) {
		// As with getLockList, the token parameter is sent in addition to the session token.
		return this.service.getLockShareConfiguration(this.getToken(), token).compose(this.getIoMainTransformer());
	}

	/**
	 * getBagPlateList(Integer) reaches here. The String overloads getBagPlates and getBagPlateList
	 * instead go through getPlateInfoByNo.
	 */
	public Observable<ApiResult<BagPlateInfo>> getBagPlates(Integer carId) {
		return this.service.getBagPlateSelectionList(this.getToken(), carId).compose(this.getIoMainTransformer());
	}

	public Observable<QRCodeResultBean> getQRCodeResult(String qrCode) {
		return this.service.extractQRCode(this.getToken(), qrCode).compose(this.getIoMainTransformer());
	}

	/**
	 * Sends no session token. queryRegisteredState forwards the account string unchanged.
	 */
	public Observable<RegisteredState> getRegisteredState(String content) {
		return this.service.isAccountRegistered(content).compose(this.getIoMainTransformer());
	}

	/**
	 * getBagPlates(String) and getBagPlateList(String) both land here with the bag id as the only
	 * value after the token.
	 */
	public Observable<ApiResult<PlateInfo>> getPlateInfoByNo(String accountNo) {
		return this.service.getBagOrderPlateList(this.getToken(), accountNo).compose(this.getIoMainTransformer());
	}

	// The names below are the ones the app's screens call; each wraps its endpoint through the
	// method above that already does.

	public Observable<LoginInfo> passwordLogin(String phone, String md5Password, Integer passwordType, String cityName, Integer loginType, String deviceId, String deviceName) {
		return loginByPlateCode(phone, md5Password, passwordType, cityName, loginType, deviceId, deviceName);
	}

	/**
	 * Identical to passwordLogin: both build the same login type 1 request through
	 * loginByPlateCode.
	 */
	public Observable<LoginInfo> login(String phone, String md5Password, Integer passwordType, String cityName, Integer loginType, String deviceId, String deviceName) {
		return loginByPlateCode(phone, md5Password, passwordType, cityName, loginType, deviceId, deviceName);
	}

	public Observable<LoginInfo> verificationCodeLogin(String phone, String verificationCode, String cityName, Integer loginType, String deviceId, String deviceName) {
		// Becomes a login type 2 request. The verification code goes into the password slot of
		// loginByAccount.
		return loginByAccount(phone, verificationCode, cityName, loginType, deviceId, deviceName);
	}

	public Observable<LoginInfo> thirdPartyLogin(Integer authType, String authId, String phone, String verificationCode, String avatarUrl, String nickName, String cityName,
			Integer loginType, String deviceId, String deviceName) {
		// authType and authId come first in this signature but land in the sixth and seventh slots
		// of service.login, after phone and verificationCode.
		return loginByPhone(authType, authId, phone, verificationCode, avatarUrl, nickName, cityName, loginType, deviceId, deviceName);
	}

	public Observable<RegisteredState> queryRegisteredState(String account) {
		return getRegisteredState(account);
	}

	public Observable<BaseBean> checkVerificationCode(String phone, String verificationCode) {
		return bindAccount(phone, verificationCode);
	}

	public Observable<BaseBean> register(String phone, String md5Password, String verificationCode) {
		// The three values pass in order, so the endpoint gets phone, then md5Password, then
		// verificationCode, with no session token.
		return postVerify(phone, md5Password, verificationCode);
	}

	public Observable<BaseBean> resetPassword(String account, String md5Password) {
		return postBindCode(account, md5Password);
	}

	public Observable<BaseBean> changePassword(String originalPassword, String newPassword) {
		return postPlateUnbind(originalPassword, newPassword);
	}

	public Observable<BaseBean> changePhoneNum(String phone, String verificationCode) {
		return postPlateBinding(phone, verificationCode);
	}

	public Observable<BaseBean> updateUserInfo(String nickName, String userName, String birthday, Integer gender) {
		return postRecordUpdate(nickName, userName, birthday, gender);
	}

	public Observable<BaseBean> uploadAvatar(RequestBody token, RequestBody ts, RequestBody sr, RequestBody sign, MultipartBody.Part avatar) {
		// The four RequestBody parts and the image are passed in the order given; nothing is added
		// or reordered.
		return changeAvatar(token, ts, sr, sign, avatar);
	}

	public Observable<ApiResult<AuthAccountInfo>> getAuthAccounts() {
		return getAuthAccount();
	}

	public Observable<BaseBean> bindAuthAccount(String authId, Integer authType, Integer bindState) {
		// The String authId comes first and the two Integers follow, matching
		// postBagStatusRecord's (String, Integer, Integer) shape.
		return postBagStatusRecord(authId, authType, bindState);
	}

	public Observable<ApiResult<ParkingInfo>> getNearbyParkingList(String latitude, String longitude) {
		// Two-argument overload that searches without a radius; the six-argument overload just
		// below uses the other endpoint.
		return getParkingInfoByCode(latitude, longitude);
	}

	public Observable<ApiResult<ParkingInfo>> getNearbyParkingList(String latitude, String longitude, Integer radius, String filter, Integer requestSize, Integer containsBerth) {
		return getParkingInfo(latitude, longitude, radius, filter, requestSize, containsBerth);
	}

	public Observable<ApiResult<ParkingInfo>> getNearbyParkings(String latitude, String longitude, Integer radius, String filter, Integer requestSize, Integer containsBerth) {
		// Same request as the six-argument getNearbyParkingList above and getParkingList below.
		return getParkingInfo(latitude, longitude, radius, filter, requestSize, containsBerth);
	}

	public Observable<ApiResult<ParkingInfo>> getParkingList(String latitude, String longitude, Integer radius, String filter, Integer requestSize, Integer containsBerth) {
		return getParkingInfo(latitude, longitude, radius, filter, requestSize, containsBerth);
	}

	public Observable<ApiResult<ParkingInfo>> getLeftParkingSpaceNum(String parkIds) {
		return getParkingInfoByNo(parkIds);
	}

	public Observable<ApiResult<AdvertisingInfo>> getAdvertisingList(String cityName) {
		return getAdvertising(cityName);
	}

	/**
	 * One lot's details (getParkingDetailInfo); the six-argument getParkingInfo searches nearby.
	 */
	public Observable<ParkingInfo> getParkingInfo(Integer parkId) {
		return getParkingInfoById(parkId);
	}

	public Observable<BaseBean> collectParking(Integer parkId) {
		return getBagStatus(parkId);
	}

	public Observable<BaseBean> cancelCollectParking(Integer parkId) {
		return getBagStatusRecord(parkId);
	}

	public Observable<BaseBean> deleteCollection(Integer parkId) {
		return getBagStatusRecord(parkId);
	}

	public Observable<ApiResult<Collection>> getCollectionList(Integer lastId, Integer pageSize) {
		// lastId fills getCollections' limit parameter and pageSize its nextPage parameter; the
		// endpoint sees them in that order.
		return getCollections(lastId, pageSize);
	}

	public Observable<ApiResult<ParkingInfo>> searchParking(String cityName, String keyword, String requestType, Integer requestSize, Integer containsBerth) {
		return getParkingInfoPage(cityName, keyword, requestType, requestSize, containsBerth);
	}

	public Observable<ApiResult<CityInfo>> getCityList(Integer signTrigger) {
		return getCityInfo(signTrigger);
	}

	public Observable<BerthState> registParking(String berthNo, String plateNo, int plateColor, int parkId, int isForce) {
		// plateColor, parkId and isForce stay ints here and are boxed only inside getBerthState.
		return getBerthState(berthNo, plateNo, plateColor, parkId, isForce);
	}

	public Observable<ApiResult<ParkingInfo>> getParkingListByBerthNum(String berthNo, String latitude, String longitude) {
		return getParkingInfoByPlate(berthNo, latitude, longitude);
	}

	public Observable<ParkInResult> registerBerthByInput(Integer parkId, String berthNo, String plateNo, Integer plateColor, Integer alarmType) {
		// The five values keep their order into parkIn. plateNo therefore lands in the slot named
		// imageBase64, and plateColor and alarmType in isLogined and isManual.
		return parkIn(parkId, berthNo, plateNo, plateColor, alarmType);
	}

	public Observable<BaseBean> launchAGV(Integer parkId, Integer launchCmd) {
		return postOrderCancel(parkId, launchCmd);
	}

	public Observable<AGVFetchingProcessInfo> getAGVFetchingProcessInfo(Integer parkId) {
		return getAGVFetchingProcess(parkId);
	}

	public Observable<ApiResult<ParkingInfo>> getBookedParkings() {
		return getParkingInfoCurrent();
	}

	public Observable<ApiResult<ParkingInfo>> getSuitableParkings(Integer parkId, Integer busiType) {
		// Same call as getParkingInfos below; both end at getAssociatedParkingList.
		return getParkingInfoPageByRange(parkId, busiType);
	}

	public Observable<ApiResult<ParkingInfo>> getParkingInfos(Integer parkId, Integer busiType) {
		return getParkingInfoPageByRange(parkId, busiType);
	}

	public Observable<ApiResult<BasePackage>> getPackageList(Integer parkId) {
		return getBasePackages(parkId);
	}

	public Observable<ApiResult<ParkingFloorInfo>> getParkingFloorInfo(Integer parkId, Integer berthType, List<String> plateColorList, int businessType) {
		// The int businessType is passed as is to getParkingFloors' int type parameter.
		return getParkingFloors(parkId, berthType, plateColorList, businessType);
	}

	public Observable<ParkingBookOrBagCapacity> getBookOrBagCapacity(Integer parkId, List<String> plateColorList, int businessType) {
		return postListPair(parkId, plateColorList, businessType);
	}

	public Observable<OrderBean> postQrOrder(Integer parkId, String plateNo, Integer plateColor, Integer duration, Integer payType, Integer berthType, String berthNo) {
		// The seven values reach getOrderDetail unchanged in order. parkId fills the slot named
		// type and berthNo the one named source.
		return getOrderDetail(parkId, plateNo, plateColor, duration, payType, berthType, berthNo);
	}

	public Observable<OrderState> orderState(String orderNo, Integer orderType) {
		return getOrderState(orderNo, orderType);
	}

	public Observable<OrderState> queryOrderState(String orderNo, Integer orderType) {
		return getOrderState(orderNo, orderType);
	}

	public Observable<BookOrderInfo> getBookOrderInfo(String orderNo) {
		return getBookOrderByNo(orderNo);
	}

	public Observable<ApiResult<BookOrderInfo>> getBookOrderList(Integer lastId, Integer pageSize, Integer requestType) {
		return getBookOrders(lastId, pageSize, requestType);
	}

	public Observable<BaseBean> cancelBookOrder(String orderNo, String cancelTime) {
		// Passes both Strings in order; the session token is added inside postPlateDelete.
		return postPlateDelete(orderNo, cancelTime);
	}

	/**
	 * The plates of a bag order (getBagOrderPlateList); getBagPlates(Integer) offers a lot's
	 * plates for a new bag.
	 */
	public Observable<ApiResult<PlateInfo>> getBagPlates(String bagId) {
		return getPlateInfoByNo(bagId);
	}

	public Observable<ApiResult<PlateInfo>> getBagPlateList(String bagId) {
		// Writing getBagPlateList(null) with a bare null does not compile, because both overloads
		// take a reference type; cast the null to String or Integer to choose one.
		return getPlateInfoByNo(bagId);
	}

	public Observable<ApiResult<BagPlateInfo>> getBagPlateList(Integer parkId) {
		// Ends at getBagPlateSelectionList, a different endpoint from the String overload above.
		return getBagPlates(parkId);
	}

	public Observable<OrderBean> getOrderList(Integer parkId, List<String> plateNoList, List<String> plateColorList, Integer berthType, String berthNo, String startTime,
			Integer pkgType, Integer duration, Integer payType, String bagId) {
		return postListAction(parkId, plateNoList, plateColorList, berthType, berthNo, startTime, pkgType, duration, payType, bagId);
	}

	public Observable<BaseBean> postSignedRequest(RequestBody token, RequestBody orderNo, RequestBody payType, RequestBody ts, RequestBody sr, RequestBody sign, RequestBody payResult) {
		// The seven parts keep their order into takeBagOrderEffect, and no session token is added.
		return takeBagOrderEffect(token, orderNo, payType, ts, sr, sign, payResult);
	}

	public Observable<BaseBean> cancelBagOrder(String bagId, Integer parkId, String cancelTime) {
		return postRecordByPlate(bagId, parkId, cancelTime);
	}

	public Observable<BaseBean> addBagPlates(List<String> plateNoList, List<String> plateColorList, String bagId) {
		return addBagPlate(plateNoList, plateColorList, bagId);
	}

	public Observable<BaseBean> deleteBagPlates(List<String> plateNoList, String bagId) {
		return deleteBagPlate(plateNoList, bagId);
	}

	public Observable<ApiResult<ParkRecordInfo>> getParkRecordList(Integer requestType, Integer lastId, Integer pageSize) {
		// requestType comes first, ahead of the paging pair lastId and pageSize, and that order is
		// kept through getParkRecordPage.
		return getParkRecordPage(requestType, lastId, pageSize);
	}

	public Observable<ParkRecordInfo> getParkRecordInfo(String uniqueId, Integer parkId, Integer couponState, String couponCode) {
		return getParkRecords(uniqueId, parkId, couponState, couponCode);
	}

	public Observable<OrderBean> postAlipayResult(String uniqueId, Integer parkId, Integer payType, String couponCode, Integer busiType) {
		return getOrders(uniqueId, parkId, payType, couponCode, busiType);
	}

	public Observable<OrderBean> createBillPayOrder(String uniqueId, Integer parkId, Integer payType, String couponCode, Integer busiType) {
		return getOrders(uniqueId, parkId, payType, couponCode, busiType);
	}

	public Observable<BillComplainInfo> getBillComplainInfo(String uniqueId, Integer parkId) {
		return getBillComplain(uniqueId, parkId);
	}

	public Observable<BaseBean> submitComplain(String uniqueId, Integer parkId, int complainType, String parkStartTime, String parkEndTime, String complainContent) {
		// complainType is an int here, so it cannot be null; the other five values pass as given.
		return postPayment(uniqueId, parkId, complainType, parkStartTime, parkEndTime, complainContent);
	}

	public Observable<BillComplainInfo> getComplainDetail(String uniqueId, Integer parkId) {
		return getBillComplainPage(uniqueId, parkId);
	}

	public Observable<BalanceRechargeInfo> getBalanceInfo() {
		// Returns the user amount info, not the recharge packages that requestBalanceRechargeInfo
		// loads.
		return getBalanceRecharge();
	}

	/**
	 * Callers reach requestBalanceRechargeInfo through here.
	 */
	public CloudApi getService() {
		// Returns this same object, so getService().requestBalanceRechargeInfo(...) behaves
		// exactly like calling requestBalanceRechargeInfo directly.
		return this;
	}

	public Subscription requestBalanceRechargeInfo(Subscriber<? super BalanceRechargeInfo> subscriber) {
		// Subscribes at once, so the request starts when this method is called rather than when a
		// caller subscribes. The returned Subscription is the only handle for unsubscribing, which
		// stops delivery to the subscriber.
		return getBalanceRechargeList().subscribe(subscriber);
	}

	public Observable<ApiResult<BargainInfo>> fetchBargains(Integer lastId, Integer pageSize, Integer requestType) {
		return getBargains(lastId, pageSize, requestType);
	}

	public Observable<ApiResult<InvoiceParkBill>> parkBills(Integer lastId, Integer pageSize) {
		return getInvoiceParkBills(lastId, pageSize);
	}

	public Observable<ApiResult<InvoiceBookBill>> bookBills(Integer lastId, Integer pageSize) {
		return getInvoiceBookBills(lastId, pageSize);
	}

	public Observable<ApiResult<InvoiceBagBill>> bagBills(Integer lastId, Integer pageSize) {
		return getInvoiceBagBills(lastId, pageSize);
	}

	public Observable<InvoiceURL> createInvoice(String orderNos, Integer orderType, String merchantId, String groupIdStr) {
		// orderNos fills getInvoiceUrl's token parameter, so it is sent right after the session
		// token.
		return getInvoiceUrl(orderNos, orderType, merchantId, groupIdStr);
	}

	public Observable<BaseBean> sendInvoiceAgain(String email, String invoiceId) {
		// Sends email then invoiceId to resendInvoice, after the session token.
		return postBagBinding(email, invoiceId);
	}

	public Observable<PlateInfo> bindPlate(String plateNo, Integer plateColor) {
		return getPlateByNumber(plateNo, plateColor);
	}

	public Observable<PlateInfo> modifyPlate(Integer plateId, String plateNo, Integer plateColor, Integer isDefault) {
		// The four values keep their order, so changeLicensePlate receives plateId, plateNo,
		// plateColor and isDefault after the token.
		return getPlateInfo(plateId, plateNo, plateColor, isDefault);
	}

	public Observable<BaseBean> deletePlate(String plateIds) {
		return cancelByNo(plateIds);
	}

	public Observable<BaseBean> deleteVehicle(String plateIds) {
		// Same request as deletePlate above.
		return cancelByNo(plateIds);
	}

	public Observable<DeductionSortInfo> getDeductionSortInfo(Integer plateId) {
		return getDeductionSort(plateId);
	}

	public Observable<BaseBean> updateDeductionSort(Integer plateId, Integer isActive, String order) {
		// order is the only String and fills the carId slot of postRecord.
		return postRecord(plateId, isActive, order);
	}

	public Observable<ApiResult<PlateDeductionInfo>> getPlateDeductionList(String openId, Integer deductionType) {
		return getPlateDeduction(openId, deductionType);
	}

	public Observable<ApiResult<PlateDeductionInfo>> getPlateDeductionInfos(String openId, Integer deductionType) {
		// Same request as getPlateDeductionList above.
		return getPlateDeduction(openId, deductionType);
	}

	public Observable<WxMiniProgramReqParam> requestWxMiniProgramParam(String accessToken, String openId, String plateNo) {
		return getWxMiniProgramParams(accessToken, openId, plateNo);
	}

	public Observable<BaseBean> deleteLock(String lockCode) {
		// The lock code travels through postHikLockRemove's parameter named token; the session
		// token is added separately.
		return postHikLockRemove(lockCode);
	}

	/**
	 * The lock behind a scanned code (getLockInfoByCode).
	 */
	public Observable<HikLock> getHikLock(String code) {
		return getHikLockDetail(code);
	}

	public Observable<HikLock> queryLockInfo(String code) {
		// Same endpoint as getHikLock above, getLockInfoByCode, rather than getHikLockInfo's
		// getLockDetailInfo.
		return getHikLockDetail(code);
	}

	public Observable<BaseBean> addLock(String lockCode, Integer roleType, String lockAddr, String lockAlias) {
		// roleType fills postBagFee's Integer slot; the three Strings keep their positions, with
		// lockAddr before lockAlias.
		return postBagFee(lockCode, roleType, lockAddr, lockAlias);
	}

	public Observable<HikLockBeneficiaryShareInfo> getShareInfo(String lockCode) {
		return getHikLockBeneficiary(lockCode);
	}

	public Observable<BaseBean> deleteBeneficiary(String lockCode, Integer beneficiaryId) {
		// beneficiaryId fills postBagStatusUpdate's pageSize slot and is sent after the lock code.
		return postBagStatusUpdate(lockCode, beneficiaryId);
	}

	public Observable<HikLockConfigureInfo> getLockConfigure(String lockCode) {
		return getHikLockConfigure(lockCode);
	}

	public Observable<BaseBean> setLockShareConfig(String lockCode, Integer shareLimit, Integer shareState, String endValidDate) {
		// endValidDate is the one String after the two Integers and fills postBagRecord's userType
		// slot.
		return postBagRecord(lockCode, shareLimit, shareState, endValidDate);
	}

	public Observable<BaseBean> changeLockInfo(String lockCode, String lockAlias, String lockAddr) {
		return postPlateCheck(lockCode, lockAlias, lockAddr);
	}

	/**
	 * Adds the user behind phone as a beneficiary of the lock (addLockBeneficiaryByPhone).
	 */
	public Observable<BaseBean> shareLockByPhone(String lockCode, String phone) {
		// The swap puts phone first, so addLockBeneficiaryByPhone receives (session token, phone,
		// lockCode).
		return postLockAction(phone, lockCode);
	}

	public Observable<ApiResult<MerchantCoupon>> getMerchantCouponBatchList(Integer lastId, Integer pageSize, Integer requestType) {
		// lastId, pageSize and requestType fill the userId, nextPage and pageSize slots of
		// getMerchantCouponPage, in order.
		return getMerchantCouponPage(lastId, pageSize, requestType);
	}

	public Observable<MerchantCoupon> getMerchantCouponInfo(Integer batchId) {
		// Reads getMerchantCouponRemainingQty. getMerchantCouponQrCode below reads
		// getMerchantCouponIssueInfo for the same batch id.
		return getMerchantCouponDetail(batchId);
	}

	public Observable<MerchantCoupon> giveMerchantCoupon(Integer batchId, String giveTarget, Integer giveNumber) {
		return getMerchantCoupon(batchId, giveTarget, giveNumber);
	}

	public Observable<MerchantCoupon> getMerchantCouponQrCode(Integer batchId) {
		return getMerchantCouponById(batchId);
	}

	public Observable<ApiResult<MonitoredVehicleInfo>> getMonitoredVehicleList(Integer lastId, Integer lastPlateState, Integer pageSize, Integer requestType, String searchKey) {
		// All five values, including searchKey, keep their order into getMonitoredPlateList after
		// the token.
		return getMonitoredVehicles(lastId, lastPlateState, pageSize, requestType, searchKey);
	}

	public Observable<BaseBean> cancelMonitoredVehicle(Integer parkId, String plateNo) {
		return postBagStatus(parkId, plateNo);
	}

	public Observable<BaseBean> submitFeedback(String content, Long userId, Integer advisor) {
		// The endpoint receives content, advisor and userId, because getOrderRecord swaps its last
		// two arguments.
		return getOrderRecord(content, userId, advisor);
	}

	public Observable<ApiResult<Feedback>> getFeedbackList(Long lastId, int pageSize) {
		// lastId is a Long but getFeedbackPage takes a long, so a null lastId throws
		// NullPointerException here before any request.
		return getFeedbackPage(lastId, pageSize);
	}

	public Observable<Feedback> getFeedbackDetail(Long recordId) {
		return getFeedback(recordId);
	}

	public Observable<OrderBean> createCouponOrder(Integer couponId, Integer payType) {
		// couponId and payType pass through getOrderDetails' userId and couponId slots and reach
		// the endpoint in their original order.
		return getOrderDetails(couponId, payType);
	}

	public Observable<WithdrawableAmountInfo> getWithdrawableAmountInfo() {
		return getWithdrawableAmount();
	}

	public Observable<BaseBean> requestWithdrawal(Integer amount, String account, String realName, String password, Integer requestType) {
		// All five values keep their order into the endpoint requestWithdrawal, after the session
		// token.
		return postInvoiceRequest(amount, account, realName, password, requestType);
	}

	public Observable<ApiResult<InvoiceInfo>> getUserInvoiceList(Integer lastId, Integer pageSize) {
		// Both Integers are unboxed for getInvoicePage's int parameters, so a null lastId or
		// pageSize throws NullPointerException.
		return getInvoicePage(lastId, pageSize);
	}

	public Observable<InvoiceInfo> getInvoiceDetailInfo(String invoiceId, String invoiceNo) {
		// Sends both Strings to getInvoiceDetailInfo; the single-id getInvoiceInfo method calls a
		// different endpoint.
		return getInvoiceInfoByCode(invoiceId, invoiceNo);
	}
}
