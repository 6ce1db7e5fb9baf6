/*
 * Shows one parking lot's details and turns taps into ParkDetailPresenter calls, which answer
 * through the ParkingDetailView methods here. onCreate reads the lot id and the from_map flag from
 * the arguments, and shouldRefresh or loadParking asks the presenter to load that id.
 * showParkingInfo then fills the views and decides which bag and book buttons apply. A standalone
 * host shows those buttons in this layout, while with from_map they and every collect-state change
 * go to ParkingDetailListener. A LocationHelper runs from onCreate to onDestroy so navigation can
 * start from the user's position.
 */
package com.hikvision.park.detail;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.baidu.mapapi.model.LatLng;
import com.cloud.api.bean.ParkingInfo;
import com.hikvision.common.util.ToastUtils;
import com.hikvision.park.book.bookberth.BookOrderCreateActivity;
import com.hikvision.park.common.analytics.AnalyticsUtils;
import com.hikvision.park.common.base.BaseMvpFragment;
import com.hikvision.park.common.dialog.BagOrderCreator;
import com.hikvision.park.common.dialog.ShareDialog;
import com.hikvision.park.common.navigation.NavigationHelper;
import com.hikvision.park.common.navigation.UiConfig;
import com.hikvision.park.common.third.map.LocationHelper;
import com.hikvision.park.zhoushan.R;

import org.apache.log4j.Logger;

/**
 * 停车场详情Fragment。由 {@link ParkingDetailActivity} 承载，或嵌在地图页的详情面板中
 * （参数 from_map 为 true）：那时包期和预约按钮、收藏和分享菜单由地图页显示，本页通过
 * {@link ParkingDetailListener} 告知它们的状态。
 */
