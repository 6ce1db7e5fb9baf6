/*
 * Drives one payment from order creation through the payment SDK to server confirmation. startPay
 * shows a cancelable loading dialog, renews the subscription holder and calls one order endpoint
 * chosen by the runtime type of the payment bean. OrderObserver stores the returned orderNo and,
 * for pay type 1 or 2, hands the order data to PaymentManager, which reports back through
 * onPaymentResult. For a successful SDK result on a PaymentOrder, PayDetail or PayCodeInfo,
 * submitSignedRequest signs and posts the token, orderNo and pay type with that result.
 * BaseObserver then reports the order, or on an auth failure logs in again and resends.
 */
package com.hikvision.park.common.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;

import com.cloud.api.CloudApi;
import com.cloud.api.SessionCache;
import com.cloud.api.bean.BaseBean;
import com.cloud.api.bean.LoginInfo;
import com.cloud.api.bean.OrderBean;
import com.cloud.api.bean.PlateInfo;
import com.cloud.api.bean.UserInfo;
import com.cloud.api.exception.ApiException;
import com.cloud.api.exception.AuthException;
import com.cloud.api.exception.NetworkApiException;
import com.cloud.api.util.SignUtils;
import com.google.gson.Gson;
import com.hikvision.common.logging.Log4J;
import com.hikvision.common.util.DeviceUtils;
import com.hikvision.common.util.ToastUtils;
import com.hikvision.park.common.third.payment.AlipayResult;
import com.hikvision.park.common.third.payment.PayCodeInfo;
import com.hikvision.park.common.third.payment.PayDetail;
import com.hikvision.park.common.third.payment.PaymentBean;
import com.hikvision.park.common.third.payment.PaymentInfo;
import com.hikvision.park.common.third.payment.PaymentManager;
import com.hikvision.park.common.third.payment.PaymentOrder;
import com.hikvision.park.loginregister.login.LoginActivity;
import com.hikvision.park.zhoushan.R;

import rx.Subscriber;

import rx.subscriptions.CompositeSubscription;

import java.io.UnsupportedEncodingException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.apache.log4j.Logger;

public class PaymentPresenter implements PaymentManager.PaymentCallback {

    private static final Logger LOG = Logger.getLogger(PaymentPresenter.class);
    private final CloudApi api;
    private PaymentManager paymentService;
    private Activity activity;
    private CompositeSubscription subscription;
    private PaymentCallback callback;
    /**
     * Pay channel set by the caller and sent with each order request. OrderObserver starts the SDK
     * for 1 and 2 and reports the order directly for 3.
     */
    private int payType;
    private LoadingDialog loadingDialog = null;
    /**
     * Set from the order response in OrderObserver and reused by submitSignedRequest and every
     * onOrderCreated call, so it holds the latest order only.
     */
    private String orderNo;
    /**
     * SDK result text saved by onPaymentResult and sent as the JSON part of the signed request;
     * null until a success result arrives.
     */
    private String orderJson;
    private PaymentBean payment;

    /**
     * Private, so presenters are made through Builder, which then sets the payment, pay type and
     * callback. PaymentManager reports to this object through onPaymentResult.
     */
    private PaymentPresenter(Activity activity) {
        this.activity = activity;
        api = CloudApi.createRetrofit(activity);
        resetSubscription();
        paymentService = new PaymentManager(activity);
        paymentService.setCallback(this);
    }

    private void setPayType(int payType) {
        this.payType = payType;
    }

    private void submitParkingOrder(PaymentOrder result) {
        // A renewal names its fields; a new bag order fills the others (see PaymentOrder).
        if (result.plateInfos != null) {
            result.type = result.parkId;
            result.plates = result.plateInfos;
            result.channel = result.berthType;
            result.subject = result.berthNo;
            result.payType = result.pkgType;
            result.amount = result.duration;
            result.remark = result.bagId;
        }
        // The two lists stay index-aligned: two plates give plateNos [n0, n1] and plateColors [c0,
        // c1]. plates must be non-null here, either given directly or copied from plateInfos
        // above.
        List<String> plateNos = new ArrayList<>();
        List<String> plateColors = new ArrayList<>();
        for (PlateInfo plateInfo : result.plates) {
            plateNos.add(plateInfo.getPlateNo());
            plateColors.add(plateInfo.getPlateColor().toString());
        }
        subscription.add(api.getOrderList(result.type, plateNos, plateColors, result.channel,
                result.subject, result.orderId, result.payType, result.amount,
                payType, result.remark).subscribe(new OrderObserver()));
    }

    private void submitAlipayOrder(AlipayResult result) {
        subscription.add(api.postAlipayResult(result.resultStatus, result.code, payType, result.memo, result.retCode).subscribe(new OrderObserver()));
    }

