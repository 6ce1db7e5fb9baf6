/*
 * Runs the berth booking screen as a state machine over fields shared by network callbacks and
 * view calls. initParams must run before attachView, which throws otherwise. The first attach
 * shows the park and plate, and an attach after initParams or a plate change loads capacity. The
 * capacity code picks the booking mode, may load the berth, and then loads packages with the first
 * one preselected. submitBooking checks the plate and the package, then passes the stored state to
 * the view's confirmBooking.
 */
package com.hikvision.park.book.bookberth;

import android.text.TextUtils;

import com.cloud.api.bean.BasePackage;
import com.cloud.api.bean.Berth;
import com.cloud.api.bean.ParkingBookOrBagCapacity;
import com.cloud.api.bean.ParkingFloorInfo;
import com.cloud.api.response.ApiResult;
import com.hikvision.park.common.base.BasePresenter;

import java.util.ArrayList;
import java.util.List;

import rx.functions.Action1;

import org.apache.log4j.Logger;

public class BookBerthPresenter extends BasePresenter<BookBerthContract.BookBerthView> {

    private static final Logger LOGGER = Logger.getLogger(BookBerthPresenter.class);

    //停车场id
    private int berthId;

    //停车场名称
    private String parkName;

    //停车场地址
    private String parkAddress;

    //车牌
    private String plateNo;

    //楼层编号
    private int floorId;

    //包时时长
    private int packageDuration;

    //套餐金额
    private int packagePrice;

    //是自己预定还是为他人预订
    private boolean isForSelf;

    //停车场所有套餐
    private List<BasePackage> packageList;

    //停车场剩余车位数信息
    private ParkingBookOrBagCapacity capacityInfo;

    //标识传入的参数是否已经初始化完毕
    private boolean paramsInitialized = false;

    /**
     * Makes sure park and plate are shown only on the first attach, so a re-attached view is not
     * refilled.
     */
    private boolean viewInitialized = false;

    /**
     * Set by initParams and changePlate and cleared by attachView, so capacity loads once per
     * change rather than on every attach.
     */
    private boolean needsReload;

    /**
     * Comes from initParams or setBerth, or is fetched by loadBerth. Once it is set, loadBerth
     * shows it without a request.
     */
    private Berth berth;

    /**
     * Mode 1 shows a selectable list and keeps the current duration selected. Mode 2 selects the
     * first package. With a null or empty list, the price becomes 0, which blocks submitBooking.
     * Any other mode does nothing with a non-empty list.
     */
    private void showPackages(int positionPrompt, List<BasePackage> bagPackages) {
        if (bagPackages == null || bagPackages.isEmpty()) {
            getView().showCanSubmit(floorId == 5);
            packagePrice = 0;
        } else {
            if (positionPrompt == 1) {
                // 没有匹配的时长时选中第一个
                int selectedPosition = 0;
                if (packageList != null) {
                    int position = 0;
                    // For example, with durations [1, 2, 4] and packageDuration 2,
                    // selectedPosition is 1. With packageDuration 3 nothing matches and it stays
                    // 0.
                    for (BasePackage basePackage : bagPackages) {
                        if (basePackage.getDuration().intValue() == packageDuration) {
                            selectedPosition = position;
                            break;
                        }
                        position++;
                    }
                }
                getView().showPackageList(bagPackages, selectedPosition);
            } else if (positionPrompt == 2) {
                // selectPackage stores the first package's duration and price and echoes them to
                // the view before the list is shown.
                BasePackage basePackage = bagPackages.get(0);
                selectPackage(basePackage.getDuration().intValue(), basePackage.getPrice().intValue());
                getView().showPackage(bagPackages);
            }
        }
    }

    /**
     * 加载停车场包时套餐信息
     */
    private void loadPackages(int positionPrompt) {
        // Each response replaces packageList before it is rendered.
        addSubscription(cloudApi.getPackageList(berthId).subscribe(subscribe(new Action1<ApiResult<BasePackage>>() {
            @Override
            public void call(ApiResult<BasePackage> result) {
                packageList = result.getList();
                showPackages(positionPrompt, packageList);
            }
        })));
    }


    /**
     * Wraps floorId as a one-element string list, for example 5 becomes ["5"]. It is sent as the
     * list argument of the capacity, floor and berth requests.
     */
    private List<String> buildDayList(int day) {
        List<String> dayList = new ArrayList<String>();
        dayList.add(String.valueOf(day));
        return dayList;
    }

    /**
     * 加载楼层信息
     */
    private void loadFloorInfo() {
        addSubscription(
                cloudApi.getParkingFloorInfo(berthId, 
                        2, buildDayList(floorId), 2).subscribe(subscribe(new Action1<ApiResult<ParkingFloorInfo>>() {
                    @Override
                    public void call(ApiResult<ParkingFloorInfo> result) {
                        List<ParkingFloorInfo> pkFloorInfoList = result.getList();
                        if (pkFloorInfoList != null && !pkFloorInfoList.isEmpty()) {
                            boolean hasPic = false;
                            // A single floor with a non-empty picture URL is enough to choose the
                            // picture layout for all floors.
                            for (int i = 0; i < pkFloorInfoList.size(); i++) {
                                if (!TextUtils.isEmpty(
                                        pkFloorInfoList.get(i).getFloorPicURL())) {
                                    hasPic = true;
                                    break;
                                }
                            }
                            if (hasPic) {
                                getView().showFloorWithPic(pkFloorInfoList, berth);
                            } else {
                                getView().showFloorList(pkFloorInfoList, berth);
                            }
                        } else {
                            getView().showNoFloor();
                        }
                    }
                })));
    }

