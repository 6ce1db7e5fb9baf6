/*
 * Presenter for the berth picker with no logic of its own; attaching the view only defers to the
 * base class.
 */
package com.hikvision.park.bag.chooseberth;

import com.hikvision.park.common.base.BasePresenter;

public class ChooseBerthPresenter extends BasePresenter<ChooseBerthContract.ChooseBerthView> {

    @Override
    protected void attachView(ChooseBerthContract.ChooseBerthView view) {
        super.attachView(view);
    }
}
