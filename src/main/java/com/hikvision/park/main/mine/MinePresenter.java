/*
 * Keeps the three item lists shown on the "mine" screen (stat counts, service menu, business
 * entries) and pushes their changes to the MineView. The refresh methods build each list from
 * UiConfig flags and the cached app config. The first build is handed to the view, and later
 * builds refill the same list and only notify. Item values come from the last VariousInfo
 * snapshot, or 0 when none is held. loadVariousInfo fetches a new snapshot and writes it into
 * items already built, so it updates nothing for a list not yet built. attachView zeroes the shown
 * values once the user is found logged out.
 */
package com.hikvision.park.main.mine;

import com.cloud.api.SessionCache;
import com.cloud.api.bean.AppConfigInfo;
import com.cloud.api.bean.VariousInfo;
import com.hikvision.park.common.base.BasePresenter;
import com.hikvision.park.common.navigation.UiConfig;
import com.hikvision.park.zhoushan.R;

import java.util.ArrayList;
import java.util.List;

import rx.functions.Action1;

public class MinePresenter extends BasePresenter<MineContract.MineView> {

    // 统计数量项：车辆、收藏、优惠券等
    private List<MineItems.MineItem> statItems = new ArrayList<>();
    // 菜单项：账户余额、客服、系统设置等
    private List<MineItems.MineItem> menuItems = new ArrayList<>();
    // 业务项：停车缴费、停车记录等
    private List<MineItems.MineItem> businessItems = new ArrayList<>();

    /**
     * Last snapshot from loadVariousInfo. Null means nothing has loaded yet or it was cleared on
     * logout; the count getters then return 0. It is also the baseline that the balance and
     * parking-bill values are compared against before being updated.
     */
    private VariousInfo vehicleInfo;

    @Override
    protected void attachView(MineContract.MineView view) {
        super.attachView(view);
        // 未登录时清空已加载的统计数据
        if (!configService.isLogin() && vehicleInfo != null) {
            vehicleInfo = null;
            for (MineItems.MineItem item : statItems) {
                item.setValue(0);
            }
            getView().notifyVariousCountInfoChanged();
            // i tracks the list position so the view can refresh just the balance row. The loop
            // stops at the first item of type 1.
            int i = 0;
            for (MineItems.MineItem item : menuItems) {
                // 类型 1 为账户余额
                if (item.getItemType() == 1) {
                    item.setValue(0);
                    getView().notifyServiceItemChanged(i);
                    break;
                }
                i++;
            }
            updateParkingBillCount(0);
        }
    }

    public void loadVariousInfo() {
        addSubscription(cloudApi.getVariousInfo().subscribe(subscribe(false, new Action1<VariousInfo>() {
            @Override
            public void call(VariousInfo info) {
                // 检查统计数量项
                for (MineItems.MineItem item : statItems) {
                    // Maps each stat item's type to a snapshot field. For example, an item of type
                    // 3 gets getCouponNum(). Any other type hits continue, so its value is left
                    // untouched.
                    Integer value;
                    switch (item.getItemType()) {
                        case 1:
                            value = info.getVehicleNum();
                            break;

                        case 2:
                            value = info.getCollectionNum();
                            break;

                        case 3:
                            value = info.getCouponNum();
                            break;

                        case 4:
                            value = info.getLockNum();
                            break;

                        default:
                            continue;
                    }
                    item.setValue(value);
                }
                getView().notifyVariousCountInfoChanged();
                // 检查余额
                if (getAmountValue() != info.getAmount()) {
                    int j = 0;
                    for (MineItems.MineItem item : menuItems) {
                        if (item.getItemType() == 1) {
                            item.setValue(info.getAmount());
                            getView().notifyServiceItemChanged(j);
                            break;
                        }
                        j++;
                    }
                }
                // 检查停车账单数量
                if (getParkingBillCount() != info.getParkingBillNum()) {
                    updateParkingBillCount(info.getParkingBillNum());
                }
                // Must stay after both comparisons. Assigning earlier would make each comparison
                // see equal values and skip the balance and bill updates.
                vehicleInfo = info;
            }
        })));
    }

