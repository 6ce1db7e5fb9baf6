/*
 * Backs the user message screen with two lists of locally stored messages read through the
 * greenDAO message table. Personal messages (every type except 1001) are kept as wrapped items,
 * each flagged showable or not. Public messages (type 1001) are kept as plain entities.
 * refreshMessages and refreshSelectableMessages clear their list, load the newest 20 for the
 * current user, set listMode and set the hasMore flag that loadMore checks before fetching the
 * page after the last loaded timestamp. openMessage and deleteMessage resolve a position against
 * the list listMode selects, so the matching refresh must run first. Opening a personal message
 * marks it read and routes to a view screen chosen by its type code.
 */
package com.hikvision.park.user.message;

import android.os.Handler;
import android.text.TextUtils;

import androidx.core.app.NotificationManagerCompat;

import com.cloud.api.ApiServiceFactory;
import com.cloud.api.bean.BagOrderInfo;
import com.cloud.api.bean.Feedback;
import com.cloud.api.bean.HikLock;
import com.cloud.api.bean.ParkRecordInfo;
import com.google.gson.Gson;
import com.hikvision.common.generic.ModifierData;
import com.hikvision.common.util.SPUtils;
import com.hikvision.park.common.analytics.AnalyticsUtils;
import com.hikvision.park.common.base.BasePresenter;
import com.hikvision.park.common.constant.CommonConstants;
import com.hikvision.park.common.third.greendao.GreenDaoManager;
import com.hikvision.park.common.third.greendao.MessageDao;
import com.hikvision.park.common.third.greendao.entity.Message2;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.apache.log4j.Logger;

/**
 * 消息Presenter
 */

public class MessagePresenter extends BasePresenter<UserMessageContract.MessageView> {

    private static final Logger log = Logger.getLogger(MessagePresenter.class);

    /**
     * 数据库操作对象
     */
    private GreenDaoManager daoManager;

    /**
     * 个人消息
     */
    private List<ModifierData<Message2, Boolean>> checkableItems = new ArrayList<>();

    /**
     * 公共消息
     */
    private List<Message2> messages = new ArrayList<>();

    /**
     * 当前显示消息列表模式
     */
    private int listMode = CommonConstants.TYPE_ONE;

    /**
     * 是否还有更多消息
     */
    private boolean hasMore = false;

    /**
     * localDB消息实体对象集合转换成消息列表可展示或点击的消息对象集合。
     *
     * @param messages 消息实体
     * @return 消息列表可展示或点击Message2列表
     */
    private List<ModifierData<Message2, Boolean>> toCheckableItems(List<Message2> messages) {
        // Wraps each entity with its isShowable result in input order, so item positions follow
        // the query order; an empty input gives an empty list.
        List<ModifierData<Message2, Boolean>> items = new ArrayList<>();
        for (Message2 message : messages) {
            items.add(new ModifierData<>(message, isShowable(message.getMsgType(), message.getMsgData())));
        }
        return items;
    }

    /**
     * 消息阅读后置成已阅读
     *
     * @param message 消息对象
     */
    private void markAsRead(Message2 message) {
        // Only unread messages (state 0) are written back, so reopening a read message costs no
        // database update; other state values are left as they are.
        if (message.getMsgState() == 0) {
            message.setMsgState(1);
            getMessageDao().update(message);
        }
    }

    /**
     * 用户个人消息是否可展示，用户点击消息查看详情
     *
     * @param type 消息类型
     * @param data 消息内容
     * @return 该消息可展示则返回true
     */
    private boolean isShowable(Integer type, String data) {
        // Messages with any of these type codes can never be opened, whatever their data holds.
        if (type == 5001
                || type == 7001
                || type == 9001
                || type == 10002
                || type == 10003
                || type == 10004
                || type == 10005) {
            return false;
        }

        /**
         * 只有如下消息类型，携带的消息数据内容不为空才可展示与点击查看详情
         */
        if (type == 2003
                || type == 4001
                || type == 4002
                || type == 5002
                || type == 5003
                || type == 6001
                || type == 8001
                || type == 10001) {
            // Codes in this group need a payload to be opened: data that is null, "" or exactly
            // "{}" gives false, and any other text gives true.
            return !TextUtils.isEmpty(data) && !TextUtils.equals("{}", data);
        }

        // Any code not listed above is marked showable, including codes that openMessage has no
        // case for.
        return true;
    }

