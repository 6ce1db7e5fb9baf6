/*
 * Declares the single callback that delivers the available payment methods, balance status and
 * balance amount to the view.
 */
package com.hikvision.park.choosepaymethod;

public class ChoosePayMethodContract {

    interface ChoosePayMethodView {

        void showPayMethods(boolean alipayEnable, boolean wechatEnable, boolean balancePayEnable,
                            boolean balanceEnough, int balance);

    }

}
