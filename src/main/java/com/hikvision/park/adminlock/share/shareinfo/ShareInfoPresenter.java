/*
 * Fetches a lock's beneficiary share info and deletes beneficiaries, pushing results to the view;
 * a successful delete triggers a fresh load so the list and count stay current.
 */
package com.hikvision.park.adminlock.share.shareinfo;

import com.cloud.api.bean.BaseBean;
import com.cloud.api.bean.HikLockBeneficiaryShareInfo;
import com.hikvision.park.common.base.BasePresenter;

import rx.functions.Action1;

public class ShareInfoPresenter extends BasePresenter<ShareInfoContract.View> {

    private String lockCode;

    public void loadShareInfo(String lockCode) {
        this.lockCode = lockCode;
        addSubscription(cloudApi.getShareInfo(lockCode).subscribe(subscribe(new Action1<HikLockBeneficiaryShareInfo>() {
            @Override
            public void call(HikLockBeneficiaryShareInfo shareInfo) {
                getView().showShareInfo(shareInfo);

                // The title row is shown only when the list has at least one entry; a null list
                // counts as empty.
                if (shareInfo.getList() == null || shareInfo.getList().size() <= 0) {
                    getView().setTitleLayoutVisible(false);
                } else {
                    getView().setTitleLayoutVisible(true);
                }
            }
        })));
    }

    public void deleteBeneficiary(String lockCode, Integer beneficiaryId) {
        addSubscription(cloudApi.deleteBeneficiary(lockCode, beneficiaryId).subscribe(subscribe(new Action1<BaseBean>() {
            @Override
            public void call(BaseBean baseBean) {
                getView().showDeleteSuccess();
                // Reloads with the code stored by the last loadShareInfo, not the code passed to
                // this delete.
                loadShareInfo(ShareInfoPresenter.this.lockCode);

            }
        })));
    }
}
