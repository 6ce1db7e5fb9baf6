/*
 * Declares the view side of the user message screen: the operations a presenter calls to show
 * personal and public lists, refresh them, mark the end of paging, toggle the notification tip,
 * launch a WeChat mini program and open detail or list screens.
 */
package com.hikvision.park.user.message;

import com.cloud.api.bean.BagOrderInfo;
import com.cloud.api.bean.Feedback;
import com.cloud.api.bean.HikLock;
import com.cloud.api.bean.ParkRecordInfo;
import com.hikvision.common.generic.ModifierData;
import com.hikvision.park.common.third.greendao.entity.Message2;

import java.util.List;

public class UserMessageContract {

    interface MessageView {

        public void openMessageDetail(Message2 message);

        /**
         * Each message comes paired with a Boolean that, in UserMessageListFragment, decides
         * whether the "view message" hint is shown for that item.
         */
        public void showPersonalMessages(List<ModifierData<Message2, Boolean>> messages);

        public void showPublicMessages(List<Message2> messages);

        public void refreshPersonalList();

        public void refreshPublicList();

        public void launchMiniProgram(String userName, String path);

        public void setNotificationTipVisible(boolean visible);

        public void showPersonalNoMore();

        public void showPublicNoMore();

        void openBagOrderDetail(BagOrderInfo bagOrderInfo);

        void openParkRecordDetail(ParkRecordInfo parkRecordInfo);

        void openComplainDetail(ParkRecordInfo parkRecordInfo);

        void openFeedbackDetail(Feedback feedback);

        void openShareInfo(HikLock lock);

        void openBagList();

        void openCouponList();

        void openPayList();

        void openLockList();

        void openMonitoredVehicleList();
    }
}
