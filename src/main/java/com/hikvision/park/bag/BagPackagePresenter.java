/*
 * Drives the package-purchase screen. loadData fetches the berth business capacity and the parking
 * info together, then loads packages using the lock capacity, selects the first package and pushes
 * the plates, lock state and package list to the view. The plates, berth, selected package and
 * start time are shared state that view callbacks (plate, berth, start-time and package changes)
 * update and that showConfirm reads to fill the confirm dialog. setParams must run before
 * attachView, which throws otherwise. berthBusiCapacity is only set inside loadData, so
 * loadFloorsIfNeeded and the first package callback depend on loadData having delivered.
 */
package com.hikvision.park.bag;

import android.text.TextUtils;

import com.cloud.api.bean.BagPackage;
import com.cloud.api.bean.Berth;
import com.cloud.api.bean.BerthBusiCapacity;
import com.cloud.api.bean.ParkingFloorInfo;
import com.cloud.api.bean.ParkingInfo;
import com.cloud.api.bean.PlateInfo;
import com.cloud.api.response.ApiResult;
import com.hikvision.common.logging.Log4J;
import com.hikvision.park.common.base.BasePresenter;
import com.hikvision.park.common.helper.DateShift;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Action1;
import rx.functions.Func2;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * 停Ta套餐Presenter
 *
 */
public class BagPackagePresenter extends BasePresenter<BagPackageContract.View> {

    /**
     * Only used by onStartTimeChanged to report a start time outside the package's range.
     */
    private static final Logger LOG = Logger.getLogger(BagPackagePresenter.class);

    /**
     * 车场Id
     */
    private int parkId;

    /**
     * 车场名称
     */
    private String parkName;

    /**
     * 车场地址
     */
    private String parkAddress;

    /**
     * 车牌列表信息
     */
    private List<PlateInfo> plateInfos = new ArrayList<>();

    /**
     * 车场列表
     */
    private List<ParkingInfo> parkingInfos;

    /**
     * 停Ta套餐列表
     */
    private List<BagPackage> bagPackages = new ArrayList<>();

    /**
     * 当前选中的套餐
     */
    private BagPackage selectedPackage;

    /**
     * 套餐起始时间(时段套餐用)
     */
    private String startTime;

    /**
     * 当前车位
     */
    private Berth berth;

    /**
     * 车场支持的业务功能能力
     */
    private BerthBusiCapacity berthBusiCapacity;

    /**
     * 套餐是否已经加载完成
     */
    private boolean packagesLoaded = false;

    /**
     * 参数是否初始化
     */
    private boolean paramsInitialized = false;

    /**
     * 获取停Ta套餐信息
     *
     * @param berthType 车位类型
     */
    private void getBagPackages(int berthType, List<String> plateColors) {
        // The first load appends to bagPackages instead of replacing it; getPackages is the path
        // that clears and reloads.
        addSubscription(
                cloudApi.getBagPackages("", parkId, berthType, plateColors)
                        .subscribe(subscribe(new Action1<ApiResult<BagPackage>>() {
                            @Override
                            public void call(ApiResult<BagPackage> bagPackages) {
                                List<BagPackage> packages = bagPackages.getList();
                                // An empty result leaves packagesLoaded false, so a later
                                // attachView will not try to reload the list.
                                if (packages.isEmpty()) {
                                    updateEmptyState();
                                    return;
                                }
                                BagPackagePresenter.this.bagPackages.addAll(packages);
                                // 初始化套餐信息
                                getView().showPlates(plateInfos);
                                applyLockCapacity();
                                // While nothing is selected yet, the plate-trimming branch of
                                // applySelectedPackage cannot apply, and the first package becomes
                                // the selection.
                                selectPackage(BagPackagePresenter.this.bagPackages.get(0));
                                getView().showPackages(BagPackagePresenter.this.bagPackages);
                                // 锁能力为2时，还需要获取车位信息
                                if (berthBusiCapacity.getLockCapacity() == 2) {
                                    refreshBerth(false);
                                }
                                packagesLoaded = true;
                            }
                        })));
    }

