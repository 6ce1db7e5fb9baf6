/*
 * Callbacks the presenter uses to show the first page, refresh the list after a page is appended,
 * and signal that there are no more pages.
 */
package com.hikvision.park.recharge.detail;

import java.util.List;

/**
 * Description: 收支明细接口
 */
public class BargainListContract {
    interface BargainListView {

        void showBargains(List<BargainItem> items);

        void notifyDataChanged();

        void onLoadEnd();
    }
}
