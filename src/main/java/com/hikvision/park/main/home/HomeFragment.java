/*
 * Drives the app's home screen. It shows an advertising banner, a grid of business entries, a map
 * of nearby parking and several cards: a login prompt, upcoming book orders, current parking bills
 * and unpaid bills. The presenter pushes data back through the HomeView callbacks. Each card sits
 * in a ViewStub that is inflated on its first show and only has its visibility toggled after that.
 * The rootView is built once and reused across onCreateView calls. The autoLocateEnabled flag is
 * shared by the map listener, showParkingLots and onResume, so a single position fix recenters the
 * map and loads nearby parking. onResume re-arms the flag, and shouldRefresh asks the presenter to
 * reload the banner and the user's data.
 */
package com.hikvision.park.main.home;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.TextureMapView;
import com.cloud.api.SessionCache;
import com.cloud.api.bean.AdvertisingInfo;
import com.cloud.api.bean.BookOrderInfo;
import com.cloud.api.bean.HikLock;
import com.cloud.api.bean.ParkRecordInfo;
import com.cloud.api.bean.ParkingInfo;
import com.statusbar.helper.StatusBarHelper;
import com.facebook.drawee.view.SimpleDraweeView;
import com.hikvision.common.permission.OpenPermissionSettingHelper;
import com.hikvision.common.util.AmountUtils;
import com.hikvision.common.util.DateUtils;
import com.hikvision.common.util.DensityUtils;
import com.hikvision.common.util.DistanceConverter;
import com.hikvision.common.util.PermissionUtils;
import com.hikvision.common.util.SPUtils;
import com.hikvision.common.util.ToastUtils;
import com.hikvision.common.widget.AutoSwitchText;
import com.hikvision.park.bag.BagableParkingListActivity;
import com.hikvision.park.book.BookParkingListActivity;
import com.hikvision.park.common.analytics.AnalyticsUtils;
import com.hikvision.park.common.activity.CommonWebViewActivity;
import com.hikvision.park.common.base.BaseMvpFragment;
import com.hikvision.park.common.dialog.ConfirmDialog;
import com.hikvision.park.common.helper.PlateUtils;
import com.hikvision.park.common.navigation.UiConfig;
import com.hikvision.park.common.third.map.BaiduMapManagerImpl;
import com.hikvision.park.common.third.map.MapBridge;
import com.hikvision.park.controllock.ControlLockActivity;
import com.hikvision.park.detail.ParkingDetailActivity;
import com.hikvision.park.main.MainActivity;
import com.hikvision.park.main.map.MarkerIconFactory;
import com.hikvision.park.park.ParkRecordDetailActivity;
import com.hikvision.park.parkingregist.input.ParkingRegistActivity;
import com.hikvision.park.qrcode.ScanQRCodeActivity;
import com.hikvision.park.user.book.BookDetailActivity;
import com.hikvision.park.user.message.UserMessageListActivity;
import com.hikvision.park.user.park.pay.ParkingPayListActivity;
import com.hikvision.park.zhoushan.R;
import com.youth.banner.Banner;
import com.youth.banner.Transformer;
import com.youth.banner.listener.OnBannerListener;
import com.youth.banner.loader.ImageLoader;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The presenter and session fields used throughout are not declared here, so they come from
 * BaseMvpFragment or its ancestors. navigateTo, navigateToLogin and openMessageDetail come from
 * there too.
 */
public class HomeFragment extends BaseMvpFragment<HomePresenter> implements HomeContract.HomeView {
    /**
     * Created in initMap during initViews. onPause and onResume call it without a null check, so
     * they depend on onCreateView having run first.
     */
    private BaiduMapManagerImpl mapManager;
    ViewStub registerLoginStub;
    Banner banner;
    /**
     * 预约订单提示文字
     */
    private AutoSwitchText bookOrderSwitchText;
    ViewStub bookOrderStub;
    /**
     * 停车中账单
     */
    private View parkingBillItemView;
    /**
     * Assigned only inside initParkingBillView. showNoParkRecords therefore null-checks it, and
     * the show methods guard on parkingBillFrame instead.
     */
    ViewStub parkingBillStub;
    /**
     * A non-null value marks the parking bill stub as already inflated. showParkRecord and
     * showMultipleParkRecords use it to avoid inflating a second time.
     */
    FrameLayout parkingBillFrame;
    /**
     * 待缴费账单
     */
    View parkingArrearsView;
    ViewStub parkingArrearsStub;
    private TextView parkingArrearsTipText;
    /**
     * Holds the horizontal list used when more than one parking record is shown.
     * parkingBillItemView covers the single-record case.
     */
    private RecyclerView parkingBillRecyclerView;

    GridView businessGridView;
    /**
     * Each entry maps "image" to a drawable id and "name" to a label. onBusinessItemClick
     * identifies an entry by its image id. showRegisterStatus rewrites the name in place, and the
     * grid's SimpleAdapter reads the same maps.
     */
    List<Map<String, Object>> businessItems;
    View messageHintView;
    TextureMapView mapView;
    /** 蒙层view */
    View mapClickMaskView;
    TextView locationText;
    RelativeLayout nearestParkingInfoLayout;
    TextView parkingNameText, parkingInfoText, naviText;
    TextView nearbyParkingNumText;