    /**
     * The first call builds the list and hands it to the view. Later calls clear and refill that
     * same list object, so the view's reference stays valid, and then only notify. Each rebuild
     * re-reads the config and flags.
     */
    public void refreshMenu() {
        if (menuItems.isEmpty()) {
            buildMenuItems();
            getView().showServiceItems(menuItems);
        } else {
            menuItems.clear();
            buildMenuItems();
            getView().notifyServiceItemsChanged();
        }
    }

    public void refreshBusiness() {
        if (businessItems.isEmpty()) {
            buildBusinessItems();
            getView().showBusinessItems(businessItems);
        } else {
            businessItems.clear();
            buildBusinessItems();
            getView().notifyBusinessItemsChanged();
        }
    }

    public void refreshStats() {
        if (statItems.isEmpty()) {
            buildStatItems();
            getView().showVariousCountInfo(statItems);
        } else {
            statItems.clear();
            buildStatItems();
            getView().notifyVariousCountInfoChanged();
        }
    }

    /**
     * Sets the first business item of type 1 (parking payment) to newVal and refreshes only that
     * row. If the business list has not been built, nothing changes.
     */
    private void updateParkingBillCount(int newVal) {
        int i = 0;
        for (MineItems.MineItem item : businessItems) {
            // 类型 1 为停车缴费
            if (item.getItemType() == 1) {
                item.setValue(newVal);
                getView().notifyBusinessItemChanged(i);
                break;
            }
            i++;
        }
    }

    /**
     * These getters return 0 when no snapshot is held. Items built before the first load or after
     * logout therefore show 0.
     */
    private int getVehicleCount() {
        return vehicleInfo == null ? 0 : vehicleInfo.getVehicleNum();
    }

    private int getCollectionCount() {
        return vehicleInfo == null ? 0 : vehicleInfo.getCollectionNum();
    }

    private int getCouponCount() {
        return vehicleInfo == null ? 0 : vehicleInfo.getCouponNum();
    }

    private int getLockCount() {
        return vehicleInfo == null ? 0 : vehicleInfo.getLockNum();
    }

    private int getParkingBillCount() {
        return vehicleInfo == null ? 0 : vehicleInfo.getParkingBillNum();
    }

    private int getAmountValue() {
        return vehicleInfo == null ? 0 : vehicleInfo.getAmount();
    }

    /**
     * Vehicle (1) and collection (2) are always added; coupon (3) and lock (4) are added only when
     * their flags are on. These type codes must match the switch in loadVariousInfo.
     */
    private void buildStatItems() {
        MineItems.MineItem vehicle = new MineItems.MineItem();
        vehicle.setTitleRes(R.string.vehicle);
        vehicle.setValue(getVehicleCount());
        vehicle.setItemType(1);
        statItems.add(vehicle);

        MineItems.MineItem collection = new MineItems.MineItem();
        collection.setTitleRes(R.string.collection);
        collection.setValue(getCollectionCount());
        collection.setItemType(2);
        statItems.add(collection);

        if (UiConfig.isCoupon()) {
            MineItems.MineItem coupon = new MineItems.MineItem();
            coupon.setTitleRes(R.string.coupon);
            coupon.setValue(getCouponCount());
            coupon.setItemType(3);
            statItems.add(coupon);
        }

        if (UiConfig.isLock()) {
            MineItems.MineItem lock = new MineItems.MineItem();
            lock.setTitleRes(R.string.parking_lock);
            lock.setValue(getLockCount());
            lock.setItemType(4);
            statItems.add(lock);
        }
    }