    private void submitQrOrder(PayDetail result) {
        subscription.add(api.postQrOrder(result.total, result.tradeNo, result.count, result.flag,
                payType, result.level, result.message).subscribe(new OrderObserver()));
    }

    private void submitAppOrder(PayCodeInfo result) {
        subscription.add(api.createCouponOrder(result.code, payType).subscribe(new OrderObserver()));
    }

    private void setPayment(PaymentBean payment) {
        this.payment = payment;
    }

    private void submitRefund(PaymentInfo result) {
        subscription.add(api.getOrderReport(result.amount, payType).subscribe(new OrderObserver()));
    }

    /**
     * Reports a failed order request to the callback with code 16384, the same code
     * onPaymentResult uses for an SDK failure. The message comes from the server, the network
     * state or a generic string.
     */
    private void handlePaymentError(Throwable e) {
        String errorMessage;
        if (e instanceof ApiException) {
            errorMessage = ((ApiException) e).getErrorMessage();
        } else if (e instanceof NetworkApiException) {
            errorMessage = activity.getString(R.string.network_not_connected);
        } else {
            errorMessage = activity.getString(R.string.server_or_network_error);
        }

        LOG.fatal(Log4J.getErrorInfoFromException(e));

        if (callback != null) {
            callback.onPaymentStatus(16384, errorMessage);
        }
    }

    /**
     * Used for failures after the SDK step: it logs the error and tells the callback only that the
     * flow has finished, passing no message.
     */
    private void handleOrderError(Throwable e) {
        String errorMessage;
        if (e instanceof ApiException) {
            errorMessage = ((ApiException) e).getErrorMessage();
        } else if (e instanceof NetworkApiException) {
            errorMessage = activity.getString(R.string.network_not_connected);
        } else {
            errorMessage = activity.getString(R.string.server_or_network_error);
        }
        LOG.fatal(Log4J.getErrorInfoFromException(e));

        if (callback != null) {
            callback.onPaymentFinished();
        }
    }

    /**
     * The three submit methods differ only in endpoint. Each passes js last, after sign, and
     * BaseObserver handles the reply.
     */
    private void submitCardPayment(RequestBody tk, RequestBody od, RequestBody pt, RequestBody js,
                                   RequestBody ts, RequestBody sr, RequestBody sign) {
        subscription.add(api.postSignedRequestBatch(tk, od, pt, ts, sr, sign, js)
                .subscribe(new BaseObserver()));
    }

    private void submitAppPayment(RequestBody tk, RequestBody od, RequestBody pt, RequestBody js,
                                  RequestBody ts, RequestBody sr, RequestBody sign) {
        subscription.add(api.postSignedRequestSigned(tk, od, pt, ts, sr, sign, js)
                .subscribe(new BaseObserver()));
    }

    private void submitQrPayment(RequestBody tk, RequestBody od, RequestBody pt, RequestBody js,
                                 RequestBody ts, RequestBody sr, RequestBody sign) {
        subscription.add(api.postSignedRequest(tk, od, pt, ts, sr, sign, js)
                .subscribe(new BaseObserver()));
    }

    /**
     * Logs in again with the phone, password and password type kept in the session cache, the
     * located city ("" when none is stored), this device's id, and its brand plus model.
     * handleLogin copies the stored password, user type 1, hasSetPassword and password type into
     * the returned user before saving it. onCompleted then resends the signed request, which reads
     * the token from the session cache again.
     */
    private void reLogin() {
        UserInfo user = SessionCache.getInstance(activity).getUserInfo();
        final String phone = user.getPhone();
        final String password = user.getPassword();
        String lastLocatedCity = SessionCache.getInstance(activity).getLocateCity();
        final int passwordType = user.getPasswordType();
        if (lastLocatedCity == null) {
            lastLocatedCity = "";
        }
        final String userInfo = lastLocatedCity;
        subscription.add(api.loginByPlateCode(phone, password, passwordType,
                userInfo,
                1,
                DeviceUtils.getDeviceId(activity),
                DeviceUtils.getPhoneBrand() + " " + DeviceUtils.getPhoneModel())
                .subscribe(new Subscriber() {
                    public void handleLogin(LoginInfo login) {
                        login.getUserInfo().setPassword(password);
                        login.getUserInfo().setUserType(1);
                        login.getUserInfo().setHasSetPassword(user.getHasSetPassword());
                        login.getUserInfo().setPasswordType(passwordType);
                        SessionCache.getInstance(activity).saveLoginInfo(login);
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (e instanceof ApiException) {
                            int code = ((ApiException) e).getCode();
                            // Stored credentials rejected: ask the user to log in again
                            if (code == 10008 || code == 10009) {
                                ToastUtils.showShortToast(activity, R.string.login_expire, false);
                                Intent intent = new Intent(activity, LoginActivity.class);
                                activity.startActivity(intent);
                                // Returns without calling the callback, so the flow stops at the
                                // login screen.
                                return;
                            }
                        }
                        // Any other failure ends the flow through handleOrderError.
                        handleOrderError(e);
                    }

                    @Override
                    public void onCompleted() {
                        submitSignedRequest();
                    }

                    @Override
                    public void onNext(Object o) {
                        handleLogin((LoginInfo) o);
                    }
                }));
    }

