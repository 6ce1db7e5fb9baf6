/*
 * Keeps an editable copy of the cached user profile, sends edits to the server and uploads a new
 * avatar image. loadUserInfo must run first: it clones the stored profile into userInfo and shows
 * it. The setters change that copy and call syncUserInfo only when the value really differs, and
 * the copy is saved back to configService after the server accepts it. uploadAvatar signs the
 * session token with a random number and a timestamp and sends a multipart request. On an
 * AuthException it logs in again with the cached phone and password, then starts the upload again.
 */
package com.hikvision.park.user;

import android.net.Uri;
import android.text.TextUtils;

import com.cloud.api.SessionCache;
import com.cloud.api.bean.BaseBean;
import com.cloud.api.bean.LoginInfo;
import com.cloud.api.bean.UserInfo;
import com.cloud.api.exception.ApiException;
import com.cloud.api.exception.AuthException;
import com.cloud.api.util.SignUtils;
import com.hikvision.common.logging.Log4J;
import com.hikvision.common.util.DeviceUtils;
import com.hikvision.park.common.base.BasePresenter;

import rx.Subscriber;
import rx.functions.Action1;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.apache.log4j.Logger;

public class UserInfoEditPresenter extends BasePresenter<UserInfoEditContract.View> {

    /**
     * Working copy, null until loadUserInfo runs, so the setters must not be called before it. The
     * cached profile is replaced only after a successful server update.
     */
    private UserInfo userInfo;

    private static final Logger logger = Logger.getLogger(UserInfoEditPresenter.class);

    public void setGender(int gender) {
        if (gender == userInfo.getGender()) {
            return;
        }
        userInfo.setGender(gender);

        syncUserInfo();
    }

    public void setBirthday(String birthday) {
        // TextUtils.equals treats two nulls as equal but null and "" as different, so changing a
        // null birthday to "" still sends a request.
        if (TextUtils.equals(birthday, userInfo.getBirthday())) {
            return;
        }
        userInfo.setBirthday(birthday);

        syncUserInfo();
    }

    public void setNickName(String nickName) {
        if (TextUtils.equals(nickName, userInfo.getNickName())) {
            return;
        }
        userInfo.setNickName(nickName);

        syncUserInfo();
    }

    private void syncUserInfo() {
        // A null or empty birthday is sent as "". All four fields go out on every edit. The copy
        // already holds the new value before the call, so it keeps that value even if the request
        // fails.
        addSubscription(cloudApi.updateUserInfo(userInfo.getNickName(), userInfo.getUserName(), TextUtils.isEmpty(userInfo.getBirthday()) ? "" : userInfo.getBirthday(), userInfo.getGender()).subscribe(subscribe(new Action1<BaseBean>() {
            @Override
            public void call(BaseBean addUserInfoBaseBean) {
                // The cache is overwritten only inside the success callback.
                configService.saveUserInfo(userInfo);
            }
        })));
    }