    View registerLoginView;
    View bookOrderView;
    /**
     * Kept across onCreateView calls so that initViews, and the listeners it sets, run only once
     * for the fragment instance.
     */
    View rootView;

    /**
     * Remembers the last camera-permission dialog, so a new one can dismiss a still-visible
     * earlier one first.
     */
    private ConfirmDialog confirmDialog;
    /**
     * While true, the next position fix from the map moves the camera and loads nearby parking.
     * The first such fix clears it, and so does showParkingLots, which means later fixes are
     * ignored until onResume sets it again.
     */
    private boolean autoLocateEnabled = true;

    /**
     * A ViewStub can be inflated only once, so the inflated view is cached on the first call and
     * later calls just make it visible again.
     */
    private void showRegisterLoginView() {
        if (null == registerLoginView) {
            registerLoginStub = (ViewStub) rootView.findViewById(R.id.register_login_stub);
            registerLoginView = registerLoginStub.inflate();
            registerLoginView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    navigateToLogin();
                }
            });
        }
        registerLoginView.setVisibility(View.VISIBLE);
    }

    /**
     * Does nothing if the prompt was never inflated, because there is nothing on screen to hide.
     */
    private void hideRegisterLoginView() {
        if (registerLoginView != null) {
            registerLoginView.setVisibility(View.GONE);
        }
    }

    @Override
    public HomePresenter createPresenter() {
        return new HomePresenter();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated and wired only the first time. Later calls reuse the same tree,
        // which keeps the map, banner and stub state.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_home, container, false);
            initViews();
        }
        // A view can have only one parent, and adding one that still has a parent throws
        // IllegalStateException. The cached root is therefore detached from the container that
        // held it before it is returned.
        ViewGroup viewGroup = (ViewGroup) rootView.getParent();
        if (viewGroup != null) {
            viewGroup.removeView(rootView);
        }
        // 设置状态栏样式
        StatusBarHelper.setTransparentForView(getActivity(), 0, rootView.findViewById(R.id.app_bar_layout));
        StatusBarHelper.setStatusBarStyle(getActivity());
        return rootView;
    }

    private void initViews() {
        ImageButton scanQRCodeBtn = (ImageButton) rootView.findViewById(R.id.scan_qrcode_btn);
        // The scan button appears only when UiConfig.isCouponOrLock is true. Its click goes
        // through checkScanPermission before the scanner opens.
        if (UiConfig.isCouponOrLock()) {
            scanQRCodeBtn.setVisibility(View.VISIBLE);
            scanQRCodeBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    checkScanPermission();
                }
            });
        } else {
            scanQRCodeBtn.setVisibility(View.GONE);
        }
        // The views are initialized in a fixed order: banner, business grid, map, then the message
        // entry. Each step looks up its own views from rootView.
        initBanner();
        initBusinessGrid();
        initMap();
        initMessageLayout();

    }

    private void initMessageLayout() {
        RelativeLayout messageLayout = (RelativeLayout) rootView.findViewById(R.id.message_layout);
        messageHintView = rootView.findViewById(R.id.message_hint_view);
        // Records an analytics count event before opening the message list. The unread dot is
        // managed separately by updateMessageHint.
        messageLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsUtils.onCountEvent(getActivity(), "msg_list",
                        "\u9996\u9875\u6d88\u606f\u5165\u53e3");
                navigateTo(UserMessageListActivity.class);
            }
        });
    }

    private void initMap() {
        mapManager = new BaiduMapManagerImpl(getActivity());
        mapView = (TextureMapView) rootView.findViewById(R.id.map_view);
        // The view is bound and onCreate is forwarded before the listener is set. From then on,
        // onPause and onResume forward the matching lifecycle calls to the manager.
        mapManager.bindView(mapView,null);
        mapManager.onCreate();
        mapManager.setMapEventListener(new MapBridge.MapEventListener() {

            @Override
            public void onPositionChanged(double latitude, double longitude) {
                if (autoLocateEnabled) {
                    // The flag is cleared before moving the camera, so repeated fixes do not keep
                    // recentering the map or reloading parking.
                    autoLocateEnabled = false;
                    mapManager.moveTo(latitude, longitude);
                    presenter.loadNearbyParking(latitude, longitude);
                }
            }

            @Override
            public void onMessage(String city, String address) {
                locationText.setText(address);
                String locateCity = SessionCache.getInstance(getActivity()).getLocateCity();

                // The cached city is written only when the reported city is non-empty and differs
                // from it. An empty city, or one equal to the cached value, leaves the cache
                // unchanged.
                if (!TextUtils.isEmpty(city) && !TextUtils.equals(locateCity, city)) {
                    SessionCache.getInstance(getActivity()).setLocateCity(city);
                }
            }
        });
        View.OnClickListener mapClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The host activity is cast to MainActivity, so this fragment must live inside
                // MainActivity. The click then switches to tab index 1.
                MainActivity activity = (MainActivity) getActivity();
                activity.selectTab(1);
            }
        };
        mapClickMaskView = rootView.findViewById(R.id.map_click_mask_view);
        // The mask view and the nearby-count text share this listener, so tapping either one
        // switches tabs.
        mapClickMaskView.setOnClickListener(mapClickListener);

        locationText = (TextView) rootView.findViewById(R.id.location_tv);
        nearestParkingInfoLayout = (RelativeLayout) rootView.findViewById(R.id.nearest_parking_info_layout);
        nearestParkingInfoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsUtils.onCountEvent(getActivity(), "park_details",
                        "\u9996\u9875\u8ddd\u79bb\u6700\u8fd1\u505c\u8f66\u573a\u8be6\u60c5\u5165\u53e3");
                // The tag is the Integer park id stored by showParkingLots. The layout is visible
                // only when a nearest parking lot was found, so the tag is set whenever this can
                // be clicked.
                Integer parkId = (Integer) v.getTag();
                Intent intent = new Intent(getActivity(), ParkingDetailActivity.class);
                intent.putExtra("park_id", parkId);
                startActivity(intent);
            }
        });
        parkingNameText = (TextView) rootView.findViewById(R.id.parking_name_tv);
        parkingInfoText = (TextView) rootView.findViewById(R.id.parking_info_tv);
        naviText = (TextView) rootView.findViewById(R.id.navi_tv);
        naviText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsUtils.onCountEvent(getActivity(), "navigation",
                        "\u9996\u9875\u6700\u8fd1\u505c\u8f66\u70b9\u5bfc\u822a\u5165\u53e3");
                // Reads the same park id that showParkingLots stores on naviText, then hands it to
                // the map manager to start navigation.
                Integer parkId = (Integer) v.getTag();
                mapManager.startNavigation(parkId);
            }
        });
        nearbyParkingNumText = (TextView) rootView.findViewById(R.id.nearby_parking_num_tv);
        nearbyParkingNumText.setOnClickListener(mapClickListener);

    }

    private void onBusinessItemClick(int position) {
        Class<?> clazz = null;
        // The grid's contents depend on UiConfig flags, so a position does not identify an entry
        // by itself. For example, with only the pay and book entries enabled, book is at position
        // 1. The drawable id stored under "image" is used instead.
        Map<String, Object> itemMap = businessItems.get(position);
        switch ((Integer) itemMap.get("image")) {
            case R.drawable.btn_home_parking_pay: // 停车缴费
                clazz = ParkingPayListActivity.class;
                break;
            case R.drawable.btn_home_register_parking: // 车辆登记
                // 登记车牌号
                openMessageDetail(new AfterLoginAction() {
                    @Override
                    public void onLoggedIn() {
                        presenter.checkParkingStatus(true);
                    }
                });
                return;
            case R.drawable.btn_home_bag: // 包夜
                AnalyticsUtils.onEvent(getActivity(), "home_bag");
                clazz = BagableParkingListActivity.class;
                break;
            case R.drawable.btn_home_book: // 预约
                AnalyticsUtils.onEvent(getActivity(), "home_book");
                clazz = BookParkingListActivity.class;
                break;
        }
        // An image id that matches no case leaves clazz null, and the click then does nothing.
        if (clazz != null) {
            navigateTo(clazz);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Request code 2 matches the one passed by checkScanPermission.
        if (requestCode == 2) {
            // An empty grantResults array counts as a denial and leads to the settings dialog.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {// 允许权限
                navigateTo(ScanQRCodeActivity.class);
            } else {
                showOpenCameraPermissionDialog();
            }
        }
    }

    public void checkScanPermission() {
        // Status 1 shows the dialog that leads to the permission settings. Status 2 logs the scan
        // event and opens the scanner. Any other status does nothing in this listener.
        PermissionUtils.checkPermissionStatus(this, 2,
                new PermissionUtils.OnPermissionStateListener() {
                    @Override
                    public void onPermissionStateListener(int request, int status) {
                        switch (status) {
                            case 1:
                                // 弹出开启权限对话框
                                showOpenCameraPermissionDialog();
                                break;
                            case 2:
                                // 跳转到扫二维码界面
                                AnalyticsUtils.onEvent(getActivity(), "home_scan");
                                navigateTo(ScanQRCodeActivity.class);
                                break;
                        }
                    }
                });
    }

    private void showOpenCameraPermissionDialog() {
        // Dismissing the earlier dialog first keeps at most one of these dialogs on screen. The
        // field is then replaced by the new one.
        if (confirmDialog != null && !confirmDialog.isHidden()) {
            confirmDialog.dismiss();
        }
        confirmDialog = new ConfirmDialog();
        confirmDialog.setContent(getString(R.string.open_camera_permission));
        confirmDialog.setButtonTexts(getString(R.string.cancel), getString(R.string.open_permission));
        confirmDialog.setListener(new ConfirmDialog.ConfirmListener() {
            @Override
            public void onConfirm(boolean ok) {
                // Only the confirm button acts, by opening the permission settings. Cancelling
                // just closes the dialog.
                if (ok) {
                    // 打开权限设置
                    OpenPermissionSettingHelper helper = new OpenPermissionSettingHelper();
                    helper.openPermissionSetting(getActivity());
                }
            }
        });
        confirmDialog.show(getActivity().getSupportFragmentManager(), null);
    }

    private void initBusinessGrid() {
        // 初始化业务入口
        businessItems = new ArrayList<>();
        // The pay entry is always first. The register, bag and book entries follow in that fixed
        // order, each only when its UiConfig flag is on.
        Map<String, Object> map = new HashMap<>();
        map.put("image", R.drawable.btn_home_parking_pay);
        map.put("name", getString(R.string.pay_parking_fee));
        businessItems.add(map);
        if (UiConfig.isRegisterParking()) {
            map = new HashMap<>();
            map.put("image", R.drawable.btn_home_register_parking);
            map.put("name", getString(R.string.vehicle_register));
            businessItems.add(map);
        }
        if (UiConfig.isBagable()) {
            map = new HashMap<>();
            map.put("image", R.drawable.btn_home_bag);
            map.put("name", getString(R.string.do_bag));
            businessItems.add(map);
        }
        if (UiConfig.isBookable()) {
            map = new HashMap<>();
            map.put("image", R.drawable.btn_home_book);
            map.put("name", getString(R.string.book_park));
            businessItems.add(map);
        }

        businessGridView = (GridView) rootView.findViewById(R.id.main_business_grid_view);
        businessGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                onBusinessItemClick(position);
            }
        });

        int size = businessItems.size();
        // The grid uses one column per entry, up to four. For example, 3 entries give 3 columns,
        // while 5 entries give 4 columns with a second row holding one item.
        businessGridView.setNumColumns(size <= 4 ? size : 4);

        // With exactly two entries, the horizontal item layout is used with no spacing or padding.
        // Any other count uses the vertical layout with 10dp, converted to pixels, above and
        // below.
        if (size == 2) {
            businessGridView.setHorizontalSpacing(0);
            businessGridView.setPadding(0, 0, 0, 0);
        } else {
            int padding = DensityUtils.dp2px(getResources(), 10);
            businessGridView.setPadding(0, padding, 0, padding);
        }
        // The adapter wraps businessItems itself, so changing a map's "name" and calling
        // notifyDataSetChanged, as showRegisterStatus does, relabels the grid without rebuilding
        // it.
        SimpleAdapter adapter = new SimpleAdapter(getActivity(), businessItems,
                size == 2 ? R.layout.home_grid_view_item_horizontal_layout
                        : R.layout.home_grid_view_item_vertical_layout,
                new String[]{"image", "name"}, new int[]{R.id.item_img, R.id.item_name});
        businessGridView.setAdapter(adapter);
    }

    private void initBanner() {
        // 初始化广告轮播图
        banner = (Banner) rootView.findViewById(R.id.banner);
        // 设置Banner图片样式
        banner.setBannerStyle(1);
        // 设置Banner加载器
        banner.setImageLoader(new BannerImageLoader());
        // 设置Banner图片（初始化为空）
        List<String> urls = new ArrayList<>();
        // A single empty URL lets the banner start before any ads arrive. BannerImageLoader draws
        // bg_default_advertising for an empty path.
        urls.add("");
        banner.setImages(urls);
        // 设置Banner动画效果
        banner.setBannerAnimation(Transformer.Default);
        // 设置是否自动轮播
        banner.isAutoPlay(true);
        // 设置轮播时间
        banner.setDelayTime(5000);
        // 设置指示器位置（即小点的位置）
        banner.setIndicatorGravity(6);
        // 开始轮播
        banner.start();
        // Only the clicked position is passed on. The presenter maps it back to an advert, and
        // showAdvertisement opens the advert's page.
        banner.setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(int position) {
                presenter.onAdvertisementClick(position);
            }
        });
    }

    @Override
    public void showAdvertisement(AdvertisingInfo advertisement) {
        // Opens the advert URL and title in the common web view, with is_intercept passed as
        // false.
        Intent intencpt = new Intent(getActivity(), CommonWebViewActivity.class);
        intencpt.putExtra("web_url", advertisement.getAdvertUrl());
        intencpt.putExtra("web_title", advertisement.getAdvertTitle());
        intencpt.putExtra("is_intercept", false);
        startActivity(intencpt);
    }

    @Override
    public void showNoAdvertisements() {
        List<String> urls = new ArrayList<>();
        // Brings the banner back to the same single placeholder that initBanner starts with.
        urls.add("");// 第一张占位图片
        banner.update(urls);
    }

    @Override
    public void showAdvertisements(List<AdvertisingInfo> advertisements) {
        banner.update(getBannerUrls(advertisements));
    }

    /**
     * Produces one picture URL per advert, in order, so banner position i corresponds to advert i.
     * For example, three adverts give three URLs. A null or empty list gives a single empty
     * placeholder URL.
     */
    private List<String> getBannerUrls(List<AdvertisingInfo> advertisements) {
        List<String> urls = new ArrayList<>();
        if (advertisements != null && advertisements.size() > 0) {
            for (int i = 0, size = advertisements.size(); i < size; i++) {
                urls.add(advertisements.get(i).getPicUrl());
            }
        } else {
            urls.add("");
        }
        return urls;
    }

    @Override
    public void showParkingRecords(List<ParkRecordInfo> records) {
        // The arrears card is inflated and wired once. Later calls only refresh the tip text and
        // show the stub again.
        if (parkingArrearsView == null) {
            parkingArrearsStub = (ViewStub) rootView.findViewById(R.id.parking_arrears_stub);
            parkingArrearsView = parkingArrearsStub.inflate();
            parkingArrearsView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (records.size() == 1) {
                        AnalyticsUtils.onCountEvent(getActivity(), "bill_details_parked",
                                "\u9996\u9875\u5165\u53e3");
                        ParkRecordInfo record = records.get(0);
                        showBerthParking(record.getUniqueId(), record.getParkId());
                    } else {
                        AnalyticsUtils.onCountEvent(getActivity(), "bill_list",
                                "\u9996\u9875\u5165\u53e3");
                        openParkingPayList();
                    }
                }
            });
            parkingArrearsTipText = (TextView) parkingArrearsView.findViewById(R.id.parking_arrears_tip_tv);
        }
        // With exactly one record, the tip names its formatted plate. Any other count, zero
        // included, uses the count format. For example, 3 records format the number 3 into the
        // text.
        if (records.size() == 1) {
            parkingArrearsTipText.setText(getString(R.string.vehicle_has_one_arrears_format,
                    PlateUtils.formatPlateNo(records.get(0).getPlateNo())));
        } else {
            parkingArrearsTipText.setText(getString(R.string.you_has_some_arrears_format, records.size()));
        }
        // After inflation, calling setVisibility on a ViewStub is applied to the view it inflated.
        // That is why the stub reference is used for both showing and hiding.
        parkingArrearsStub.setVisibility(View.VISIBLE);
    }

    @Override
    public void showNoCompletedRecords() {
        // If the arrears card was never inflated, the stub is still null and there is nothing to
        // hide.
        if (parkingArrearsStub != null) {
            parkingArrearsStub.setVisibility(View.GONE);
        }
    }

    private void openParkingPayList() {
        Intent intent = new Intent(getActivity(), ParkingPayListActivity.class);
        startActivity(intent);
    }

    @Override
    public void showMultipleParkRecords(final List<ParkRecordInfo> records) {
        // The bill frame is inflated lazily. This also creates parkingBillRecyclerView, which the
        // lines below use.
        if (parkingBillFrame == null) {
            initParkingBillView();
        }

        // The single-record view and the list share the frame, so one is hidden whenever the other
        // is shown.
        parkingBillItemView.setVisibility(View.GONE);
        parkingBillRecyclerView.setVisibility(View.VISIBLE);

        // A new adapter is built on every call around the given list. showParkRecordList later
        // only notifies whatever adapter was last set here.
        CommonAdapter<ParkRecordInfo> adapter = new CommonAdapter<ParkRecordInfo>(
                getActivity(), R.layout.home_parking_bill_list_item_layout, records) {
            @Override
            protected void convert(final ViewHolder holder, final ParkRecordInfo info, final int position) {
                // 进场时间
                holder.setText(R.id.park_in_time_tv, info.getParkStartTime());
                // 车牌号
                holder.setText(R.id.plate_num_tv, info.getPlateNo());
                // 停车场名称
                holder.setText(R.id.park_name_tv, info.getParkingName());

                // The spacers pad only the two ends of the row. For example, with 3 records the
                // left spacer shows on item 0 and the right one on item 2. A single record shows
                // both.
                holder.setVisible(R.id.left_space_view, position == 0);
                holder.setVisible(R.id.right_space_view, position == records.size() - 1);
                // The lock button is shown only when getHasLock() is 1. Its click listener is
                // attached either way.
                holder.setVisible(R.id.control_lock_tv, (info.getHasLock() == 1));
                holder.setOnClickListener(R.id.control_lock_tv, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openControlLock(info);
                    }
                });
                holder.setOnClickListener(R.id.parking_bill_tv, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AnalyticsUtils.onCountEvent(getActivity(), "bill_details_parking",
                                "\u9996\u9875\u8d26\u5355\u5165\u53e3");
                        showBerthParking(info.getUniqueId(), info.getParkId());
                    }
                });
            }
        };

        adapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {

                AnalyticsUtils.onCountEvent(getActivity(), "bill_details_parking",
                        "\u9996\u9875\u8d26\u5355\u5165\u53e3");

                // The adapter position indexes the same records list this adapter was built from.
                showBerthParking(records.get(position).getUniqueId(),
                        records.get(position).getParkId());
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });

        parkingBillRecyclerView.setAdapter(adapter);
        parkingBillStub.setVisibility(View.VISIBLE);
    }

    private void openControlLock(ParkRecordInfo info) {
        // Builds the lock descriptor from the parking record, with lock type 2 and the park id,
        // parking name and berth number. It travels as a Serializable under "hik_lock" inside a
        // Bundle under the "bundle" extra.
        HikLock lock = new HikLock();
        lock.setLockType(2);
        lock.setParkId(info.getParkId());
        lock.setParkingName(info.getParkingName());
        lock.setBerthNo(info.getBerthNo());

        Bundle bundle = new Bundle();
        bundle.putSerializable("hik_lock", lock);

        Intent intent = new Intent(getActivity(), ControlLockActivity.class);
        intent.putExtra("bundle", bundle);
        startActivity(intent);
    }

    @Override
    public void showParkRecord(ParkRecordInfo parkRecord) {
        if (parkingBillFrame == null) {
            initParkingBillView();
        }
        parkingBillRecyclerView.setVisibility(View.GONE);
        parkingBillItemView.setVisibility(View.VISIBLE);
        // The record is stored as the view's tag. The click handlers set in initParkingBillView
        // read the current record from it, so they always act on the latest one shown.
        parkingBillItemView.setTag(parkRecord);

        // 进场时间
        ((TextView) parkingBillItemView.findViewById(R.id.park_in_time_tv)).setText(parkRecord.getParkStartTime());
        // 车牌号
        ((TextView) parkingBillItemView.findViewById(R.id.plate_num_tv)).setText(parkRecord.getPlateNo());
        // 停车场名称
        ((TextView) parkingBillItemView.findViewById(R.id.park_name_tv)).setText(parkRecord.getParkingName());
        // As in the list items, the lock button is shown only when getHasLock() is 1.
        parkingBillItemView.findViewById(R.id.control_lock_tv).setVisibility(
                parkRecord.getHasLock() == 1 ? View.VISIBLE : View.GONE);

        parkingBillStub.setVisibility(View.VISIBLE);
    }

    private void initParkingBillView() {
        parkingBillStub = (ViewStub) rootView.findViewById(R.id.parking_bill_stub);
        // Inflating the stub makes parkingBillFrame non-null, which is the guard the show methods
        // check before calling this again.
        parkingBillFrame = (FrameLayout) parkingBillStub.inflate();

        parkingBillItemView = parkingBillFrame.findViewById(R.id.parking_bill_single_item_layout);
        // The whole single item opens the record detail. The bill and lock buttons inside it get
        // their own handlers below, and all three read the record from the item's tag.
        parkingBillItemView.setClickable(true);
        parkingBillItemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsUtils.onCountEvent(getActivity(), "bill_details_parking",
                        "\u9996\u9875\u8d26\u5355\u5165\u53e3");
                ParkRecordInfo record = (ParkRecordInfo) v.getTag();
                showBerthParking(record.getUniqueId(), record.getParkId());
            }
        });
        parkingBillItemView.findViewById(R.id.parking_bill_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsUtils.onCountEvent(getActivity(), "bill_details_parking",
                        "\u9996\u9875\u8d26\u5355\u5165\u53e3");
                ParkRecordInfo record = (ParkRecordInfo) parkingBillItemView.getTag();
                showBerthParking(record.getUniqueId(), record.getParkId());
            }
        });
        parkingBillItemView.findViewById(R.id.control_lock_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ParkRecordInfo record = (ParkRecordInfo) parkingBillItemView.getTag();
                openControlLock(record);
            }
        });
        parkingBillRecyclerView = (RecyclerView) parkingBillFrame.findViewById(R.id.parking_bill_list_recycler_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        // The list scrolls horizontally. This matches the left and right spacers that
        // showMultipleParkRecords shows on the end items.
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        parkingBillRecyclerView.setLayoutManager(layoutManager);
    }

    @Override
    public void showNoParkRecords() {
        // The stub is null until the bill frame is first inflated, and then there is nothing to
        // hide.
        if (parkingBillStub != null) {
            parkingBillStub.setVisibility(View.GONE);
        }
    }

    @Override
    public void showParkRecordList() {
        // Only switches back to the list and notifies the adapter already set on it. It therefore
        // requires showMultipleParkRecords to have run before.
        parkingBillItemView.setVisibility(View.GONE);
        parkingBillRecyclerView.setVisibility(View.VISIBLE);

        RecyclerView.Adapter adapter = parkingBillRecyclerView.getAdapter();
        adapter.notifyDataSetChanged();
        parkingBillStub.setVisibility(View.VISIBLE);
    }

    @Override
    public void showBerthParking(String uniqueId, Integer parkId) {
        Intent intent = new Intent(getActivity(), ParkRecordDetailActivity.class);

        Bundle bundle = new Bundle();
        bundle.putString("unique_id", uniqueId);
        // putInt takes a primitive int, so parkId is unboxed here and must not be null.
        bundle.putInt("park_id", parkId);

        intent.putExtra("bundle", bundle);

        startActivity(intent);
    }

    @Override
    public void showPresetAmount(Integer amount) {
        // The amount is converted with AmountUtils.fen2yuan before it is formatted into the toast
        // text.
        ToastUtils.showShortToast(getActivity(), getString(R.string.preset_amount, AmountUtils.fen2yuan(amount)), false);
    }

    @Override
    public void showNoParkingLots() {
        // Hides the nearest-parking card and switches the count text to the "none found" message,
        // in the form title color.
        mapManager.showInfoWindow();
        nearestParkingInfoLayout.setVisibility(View.GONE);
        nearbyParkingNumText.setText(R.string.no_parking_found_nearby);
        nearbyParkingNumText.setTextColor(getResources().getColor(R.color.form_title_text_color));
    }

    @Override
    public void showParkingLots(List<ParkingInfo> parkingLots) {
        // Clearing the flag stops later position fixes from moving the camera or requesting
        // parking again until onResume re-arms it.
        autoLocateEnabled = false;
        updateMapMarkers(parkingLots);

        ParkingInfo nearestInfo = findNearestParking(parkingLots);
        if (nearestInfo != null) {
            nearestParkingInfoLayout.setVisibility(View.VISIBLE);
            // The park id is stored as a tag on both the card and naviText, where their click
            // handlers read it back.
            nearestParkingInfoLayout.setTag(nearestInfo.getParkId());

            parkingNameText.setText(nearestInfo.getParkingName());
            // The charging rule is appended after a middle dot only when it is non-empty.
            // Otherwise the text is just the remaining-spaces line.
            parkingInfoText.setText(getString(R.string.left_parking_space_num_format, nearestInfo.getLeftParkingSpaceNum())
                    + (TextUtils.isEmpty(nearestInfo.getChargingRule()) ? "" : "·" + nearestInfo.getChargingRule()));
            naviText.setText(DistanceConverter.m2km(getResources(), nearestInfo.getDistance()));
            naviText.setTag(nearestInfo.getParkId());
        } else {
            nearestParkingInfoLayout.setVisibility(View.GONE);
        }

        // The count covers every lot returned, not only the nearest one, and the text is shown in
        // the accent color.
        nearbyParkingNumText
                .setText(getString(R.string.watch_nearby_parking_with_num_format, parkingLots.size()));
        nearbyParkingNumText.setTextColor(getResources().getColor(R.color.colorAccent));
    }

    public void updateMapMarkers(List<ParkingInfo> parkingLots) {
        // Each lot gets a marker icon built from its short, online, free-space, type, charge and
        // nearest flags. Only the nearest lot carries a bundle with its park id and name, and the
        // others pass null.
        mapManager.showInfoWindow();
        for (ParkingInfo parking : parkingLots) {
            BitmapDescriptor bitmapDescriptor = MarkerIconFactory.createMarkerIcon(
                    getActivity(),
                    parking.getIsShort() == 1,
                    parking.getIsOnline() == 1,
                    parking.getLeftParkingSpaceNum(),
                    false,
                    parking.getParkingType(),
                    parking.getCanBeCharge() == 1, parking.getIsNearest() == 1);
            Bundle bundle = null;
            if (parking.getIsNearest() == 1) {
                bundle = new Bundle();
                bundle.putInt("park_id", parking.getParkId());
                bundle.putString("park_name", parking.getParkingName());
            }

            mapManager.addMarker(Double.valueOf(parking.getLatitude()),
                    Double.valueOf(parking.getLongitude()), bitmapDescriptor, bundle, parking.getParkId());
        }
    }

    /**
     * Returns the first lot whose getIsNearest() is 1. It returns null when there is none,
     * including for an empty list, and showParkingLots then hides the card.
     */
    private ParkingInfo findNearestParking(List<ParkingInfo> parkingLots) {
        for (ParkingInfo parking : parkingLots) {
            if (parking.getIsNearest() == 1) {
                return parking;
            }
        }
        return null;
    }

    /**
     * Declared as an inner class so createImageView can call the fragment's getActivity for the
     * inflater.
     */
    public class BannerImageLoader extends ImageLoader {
        @Override
        public void displayImage(Context context, Object path, View imageView) {
            displayImageView(context, path, (ImageView) imageView);
        }

        @Override
        public ImageView createImageView(Context context) {
            // Inflates the SimpleDraweeView layout with no parent. The banner then owns the
            // returned view.
            SimpleDraweeView imageView = (SimpleDraweeView) getActivity().getLayoutInflater()
                    .inflate(R.layout.ads_pic_simple_drawee_view, null);
            return imageView;
        }

        public void displayImageView(Context context, Object path, ImageView imageView) {
            // The banner is fed Strings from getBannerUrls and initBanner, so path is cast to
            // String. An empty or null URL shows bg_default_advertising, and anything else is
            // loaded as a URI.
            String url = (String) path;
            if (TextUtils.isEmpty(url)) {
                imageView.setImageResource(R.drawable.bg_default_advertising);
            } else {
                imageView.setImageURI(Uri.parse(url));
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onPause() {
        super.onPause();
        // The book-order ticker exists only after showBookOrders has inflated it, hence the null
        // check.
        if (bookOrderSwitchText != null) {
            bookOrderSwitchText.stopAutoScroll();
        }
        // Map rendering and location updates are both paused here. onResume resumes them in the
        // same order.
        mapManager.onPause();
        mapManager.pauseUpdates();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Banner auto-play is restarted here and stopped in onStop.
        banner.startAutoPlay();
        // Re-arms auto locate so the next position fix recenters the map and reloads nearby
        // parking. The map view and its location updates resume first.
        autoLocateEnabled = true;
        mapManager.onResume();
        mapManager.resumeUpdates();
        updateMessageHint();
        // When logged out, the login prompt is shown and every per-user card is hidden.
        // showRegisterStatus(0) also turns the grid label back from "parking now" to "vehicle
        // register".
        if (!session.isLoggedIn()) {
            showRegisterLoginView();
            showNoBookOrders();
            showNoParkRecords();
            showNoCompletedRecords();
            showRegisterStatus(0);
        } else {
            hideRegisterLoginView();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stops the auto-play that onResume starts.
        banner.stopAutoPlay();
    }

    private void updateMessageHint() {
        if (session.isLoggedIn()) {
            // The unread count is stored per user under a key ending in the user id, defaulting to
            // 0. Any value above 0 shows the dot.
            int count = (int) SPUtils.get(getActivity(), "MESSAGE_RECEIVED_COUNT_" + session.getUserId(), 0);
            if (count > 0) {
                messageHintView.setVisibility(View.VISIBLE);
            } else {
                messageHintView.setVisibility(View.GONE);
            }
        } else {
            // A logged-out user never sees the dot, whatever counts are stored.
            messageHintView.setVisibility(View.GONE);
        }
    }

    @Override
    public void showRegisterStatus(Integer status) {
        boolean changed = false;
        // The loop stops at the first entry whose label is either the register text or the
        // "parking now" text. Status 1 turns register into "parking now", and any other status
        // turns "parking now" back into register. For example, a label of register with status 1
        // is renamed and flagged as changed.
        for (Map<String, Object> map : businessItems) {
            String itemName = (String) map.get("name");
            if (TextUtils.equals(itemName, getString(R.string.vehicle_register))) {
                if (status == 1) {
                    map.put("name", getString(R.string.parking_now));
                    changed = true;
                }
                break;
            } else if (TextUtils.equals(itemName, getString(R.string.parking_now))) {
                if (status != 1) { // 没有登记车牌号，显示为停车登记
                    map.put("name", getString(R.string.vehicle_register));
                    changed = true;
                }
                break;
            }
        }
        // The grid is notified only when a label actually changed. If the register entry is
        // disabled by UiConfig, no entry matches and nothing happens.
        if (changed) {
            SimpleAdapter adapter = (SimpleAdapter) businessGridView.getAdapter();
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void showBookOrders(final List<BookOrderInfo> bookOrders) {
        // The ticker is inflated and configured once, with a 500 animation time, a 5000 still time
        // and black 16-size text. Later calls only replace its texts.
        if (null == bookOrderView) {
            bookOrderStub = (ViewStub) rootView.findViewById(R.id.book_order_stub);
            bookOrderView = bookOrderStub.inflate();
            bookOrderSwitchText = (AutoSwitchText) bookOrderView.findViewById(R.id.auto_switch_text);
            bookOrderSwitchText.setAnimTime(500);
            bookOrderSwitchText.setTextStillTime(5000);
            bookOrderSwitchText.setText(16, 0, getResources().getColor(R.color.txt_black_color));
            bookOrderSwitchText.setOnItemClickListener(new AutoSwitchText.OnItemClickListener() {
                @Override
                public void onItemClick(int position) {
                    AnalyticsUtils.onCountEvent(getActivity(), "book_details",
                            "\u9996\u9875\u5165\u53e3");
                    Intent intent = new Intent(getActivity(), BookDetailActivity.class);
                    intent.putExtra("order_no", bookOrders.get(position).getOrderNo());
                    startActivity(intent);
                }
            });
        }

        // The texts are replaced and scrolling restarted on every call. onPause stops the
        // scrolling again.
        bookOrderSwitchText.setTextList(buildBookOrderTexts(bookOrders));
        bookOrderSwitchText.startAutoScroll();
        bookOrderStub.setVisibility(View.VISIBLE);
    }

    private List<CharSequence> buildBookOrderTexts(List<BookOrderInfo> bookOrders) {
        List<CharSequence> texts = new ArrayList<>();
        for (BookOrderInfo order : bookOrders) {
            // The end time is parsed with Long.valueOf and formatted by DateUtils, then placed
            // into the text after the formatted plate.
            String endTimeStr = DateUtils.timeStampToTime(Long.valueOf(order.getEndTime()));
            String text = getString(R.string.book_will_end_at_time_format,
                    PlateUtils.formatPlateNo(order.getPlateNo()), endTimeStr);
            SpannableString spannableString = new SpannableString(text);
            // The first span colors the whole text black. The second, set over the first place
            // where the time string appears, overrides it there with the accent color.
            int start = text.indexOf(endTimeStr);
            spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.txt_black_color)), 0,
                    spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.colorAccent)),
                    start, start + endTimeStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            texts.add(spannableString);
        }
        return texts;
    }

    @Override
    public void showNoBookOrders() {
        // Does nothing if no book orders were ever shown, because the stub has not been looked up.
        if (bookOrderStub != null) {
            bookOrderStub.setVisibility(View.GONE);
        }
    }

    @Override
    public void showAffordableParking() {
        // Logs the home_park event, then opens the parking registration screen.
        AnalyticsUtils.onEvent(getActivity(), "home_park");
        startActivity(new Intent(getActivity(), ParkingRegistActivity.class));
    }

    @Override
    public boolean shouldRefresh() {
        // Adverts are reloaded for everyone. The parking status, book orders and park records load
        // only for a logged-in user. checkParkingStatus gets false here, while the grid's register
        // entry passes true.
        presenter.loadAdvertisements();
        if (session.isLoggedIn()) {
            presenter.checkParkingStatus(false);
            presenter.loadBookOrders();
            presenter.loadParkRecords();
        }
        // The method always returns true after starting these loads.
        return true;
    }
}