    /**
     * Checks run in order: plate first, then package. Only when both pass does the view get the
     * booking.
     */
    public void submitBooking(int poolId) {
        if (TextUtils.isEmpty(plateNo)) {
            getView().showPlateEmpty();
            return;
        }
        // Either value at 0 blocks submission, for example after an empty package list set the
        // price to 0.
        if (this.packageDuration == 0 || this.packagePrice == 0) {
            getView().showCanSubmit(floorId == 5);
            return;
        }
        // The berth number is sent only when booking for oneself with a known berth; otherwise an
        // empty string is sent. isForSelf maps to 2 or 1, matching setBookingType.
        getView().confirmBooking(poolId, berthId, plateNo, floorId, berth != null && isForSelf ? berth.getBerthNo() : "", 
                                 isForSelf ? 2 : 1, packageDuration, packagePrice);
    }

    /**
     * These stored values are what submitBooking later sends.
     */
    public void selectPackage(int packageDuration, int packagePrice) {
        this.packageDuration = packageDuration;
        this.packagePrice = packagePrice;
        getView().showSelectedPackage(packageDuration, packagePrice);
    }

    /**
     * Must run before attachView. It sets needsReload, so the next attach loads capacity.
     */
    public void initParams(int berthId, String parkName, String parkAddress, String plateNo, int floorId,
                           boolean isForSelf, Berth berth) {
        this.berthId = berthId;
        this.parkName = parkName;
        this.parkAddress = parkAddress;
        this.plateNo = plateNo;
        this.floorId = floorId;
        this.paramsInitialized = true;
        this.needsReload = true;
        this.isForSelf = isForSelf;
        this.berth = berth;
    }

    /**
     * The next loadBerth shows this berth without a request.
     */
    public void setBerth(Berth berth) {
        this.berth = berth;
    }

    @Override
    protected void attachView(BookBerthContract.BookBerthView view) {
        super.attachView(view);
        // The check runs after super.attachView, so the view is already passed on when it throws.
        if (!paramsInitialized) {
            throw new RuntimeException("Params must be init before attach view");
        }
        if (!viewInitialized) {
            viewInitialized = true;
            getView().showPark(parkName, parkAddress);
            getView().showPlate(plateNo);
        }
        // Reloads only after initParams or changePlate, so re-attaching the same state does not
        // reload it.
        if (needsReload) {
            needsReload = false;
            loadCapacity();
        }
    }

    /**
     * The same plate (TextUtils.equals also matches two nulls) is a no-op and floorId is not
     * updated. Otherwise the reload waits for the next attachView.
     */
    public void changePlate(String plateNo, int floorId) {
        if (TextUtils.equals(this.plateNo, plateNo)) {
            return;
        }
        getView().showPlate(plateNo);
        this.plateNo = plateNo;
        this.floorId = floorId;
        this.needsReload = true;
    }

    public void setBookingType(int bookingType) {
        // Only 2 means booking for oneself; any other value means booking for someone else.
        isForSelf = bookingType == 2;
    }

    public void requestPackages() {
        loadPackages(1);
    }

    /**
     * Requires loadCapacity to have stored a response with a non-null capacity, because the
     * comparisons unbox it. Floors load only for codes 2 and 3, the modes that load a berth.
     */
    public void checkFloorInfo() {
        if (capacityInfo.getCapacity() == 2 || capacityInfo.getCapacity() == 3) { 
            loadFloorInfo();
        }
    }

    public void showSelectedPlate() {
        getView().showBerthId(berthId);
    }

    /**
     * Capacity codes: null or 0 shows no capacity and stops. 3 selects booking for others with a
     * day choice and loads the berth. 2 selects booking for oneself and loads the berth. 1 selects
     * booking for others without a berth. Any other value leaves isForSelf as it is.
     */
    public void loadCapacity() {
        addSubscription(cloudApi.getBookOrBagCapacity(berthId, buildDayList(floorId), 2)
                                .subscribe(subscribe(new Action1<ParkingBookOrBagCapacity>() {
                    @Override
                    public void call(ParkingBookOrBagCapacity capacity) {
                        // The response is stored before any check, so checkFloorInfo sees even a
                        // response with no capacity.
                        capacityInfo = capacity;
                        // The null check must come before the == comparisons below, which unbox
                        // the value.
                        if (capacity.getCapacity() == null) {
                            getView().showNoCapacity();
                            return;
                        }
                        if (capacity.getCapacity() == 3) {
                            isForSelf = false;
                            getView().showDaySelect();
                            loadBerth();
                        } else if (capacity.getCapacity() == 2) {
                            isForSelf = true;
                            getView().showBookingForSelf();
                            loadBerth();
                        } else if (capacity.getCapacity() == 1) {
                            isForSelf = false;
                            getView().showBookingForOther();
                        } else if (capacity.getCapacity() == 0) {
                            getView().showNoCapacity();
                            return;
                        }
                        // Reached for codes 1, 2, 3 and any unknown code. Mode 2 preselects the
                        // first package.
                        loadPackages(2);
                    }
                })));
    }

    public void loadBerth() {
        // A cached berth is shown directly. A null server response leaves the berth unset and the
        // view unchanged.
        if (berth != null) {
            getView().showBerth(berth);
        } else {
            addSubscription(cloudApi.getBerth(
                    berthId, buildDayList(floorId), 2).subscribe(subscribe(new Action1<Berth>() {
                        @Override
                        public void call(Berth berth) {
                            if (berth == null) {
                                return;
                            }
                            // Caching the berth lets later loadBerth calls and submitBooking reuse
                            // it.
                            BookBerthPresenter.this.berth = berth;
                            getView().showBerth(BookBerthPresenter.this.berth);
                        }
                    })));
        }
    }
}
