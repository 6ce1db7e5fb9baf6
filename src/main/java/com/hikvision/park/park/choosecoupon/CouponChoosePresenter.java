/*
 * Holds the choosable coupons and the rules for selecting them. loadCoupons fills the list with a
 * placeholder row at index 0 followed by the server's coupons, re-checks the codes chosen earlier
 * and hands the list to the view. After that, each row tap reaches onCouponClick, which changes
 * check states through setChecked and reports totals or prompts back to the view. selectedType,
 * selectedValue and numberLimit carry the selection state between calls, and
 * getSelectedCouponCodes turns the checked rows into the comma-separated result.
 */
package com.hikvision.park.park.choosecoupon;

import android.text.TextUtils;

import com.cloud.api.bean.ChooseCouponListInfo;
import com.cloud.api.bean.Coupon;
import com.hikvision.park.common.base.BasePresenter;

import java.util.ArrayList;
import java.util.List;

import rx.functions.Action1;

public class CouponChoosePresenter extends BasePresenter<CouponChooseContract.View> {
    private int reduceTimeThreshold;
    private int reduceFeeThreshold;
    /**
     * -1 means no type is selected.
     */
    private int selectedType = -1;
    /**
     * The running total of checked coupon values, compared against the thresholds before another
     * same-type coupon may be added.
     */
    private Integer selectedValue = 0;
    /**
     * The view binds this same instance into its adapter, so it is cleared and refilled but never
     * replaced.
     */
    private List<Coupon> coupons = new ArrayList<>();
    /**
     * Stays unlimited until the first load completes.
     */
    private int numberLimit = Integer.MAX_VALUE;

    /**
     * 当用户点击优惠券时，根据以下逻辑进行选择判定：
     * <br> 1.没有已选择的优惠券时，直接选择
     * <br> 2.当已经有至少一张优惠券已选择时：
     * <ol>
     * <li>当numberLimit大于1时：
     * <br> 满减/减时长类型的优惠券已选择的减免总金额（总时长）达到费用（时长）后，不能再选择同类型的优惠券</li>
     * <li>已选择多张时，选择与已选类型不一致的优惠券会提示是否更换已选类型</li>
     * <li>当选择总数已经累计到了上限，就给出提示，即已选择数量  >= numberLimit </li>
     * </ol>
     *
     * @param position 选择的位置
     */
    public void onCouponClick(int position) {
        // A position outside the list is ignored.
        if (position >= coupons.size() || position < 0) {
            return;
        }
        Coupon e = coupons.get(position);
        Integer type = e.getCouponType();
        // Blocks adding an unchecked coupon of the selected type 0 or 3 once the total already
        // reaches that type's threshold. Example: fee threshold 500 and deduction coupons of 300
        // and 200 checked, so the total is 500; tapping a third deduction coupon shows the
        // over-fee prompt and nothing changes.
        if (numberLimit > 1
                && !e.isCheck()
                && ((type == 0 && selectedType == 0 && selectedValue >= reduceFeeThreshold)
                || (type == 3 && selectedType == 3 && selectedValue >= reduceTimeThreshold))) {
            getView().showOverParkFee();
            return;
        }

        // Counts the checked rows and records the first checked one with its index. The
        // placeholder at 0 counts like any other row.
        int checked = 0;
        int index = 0;
        Coupon firstCoupon = null;
        for (int i = 0; i < coupons.size(); i++) {
            if (coupons.get(i).isCheck()) {
                checked++;
                if (firstCoupon == null) {
                    firstCoupon = coupons.get(i);
                    index = i;
                }
            }
        }
        // With several rows checked, tapping a checked row unchecks it. Tapping an unchecked row
        // of the selected type adds it unless the count has reached numberLimit; with a limit of 3
        // and 3 checked, the limit prompt shows. A row of another type goes to the confirm dialog.
        if (checked > 1) {
            if (e.isCheck() || selectedType == type) {
                if (e.isCheck()) {
                    setChecked(position, false);
                } else {
                    if (checked >= numberLimit && !e.isCheck()) {
                        getView().showLimitExceeded(numberLimit);
                        return;
                    } else {
                        setChecked(position, true);
                    }
                }
            } else {
                // Returns before the total is recomputed. selectSingleCoupon completes the change
                // if the user confirms.
                getView().confirmChangeType(position, e);
                return;
            }
        } else if (checked == 1) {
            // With exactly one row checked, tapping the checked placeholder at row 0 is ignored,
            // so it stays selected. Tapping any other checked row unchecks it and clears the type,
            // which leaves nothing checked.
            if (e.isCheck()) {
                if (position == 0) {
                    return;
                }
                setChecked(position, false);
                selectedType = -1;
            } else {
                // With numberLimit 1, selectedType becomes -1 and never equals the checked row's
                // type, so the earlier row is always unchecked, giving single choice. Otherwise
                // both rows stay checked only when both are type 0 or both are type 3. Example: a
                // checked deduction coupon followed by a tap on a reduce-time coupon unchecks the
                // deduction coupon.
                if (numberLimit != 1) {
                    selectedType = type;
                } else {
                    selectedType = -1;
                }
                if (selectedType == firstCoupon.getCouponType()
                        && (selectedType == 0 || selectedType == 3)) {
                    if (checked >= numberLimit) {
                        getView().showLimitExceeded(numberLimit);
                        return;
                    }
                } else {
                    setChecked(index, false);
                }
                setChecked(position, true);
            }
        } else if (checked == 0) {
            // When nothing is checked, the tapped row is checked and its type becomes the selected
            // type.
            setChecked(position, true);
            selectedType = type;
        }
        // The count and total are rebuilt from every checked row, so they also reflect unchecks.
        // Other types, or a limit of 1, hide the total line.
        if ((selectedType == 0 || selectedType == 3) && numberLimit > 1) {
            int couponCount = 0;
            selectedValue = 0;
            for (int i = 0; i < coupons.size(); i++) {
                if (coupons.get(i).isCheck()) {
                    couponCount++;
                    selectedValue += coupons.get(i).getCouponValue();
                }
            }
            getView().showSummary(couponCount, selectedValue, selectedType);
        } else {
            getView().hideSummary();
        }
    }

