/*
 * Validates a password change and sends it to the cloud API. Empty input, or a new password
 * rejected by InspectionUtils.isPasswordQualified, is reported to the view and no request is made.
 * Otherwise both passwords are sent as MD5 digests. On success the new digest is saved through
 * configService before the view is notified.
 */
package com.hikvision.park.setting.account;

import android.text.TextUtils;

import com.cloud.api.bean.BaseBean;
import com.hikvision.common.util.InspectionUtils;
import com.hikvision.common.util.MD5Utils;
import com.hikvision.park.common.base.BasePresenter;

import org.apache.log4j.Logger;

public class PasswordChangePresenter
        extends BasePresenter<PasswordChangeContract.PasswordChangeView> {

    private static final Logger logger = Logger.getLogger(PasswordChangePresenter.class);

    /**
     * Takes the raw texts from the form; getView is called synchronously on the failure paths, so
     * the view must be attached.
     */
    public void changePassword(final String originalPassword, final String newPassword) {
        if (TextUtils.isEmpty(originalPassword) || TextUtils.isEmpty(newPassword)) {
            logger.warn("Password is empty");
            getView().onFillIncomplete();
            return;
        }

        // 校验密码模式
        final String originalPasswordMd5 = MD5Utils.getMD5(originalPassword);
        final String newPasswordMd5 = MD5Utils.getMD5(newPassword);
        if (!InspectionUtils.isPasswordQualified(newPassword)) {
            logger.warn("Password is illegal");
            getView().onPasswordIllegal();
            return;
        }
        // The Action1 is wrapped by the base class's subscribe; its call method casts each emitted
        // item to BaseBean and hands it to onSuccess.
        addSubscription(cloudApi.changePassword(originalPasswordMd5, newPasswordMd5).subscribe(subscribe(new rx.functions.Action1() {
            public void onSuccess(BaseBean baseBean) {
                // The digest is stored, not the plain password, matching what was sent to the
                // server.
                configService.savePassword(newPasswordMd5);
                getView().onChangeSuccess();
            }

            @Override
            public void call(Object o) {
                onSuccess((BaseBean) o);
            }
        })));

    }
}
