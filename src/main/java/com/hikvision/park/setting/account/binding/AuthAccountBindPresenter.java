/*
 * Loads the user's third-party accounts and binds or unbinds them through the cloud API. Binding
 * starts in startAuth, which authorizes through ShareHelper when WeChat is installed. A successful
 * authorization reply is parsed for the WeChat auth id and posted to the handler, which sends the
 * bind request. Bind and unbind share one request that differs only in its flag. Each success
 * reloads the list, drops the local authorization and clears a matching stored AUTH_TYPE.
 */
package com.hikvision.park.setting.account.binding;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import cn.jiguang.share.android.api.AuthListener;
import cn.jiguang.share.android.api.Platform;
import cn.jiguang.share.android.model.AccessTokenInfo;
import cn.jiguang.share.android.model.BaseResponseInfo;
import cn.jiguang.share.wechat.Wechat;

import com.cloud.api.ApiServiceFactory;
import com.cloud.api.bean.AuthAccountInfo;
import com.cloud.api.bean.BaseBean;
import com.cloud.api.response.ApiResult;
import com.hikvision.common.util.SPUtils;
import com.hikvision.park.common.base.BasePresenter;
import com.hikvision.park.common.bean.WechatUserInfo;
import com.hikvision.park.common.third.share.ShareHelper;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import rx.functions.Action1;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

public class AuthAccountBindPresenter extends BasePresenter<AuthAccountBindContract.View> {

    private static final Logger logger = Logger.getLogger(AuthAccountBindPresenter.class);
    private List<AuthAccountInfo> authAccountList;
    /**
     * Created with the no-argument constructor, so messages run on the thread that created the
     * presenter; what 100 carries the auth type in arg1 and the auth id in obj.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 100:
                    onAuthResult(msg.arg1, (String) msg.obj);
                    break;
            }
        }
    };
    private AuthListener authListener = new AuthListener() {
        @Override
        public void onComplete(Platform platform, int action, BaseResponseInfo data) {
            // Callbacks may arrive after the view has gone; each one then returns without touching
            // it.
            if (getActivityView() == null) {
                return;
            }
            getActivityView().hideLoading();
            // action 1: authorizing
            if (action != 1) {
                return;
            }
            if (data instanceof AccessTokenInfo) {
                // 在此获取用户授权信息
                String originData = ((AccessTokenInfo) data).getOriginData();
                // Only WeChat replies are handled; tokens from other platforms are ignored once
                // the loading indicator hides.
                if (TextUtils.equals(platform.getName(), Wechat.Name)) {
                    WechatUserInfo wechatUser = ApiServiceFactory.createGson()
                            .fromJson(originData, WechatUserInfo.class);
                    Message msg = Message.obtain();
                    msg.what = 100;
                    msg.arg1 = 1;
                    msg.obj = wechatUser.getAuthId();
                    // The bind request leaves this callback through the handler after 100 ms;
                    // unsubscribe drops it if the presenter is torn down first.
                    handler.sendMessageDelayed(msg, 100);
                }
            }
        }

        @Override
        public void onError(Platform platform, int action, int errorCode, Throwable error) {
            if (getActivityView() == null) {
                return;
            }
            getActivityView().hideLoading();
            // Failures of other actions only hide the loading indicator.
            if (action == 1) {
                getView().showLoginFailed();
            }
        }

        @Override
        public void onCancel(Platform platform, int action) {
            if (getActivityView() == null) {
                return;
            }
            getActivityView().hideLoading();
        }
    };

    private void onAuthResult(int authType, String authId) {
        // bind flag 1: bind
        requestBind(authId, authType, 1);
    }

    private void requestBind(String authId, final Integer authType, Integer bindFlag) {
        addSubscription(cloudApi.bindAuthAccount(authId, authType, bindFlag)
                .subscribe(subscribe(new Action1<BaseBean>() {
                    @Override
                    public void call(BaseBean o) {
                        // Any success, bind or unbind, reloads the list and then asks ShareHelper
                        // to drop the authorization for that type.
                        loadAccounts();
                        ShareHelper.removeAuthorize(authType);
                        // The stored AUTH_TYPE is removed only if it exists and equals this type;
                        // a missing key reads as 0.
                        if (SPUtils.contains(getContext(), "AUTH_TYPE") &&
                                ((Integer) SPUtils.get(getContext(), "AUTH_TYPE", 0)).intValue() == authType.intValue()) {
                            SPUtils.remove(getContext(), "AUTH_TYPE");
                        }
                    }
                })));
    }

    /**
     * 当前第三方平台app是否安装
     *
     * @param authType 认证类型
     * @return 是否安装
     */
    private boolean isWechatInstalled(int authType) {
        // Only type 1 is checked against the WeChat app; any other type counts as not installed,
        // so startAuth shows the notice instead.
        if (authType == 1) {
            return WXAPIFactory.createWXAPI(getContext(), "YOUR_WECHAT_APP_ID").isWXAppInstalled();
        }
        return false;
    }


    public void startAuth(final Integer authType) {
        if (isWechatInstalled(authType)) {
            ShareHelper.authorize(authType, authListener);
        } else {
            getView().showAppNotInstalled(authType);
        }
    }

    /**
     * 解绑第三方账号
     *
     * @param authId   认证id
     * @param authType 认证类型
     */
    public void requestUnbind(String authId, final Integer authType) {
        // bind flag 0: unbind
        requestBind(authId, authType, 0);
    }

    /**
     * 加载第三方认证账号列表
     */
    public void loadAccounts() {
        addSubscription(cloudApi.getAuthAccounts().subscribe(subscribe(new Action1<ApiResult<AuthAccountInfo>>() {

            private void collectAccounts(List<AuthAccountInfo> result) {
                // Keeps only type 1 accounts; accounts of other types never reach the view.
                for (AuthAccountInfo info : result) {
                    if (info.getAuthType() == 1) {
                        authAccountList.add(info);
                    }
                }
            }

            @Override
            public void call(ApiResult<AuthAccountInfo> result) {
                // The first result creates the list and hands it to the view; later results clear
                // and refill that same list, so the view's reference stays valid and only a change
                // notice is needed.
                if (authAccountList == null) {
                    authAccountList = new ArrayList<>();
                    collectAccounts(result.getList());
                    getView().showAuthAccounts(authAccountList);
                } else {
                    authAccountList.clear();
                    collectAccounts(result.getList());
                    getView().notifyDataChanged();
                }
            }
        })));
    }

    @Override
    protected void unsubscribe() {
        super.unsubscribe();
        // Pending delayed bind messages are discarded so none fires after the view is released.
        handler.removeCallbacksAndMessages(null);
    }

}