    /**
     * Only the parking-payment entry (type 1) carries a value, the bill count. That is the item
     * updateParkingBillCount looks for.
     */
    private void buildBusinessItems() {
        MineItems.MineItem parkingPayment = new MineItems.MineItem();
        parkingPayment.setTitleRes(R.string.pay_parking_fee);
        parkingPayment.setIconRes(R.drawable.ic_main_business_parking_payment);
        parkingPayment.setItemType(1);
        parkingPayment.setValue(getParkingBillCount());
        businessItems.add(parkingPayment);

        MineItems.MineItem parkRecord = new MineItems.MineItem();
        parkRecord.setTitleRes(R.string.park_record);
        parkRecord.setIconRes(R.drawable.ic_main_business_parking_record);
        parkRecord.setItemType(2);
        businessItems.add(parkRecord);

        if (UiConfig.isBookable()) {
            MineItems.MineItem book = new MineItems.MineItem();
            book.setTitleRes(R.string.book_order);
            book.setIconRes(R.drawable.ic_main_business_book);
            book.setItemType(3);
            businessItems.add(book);
        }

        if (UiConfig.isBagable()) {
            MineItems.MineItem bag = new MineItems.MineItem();
            bag.setTitleRes(R.string.bag_manage);
            bag.setIconRes(R.drawable.ic_main_business_bag);
            bag.setItemType(4);
            businessItems.add(bag);
        }
    }

    /**
     * The balance (1) and withhold (2) entries need a non-null app config. Balance also needs
     * balanceEnable to equal 1; withhold needs the auto-deduction flag and ICBC enable to equal 1.
     * Lock control (3) and invoice (4) follow their flags. Customer service, recommend and
     * settings (5 to 7) are always appended, so a built menu is never empty.
     */
    private void buildMenuItems() {
        AppConfigInfo appConfigInfo = SessionCache.getInstance(getContext()).getAppConfigInfo();
        if (appConfigInfo != null) {
            if (appConfigInfo.getBalanceEnable() != null && appConfigInfo.getBalanceEnable() == 1) {
                MineItems.MineItem amount = new MineItems.MineItem();
                amount.setTitleRes(R.string.account_balance);
                amount.setIconRes(R.drawable.ic_mine_amount);
                amount.setItemType(1);
                menuItems.add(amount);
            }
            if (UiConfig.isAutoDeduction() &&
                    appConfigInfo.getICBCEnable() == 1) {
                MineItems.MineItem withhold = new MineItems.MineItem();
                withhold.setTitleRes(R.string.open_withhold);
                withhold.setIconRes(R.drawable.ic_mine_withhold);
                withhold.setItemType(2);
                menuItems.add(withhold);
            }
        }
        if (UiConfig.isLock()) {
            MineItems.MineItem controlLock = new MineItems.MineItem();
            controlLock.setTitleRes(R.string.control_lock);
            controlLock.setIconRes(R.drawable.ic_mine_control_lock);
            controlLock.setItemType(3);
            menuItems.add(controlLock);
        }
        if (UiConfig.isInvoice()) {
            MineItems.MineItem invoiceManage = new MineItems.MineItem();
            invoiceManage.setTitleRes(R.string.invoice_manage);
            invoiceManage.setIconRes(R.drawable.ic_mine_invoice_manage);
            invoiceManage.setItemType(4);
            menuItems.add(invoiceManage);
        }
        MineItems.MineItem customerService = new MineItems.MineItem();
        customerService.setTitleRes(R.string.customer_service);
        customerService.setIconRes(R.drawable.ic_mine_customer_service);
        customerService.setItemType(5);
        menuItems.add(customerService);

        MineItems.MineItem recommend = new MineItems.MineItem();
        recommend.setTitleRes(R.string.recommend_to_friends);
        recommend.setIconRes(R.drawable.ic_mine_recommend);
        recommend.setItemType(6);
        menuItems.add(recommend);

        MineItems.MineItem setting = new MineItems.MineItem();
        setting.setTitleRes(R.string.system_setting);
        setting.setIconRes(R.drawable.ic_mine_setting);
        setting.setItemType(7);
        menuItems.add(setting);
    }
}
