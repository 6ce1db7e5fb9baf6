/*
 * Validates the address and asks the cloud API to resend the invoice. The view hears about a bad
 * address through showEmailError and about a returned result through onSendSuccess.
 */
package com.hikvision.park.admininvoice.invoicerecord.sendinvoiceagain;

import com.cloud.api.bean.BaseBean;
import com.hikvision.common.util.InspectionUtils;
import com.hikvision.park.common.base.BasePresenter;

public class SendInvoiceAgainPresenter extends BasePresenter<SendInvoiceAgainContract.SendInvoiceAgainView> {

    @Override
    protected void detachView() {
        super.detachView();
    }

    @Override
    protected void attachView(SendInvoiceAgainContract.SendInvoiceAgainView view) {
        super.attachView(view);
    }

    public void sendInvoice(String email, String invoiceId) {
        // An address failing InspectionUtils.isEmailAddress never reaches the network call.
        if (InspectionUtils.isEmailAddress(email)) {
            // The callback gets the response as an Object and casts it to BaseBean. Its content is
            // not read, so any returned result counts as success.
            addSubscription(cloudApi.sendInvoiceAgain(email, invoiceId).subscribe(subscribe(new rx.functions.Action1() {
                public void onSendResult(BaseBean baseBean) {
                    getView().onSendSuccess();
                }

                @Override
                public void call(Object o) {
                    onSendResult((BaseBean) o);
                }
            })));
        } else {
            getView().showEmailError();
        }

    }
}
