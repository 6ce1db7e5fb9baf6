/*
 * Declares the callbacks that PlateListPresenter drives: show a loaded list, confirm a delete or a
 * default change, and redraw after in-place edits.
 */
package com.hikvision.park.user.vehicle.list;

import com.cloud.api.bean.PlateInfo;

import java.util.List;

/**
 * 车牌列表contract
 */

public class PlateListContract {
    interface PlateListView {
        /**
         * 展示车牌列表
         *
         * @param plates
         */
        void showPlates(List<PlateInfo> plates);

        /**
         * 展示删除成功
         */
        void showDeleteSuccess();

        /**
         * 展示设置默认成功
         */
        void showDefaultSetSuccess();

        /**
         * 数据刷新
         */
        void notifyDataChanged();
    }
}