    /**
     * When switching from a type 1 package to type 2 or 3 while more than one plate is listed,
     * without forceChange only showPackage is called and selectedPackage is left unchanged; with
     * it the plates are cut to the first one before the package is selected.
     */
    private void applySelectedPackage(BagPackage pkg, boolean forceChange) {
        // 新套餐类型为2或3且当前套餐类型为1，此时界面车牌数大于1个，则车牌只留第一个，更新一下车牌界面
        if ((pkg.getPkgType() == 2 || pkg.getPkgType() == 3)
                && selectedPackage != null && selectedPackage.getPkgType() == 1
                && plateInfos.size() > 1) {
            if (forceChange) {
                PlateInfo firstPlate = plateInfos.get(0);
                plateInfos.clear();
                plateInfos.add(firstPlate);
                getView().showPlates(plateInfos);
            } else {
                getView().showPackage(pkg);
                return;
            }
        }

        this.selectedPackage = pkg;
        getView().showSelectedPackage(pkg);
        // The start time is editable only without a berth, for packages other than type 2 or 3,
        // and when min is strictly before max; compareTo is a text comparison, so the time strings
        // must sort in time order.
        if (!hasBerth() && pkg.getPkgType() != 2 && pkg.getPkgType() != 3 && hasValidTimeRange()) {
            getView().showParkingName(selectedPackage.getMinStartTime(), selectedPackage.getMaxStartTime());
            // A previous start time inside [min, max] is kept; an empty one or one outside the
            // range is replaced by the package's minimum.
            if (TextUtils.isEmpty(startTime)
                    || startTime.compareTo(selectedPackage.getMinStartTime()) < 0
                    || startTime.compareTo(selectedPackage.getMaxStartTime()) > 0) {
                startTime = selectedPackage.getMinStartTime();
            }
            // The end shown is the start shifted by the package duration through DateShift.
            getView().showStartTime(startTime, DateShift.shiftDate(startTime,
                    selectedPackage.getDuration()), true);
        } else {
            // Clearing startTime makes getStartTimeText fall back to the package minimum (type 1)
            // or its default start (other types).
            startTime = null;
            getView().showStartTime(pkg.getDefaultStartTime(), pkg.getDefaultEndTime(), false);
        }
    }

    /**
     * Fetches the berth for the current plate colours. When updatePackage is true it then reloads
     * with type 2, which reselects the first package; hasBerth in getPackages then reads the newly
     * stored berth.
     */
    private void refreshBerth(final boolean updatePackage) {
        addSubscription(
                cloudApi.getBerth(parkId, getPlateColors(), 1)
                        .subscribe(subscribe(new Action1<Berth>() {
                            @Override
                            public void call(Berth berth) {
                                BagPackagePresenter.this.berth = berth;
                                getView().showBerthNo(berthNoOf(berth), hasCameraLock(berth));
                                if (updatePackage) {
                                    getPackages(2);
                                }
                            }
                        })));
    }

    /**
     * Returns "" for a null berth or an empty berth number, so the view never receives null.
     */
    private String berthNoOf(Berth berth) {
        return berth == null || TextUtils.isEmpty(berth.getBerthNo()) ? "" : berth.getBerthNo();
    }

    /**
     * Replaces the whole package list. The berth flag sent here is 1 with a berth number and 0
     * without. type 1 keeps the matching package highlighted; type 2 reselects the first one.
     */
    private void getPackages(final int type) {
        addSubscription(
                cloudApi.getBagPackages("", parkId, hasBerth() ? 1 : 0, getPlateColors())
                        .subscribe(subscribe(new Action1<ApiResult<BagPackage>>() {
                            @Override
                            public void call(ApiResult<BagPackage> bagPackages) {
                                BagPackagePresenter.this.bagPackages.clear();
                                BagPackagePresenter.this.bagPackages.addAll(bagPackages.getList());
                                showPackagesFor(type);
                            }
                        })));
    }

    private void showPackagesFor(int type) {
        if (bagPackages.isEmpty()) {
            updateEmptyState();
            return;
        }
        switch (type) {
            case 1:
                // 找到与当前选中套餐相同的套餐下标，找不到时为0
                int index = 0;
                if (selectedPackage != null) {
                    int position = 0;
                    for (BagPackage bp : bagPackages) {
                        if (bp.getPkgType().intValue() == selectedPackage.getPkgType().intValue()
                                && bp.getDuration().intValue() == selectedPackage.getDuration().intValue()) {
                            index = position;
                            break;
                        }
                        position += 1;
                    }
                }
                getView().showPackageList(bagPackages, index);
                break;
            // Goes through the non-forcing path. If the old package was type 1 with several plates
            // and the first one is type 2 or 3, only showPackage is called and the old selection
            // stays.
            case 2:
                selectPackage(bagPackages.get(0));
                getView().showPackages(bagPackages);
                break;
            // Other type values store the list without updating the view.
            default:
                break;
        }
    }