    /**
     * parkFee feeds the deduction (type 0) check in onCouponClick, and parkTime feeds the
     * reduce-time (type 3) check.
     */
    public void setThresholds(int parkFee, int parkTime) {
        this.reduceTimeThreshold = parkTime;
        this.reduceFeeThreshold = parkFee;
    }

    public void selectSingleCoupon(int position, Coupon coupon) {
        // Leaves only position checked. Because setChecked skips rows already in the wanted state,
        // only the rows that change are redrawn. The type and total then come from that one
        // coupon.
        for (int i = 0; i < coupons.size(); i++) {
            if (position == i) {
                setChecked(position, true);
            } else {
                if (coupons.get(i).isCheck()) {
                    setChecked(i, false);
                }
            }
        }
        selectedType = coupon.getCouponType();
        selectedValue = coupon.getCouponValue();
        getView().hideSummary();
    }

    public void setChecked(int position, boolean isCheck) {
        // Changes the state and notifies the view only when the state differs, so repeated calls
        // do nothing.
        if (coupons.get(position).isCheck() != isCheck) {
            coupons.get(position).setCheck(isCheck);
            getView().updateCouponItem(position, coupons.get(position));
        }
    }

    /**
     * The callback clears and rebuilds the list, so any check states from before the load are
     * lost.
     */
    public void loadCoupons(final String parkOrderId, final Integer interfaceParamType, final
    Integer feeType, final String couponCode) {
        addSubscription(cloudApi.getChooseCouponList(parkOrderId,
                interfaceParamType, feeType)
                .subscribe(subscribe(new Action1<ChooseCouponListInfo>() {
                    @Override
                    public void call(ChooseCouponListInfo chooseCouponListInfo) {
                        coupons.clear();
                        // The placeholder goes at index 0 with type 99 and value 0. The view's
                        // first row layout and the check in getSelectedCouponCodes both expect it
                        // there.
                        Coupon coupon = new Coupon();
                        coupon.setCouponType(99);
                        coupon.setCouponCode("");
                        coupon.setCouponValue(0);
                        coupons.add(0, coupon);
                        coupons.addAll(chooseCouponListInfo.getList());
                        selectedValue = 0;
                        // Each comma-separated code is compared against every row. Each match is
                        // checked and its value added to the total, and selectedType takes the
                        // first matched type only if no type is set yet.
                        String[] selectedCodes = couponCode.split(",");
                        for (String selectedCode : selectedCodes) {
                            for (int i = 0; i < coupons.size(); i++) {
                                Coupon couponEntity = coupons.get(i);
                                if (TextUtils.equals(selectedCode, couponEntity.getCouponCode())) {
                                    couponEntity.setCheck(true);
                                    selectedValue += couponEntity.getCouponValue();
                                    if (selectedType == -1){
                                        selectedType = couponEntity.getCouponType();
                                    }
                                }
                            }
                        }
                        getView().showCoupons(coupons);
                        // The count shown is the number of codes passed in, not the number of rows
                        // matched. For example, "A,B" shows a count of 2, and a single code hides
                        // the line.
                        if (selectedCodes.length > 1) {
                            getView().showSummary(selectedCodes.length, selectedValue, selectedType);
                        } else {
                            getView().hideSummary();
                        }
                        // numberLimit is set only after the view has the list.
                        numberLimit = chooseCouponListInfo.getNumberLimit();
                    }
                })));
    }

    public String getSelectedCouponCodes() {
        // Returns an empty string when there are no rows or when the placeholder row is checked.
        if (coupons == null || coupons.isEmpty() || coupons.get(0).isCheck()) {
            return "";
        }

        // Otherwise joins the codes of the checked rows with commas in list order; for example,
        // checked rows with codes A and C give "A,C".
        StringBuilder stringBuilder = new StringBuilder();
        for (int i = 0; i < coupons.size(); i++) {
            if (coupons.get(i).isCheck()) {
                if (stringBuilder.length() > 0) {
                    stringBuilder.append(",");
                }
                stringBuilder.append(coupons.get(i).getCouponCode());
            }
        }
        return stringBuilder.toString();
    }
}