public class ParkingDetailFragment extends BaseMvpFragment<ParkDetailPresenter>
        implements ParkingDetailContract.ParkingDetailView {

    private static final Logger LOG = Logger.getLogger(ParkingDetailFragment.class);

    /**
     * 承载详情面板的页面（地图页）接收的回调
     */
    public interface ParkingDetailListener {

        /**
         * 收藏状态，加载详情和收藏、取消收藏成功后回调
         */
        void onCollectStateChanged(boolean collected);

        /**
         * 该停车场可包期、可预约时对应按钮才显示
         */
        void onBookStateChanged(boolean hasBagBtn, boolean hasBookBtn);
    }

    /**
     * The lot to load. It stays 0 when no arguments were given, and loadParking overwrites it when
     * the map page switches lots.
     */
    private int parkId;
    /**
     * When true, button visibility goes to detailListener and this layout's own bag/book row stays
     * hidden.
     */
    private boolean fromMap;
    /**
     * Kept in a field so that a setToolbarVisible call made before onCreateView still takes effect
     * when the view is built.
     */
    private boolean toolbarVisible = true;
    /**
     * Optional: every call to it is null-checked, so a standalone host need not set one.
     */
    private ParkingDetailListener detailListener;
    private LocationHelper locationHelper;

    private View toolbarLayout;
    private TextView collectTv;
    private TextView parkingNameTv;
    private TextView parkingAddrTv;
    private TextView operatingStateTv;
    private TextView leftParkingSpaceNumTv;
    private TextView totalParkingSpaceNumTv;
    private TextView chargingRuleTv;
    private TextView parkingAttrsTv;
    private View bagBookBtnLayout;
    private TextView bagBtn;
    private TextView bookBtn;

    @Override
    public ParkDetailPresenter createPresenter() {
        return new ParkDetailPresenter();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // Without arguments, parkId stays 0 and fromMap stays false.
        if (args != null) {
            parkId = args.getInt("park_id");
            fromMap = args.getBoolean("from_map", false);
        }
        // Started at creation and stopped in onDestroy, so a position can already be known when
        // the user asks for navigation.
        locationHelper = new LocationHelper();
        locationHelper.init(getContext());
        locationHelper.start();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_parking_detail, container, false);
        toolbarLayout = rootView.findViewById(R.id.detail_tool_bar_layout);
        toolbarLayout.setVisibility(toolbarVisible ? View.VISIBLE : View.GONE);
        collectTv = (TextView) rootView.findViewById(R.id.collect_tv);
        collectTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onCollectClick();
            }
        });
        rootView.findViewById(R.id.share_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onShareClick();
            }
        });
        parkingNameTv = (TextView) rootView.findViewById(R.id.parking_name_tv);
        parkingAddrTv = (TextView) rootView.findViewById(R.id.parking_addr_tv);
        parkingAddrTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.navigateToMap();
            }
        });
        operatingStateTv = (TextView) rootView.findViewById(R.id.operating_state_tv);
        leftParkingSpaceNumTv = (TextView) rootView.findViewById(R.id.left_parking_space_num_tv);
        totalParkingSpaceNumTv = (TextView) rootView.findViewById(R.id.total_parking_space_num_tv);
        chargingRuleTv = (TextView) rootView.findViewById(R.id.charging_rule_tv);
        parkingAttrsTv = (TextView) rootView.findViewById(R.id.parking_attrs_tv);
        rootView.findViewById(R.id.navi_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsUtils.onCountEvent(getActivity(), "navigation", "停车场详情导航入口");
                presenter.navigateToMapWithName();
            }
        });
        // 地图页有自己的包期和预约按钮
        bagBookBtnLayout = rootView.findViewById(R.id.bag_book_btn_layout);
        // Only the standalone branch of showParkingInfo ever makes this row visible; in map mode
        // it stays hidden.
        bagBookBtnLayout.setVisibility(View.GONE);
        bagBtn = (TextView) rootView.findViewById(R.id.bag_btn);
        bagBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBagClick();
            }
        });
        bookBtn = (TextView) rootView.findViewById(R.id.book_btn);
        bookBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBookClick();
            }
        });
        return rootView;
    }

    /**
     * Loads the lot on the first resume, and again after each return to this screen, so free
     * spaces and the collect state are current.
     */
    @Override
    public boolean shouldRefresh() {
        // Starts a load of the current parkId on every call and always returns true.
        presenter.loadParkDetail(parkId);
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the helper started in onCreate, so location updates end with the fragment.
        locationHelper.stop();
    }

    public void setDetailListener(ParkingDetailListener detailListener) {
        this.detailListener = detailListener;
    }

    /**
     * 地图页切换到另一个停车场。尚未显示时，首次显示时加载该停车场
     */
    public void loadParking(int parkId) {
        // The id is saved first. If the fragment is not resumed, the next shouldRefresh then loads
        // this lot rather than the previous one.
        this.parkId = parkId;
        if (isResumed()) {
            presenter.loadParkDetail(parkId);
        }
    }

    /**
     * 详情顶部的收藏、分享栏；地图页展开详情时用它自己的标题栏
     */
    public void setToolbarVisible(boolean visible) {
        toolbarVisible = visible;
        // Before onCreateView the view is still null, and onCreateView applies the stored value
        // instead.
        if (toolbarLayout != null) {
            toolbarLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Each click handler only forwards to a presenter method and changes no view state itself.
     */
    public void onCollectClick() {
        presenter.toggleCollection();
    }

    public void onShareClick() {
        presenter.navigateToPark();
    }

    public void onBagClick() {
        presenter.openPayment();
    }

    public void onBookClick() {
        presenter.openBooking();
    }

    @Override
    public void showNotOperating() {
        ToastUtils.showShortToast(getActivity(), R.string.parking_not_operating, false);
    }

    @Override
    public void showParkingInfo(ParkingInfo parkingInfo) {
        // A null or non-1 online flag counts as offline, and the free-space count is then replaced
        // by the offline text.
        boolean online = parkingInfo.getIsOnline() != null && parkingInfo.getIsOnline() == 1;
        parkingNameTv.setText(parkingInfo.getParkingName());
        parkingAddrTv.setText(parkingInfo.getParkingAddr());
        // The not-operating label is hidden only when isOperating is exactly 1; a null value shows
        // it.
        operatingStateTv.setVisibility(parkingInfo.getIsOperating() != null
                && parkingInfo.getIsOperating() == 1 ? View.GONE : View.VISIBLE);
        leftParkingSpaceNumTv.setText(online && parkingInfo.getLeftParkingSpaceNum() != null
                ? getString(R.string.left_parking_space_num_format, parkingInfo.getLeftParkingSpaceNum())
                : getString(R.string.offline_state));
        // Without a total the text is cleared, so a number from a previously shown lot is not left
        // behind.
        if (parkingInfo.getTotalParkingSpaceNum() != null) {
            totalParkingSpaceNumTv.setText(getString(R.string.total_parking_space_num_format,
                    parkingInfo.getTotalParkingSpaceNum()));
        } else {
            totalParkingSpaceNumTv.setText("");
        }
        chargingRuleTv.setText(parkingInfo.getChargingRule());

        // These flags are Integer, and only a non-null value of 1 counts as true.
        boolean bookable = parkingInfo.getCanBeBooked() != null && parkingInfo.getCanBeBooked() == 1;
        boolean chargeable = parkingInfo.getCanBeCharge() != null && parkingInfo.getCanBeCharge() == 1;
        // The middle dot goes only between entries. A lot that is bookable and chargeable but not
        // bag-capable shows the bookable text, "·", then the rechargeable text. With no attributes
        // the row is hidden.
        StringBuilder attrs = new StringBuilder();
        if (bookable) {
            attrs.append(getString(R.string.attr_bookable));
        }
        if (parkingInfo.canBeBaged()) {
            if (attrs.length() > 0) {
                attrs.append("·");
            }
            attrs.append(getString(R.string.attr_bagable));
        }
        if (chargeable) {
            if (attrs.length() > 0) {
                attrs.append("·");
            }
            attrs.append(getString(R.string.attr_rechargeable));
        }
        parkingAttrsTv.setText(attrs.toString());
        parkingAttrsTv.setVisibility(attrs.length() > 0 ? View.VISIBLE : View.GONE);

        // Any non-zero isCollected counts as collected, and showCollectState also tells the map
        // page.
        showCollectState(parkingInfo.getIsCollected() != null && parkingInfo.getIsCollected() != 0);

        // 未营业时按钮仍显示，点击后由 presenter 提示未营业
        boolean hasBagBtn = UiConfig.isBagable() && parkingInfo.canBeBaged();
        // A button needs both the app-wide UiConfig switch and the lot's own capability. A
        // bookable lot still gets no book button when UiConfig.isBookable() is false.
        boolean hasBookBtn = UiConfig.isBookable() && bookable;
        // In map mode only the listener receives the result, so with no listener set no buttons
        // appear anywhere.
        if (fromMap) {
            if (detailListener != null) {
                detailListener.onBookStateChanged(hasBagBtn, hasBookBtn);
            }
        } else {
            bagBtn.setVisibility(hasBagBtn ? View.VISIBLE : View.GONE);
            bookBtn.setVisibility(hasBookBtn ? View.VISIBLE : View.GONE);
            // The whole row hides when neither button applies, so no empty bar remains.
            bagBookBtnLayout.setVisibility(hasBagBtn || hasBookBtn ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Selected state and text change together. The listener call keeps the map page's collect menu
     * in step after each load and each toggle.
     */
    private void showCollectState(boolean collected) {
        collectTv.setSelected(collected);
        collectTv.setText(collected ? R.string.collected : R.string.collect);
        if (detailListener != null) {
            detailListener.onCollectStateChanged(collected);
        }
    }

    @Override
    public void onCollectSuccess() {
        showCollectState(true);
        ToastUtils.showShortToast(getActivity(), R.string.collect_success, false);
    }

    @Override
    public void onCollectCanceled() {
        showCollectState(false);
        ToastUtils.showShortToast(getActivity(), R.string.collect_canceled, false);
    }

    @Override
    public void showShareDialog(Integer parkId, String parkName) {
        ShareDialog shareDialog = new ShareDialog();
        Bundle args = new Bundle();
        args.putInt("share_type", 1);
        args.putInt("park_id", parkId);
        args.putString("park_name", parkName);
        shareDialog.setArguments(args);
        // Shown through the child fragment manager, so the dialog belongs to this fragment rather
        // than to the host activity.
        shareDialog.show(getChildFragmentManager(), null);
    }

    @Override
    public void openLocation(String latitude, String longitude) {
        // The geo URI is centred on the lot and also queries the same point, which asks the map
        // app to mark it.
        Intent intent = new Intent(Intent.ACTION_VIEW,
                Uri.parse("geo:" + latitude + "," + longitude + "?q=" + latitude + "," + longitude));
        // Checking resolveActivity first avoids ActivityNotFoundException when no installed app
        // handles geo URIs; the user gets a toast instead.
        if (intent.resolveActivity(getActivity().getPackageManager()) != null) {
            startActivity(intent);
        } else {
            ToastUtils.showShortToast(getActivity(), R.string.no_map_app, false);
        }
    }

    @Override
    public void navigateToParking(String parkName, String latitude, String longitude) {
        // getLatLng is read right after requestLocation. A null position or an empty lot
        // coordinate aborts with a log line and a toast.
        locationHelper.requestLocation();
        LatLng latLng = locationHelper.getLatLng();
        if (latLng == null || TextUtils.isEmpty(latitude) || TextUtils.isEmpty(longitude)) {
            LOG.error("Location of user or parking is unknown, navi start fail");
            ToastUtils.showShortToast(getActivity(), R.string.location_unknown, false);
            return;
        }
        // The lot coordinates arrive as strings and must be numeric, because Double.valueOf throws
        // NumberFormatException otherwise.
        NavigationHelper.navigate(getActivity(), getString(R.string.self_location),
                latLng.latitude, latLng.longitude, parkName,
                Double.valueOf(latitude), Double.valueOf(longitude));
    }

    @Override
    public void showBagDialog(final ParkingInfo parkingInfo) {
        // The bundle is built inside onLoggedIn, so starting the order creator waits for the
        // runAfterLogin callback. parkingInfo is final so the anonymous class can capture it.
        runAfterLogin(new AfterLoginAction() {
            @Override
            public void onLoggedIn() {
                Bundle bundle = new Bundle();
                bundle.putInt("park_id", parkingInfo.getParkId());
                bundle.putString("park_name", parkingInfo.getParkingName());
                bundle.putString("park_addr", parkingInfo.getParkingAddr());
                bundle.putBoolean("is_support_multiple", parkingInfo.isSupportMultiple());
                new BagOrderCreator(getActivity(), bundle).start();
            }
        });
    }

    @Override
    public void openBookOrder(ParkingInfo parkingInfo) {
        // Unlike showBagDialog, this path navigates directly with no runAfterLogin wrapper,
        // passing id, name and address but no is_support_multiple flag.
        AnalyticsUtils.onCountEvent(getActivity(), "book_book_action", "停车场详情入口");
        Bundle bundle = new Bundle();
        bundle.putInt("park_id", parkingInfo.getParkId());
        bundle.putString("park_name", parkingInfo.getParkingName());
        bundle.putString("park_addr", parkingInfo.getParkingAddr());
        navigateTo(BookOrderCreateActivity.class, bundle);
    }
}