    public void loadUserInfo() {
        try {
            // Cloning keeps edits away from the cached object. If clone throws, userInfo keeps its
            // previous value, which is null on a first call, and that value is still shown.
            userInfo = (UserInfo) configService.getUserInfo().clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        getView().showUserInfo(userInfo);
    }

    public void uploadAvatar(final File avatar) {
        // A missing file, an empty token or a failed signature each log a warning and return
        // before loading is shown, so the screen gets no feedback.
        if (!avatar.exists()) {
            logger.warn("avatar not exist!");
            return;
        }

        String token = SessionCache.getInstance(getContext()).getToken();
        if (TextUtils.isEmpty(token)) {
            logger.warn("token is empty");
            return;
        }

        Map<String, String> map = new HashMap<>();
        // The same sr and ts values are signed and also sent as separate parts, so they must not
        // be regenerated between those two uses.
        String numberToken = String.valueOf(SignUtils.generateRandom());
        String timeToken = String.valueOf(System.currentTimeMillis());
        map.put("sr", numberToken);
        map.put("ts", timeToken);
        map.put("token", token);
        // Stays null if signing throws, and the isEmpty check below then stops the upload.
        String mToken = null;
        try {
            mToken = SignUtils.sign(map);
        } catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
            logger.fatal(Log4J.getErrorInfoFromException(e));
        }
        if (TextUtils.isEmpty(mToken)) {
            logger.warn("sign failed");
            return;
        }

        // mTimeTmp carries the token, not a time.
        RequestBody mTimeTmp = RequestBody.create(MediaType.parse("multipart/form-data"), token);
        RequestBody mTs = RequestBody.create(MediaType.parse("multipart/form-data"), timeToken);
        RequestBody mSr = RequestBody.create(MediaType.parse("multipart/form-data"), numberToken);
        RequestBody mSign = RequestBody.create(MediaType.parse("multipart/form-data"), mToken);
        RequestBody mAvatar = RequestBody.create(MediaType.parse("image/jpeg"), avatar);
        // The image is sent under the form name "avatar" with the file's own name.
        MultipartBody.Part mCDID = MultipartBody.Part.createFormData("avatar", avatar.getName(), mAvatar);

        // Loading is hidden in both onCompleted and onError, so it ends on either outcome.
        getActivityView().showLoading();
        addSubscription(cloudApi.uploadAvatar(mTimeTmp, mTs, mSr, mSign, mCDID).subscribe(new Subscriber<BaseBean>() {
            @Override
            public void onCompleted() {
                getActivityView().hideLoading();
            }

            @Override
            public void onError(Throwable e) {
                getActivityView().hideLoading();
                if (e instanceof AuthException) {
                    // No retry count is kept, so every AuthException starts another login and then
                    // a fresh upload.
                    loginAndUploadAvatar(avatar);
                } else {
                    handleError(e);
                }
                logger.fatal(Log4J.getErrorInfoFromException(e));
            }

            @Override
            public void onNext(BaseBean baseBean) {
                // store the uploaded local file as the user's avatar
                Uri localAvatarUri = Uri.fromFile(avatar);
                // What is stored is the file URI of the local image, not an address returned by
                // the server.
                configService.setAvatarUrl(localAvatarUri.toString());
            }
        }));
    }

    private void loginAndUploadAvatar(final File avatar) {
        // Credentials come from the cached profile, not from the working copy userInfo.
        final UserInfo user = configService.getUserInfo();
        final String phone = user.getPhone();
        final String password = user.getPassword();
        final int passwordType = user.getPasswordType();
        String city = SessionCache.getInstance(getContext()).getLocateCity();
        // A null located city is sent as "".
        if (city == null) {
            city = "";
        }
        addSubscription(cloudApi
                .login(phone, password, passwordType, city, 1, DeviceUtils.getDeviceId(getContext()),
                        DeviceUtils.getPhoneBrand() + " " + DeviceUtils.getPhoneModel())
                .subscribe(new Subscriber<LoginInfo>() {
                    @Override
                    public void onCompleted() {
                        // Runs after onNext has saved the login info, so the new uploadAvatar call
                        // reads the token from SessionCache again.
                        uploadAvatar(avatar);
                    }

                    @Override
                    public void onError(Throwable e) {
                        logger.fatal(Log4J.getErrorInfoFromException(e));
                        if (e instanceof ApiException) {
                            int code = ((ApiException) e).getCode();
                            // For these two codes the stored login is cleared and the user is sent
                            // to the login screen. Every other error goes to handleError.
                            if (code == 10008 || code == 10009) {
                                configService.clearLoginInfo();
                                getActivityView().notifyLoggedOut();
                                getActivityView().goToLogin();
                                return;
                            }
                        }
                        handleError(e);
                    }

                    @Override
                    public void onNext(LoginInfo loginInfo) {
                        saveLogin(loginInfo);
                    }

                    private void saveLogin(LoginInfo loginInfo) {
                        // Before saving, the returned profile gets the cached password, password
                        // type and hasSetPassword, plus user type 1, so a later re-login can reuse
                        // them.
                        loginInfo.getUserInfo().setPassword(password);
                        loginInfo.getUserInfo().setUserType(1);
                        loginInfo.getUserInfo().setHasSetPassword(user.getHasSetPassword());
                        loginInfo.getUserInfo().setPasswordType(passwordType);
                        SessionCache.getInstance(getContext()).saveLoginInfo(loginInfo);
                    }
                }));
    }

}