    private boolean hasBerthNo(Berth berth) {
        return berth != null && !TextUtils.isEmpty(berth.getBerthNo());
    }

    /**
     * 是否能看到车位的摄像头画面
     * - 该车位有摄像头监控，并且为自动升降锁
     *
     * @param berth 车位
     * @return 能否看到摄像头画面
     */
    private boolean hasCameraLock(Berth berth) {
        // The monitor flag is null-checked first because comparing a null Integer with 1 would
        // unbox it and throw.
        return berth != null
                && berth.getHasCameraMonitor() != null
                && berth.getHasCameraMonitor() == 1
                && berth.isAutoLiftingLock();
    }

    /**
     * Callers reset when berth presence or the plate colour mix changes. attachView later reloads
     * the packages when they were loaded and the selection is null.
     */
    private void resetSelection() {
        selectedPackage = null;
        startTime = null;
        getView().clearTimeSelection();
        getView().showStartTime("", "", false);
    }

    /**
     * Requires a selected package. Equal min and max count as no range, so the start time is then
     * not editable.
     */
    private boolean hasValidTimeRange() {
        return !TextUtils.isEmpty(selectedPackage.getMinStartTime())
                && !TextUtils.isEmpty(selectedPackage.getMaxStartTime())
                && selectedPackage.getMinStartTime().compareTo(selectedPackage.getMaxStartTime()) < 0;
    }

    /**
     * Shows "no floors" for a null or empty list. If at least one floor has a picture URL, the
     * picture variant is shown; otherwise the plain list. The current berth, possibly null, is
     * passed along.
     */
    private void queryPlanGraph() {
        addSubscription(
                cloudApi.getParkingFloors(parkId, 2, getPlateColors(), 1)
                        .subscribe(subscribe(new Action1<ApiResult<ParkingFloorInfo>>() {
                            @Override
                            public void call(ApiResult<ParkingFloorInfo> result) {
                                List<ParkingFloorInfo> floorInfos = result.getList();
                                if (floorInfos == null || floorInfos.isEmpty()) {
                                    getView().showNoFloorPics();
                                    return;
                                }
                                for (int i = 0; i < floorInfos.size(); i++) {
                                    if (!TextUtils.isEmpty(floorInfos.get(i).getFloorPicURL())) {
                                        getView().showFloorPicsWithPic(floorInfos, berth);
                                        return;
                                    }
                                }
                                getView().showFloorPics(floorInfos, berth);
                            }
                        })));
    }

    /**
     * For type 1 this is the chosen start time or, if none, the package minimum; other types use
     * the server's default start.
     */
    private String getStartTimeText() {
        if (selectedPackage == null) {
            return "";
        }
        return selectedPackage.getPkgType() == 1 ? (TextUtils.isEmpty(startTime)
                ? selectedPackage.getMinStartTime()
                : startTime) : selectedPackage.getDefaultStartTime();
    }

    /**
     * For type 1 the end is derived from getStartTimeText plus the duration, so it follows the
     * fallback above.
     */
    private String getEndTimeText() {
        if (selectedPackage == null) {
            return "";
        }
        return selectedPackage.getPkgType() == 1 ? DateShift
                .shiftDate(getStartTimeText(), selectedPackage.getDuration())
                : selectedPackage.getDefaultEndTime();
    }

    /**
     * Uses 2 for a berth with a number and 1 otherwise, the codes the confirm dialog expects.
     */
    private int getBerthType() {
        return hasBerth() ? 2 : 1;
    }

    private String getBerthNo() {
        return berthNoOf(berth);
    }

    private boolean hasBerth() {
        return hasBerthNo(berth);
    }