    /**
     * Signs a map of sr, ts, token, orderNo and payType, then sends those same strings as
     * multipart parts alongside orderJson. An empty token or a failed signature only logs a
     * warning, so no callback fires in those cases.
     */
    private void submitSignedRequest() {
        String token = SessionCache.getInstance(activity).getToken();
        if (TextUtils.isEmpty(token)) {
            LOG.warn("token is empty");
            return;
        }

        Map<String, String> params = new HashMap<>();
        // sr and ts are computed once and used both in the signed map and in the parts, so the two
        // carry identical values.
        String sr1 = String.valueOf(SignUtils.generateSr());
        String ts = String.valueOf(System.currentTimeMillis());
        params.put("sr", sr1);
        params.put("ts", ts);
        params.put("token", token);
        params.put("orderNo", orderNo);
        params.put("payType", String.valueOf(payType));
        String sign = null;
        try {
            sign = SignUtils.sign(params);
        } catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
            LOG.fatal(Log4J.getErrorInfoFromException(e));
        }
        if (!TextUtils.isEmpty(sign)) {
            RequestBody tk = RequestBody.create(MediaType.parse("multipart/form-data"), token);
            RequestBody ts1 = RequestBody.create(MediaType.parse("multipart/form-data"), ts);
            RequestBody sr2 = RequestBody.create(MediaType.parse("multipart/form-data"), sr1);
            RequestBody sg = RequestBody.create(MediaType.parse("multipart/form-data"), sign);
            RequestBody od = RequestBody.create(MediaType.parse("multipart/form-data"), orderNo);
            RequestBody pt = RequestBody.create(MediaType.parse("multipart/form-data"), String.valueOf(payType));
            RequestBody js = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), orderJson);

            // PaymentInfo and AlipayResult payments have no branch here, so nothing is sent for
            // them.
            if (payment instanceof PaymentOrder) {
                submitQrPayment(tk, od, pt, js, ts1, sr2, sg);
            } else if (payment instanceof PayDetail) {
                submitCardPayment(tk, od, pt, js, ts1, sr2, sg);
            } else if (payment instanceof PayCodeInfo) {
                submitAppPayment(tk, od, pt, js, ts1, sr2, sg);
            }
        } else {
            LOG.warn("sign failed");
        }
    }

    private void resetSubscription() {
        if (subscription != null) {
            subscription.unsubscribe();
        }
        subscription = new CompositeSubscription();
    }

    /**
     * The subscription is renewed after showLoading. Its cancel listener reads the field when it
     * fires, so a cancel stops the current composite.
     */
    public void startPay() {
        showLoading("", true);
        resetSubscription();

        if (payment instanceof PaymentOrder) {
            submitParkingOrder((PaymentOrder) payment);
        } else if (payment instanceof PayDetail) {
            submitQrOrder((PayDetail) payment);
        } else if (payment instanceof PayCodeInfo) {
            submitAppOrder((PayCodeInfo) payment);
        } else if (payment instanceof PaymentInfo) {
            submitRefund((PaymentInfo) payment);
        } else if (payment instanceof AlipayResult) {
            submitAlipayOrder((AlipayResult) payment);
        }
    }

    /**
     * Another name of startPay.
     */
    public void show() {
        startPay();
    }

    @Override
    public void onPaymentResult(int code, Object params) {
        dismissLoading();
        switch (code) {
            // A null params value is stored as the empty string in orderJson.
            case 12288:
                // A bag, book or coupon order takes effect through its order-effect call with the
                // SDK's result; a recharge or bill order is paid once the server hears of it.
                orderJson = params == null ? "" : params.toString();
                if (payment instanceof PaymentOrder || payment instanceof PayDetail
                        || payment instanceof PayCodeInfo) {
                    submitSignedRequest();
                } else if (callback != null) {
                    callback.onOrderCreated(orderNo);
                }
                break;
            case 16384:
                // params is used as the reason only when it is a non-empty CharSequence; otherwise
                // unknown_error is used. Either way the reason is wrapped in payment_fail_format.
                if (callback != null) {
                    String message = activity.getString(R.string.unknown_error);
                    if (params instanceof CharSequence) {
                        if (!TextUtils.isEmpty((CharSequence) params)) {
                            message = (String) params;
                        }
                    }
                    message = activity.getString(R.string.payment_fail_format, message);
                    callback.onPaymentStatus(code, message);
                }
                break;
            case 8192:
                if (callback != null) {
                    callback.onPaymentStatus(code, activity.getString(R.string.payment_cancel));
                }
                break;
            case 4096:
                // params holds the pay type whose app is missing
                int payType = (Integer) params;
                if (callback != null) {
                    String pt = "";
                    // Pay type 1 names the alipay string and 2 the wxchat string; any other value
                    // leaves the name empty in app_not_installed_format. This local payType hides
                    // the field of the same name.
                    if (payType == 1) {
                        pt = activity.getString(R.string.alipay);
                    } else if (payType == 2) {
                        pt = activity.getString(R.string.wxchat);
                    }
                    String message = String.format(activity.getString(R.string.app_not_installed_format), pt);
                    callback.onPaymentStatus(code, message);
                }
                break;
            default:
                break;
        }
    }

    public void setCallback(PaymentCallback callback) {
        this.callback = callback;
    }

    /**
     * Listens for cancel, not dismiss, so the dismissLoading in onPaymentResult leaves the
     * composite open for the signed request that follows in the same call.
     */
    protected void showLoading(String message, boolean cancelable) {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
        // Cancelling the dialog by the back key, when cancelable, unsubscribes the current request.
        loadingDialog = LoadingDialog.show(activity, message, cancelable, 13);
        loadingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (subscription != null) {
                    subscription.unsubscribe();
                }
            }
        });
    }

    protected void dismissLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    /**
     * Receives the outcome. onOrderCreated carries orderNo on success; onPaymentStatus carries a
     * code and message for a failure, a cancel or a missing app; onPaymentFinished follows a
     * failure past the SDK step.
     */
    public interface PaymentCallback {

        void onPaymentFinished();

        void onPaymentStatus(int code, String message);

        void onOrderCreated(String orderNo);
    }

    /**
     * Collects the activity, payment bean, pay type and callback. A pay type left unset stays 0,
     * for which OrderObserver neither starts the SDK nor reports the order.
     */
    public static class Builder {

        private int payType;
        private PaymentCallback callback;
        private Activity activity;
        private PaymentBean payment;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder setPayType(int payType) {
            this.payType = payType;
            return this;
        }

        public Builder setCallback(PaymentCallback callback) {
            this.callback = callback;
            return this;
        }

        public Builder setPayment(PaymentBean payment) {
            this.payment = payment;
            return this;
        }

        public PaymentPresenter build() {
            PaymentPresenter presenter = new PaymentPresenter(activity);

            presenter.setPayment(payment);
            presenter.setPayType(payType);
            presenter.setCallback(callback);
            return presenter;
        }
    }

    /**
     * Handles replies to the signed requests sent after the SDK step.
     */
    public class BaseObserver extends Subscriber {

        public void handleBase(BaseBean baseBean) {
            if (callback != null) {
                callback.onOrderCreated(orderNo);
            }
        }

        @Override
        public void onError(Throwable e) {
            // Expired session: log in again and resend the signed request
            if (e instanceof AuthException) {
                reLogin();
            } else {
                handleOrderError(e);
            }
        }

        @Override
        public void onCompleted() {

        }

        @Override
        public void onNext(Object o) {
            handleBase((BaseBean) o);
        }
    }

    public class OrderObserver extends Subscriber {

        /**
         * orderNo is stored before branching so later steps and callbacks can use it. Pay type 1
         * passes the order string as is, while 2 first serializes the WxPayReq object to JSON with
         * Gson.
         */
        public void handleOrder(OrderBean orderBean) {
            orderNo = orderBean.getOrderNo();
            if (payType == 1) {
                paymentService.startPayment(payType, orderBean.getAlipayOrderStr());
            } else if (payType == 2) {
                Gson gson = new Gson();
                paymentService.startPayment(payType, gson.toJson(orderBean.getWxPayReq()));
            } else if (payType == 3) {
                if (callback != null) {
                    callback.onOrderCreated(orderNo);
                }
            }
        }

        @Override
        public void onError(Throwable e) {
            // The failure is reported with code 16384 before the dialog closes.
            handlePaymentError(e);
            dismissLoading();
        }

        @Override
        public void onCompleted() {
            dismissLoading();
        }

        @Override
        public void onNext(Object o) {
            handleOrder((OrderBean) o);
        }
    }
}
