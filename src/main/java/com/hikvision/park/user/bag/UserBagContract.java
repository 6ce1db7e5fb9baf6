/*
 * Declares the callbacks a bag list screen implements so its presenter can deliver month-card and
 * time-card lists and drive order cancellation prompts.
 */
package com.hikvision.park.user.bag;

import com.cloud.api.bean.BagOrderCancelPreviewInfo;
import com.cloud.api.bean.BagOrderInfo;

import java.util.List;

public class UserBagContract {

    interface View {

        void showCancelPreview(BagOrderCancelPreviewInfo previewInfo, BagOrderInfo bagOrderInfo);

        void onCancelSuccess();

        void showMonthBags(List<BagOrderInfo> list);

        void showTimeBags(List<BagOrderInfo> list);

        void showCancelDenied();
    }
}