    /**
     * Distinct colours, in plate order, as strings. Example: plates with colours 5, 1, 5 give
     * ["5", "1"]; no plates gives ["1"].
     */
    private List<String> getPlateColors() {
        List<String> plateColors = new ArrayList<>();
        for (PlateInfo plateInfo : plateInfos) {
            if (plateColors.contains(plateInfo.getPlateColor().toString())) {
                continue;
            }
            plateColors.add(plateInfo.getPlateColor().toString());
        }
        if (plateColors.isEmpty()) {
            plateColors.add(String.valueOf(1));
        }
        return plateColors;
    }

    /**
     * Capacity 2 hides the own-lock info and shows the camera, 3 shows both, and any other value
     * shows only the lock.
     */
    private void applyLockCapacity() {
        boolean showCamera = false;
        boolean berthLock = true;
        switch (berthBusiCapacity.getLockCapacity()) {
            case 2:
                berthLock = false;
                showCamera = true;
                break;
            case 3:
                showCamera = true;
                break;
            default:
                break;
        }
        getView().showLockState(berthLock, showCamera);
    }

    /**
     * The tip flag is true only when there is at least one plate and every plate has colour 5.
     * Example: [5, 5] gives true, [5, 1] and [] give false.
     */
    private void updateEmptyState() {
        boolean onlyCheckUsed = false;
        boolean hasCheckUsed = false;
        boolean hasNotUseCheck = false;
        for (PlateInfo plateInfo : plateInfos) {
            int plateColor = plateInfo.getPlateColor();
            if (5 == plateColor) {
                hasCheckUsed = true;
            } else {
                hasNotUseCheck = true;
            }
        }
        if (hasCheckUsed && !hasNotUseCheck) {
            onlyCheckUsed = true;
        }
        getView().showCameraTip(onlyCheckUsed);
    }

    /**
     * A missing list or selection takes priority and shows the empty tip; only after that is an
     * empty plate list reported.
     */
    public void showConfirm(int payType) {
        if (bagPackages == null || bagPackages.isEmpty() || selectedPackage == null) {
            updateEmptyState();
            return;
        }
        if (plateInfos.isEmpty()) {
            getView().showNoPlateHint();
            return;
        }
        getView().showConfirmDialog(payType, parkId, plateInfos,
                getBerthNo(), getBerthType(),
                selectedPackage.getPkgType(),
                selectedPackage.getDuration(),
                selectedPackage.getPrice(), getStartTimeText(), getEndTimeText());
    }


    /**
     * 初始化参数
     *
     * @param parkId      车场Id
     * @param parkName    车场名称
     * @param parkAddress 车场地址
     * @param plateNo     车牌号
     * @param plateColor  车牌颜色
     */
    public void setParams(int parkId, String parkName, String parkAddress,
                          String plateNo, int plateColor) {
        // Each call appends the plate when plateNo is non-empty, so repeated calls add more
        // plates.
        this.parkId = parkId;
        this.parkName = parkName;
        this.parkAddress = parkAddress;
        if (!TextUtils.isEmpty(plateNo)) {
            PlateInfo plateInfo = new PlateInfo(plateNo, plateColor);
            plateInfos.add(plateInfo);
        }

        paramsInitialized = true;
    }

    /**
     * Non-forcing path: when switching from type 1 with several plates to type 2 or 3, the view is
     * only asked to show the package.
     */
    public void selectPackage(BagPackage bp) {
        applySelectedPackage(bp, false);
    }

    public void onBerthChanged(Berth berth) {
        // The old berth state must be read before this.berth is overwritten below.
        boolean hadBerth = hasBerthNo(this.berth);
        boolean hasBerth = hasBerthNo(berth);
        boolean hasCamera = hasCameraLock(berth);
        getView().showBerthState(berthNoOf(berth), hasBerth, hasCamera);

        // 有车位/无车位切换，清空已选套餐和套餐时间
        if (hadBerth != hasBerth) {
            resetSelection();
        }

        // 更新车位，无车位时刷新套餐列表
        this.berth = berth;
        // Only a null berth reloads the list; a berth without a number counts as no berth for
        // hasBerth but triggers no reload.
        if (berth == null) {
            getPackages(2);
        }
    }

    @Override
    protected void attachView(BagPackageContract.View view) {
        super.attachView(view);

        if (!paramsInitialized) {
            throw new RuntimeException("Params must be init before attach view");
        }

        // 套餐已加载过，但已选套餐被清空了，重新加载套餐数据
        if (packagesLoaded && selectedPackage == null) {
            getPackages(2);
        }
    }

