/*
 * Chooses how a queried lock is shown from its role type and submits the add request through the
 * cloud API. The follow-up is then picked from the role type and the business type the fragment
 * set beforehand.
 */
package com.hikvision.park.adminlock.add;

import com.cloud.api.bean.BaseBean;
import com.cloud.api.bean.HikLock;
import com.hikvision.park.common.base.BasePresenter;

import org.apache.log4j.Logger;

public class ConfirmAddLockPresenter extends BasePresenter<ConfirmAddLockContract.ConfirmAddLockView> {


    private static final Logger logger = Logger.getLogger(ConfirmAddLockPresenter.class);

    /**
     * Stays 0 until setBusinessType is called; the fragment sets it on each resume before any add
     * can be sent.
     */
    private int businessType;

    public void setBusinessType(int businessType) {
        this.businessType = businessType;
    }

    public void onLockQueried(HikLock lock) {
        if (lock.getRoleType() == null) {
            // Only a null role type is logged; values other than 1 and 2 show nothing.
            logger.error(" lock type is null!");
        } else if (lock.getRoleType().intValue() == 1) {
            // 1: 门锁主人
            getView().showOwnedLock(lock);
        } else if (lock.getRoleType().intValue() == 2) {
            // 2: 被分享者
            getView().showSharedLock(lock);
        }
    }

    @Override
    protected void attachView(ConfirmAddLockContract.ConfirmAddLockView view) {
        super.attachView(view);
    }

    /**
     * roleType is final so the callback can read it after the request returns.
     */
    public void addLock(String lockCode, final Integer roleType, String lockAddr, String lockAlias) {
        addSubscription(cloudApi.addLock(lockCode, roleType, lockAddr, lockAlias).subscribe(subscribe(new rx.functions.Action1() {
            // For example, an owner (roleType 1) with business type 1 gets the share prompt, while
            // roleType 2, or business type -1, gets the plain success dialog.
            public void onAddResult(BaseBean baseBean) {
                // 添加门锁成功之后，如果是从扫码过来的  如果是从我的里面点进来 则直接提示成功
                if (roleType.intValue() == 1 && businessType == 1) {
                    getView().showShareConfirm();
                } else {
                    getView().onAddLockSuccess();
                }
            }

            @Override
            public void call(Object o) {
                onAddResult((BaseBean) o);
            }
        })));
    }

}
