/*
 * Declares the two callbacks a phone-share presenter makes on its screen: the number was rejected,
 * or the share went through.
 */
package com.hikvision.park.adminlock.share.sharebyphone;

/**
 * View side of sharing a lock with a phone number.
 */
public interface ShareByPhoneContract {

    interface View {

        void showPhoneInvalidTip();

        void onShareSuccess();
    }
}