    /**
     * Needs a selected package. Values outside [min, max] are logged and ignored, and editability
     * is recomputed from hasValidTimeRange.
     */
    public void onStartTimeChanged(String startTime) {
        if (startTime.compareTo(selectedPackage.getMinStartTime()) < 0
                || startTime.compareTo(selectedPackage.getMaxStartTime()) > 0) {
            LOG.error("Start time is out of range");
            return;
        }
        this.startTime = startTime;
        getView().showStartTime(startTime, DateShift
                .shiftDate(startTime, selectedPackage.getDuration()), hasValidTimeRange());
    }

    /**
     * A null or empty list is ignored and the old plates are kept.
     */
    public void onPlatesChanged(List<PlateInfo> plateInfoList) {
        if (plateInfoList == null || plateInfoList.isEmpty()) {
            return;
        }
        boolean oldSpecial = false;
        boolean oldCommon = false;
        for (PlateInfo plateInfo : this.plateInfos) {
            if (plateInfo.getPlateColor() == 5) {
                oldSpecial = true;
            } else {
                oldCommon = true;
            }
        }
        boolean newSpecial = false;
        boolean newCommon = false;
        for (PlateInfo plateInfo : plateInfoList) {
            if (plateInfo.getPlateColor() == 5) {
                newSpecial = true;
            } else {
                newCommon = true;
            }
        }
        // 车牌颜色组合发生变化时，重置已选套餐信息
        if ((oldSpecial == newSpecial && oldCommon == newCommon) == false) {
            resetSelection();
        }
        plateInfos.clear();
        plateInfos.addAll(plateInfoList);
        getView().showPlates(plateInfoList);

    }

    /**
     * Forcing path: when the plate count would conflict with a type 2 or 3 package, the plates are
     * cut to the first one.
     */
    public void chooseBagPackage(BagPackage pkg) {
        applySelectedPackage(pkg, true);
    }


    /**
     * Type 1 keeps the currently selected package highlighted in the refreshed list.
     */
    public void reloadPackages() {
        getPackages(1);
    }

    public void loadFloorsIfNeeded() {
        // Needs loadData to have stored berthBusiCapacity; only capacities 2 and 3 query floor
        // plans.
        int lockCapacity = berthBusiCapacity.getLockCapacity();
        if (lockCapacity == 3 || lockCapacity == 2) {
            queryPlanGraph();
        }
    }

    public void showNoPlate() {
        getView().showPayState(parkId);
    }

    public void loadData() {
        // 获取车场的业务能力和车场信息
        final Observable<BerthBusiCapacity> business = cloudApi.getBerthBusiCapacity(parkId, 1);
        Observable<ApiResult<ParkingInfo>> parkingInfo = cloudApi.getParkingInfos(parkId, 1);
        // zip emits once, after both calls have returned. The function stores the capacity and
        // shows the parking info, marking "several parkings" when the list has more than 1 entry.
        addSubscription(Observable.zip(business, parkingInfo,
                new Func2<BerthBusiCapacity, ApiResult<ParkingInfo>, Integer>() {
                    @Override
                    public Integer call(BerthBusiCapacity berthBusiCapacity,
                                        ApiResult<ParkingInfo> apiResult) {
                        parkingInfos = apiResult.getList();
                        getView().showBerthInfo(parkName, parkAddress, parkingInfos.size() > 1);
                        BagPackagePresenter.this.berthBusiCapacity = berthBusiCapacity;
                        return BagPackagePresenter.this.berthBusiCapacity.getLockCapacity();
                    }
                }).subscribe(new Subscriber<Integer>() {

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // An error from either request ends the chain, so no packages are loaded.
                        handleError(e);
                        LOG.fatal(Log4J.getErrorInfoFromException(e));
                    }

                    // Lock capacity 2 requests packages with berth flag 1; any other capacity uses
                    // 0.
                    @Override
                    public void onNext(final Integer lockCapacity) {
                        // 获取停Ta套餐信息
                        getBagPackages(lockCapacity == 2 ? 1 : 0, getPlateColors());
                    }
                }));
    }


    /**
     * Reloads the packages after the berth arrives, reselecting the first package.
     */
    public void refreshBerth() {
        refreshBerth(true);
    }
}
