/*
 * Runs the WeChat deduction flow for the fragment. openDeduction and refreshPlates both start
 * WeChat authorization through JShare. On success they post a Message to handler carrying the
 * token and any extras. The handler then either requests mini-program parameters from the server
 * or loads the plate list. The plate list is created on the first load and shared with the view;
 * later loads refill it in place. unsubscribe drops any message still pending.
 */
package com.hikvision.park.user.vehicle.deduction.open.wx;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import androidx.annotation.NonNull;

import cn.jiguang.share.android.api.AuthListener;
import cn.jiguang.share.android.api.JShareInterface;
import cn.jiguang.share.android.api.Platform;
import cn.jiguang.share.android.model.AccessTokenInfo;
import cn.jiguang.share.android.model.BaseResponseInfo;
import cn.jiguang.share.wechat.Wechat;

import com.cloud.api.bean.PlateDeductionInfo;
import com.cloud.api.bean.WxMiniProgramReqParam;
import com.cloud.api.response.ApiResult;
import com.hikvision.park.common.base.BasePresenter;

import rx.functions.Action1;

import java.util.ArrayList;
import java.util.List;

public class OpenWxDeductionPresenter extends BasePresenter<OpenWxDeductionContract.View> {
    private static final int LAUNCH_MINI_PROGRAM = 1;
    private static final int REFRESH_PLATES = 2;
    /**
     * Null until the first successful load. The same instance is then handed to the view's
     * adapter, so it must be refilled in place and never replaced.
     */
    private List<PlateDeductionInfo> plates;
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Bundle data = msg.getData();
            AccessTokenInfo tokenInfo = data.getParcelable("token_info");
            String code = null;
            String openId = null;
            if (tokenInfo != null) {
                code = tokenInfo.getToken();
                openId = tokenInfo.getOpenid();
            }
            switch (msg.what) {
                case LAUNCH_MINI_PROGRAM:
                    String plateNo = data.getString("plate_no");
                    requestMiniProgram(code, openId, plateNo);
                    break;
                case REFRESH_PLATES:
                    loadPlates(openId);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Shows loading and hides it on every outcome. A message is posted only when the result code
     * is 1 and the response is an AccessTokenInfo; any other success result does nothing. The what
     * value chooses the handler branch.
     */
    private void authorizeWechat(final int what, @NonNull Bundle extras) {
        getActivityView().showLoading();
        JShareInterface.authorize(Wechat.Name, new AuthListener() {
            @Override
            public void onComplete(Platform platform, int i, BaseResponseInfo baseResponseInfo) {
                getActivityView().hideLoading();
                if (i == 1) {
                    if (baseResponseInfo instanceof AccessTokenInfo) {
                        AccessTokenInfo tokenInfo = (AccessTokenInfo) baseResponseInfo;
                        Message msg = Message.obtain();
                        msg.what = what;
                        // The token is added to the caller's extras, so the plate number from
                        // openDeduction travels in the same bundle.
                        extras.putParcelable("token_info", tokenInfo);
                        msg.setData(extras);
                        // Posted with a 100 ms delay. unsubscribe removes it if it has not run
                        // yet.
                        handler.sendMessageDelayed(msg, 100);
                    }

                }
            }

            @Override
            public void onError(Platform platform, int i, int i1, Throwable throwable) {
                getActivityView().hideLoading();
                if (i == 1) {
                    // The login failure message appears only for error code 1; other errors just
                    // hide the loading indicator.
                    getView().showLoginFailed();
                }
            }

            @Override
            public void onCancel(Platform platform, int i) {
                getActivityView().hideLoading();
            }
        });
    }

    private void requestMiniProgram(String code, String openId, String plateNo) {
        addSubscription(cloudApi.requestWxMiniProgramParam(code, openId, plateNo).subscribe(subscribe(
                new Action1<WxMiniProgramReqParam>() {
                    @Override
                    public void call(WxMiniProgramReqParam reqParam) {
                        // Only the path from the server's response is passed on; the mini program
                        // id is fixed in the fragment.
                        getView().launchMiniProgram(reqParam.getPath());
                    }
                })));
    }

    private void loadPlates(String openId) {
        addSubscription(cloudApi.getPlateDeductionList(openId, 1).subscribe(subscribe(
                new Action1<ApiResult<PlateDeductionInfo>>() {
                    @Override
                    public void call(ApiResult<PlateDeductionInfo> plateDeductionInfoApiResult) {
                        List<PlateDeductionInfo> list = plateDeductionInfoApiResult.getList();
                        // The first result creates the list and calls showPlates. Later results
                        // clear and refill the same list and call updatePlateCount. For example, a
                        // refresh that returns 3 plates leaves 3 entries and shows the add row.
                        if (plates == null) {
                            plates = new ArrayList<>();
                            plates.addAll(list);
                            getView().showPlates(plates);
                        } else {
                            plates.clear();
                            plates.addAll(list);
                            getView().updatePlateCount(list.size());
                        }
                    }
                })));
    }

    /**
     * The plate number rides in the bundle, so the handler can read it after authorization.
     */
    public void openDeduction(String plateNo) {
        Bundle args = new Bundle();
        args.putString("plate_no", plateNo);
        authorizeWechat(LAUNCH_MINI_PROGRAM, args);
    }

    public void refreshPlates() {
        // The refresh branch needs only the openid, so no extras are passed.
        authorizeWechat(REFRESH_PLATES, new Bundle());
    }

    @Override
    protected void unsubscribe() {
        super.unsubscribe();
        // Removing all messages prevents a delayed authorization result from firing a request
        // after the presenter has been torn down.
        handler.removeCallbacksAndMessages(null);
    }
}