    /**
     * 加载更多个人消息列表showable消息
     */
    private void loadMoreCheckable() {
        // Paging continues from the last loaded item, so with nothing loaded there is no anchor
        // and nothing is fetched.
        if (checkableItems.isEmpty()) {
            return;
        }

        // 读取分页加载数据
        Message2 lastMsg = checkableItems.get(checkableItems.size() - 1).getData();
        // Counts the trailing loaded items that share the last item's timestamp; for example, if
        // the last three all have time T, sameTime becomes 3.
        int sameTime = 0;
        for (int i = checkableItems.size() - 1; i >= 0
                && Objects.equals(checkableItems.get(i).getData().getMsgTime(), lastMsg.getMsgTime()); i--) {
            sameTime++;
        }
        // Reloads from T downward (msgTime <= T, newest first) and skips sameTime rows, so the
        // three rows at T already shown are not fetched again. Asks for 21 rows so the extra row
        // tells whether a further page exists.
        List<Message2> moreMessages = getMessageDao().queryBuilder().where(
                MessageDao.Properties.userId.eq(configService.getUserId()),
                MessageDao.Properties.msgType.notEq(1001),
                MessageDao.Properties.msgTime.le(lastMsg.getMsgTime()))
                .orderDesc(MessageDao.Properties.msgTime)
                .limit(21)
                .offset(sameTime)
                .list();


        // The query has already run by this point; without a view its result is dropped and the
        // list is left unchanged.
        if (getView() == null) {
            return;
        }

        // 当前分页是否还有更多，给出提示信息
        if (moreMessages == null || moreMessages.isEmpty()) {
            hasMore = false;
            getView().showPersonalNoMore();
        } else {
            // A 21st row means another page exists. That row (index 20) is dropped, so at most 20
            // are appended: 21 rows keep 20 with hasMore true, and 7 rows keep 7 with hasMore
            // false.
            hasMore = moreMessages.size() > 20;
            if (hasMore) {
                moreMessages.remove(20);
            }
            checkableItems.addAll(toCheckableItems(moreMessages));
            // The list refresh is posted to the Handler of the calling thread's Looper, so it runs
            // after this method returns rather than inline.
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    getView().refreshPersonalList();
                }
            });

        }
    }

    /**
     * 加载更多公共消息列表消息
     */
    private void loadMoreMessages() {
        // 读取分页加载数据
        if (messages.isEmpty()) {
            return;
        }
        // Uses the same timestamp anchor, sameTime offset and 21-row probe as loadMoreCheckable,
        // applied to type 1001 rows kept as plain entities.
        final Message2 lastMsg = messages.get(messages.size() - 1);
        int sameTime = 0;
        for (int i = messages.size() - 1; i >= 0
                && Objects.equals(messages.get(i).getMsgTime(), lastMsg.getMsgTime()); i--) {
            sameTime++;
        }

        List<Message2> moreMessages = getMessageDao().queryBuilder().where(
                MessageDao.Properties.userId.eq(configService.getUserId()),
                MessageDao.Properties.msgType.eq(1001),
                MessageDao.Properties.msgTime.le(lastMsg.getMsgTime()))
                .orderDesc(MessageDao.Properties.msgTime)
                .limit(21)
                .offset(sameTime)
                .list();

        if (getView() == null) {
            return;
        }

        // 当前分页是否还有更多，给出提示信息
        if (moreMessages == null || moreMessages.isEmpty()) {
            hasMore = false;
            getView().showPublicNoMore();
        } else {
            // As in personal paging, 21 rows set hasMore and the extra row is removed before the
            // rest are appended.
            hasMore = moreMessages.size() > 20;
            if (hasMore) {
                moreMessages.remove(20);
            }
            messages.addAll(moreMessages);
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    getView().refreshPublicList();
                }
            });
        }
    }

    /**
     * Opens the manager lazily, so a call after detachView has cleared it reopens it; each call
     * takes the DAO from the current session.
     */
    private MessageDao getMessageDao() {
        if (daoManager == null) {
            daoManager = GreenDaoManager.getInstance(getContext());
        }
        return daoManager.getDaoSession().getMessageDao();
    }

    @Override
    protected void detachView() {
        super.detachView();
        // Closes the database when the view leaves and clears the field, so getMessageDao or
        // attachView will open a new instance.
        daoManager.close();
        daoManager = null;
    }

    /**
     * 点击消息列表中的消息，展示消息详情或者跳转到相应页面
     *
     * @param position 消息或消息包装对象在列表中的索引
     */
    public void openMessage(int position) {
        // listMode decides which list the position indexes, so it must match the list the view is
        // showing.
        if (listMode == CommonConstants.TYPE_TWO) {
            Message2 message = messages.get(position);
            markAsRead(message);
            getView().openMessageDetail(message);
        } else {
            // Items that isShowable flagged false ignore the click and stay unread.
            if (!checkableItems.get(position).getMod()) {
                return;
            }

            Message2 message = checkableItems.get(position).getData();
            markAsRead(message);

            String data = message.getMsgData();
            // Payloads are JSON parsed with the API's Gson. A case whose parse gives null or lacks
            // the required fields opens nothing, although the message has already been marked
            // read.
            Gson gson = ApiServiceFactory.createGson();
            switch (message.getMsgType()) {
                case 2001:
                case 2002:
                case 2004:
                    getView().openBagList();
                    break;

                case 2003:
                    // Opens the order detail only when isIndependent is 1 and a bag id and bag
                    // type are present; otherwise it falls back to the bag list.
                    BagOrderInfo bagOrderInfo = gson.fromJson(data, BagOrderInfo.class);
                    if (bagOrderInfo != null && bagOrderInfo.getIsIndependent() == 1
                            && !TextUtils.isEmpty(bagOrderInfo.getBagId())
                            && bagOrderInfo.getBagType() != null) {
                        getView().openBagOrderDetail(bagOrderInfo);
                    } else {
                        getView().openBagList();
                    }
                    break;
                case 3001:
                case 3002:
                case 3003:
                    getView().openCouponList();
                    break;
                case 4001:
                case 4002:
                case 5002:
                case 5003:
                    ParkRecordInfo recordInfo = gson.fromJson(data, ParkRecordInfo.class);
                    if (recordInfo != null && recordInfo.getParkId() != null
                            && !TextUtils.isEmpty(recordInfo.getUniqueId())) {
                        // Of these four codes, only 5002 records an analytics event before the
                        // detail opens.
                        if (message.getMsgType() == 5002) {
                            AnalyticsUtils.onCountEvent(getContext(), "bill_details_parking", "消息入口");
                        }
                        getView().openParkRecordDetail(recordInfo);
                    }
                    break;
                case 4003:
                    getView().openPayList();
                    break;
                case 6001:
                    ParkRecordInfo parkRecordInfo = gson.fromJson(data, ParkRecordInfo.class);
                    if (parkRecordInfo != null && parkRecordInfo.getParkId() != null
                            && !TextUtils.isEmpty(parkRecordInfo.getUniqueId())) {
                        AnalyticsUtils.onCountEvent(getContext(), "bill_complain_details", "消息入口");
                        getView().openComplainDetail(parkRecordInfo);
                    }
                    break;
                case 8001:
                    Feedback feedback = gson.fromJson(data, Feedback.class);
                    if (feedback != null && feedback.getRecordId() != null) {
                        AnalyticsUtils.onCountEvent(getContext(), "customer_feedback_details", "消息入口");
                        getView().openFeedbackDetail(feedback);
                    }
                    break;
                case 10001:
                    HikLock lock = gson.fromJson(data, HikLock.class);
                    if (lock != null && !TextUtils.isEmpty(lock.getLockCode())) {
                        getView().openShareInfo(lock);
                    }
                    break;
                case 10006:
                    getView().openLockList();
                    break;
                case 11001:
                    getView().openMonitoredVehicleList();
                    break;
                case 11002:
                    getView().launchMiniProgram("YOUR_MINI_PROGRAM_ID", "pages/offlinePark/offlinePark");
                    break;
                case 11003:
                    getView().launchMiniProgram("YOUR_MINI_PROGRAM_ID", "pages/magnetism/index");
                    break;
                case 11004:
                    getView().launchMiniProgram("YOUR_MINI_PROGRAM_ID", "pages/operate/index");
                    break;
                // A code with no case here, such as one isShowable lets through by default, only
                // gets the read mark.
                default:
                    break;
            }
        }
    }

    @Override
    protected void attachView(UserMessageContract.MessageView view) {
        super.attachView(view);
        // Keeps a manager that is still open; a closed or missing one is replaced.
        if (daoManager == null || !daoManager.isOpen()) {
            daoManager = GreenDaoManager.getInstance(getContext());
        }
    }

    /**
     * 删除消息列表中的指定消息
     *
     * @param position 消息列表中的位置索引
     */
    public void deleteMessage(int position) {
        Message2 message;
        // Drops the entry from the list that listMode selects and refreshes that list before the
        // database row is deleted.
        if (listMode == CommonConstants.TYPE_TWO) {
            message = messages.get(position);
            messages.remove(position);
            getView().refreshPublicList();
        } else {
            message = checkableItems.get(position).getData();
            checkableItems.remove(position);
            getView().refreshPersonalList();
        }
        getMessageDao().delete(message);
    }

    /**
     * 刷新个人消息列表
     */
    public void refreshMessages() {
        // Switches to the personal list first, so later calls to loadMore, openMessage and
        // deleteMessage index this list.
        listMode = CommonConstants.TYPE_ONE;

        // Clearing drops earlier pages, so paging restarts from the newest message.
        checkableItems.clear();

        // 读取第一页加载数据；查询条数多查一条，用来控制是否还有更多；
        List<Message2> moreMessages = getMessageDao().queryBuilder().where(
                MessageDao.Properties.userId.eq(configService.getUserId()),
                MessageDao.Properties.msgType.notEq(1001))
                .orderDesc(MessageDao.Properties.msgTime)
                .limit(21)
                .list();

        // Uses the same 21-row probe as paging: with 25 stored personal messages, 21 come back,
        // hasMore becomes true and 20 are kept.
        if (moreMessages == null || moreMessages.isEmpty()) {
            hasMore = false;
        } else {
            hasMore = moreMessages.size() > 20;
            if (hasMore) {
                moreMessages.remove(20);
            }
            checkableItems.addAll(toCheckableItems(moreMessages));
        }
        // With no view attached, the page is still kept in checkableItems; only the display is
        // skipped.
        if (getView() != null) {
            getView().showPersonalMessages(checkableItems);
            if (!hasMore) {
                getView().showPersonalNoMore();
            }
        }
    }

    /**
     * 刷新公共消息列表
     */
    public void refreshSelectableMessages() {
        // Mirrors refreshMessages for type 1001 messages. These skip the showable wrapper because
        // openMessage opens any of them.
        listMode = CommonConstants.TYPE_TWO;

        messages.clear();

        // 读取第一页加载数据；查询条数多查一条，用来控制是否还有更多；
        List<Message2> moreMessages = getMessageDao().queryBuilder().where(
                MessageDao.Properties.userId.eq(configService.getUserId()),
                MessageDao.Properties.msgType.eq(1001))
                .orderDesc(MessageDao.Properties.msgTime)
                .limit(21)
                .list();

        if (moreMessages == null || moreMessages.isEmpty()) {
            hasMore = false;
        } else {
            hasMore = moreMessages.size() > 20;
            if (hasMore) {
                moreMessages.remove(20);
            }
            messages.addAll(moreMessages);
        }
        if (getView() != null) {
            getView().showPublicMessages(messages);
            if (!hasMore) {
                getView().showPublicNoMore();
            }
        }
    }

    public void loadMore() {
        // hasMore belongs to whichever list was last refreshed or paged, because both modes share
        // the one flag.
        if (listMode == CommonConstants.TYPE_ONE) {
            // 个人消息待展示通知加载
            if (hasMore) {
                loadMoreCheckable();
            } else {
                getView().showPersonalNoMore();
            }
        } else {
            //  公共消息加载
            if (hasMore) {
                loadMoreMessages();
            } else {
                getView().showPublicNoMore();
            }
        }
    }

    /**
     * 检测消息通知权限，如果消息通知被关闭且提示未被用户关闭，展示提示语。
     */
    public void checkNotificationPermission() {
        boolean enable = NotificationManagerCompat.from(getContext()).areNotificationsEnabled();
        if (enable) {
            getView().setNotificationTipVisible(false);
        } else {
            // With notifications off, the tip shows only while the stored close flag (default
            // false) is unset; with notifications on, it is always hidden.
            boolean isClose = (boolean) SPUtils.get(getContext(),
                    "NOTIFICATION_ENABLE_TIP_CLOSE_FLAG", false);
            getView().setNotificationTipVisible(!isClose);
        }
    }
}
