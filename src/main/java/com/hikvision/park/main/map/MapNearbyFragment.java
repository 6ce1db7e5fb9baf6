/*
 * Shows parking lots around a location on a map, with two stacked bottom sheets: a list sheet that
 * rests at an 88dp strip or a 240dp anchor or expands to nearly full screen, and a detail sheet
 * that hosts a child ParkingDetailFragment. MapPresenter loads data and calls back into the
 * MapContract.MapView methods, which turn each ParkingInfo into a map marker keyed by park id,
 * with a Bundle of marker extras, and feed the same list into a RecyclerView. Choosing a row or a
 * marker highlights it and opens the detail sheet, and hiding that sheet removes the child
 * fragment and brings the list panels back. Several view tags carry shared state between
 * callbacks: the list sheet holds the parking count, the detail sheet holds the park id, and the
 * button bar holds whether it may be shown. A search result is kept in pendingLocation until
 * onResume and the next onMapDoubleClick use it up.
 */
package com.hikvision.park.main.map;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.TextureMapView;
import com.baidu.mapapi.model.LatLng;
import com.cloud.api.SessionCache;
import com.cloud.api.bean.Collection;
import com.cloud.api.bean.ParkingInfo;
import com.statusbar.helper.StatusBarHelper;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.tabs.TabLayout;
import com.hikvision.common.base.RecyclerViewDivider;
import com.hikvision.common.util.ActivityUtils;
import com.hikvision.common.util.DensityUtils;
import com.hikvision.common.util.DistanceConverter;
import com.hikvision.common.util.ToastUtils;
import com.hikvision.park.common.analytics.AnalyticsUtils;
import com.hikvision.park.common.base.BasePresenter;
import com.hikvision.park.common.base.BaseMvpFragment;
import com.hikvision.park.common.bean.DestinationInfo;
import com.hikvision.park.common.navigation.UiConfig;
import com.hikvision.park.common.third.map.BaiduMapManagerImpl;
import com.hikvision.park.common.third.map.MapBridge;
import com.hikvision.park.common.third.map.MapViewListener;
import com.hikvision.park.detail.ParkingDetailActivity;
import com.hikvision.park.detail.ParkingDetailFragment;
import com.hikvision.park.search.SearchActivity;
import com.hikvision.park.user.collection.UserCollectionListActivity;
import com.hikvision.park.zhoushan.R;
import com.lcodecore.LabelLayout;
import com.lcodecore.ILabel;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;
import com.zhy.adapter.recyclerview.wrapper.EmptyWrapper;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * 地图首页
 */
public class MapNearbyFragment extends BaseMvpFragment
        implements MapViewListener, ParkingDetailFragment.ParkingDetailListener, MapContract.MapView {

    private static final Logger LOG = Logger.getLogger(MapNearbyFragment.class);

    /** 筛选标签名称 */
    private final static int[] LABEL_TEXT_IDS = new int[]{R.string.all, R.string.bookable,
            R.string.bagable, R.string.rechargeable};

    /**
     * 标签过滤项类型
     */
    private static final int[] FILTER_TYPES = new int[]{0, 1, 2, 3};

    /** 地图封装类 */
    private MapBridge mapManager;

    /** 停车场详情Fragment */
    private ParkingDetailFragment detailFragment;

    /** 预约和买月票布局 */
    private RelativeLayout bagBookBtnLayout;
    /** 买月票布局 */
    private RelativeLayout bagBtnLayout;
    /** 预约按钮布局 */
    private RelativeLayout bookBtnLayout;

    /** 根视图 */
    private View rootView;
    /** 坐标布局 */
    private CoordinatorLayout coordinatorLayout;
    /** 底部列表上车位排序TabLayout和停车场列表试图布局 */
    private LinearLayout sortTableBarLayout, parkingListTopBarLayout;
    /**
     * List of nearby lots; it gets its adapter on the first showParkingLots call and is visible
     * only in list mode (see setListMode).
     */
    private RecyclerView parkingListRecyclerView;

    /**
     * nearbyInfoTv holds the count summary or the failure text shown in strip mode; searchTv shows
     * the current address or the chosen destination name and opens search on click.
     */
    private TextView nearbyInfoTv, searchTv;
    /** 按钮布局和车场类型筛选布局 */
    private RelativeLayout bottomBtnLayout, parkingTypeFilterLayout;
    /** 底部列表上拖拉手柄图标和地图中心标记图标 */
    private ImageView anchorGripperIv, poleIv;

    /** 底部列表和详情 */
    private RelativeLayout parkingListBottomSheet, parkingDetailBottomSheet;
    /** 底部视图行为 */
    private BottomSheetBehavior<RelativeLayout> listSheetBehavior, detailSheetBehavior;

    /** detail页面顶部标题条 {@link #appBarLayout}, 收藏按钮 {@link #collectButton},
     *  {@link #collectMenuItem}
     */
    private AppBarLayout appBarLayout;
    /**
     * Floating collection button on the map; its click loads the user's collections into a popup
     * anchored to this button.
     */
    private ImageButton collectButton;
    /**
     * Captured from the menu inflated in onCreateOptionsMenu, so it is null until the options menu
     * has been created at least once.
     */
    private MenuItem collectMenuItem;
    /**
     * Last collect state reported by the detail fragment; kept so the icon is right whenever the
     * menu is inflated again.
     */
    private boolean collected;

    /**
     * Destination chosen in the search screen; while non-null, onResume recenters on it instead of
     * starting polling, and onMapDoubleClick clears it without moving the camera.
     */
    private LatLng pendingLocation;
    /**
     * City last reported by onStatus; openSearch falls back to the session cache while this is
     * empty.
     */
    private String city;
    /**
     * Most recent collections popup; an item click in it dismisses it.
     */
    private PopupWindow collectionPopup;

    /**
     * Creates the map wrapper here rather than in onCreateView, because onCreateView binds the map
     * view to it, and this call must therefore come first; setHasOptionsMenu makes the host call
     * onCreateOptionsMenu for this fragment.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        mapManager = new BaiduMapManagerImpl(getActivity());
        mapManager.onCreate();
    }

    /**
     * The root view is cached across view recreation: inflation, view lookup and listener wiring
     * happen only the first time, and later calls return the same tree after detaching it from any
     * old parent.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_map_nearby, container, false);
            coordinatorLayout
                    = (CoordinatorLayout) rootView.findViewById(com.hikvision.common.R.id.coordinator);

            searchTv = (TextView) rootView.findViewById(R.id.search_tv);
            // Logs the search event, then opens the search screen for result code 100, handled in
            // onActivityResult.
            searchTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AnalyticsUtils.onEvent(getContext(), "park_search");
                    openSearch();
                }
            });
            TextureMapView mapView = (TextureMapView) rootView.findViewById(R.id.mapview);
            // Passing this fragment as the listener routes map callbacks such as onMapReady,
            // onMapClick, onMapDoubleClick and onStatus back here.
            mapManager.bindView(mapView, this);

            poleIv = (ImageView) rootView.findViewById(R.id.pole_iv);

            parkingTypeFilterLayout = (RelativeLayout) rootView.findViewById(R.id.parking_type_filter_layout);
            // The park-type filter row exists only when UiConfig.isTypeThree is true; later code
            // restores its visibility under the same check.
            parkingTypeFilterLayout.setVisibility(UiConfig.isTypeThree() ? View.VISIBLE : View.GONE);
            final CheckBox parkingLotChk = (CheckBox) rootView.findViewById(R.id.parking_lot_chk);
            final CheckBox roadsideParkingChk = (CheckBox) rootView.findViewById(R.id.roadside_parking_chk);
            // Both checkboxes share this listener and act as a pair where at most one is checked:
            // checking the lot box filters by type 1 and clears the roadside box, and the roadside
            // box does the same with type 2. Unchecking resets to type 0 only when both end up
            // unchecked. For example, with the lot box checked, checking roadside filters by 2 and
            // then clears the lot box; that nested false callback sees roadside still checked and
            // leaves the filter alone.
            CompoundButton.OnCheckedChangeListener listener = new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        AnalyticsUtils.onCountEvent(getActivity(), "park_filter_park_type", getString(buttonView.getId() == R.id.parking_lot_chk ? R.string.parking_lot : R.string.roadside_parking));
                        if (buttonView.getId() == R.id.parking_lot_chk) {
                            ((MapPresenter) presenter).filterByParkType(1);
                            roadsideParkingChk.setChecked(false);
                        } else if (buttonView.getId() == R.id.roadside_parking_chk) {
                            ((MapPresenter) presenter).filterByParkType(2);
                            parkingLotChk.setChecked(false);
                        }
                    } else {
                        if (!parkingLotChk.isChecked() && !roadsideParkingChk.isChecked()) {
                            ((MapPresenter) presenter).filterByParkType(0);
                        }
                    }
                }
            };
            parkingLotChk.setOnCheckedChangeListener(listener);
            roadsideParkingChk.setOnCheckedChangeListener(listener);

            bottomBtnLayout = (RelativeLayout) rootView.findViewById(R.id.bottom_btn_layout);
            ImageButton resetLocationBtn =
                    (ImageButton) rootView.findViewById(R.id.reset_location_bt);
            // Asks the map wrapper for a fresh location with the flag set to true.
            resetLocationBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AnalyticsUtils.onEvent(getActivity(), "map_reset_location");
                    resetLocation();
                }
            });

            collectButton = (ImageButton) rootView.findViewById(R.id.collection_bt);
            collectButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Defers loading until the user is logged in; the presenter answers through
                    // showCollections or showNoCollections.
                    runAfterLogin(new BaseMvpFragment.AfterLoginAction() {
                        @Override
                        public void onLoggedIn() {
                            AnalyticsUtils.onCountEvent(getActivity(), "collection_list", "地图界面收藏入口");
                            ((MapPresenter) presenter).loadCollections();
                        }
                    });
                }
            });

            // The list sheet is set up before the detail sheet, and both must run before any map
            // or presenter callback touches their views.
            initListSheet();
            initDetailSheet();
        }
        // A view can have only one parent, so the cached root view is removed from the container
        // it was attached to last time before being returned again.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        StatusBarHelper.applyStatusBar(getActivity());
        return rootView;
    }

    /** 初始化底部列表控件和监听 */
    private void initListSheet() {

        // Sort tab bar that slides in above the list once the sheet nears the top of the screen.
        sortTableBarLayout = (LinearLayout) rootView.findViewById(R.id.sort_table_bar_layout);
        anchorGripperIv = (ImageView) rootView.findViewById(R.id.anchor_gripper_iv);

        parkingListBottomSheet
                = (RelativeLayout) rootView.findViewById(R.id.parking_list_bottom_sheet);
        // Starts at the 88dp strip, matching the peek height set below; the sheet's layout height
        // is later switched between 88dp, 240dp and the coordinator height minus the sort bar.
        setListSheetHeight(dp2px(88));

        listSheetBehavior = BottomSheetBehavior.from(parkingListBottomSheet);
        listSheetBehavior.setPeekHeight(dp2px(88));
        // Builds a three-stop sheet (88dp strip, 240dp anchor, expanded) on top of
        // BottomSheetBehavior, which itself knows only collapsed and expanded. It does this by
        // swapping the peek height between 88dp and 240dp while the sheet settles.
        listSheetBehavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            // direction is the drag direction, anchorTop is the sheet's top when the drag began,
            // lastOffset is the previous slide offset, and lastState lets onSlide tell dragging
            // from settling.
            int direction /* 拖动方向 1:向上  0:静止  -1:向下 */, anchorTop;
            float lastOffset;
            int lastState;

            @Override
            public void onStateChanged(@NonNull View bottomSheet, int newState) {

                LOG.error("=================state : " + newState);
                //拖动状态
                if (BottomSheetBehavior.STATE_DRAGGING == newState) {
                    // A new drag resets direction tracking, records the starting top for the
                    // settling rules, turns the heat map off and switches the sheet to its flat
                    // style.
                    lastOffset = 1;
                    direction = 0;
                    anchorTop = bottomSheet.getTop();
                    mapManager.setHeatMapEnabled(false);
                    setSheetStyle(parkingListBottomSheet, false);

                } else if (BottomSheetBehavior.STATE_EXPANDED == newState) {
                    // The expanded layout work runs 100ms later and only if lastState is still
                    // EXPANDED, so a state change within that delay skips it. A sheet taller than
                    // 240dp gets the full-screen bars and hides search and filter; a shorter one
                    // gets the map controls back unless the detail sheet is showing.
                    parkingListBottomSheet.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (BottomSheetBehavior.STATE_EXPANDED == lastState) {
                                setListMode(parkingListBottomSheet.getHeight() > dp2px(88));
                                if (parkingListBottomSheet.getHeight() > DensityUtils.dp2px(getResources(), 240F)) {
                                    //覆盖物上拉到最上方时 显示topbarLayout
                                    sortTableBarLayout.setVisibility(View.VISIBLE);
                                    // Sets the same final pose that onSlide animates towards, so
                                    // the bars stay in place once sliding stops.
                                    sortTableBarLayout.setTranslationY(-sortTableBarLayout.getHeight());
                                    sortTableBarLayout.setAlpha(1F);

                                    parkingListTopBarLayout.setVisibility(View.VISIBLE);
                                    parkingListTopBarLayout.setY(0F);
                                    parkingListTopBarLayout.setAlpha(1F);

                                    searchTv.setVisibility(View.INVISIBLE);

                                    parkingTypeFilterLayout.setVisibility(View.INVISIBLE);
                                } else {
                                    if (!parkingDetailBottomSheet.isShown()) {
                                        sortTableBarLayout.setVisibility(View.INVISIBLE);
                                        parkingListTopBarLayout.setVisibility(View.INVISIBLE);

                                        searchTv.setVisibility(View.VISIBLE);
                                        searchTv.setAlpha(1F);

                                        if (UiConfig.isTypeThree())
                                            parkingTypeFilterLayout.setVisibility(View.VISIBLE);
                                        parkingTypeFilterLayout.setAlpha(1F);

                                        parkingListBottomSheet.setBackgroundResource(R.drawable.bg_bottom_sheet);
                                        bottomBtnLayout.setVisibility(View.VISIBLE);
                                    }
                                    mapManager.setHeatMapEnabled(true);
                                }
                            }
                        }
                    }, 100L);

                } else if (BottomSheetBehavior.STATE_COLLAPSED == newState) {
                    // A collapsed sheet rests at the 240dp anchor when the peek height is the
                    // anchor, otherwise at the 88dp strip; the height is set to match so no blank
                    // space is left below.
                    int peekHeight = listSheetBehavior.getPeekHeight();
                    setListSheetHeight(peekHeight == dp2px(240) ? dp2px(240) : dp2px(88));
                    mapManager.setHeatMapEnabled(true);
                }

                // Recorded before onListSheetState runs, so the delayed expanded check and onSlide
                // see the newest state.
                lastState = newState;
                onListSheetState(newState);
            }

            @Override
            public void onSlide(@NonNull View bottomSheet, float slideOffset) {
                //如果是当前的状态是拖动状态 修改蒙版布局
                if (BottomSheetBehavior.STATE_DRAGGING == lastState) {
                    // With the peek at the strip and no lots counted, the sheet is not resized for
                    // dragging; this return also skips the bar fading at the end of the method.
                    if (listSheetBehavior.getPeekHeight() == dp2px(88) && !hasListItems()) return;
                    setListMode(slideOffset > 0);
                    // While dragging, the peek goes back to the strip and the sheet is made full
                    // height (coordinator minus sort bar), so it can be pulled all the way up.
                    listSheetBehavior.setPeekHeight(dp2px(88));
                    setListSheetHeight(coordinatorLayout.getHeight() - sortTableBarLayout.getHeight());
                    // Direction is recomputed only when the motion reverses or no direction is
                    // set. Example: with direction 1 and lastOffset 0.30, an offset of 0.40 keeps
                    // 1, while 0.25 flips it to -1; equal offsets set 0.
                    if ((slideOffset < lastOffset && direction == 1)
                            || (slideOffset > lastOffset && direction == -1)
                            || direction == 0) {
                        if (slideOffset == lastOffset) direction = 0;
                        else direction = (slideOffset < lastOffset) ? -1 : 1;
                    }
                    lastOffset = slideOffset;

                } else if (BottomSheetBehavior.STATE_SETTLING == lastState) {
                    // Anchor top is the coordinator height minus 240dp. Suppose the coordinator is
                    // 1920px and 1dp is 3px: the anchor is at 1200 and 50dp is 150. A sheet
                    // settling up at top 1500 from a drag that started at 1656 is 300 from the
                    // anchor, but it moved up 156 and is still below it, so it snaps to the
                    // anchor.
                    final int peekHeight = dp2px(240);
                    int coordinatorLayoutHeight = coordinatorLayout.getHeight();
                    int top = bottomSheet.getTop();
                    // 离锚点高度足够远且未沿拖动方向越过锚点时，不停在锚点
                    if ((Math.abs(top - (coordinatorLayoutHeight - peekHeight)) >= dp2px(50))
                            && !(direction == 1 && Math.abs(top - anchorTop) >= dp2px(50) && top > (coordinatorLayoutHeight - peekHeight))
                            && !(direction == -1 && Math.abs(top - anchorTop) >= dp2px(50) && top < (coordinatorLayoutHeight - peekHeight))) {
                        // Far from the anchor and below it, the sheet is sent to the strip;
                        // lastState becomes 0, which matches neither branch, so later slide
                        // callbacks in this settle do not repeat the step.
                        if (bottomSheet.getTop() > coordinatorLayoutHeight - peekHeight) {
                            lastState = 0;
                            listSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                        }
                    } else {
                        lastState = 0;
                        // Snaps to the anchor by making 240dp the peek height and collapsing to
                        // it; lastState is cleared for the same reason as above.
                        listSheetBehavior.setPeekHeight(peekHeight);
                        listSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                    }
                }


                // Within twice the sort bar height of the top, the bars fade in with the slide
                // offset and move with the sheet while search and filter fade out. Example: bar
                // height 150 and sheet top 200 give translationY -100, and the top bar moves by
                // -(-100 + 150) = -50.
                if (bottomSheet.getTop() < sortTableBarLayout.getHeight() * 2) {
                    sortTableBarLayout.setVisibility(View.VISIBLE);
                    sortTableBarLayout.setAlpha(slideOffset);
                    int translationY = bottomSheet.getTop() - (sortTableBarLayout.getHeight() * 2);
                    sortTableBarLayout.setTranslationY(translationY);


                    parkingListTopBarLayout.setVisibility(View.VISIBLE);
                    parkingListTopBarLayout.setAlpha(slideOffset);
                    parkingListTopBarLayout.setTranslationY(-(translationY + sortTableBarLayout.getHeight()));

                    searchTv.setAlpha(1 - slideOffset);
                    parkingTypeFilterLayout.setAlpha(1 - slideOffset);
                } else {
                    sortTableBarLayout.setVisibility(View.INVISIBLE);
                    parkingListTopBarLayout.setVisibility(View.INVISIBLE);
                }
            }
        });

        //排序table
        TabLayout sortTabLayout = (TabLayout) rootView.findViewById(R.id.sort_tab_layout);
        // Tab 0 sorts with code 1 and tab 1 with code 2; other positions and reselection change
        // nothing.
        sortTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                int position = tab.getPosition();
                if (position == 0) {
                    ((MapPresenter) presenter).sortBy(1);
                } else if (position == 1) {
                    ((MapPresenter) presenter).sortBy(2);
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
        initFilterLabels();

        nearbyInfoTv = (TextView) rootView.findViewById(R.id.nearby_info_tv);
        // Placeholder text until the first showParkingCount call sets the real count.
        nearbyInfoTv.setText(getString(R.string.no_parking_found_nearby));
        parkingListTopBarLayout
                = (LinearLayout) rootView.findViewById(R.id.parking_list_top_bar_layout);

        parkingListRecyclerView
                = (RecyclerView) rootView.findViewById(R.id.parking_list_recycler_view);
        // The list uses a vertical linear layout with a 1px divider in the navigation divider
        // color.
        parkingListRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        //设置Item分割线/
        parkingListRecyclerView.addItemDecoration(new RecyclerViewDivider(getActivity(),
                LinearLayoutManager.HORIZONTAL, 1,
                getResources().getColor(R.color.navigation_divider_line_color)));
    }

    /**
     * The count is stored as the list sheet's tag by showParkingCount; before the first count the
     * tag is null and this returns false.
     */
    private boolean hasListItems() {
        return parkingListBottomSheet.getTag() != null
                && (int) parkingListBottomSheet.getTag() > 0;
    }

    /**
     * Makes one label per filter type, skipping types whose feature flag is off. Each label's id
     * is the type number as text, which onCheckChanged parses back.
     */
    private void initFilterLabels() {
        final LabelLayout labelLayout = (LabelLayout) rootView.findViewById(R.id.label_layout);
        List<ILabel> tagDataList = new ArrayList<>();
        int index = 0;
        // index advances for every type, skipped ones included, so each label keeps its text at
        // the same position in LABEL_TEXT_IDS as its type in FILTER_TYPES.
        for (int type : FILTER_TYPES) {
            if ((type != 1 || UiConfig.isBookable())
                    && (type != 2 || UiConfig.isBagable())
                    && (type != 3 || UiConfig.isCharging())) {
                LabelItem item = new LabelItem();
                item.id = String.valueOf(type);
                item.text = getString(LABEL_TEXT_IDS[index]);
                tagDataList.add(item);
            }
            index++;
        }
        labelLayout.setLabels(tagDataList);
        // Child 0 is the "all" label, and the listener keeps at least one label checked. showAll
        // records whether the current filter is the unfiltered list.
        labelLayout.setOnCheckChangedListener(new LabelLayout.OnCheckChangeListener() {

            boolean showAll = true;

            @Override
            public void onBeyondMaxCheckCount() {

            }

            @Override
            public void onCheckChanged(ILabel label, boolean isChecked) {
                // The label id is the filter type written as text, so it parses back to 0 through
                // 3.
                int tag = Integer.valueOf(label.getId());
                if (tag == 0) { //当选择全部标签时 取消其他标签选择
                    // Checking "all" disables it so it cannot be unchecked directly. If it is the
                    // only checked label it returns early; otherwise it unchecks every other child
                    // until getChildAt returns null, then asks for an unfiltered refresh.
                    if (isChecked) {
                        labelLayout.getChildAt(0).setEnabled(false);
                        showAll = true;
                        if (labelLayout.getCheckedLabelsCount() <= 1) return;
                        for (int i = 1; labelLayout.getChildAt(i) != null; i++) {
                            ((CheckBox) labelLayout.getChildAt(i)).setChecked(false);
                        }
                        ((MapPresenter) presenter).resetAndRefresh();
                    } else {
                        // Unchecking "all" with nothing else checked checks it again at once, so
                        // an empty selection never stays.
                        if (labelLayout.getCheckedLabelsCount() == 0) //至少选择一个筛选标签
                            ((CheckBox) labelLayout.getChildAt(0)).setChecked(true);
                    }
                } else {
                    // Checking a specific label leaves "all" mode and unchecks "all"; that nested
                    // callback finds another label checked and does nothing. Unchecking the last
                    // specific label checks "all" again, whose callback sets showAll to true, so
                    // the branch below then refreshes with no filter.
                    if (isChecked) {
                        showAll = false;
                        labelLayout.getChildAt(0).setEnabled(true);
                        ((CheckBox) labelLayout.getChildAt(0)).setChecked(false);

                        AnalyticsUtils.onCountEvent(getActivity(), "park_filter_business_type", getFilterName(Integer.valueOf(label.getId())));
                    } else if (labelLayout.getCheckedLabelsCount() == 0) { //至少选择一个筛选标签
                        ((CheckBox) labelLayout.getChildAt(0)).setChecked(true);
                    }
                    // Unfiltered mode reloads everything; otherwise the ids of all checked labels
                    // go to the presenter together.
                    if (showAll) {
                        ((MapPresenter) presenter).resetAndRefresh();
                    } else {
                        List<String> checkedLabelIds = labelLayout.getCheckedLabelIds();
                        ((MapPresenter) presenter).applyFilterOptions(checkedLabelIds);
                    }
                }
            }

            // Maps a filter type to a fixed name used only for the analytics event; any other
            // value gives an empty string.
            private String getFilterName(Integer filterType) {
                String str = "";
                switch (filterType) {
                    case 1:
                        str = "可包月车位";
                        break;
                    case 2:
                        str = "可预订车位";
                        break;
                    case 3:
                        str = "充电车位";
                        break;
                }
                return str;
            }
        });
    }

    /**
     * Plain label holder: id is the filter type as text, and text is its display name.
     */
    private class LabelItem implements ILabel {

        private String id;
        private String text;

        @Override
        public String getName() {
            return text;
        }

        @Override
        public String getId() {
            return id;
        }
    }

    /** 初始化详情底部面板控件和监听 */
    private void initDetailSheet() {
        // Detail title bar that slides in as the detail sheet nears the top; its measured height
        // also sizes the sheet.
        appBarLayout = (AppBarLayout) rootView.findViewById(R.id.parking_detail_tool_bar_layout);

        parkingDetailBottomSheet
                = (RelativeLayout) rootView.findViewById(R.id.parking_detail_bottom_sheet);

        bagBookBtnLayout = (RelativeLayout) rootView.findViewById(R.id.bag_book_btn_layout);
        // onSlide reads this tag as a Boolean before the first detail has loaded.
        bagBookBtnLayout.setTag(false);
        // Both action buttons forward to whatever detailFragment is current when clicked.
        bagBtnLayout = (RelativeLayout) rootView.findViewById(R.id.bag_btn_layout);

        TextView bagBtn = (TextView) rootView.findViewById(R.id.bag_btn);
        bagBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                detailFragment.onBagClick();
            }
        });

        bookBtnLayout = (RelativeLayout) rootView.findViewById(R.id.book_btn_layout);

        TextView bookBtn = (TextView) rootView.findViewById(R.id.book_btn);
        bookBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                detailFragment.onBookClick();
            }
        });

        detailSheetBehavior = BottomSheetBehavior.from(parkingDetailBottomSheet);
        // Dragging and expanding invalidate the options menu, so onCreateOptionsMenu can show the
        // collect and share items only while expanded. Collapsing restores the card style and
        // recenters the map. Hiding restores the marker icon, the center pin and the list panels,
        // then removes the child fragment.
        detailSheetBehavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(@NonNull View bottomSheet, int newState) {
                if (BottomSheetBehavior.STATE_DRAGGING == newState) {
                    setSheetStyle(parkingDetailBottomSheet, false);
                    getActivity().invalidateOptionsMenu();
                } else if (BottomSheetBehavior.STATE_SETTLING == newState
                        || BottomSheetBehavior.STATE_EXPANDED == newState) {
                    //显示收藏按钮
                    getActivity().invalidateOptionsMenu();
                } else if (BottomSheetBehavior.STATE_COLLAPSED == newState) {
                    setSheetStyle(parkingDetailBottomSheet, true);
                    // The 50ms delay lets the sheet reach its collapsed position before
                    // centerMapOnPark reads its top.
                    parkingDetailBottomSheet.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            centerMapOnPark();
                        }
                    }, 50);

                } else if (BottomSheetBehavior.STATE_HIDDEN == newState) {
                    refreshSelectedMarker();
                    poleIv.setVisibility(View.VISIBLE);
                    mapManager.refreshMap();
                    showPanelsAfterDrag();
                    removeDetailFragment();
                }
                onDetailSheetState(newState);
            }

            @Override
            public void onSlide(@NonNull View bottomSheet, float slideOffset) {
                // A negative offset means the sheet is below its collapsed position and heading to
                // hidden, so the button bar is hidden. It comes back only when onBookStateChanged
                // last stored true in the tag.
                if (slideOffset < 0) {
                    bagBookBtnLayout.setVisibility(View.GONE);
                } else {
                    if ((Boolean) bagBookBtnLayout.getTag()) {
                        bagBookBtnLayout.setVisibility(View.VISIBLE);
                    }
                }

                // The app bar shows once the sheet top is within twice its measured height. Its
                // translation is height minus top, so with a height of 150 and a top of 100 it
                // sits 50px down, following the sheet.
                if (bottomSheet.getTop() < getDetailTopBarHeight() * 2) {
                    appBarLayout.setVisibility(View.VISIBLE);
                    appBarLayout.setAlpha(slideOffset);
                    appBarLayout.setTranslationY(-(bottomSheet.getTop() - appBarLayout.getHeight()));
                } else {
                    appBarLayout.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Converts whole dp to pixels for the current screen density; the sheet stops of 88dp and
     * 240dp are compared through it.
     */
    private int dp2px(int dpValue) {
        return DensityUtils.dp2px(getResources(), dpValue);
    }

    /**
     * true gives the resting card look, a drawable background with 7dp top padding; false gives
     * the flat white, unpadded look used while dragging or expanded.
     */
    private void setSheetStyle(RelativeLayout sheet, boolean show) {
        if (show) {
            sheet.setBackgroundResource(R.drawable.bg_bottom_sheet);
            int pxValue = dp2px(7);
            sheet.setPadding(0, pxValue, 0, 0);
        } else {
            sheet.setBackgroundColor(Color.WHITE);
            sheet.setPadding(0, 0, 0, 0);
        }
    }

    /**
     * A drag on a sheet taller than the strip switches to list mode and hides the map buttons. A
     * collapse picks list mode only when resting at the 240dp anchor, then restores the card
     * style, the search bar and the filter row.
     */
    private void onListSheetState(int state) {
        if (BottomSheetBehavior.STATE_DRAGGING == state
                && parkingListBottomSheet.getHeight() > dp2px(88)) {
            setListMode(true);
            bottomBtnLayout.setVisibility(View.GONE);
        } else if (BottomSheetBehavior.STATE_COLLAPSED == state) {
            setListMode(listSheetBehavior.getPeekHeight() != dp2px(88));

            bottomBtnLayout.setVisibility(View.VISIBLE);

            setSheetStyle(parkingListBottomSheet, true);

            searchTv.setVisibility(View.VISIBLE);
            searchTv.setAlpha(1F);
            if (UiConfig.isTypeThree())
                parkingTypeFilterLayout.setVisibility(View.VISIBLE);
            parkingTypeFilterLayout.setAlpha(1F);
        }
    }

    /**
     * Called after every detail sheet state change; it currently does nothing.
     */
    private void onDetailSheetState(int state) {
    }

    /** 底部列表状态 true:显示停车场列表 false:显示附近停车场信息 */
    private void setListMode(boolean mode) {
        // true shows the lot list and hides the grip icon and summary text; false does the
        // reverse.
        anchorGripperIv.setVisibility(mode ? View.GONE : View.VISIBLE);
        nearbyInfoTv.setVisibility(mode ? View.GONE : View.VISIBLE);
        parkingListRecyclerView.setVisibility(mode ? View.VISIBLE : View.GONE);
    }

    /**
     * Casts to the coordinator's layout params, so the sheet must stay a direct child of the
     * CoordinatorLayout.
     */
    private void setListSheetHeight(int pxHeight) {
        CoordinatorLayout.LayoutParams params
                = (CoordinatorLayout.LayoutParams) parkingListBottomSheet.getLayoutParams();
        params.height = pxHeight;
        parkingListBottomSheet.setLayoutParams(params);
    }

    /** 显示停车场详情
     * @param parkId 停车场id
     */
    private void showParkDetail(int parkId) {
        // The park id is kept as the sheet's tag. When the sheet is not showing, this hides the
        // list panels, sizes the sheet, and either creates the child fragment with its arguments
        // or reloads the existing one. When it is showing, only the park is reloaded.
        parkingDetailBottomSheet.setTag(parkId);
        if (!parkingDetailBottomSheet.isShown()) {
            hideAllPanels();
            updateDetailSheetHeight();

            parkingDetailBottomSheet.setVisibility(View.VISIBLE);
            if (detailFragment == null) {
                detailFragment = new ParkingDetailFragment();
                Bundle bundle = new Bundle();
                bundle.putInt("park_id", parkId);
                bundle.putBoolean("from_map", true);
                detailFragment.setArguments(bundle);
                detailFragment.setDetailListener(this);
                ActivityUtils.addFragmentToActivity(getChildFragmentManager(), detailFragment,
                        R.id.parking_detail_ui_container);
            } else {
                detailFragment.loadParking(parkId);
            }
            // If the behavior is already collapsed, setting that state again reports no change, so
            // the style and centering that its collapsed callback would run are done here instead.
            if (detailSheetBehavior.getState() == BottomSheetBehavior.STATE_COLLAPSED) {
                setSheetStyle(parkingDetailBottomSheet,true);
                parkingDetailBottomSheet.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        centerMapOnPark();
                    }
                }, 50);
            }
            detailSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
        } else {
            detailFragment.loadParking(parkId);
        }
    }

    private int getDetailTopBarHeight() {
        //调用measure重新计算宽高属性
        appBarLayout.measure(0, 0);
        return appBarLayout.getMeasuredHeight();
    }

    /**
     * Clears the map controls and list chrome so only the map and the detail sheet remain; the
     * heat map is turned back on.
     */
    private void hideAllPanels() {
        parkingListBottomSheet.setVisibility(View.INVISIBLE);
        sortTableBarLayout.setVisibility(View.INVISIBLE);
        parkingListTopBarLayout.setVisibility(View.INVISIBLE);
        mapManager.setHeatMapEnabled(true);

        searchTv.setVisibility(View.INVISIBLE);
        parkingTypeFilterLayout.setVisibility(View.INVISIBLE);
        bottomBtnLayout.setVisibility(View.INVISIBLE);
    }

    /**
     * The list returns in the mode it was in: a sheet height equal to the full-screen height
     * (coordinator minus sort bar) brings back the top bars with the heat map off, and any other
     * height brings back the map controls.
     */
    private void showPanelsAfterDrag() {
        parkingListBottomSheet.setVisibility(View.VISIBLE);
        int sheetHeight = parkingListBottomSheet.getHeight();
        if (sheetHeight == coordinatorLayout.getHeight() - sortTableBarLayout.getHeight()) {
            sortTableBarLayout.setVisibility(View.VISIBLE);
            parkingListTopBarLayout.setVisibility(View.VISIBLE);
            mapManager.setHeatMapEnabled(false);
        } else {
            searchTv.setVisibility(View.VISIBLE);
            parkingTypeFilterLayout.setVisibility(View.VISIBLE);
            bottomBtnLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void showParkingList(List<ParkingInfo> parkingInfoList) {
        // Reconciles markers with the new list: a lot whose free-space count and nearest flag
        // match its marker only gets a new req_ts stamp. Otherwise the old marker is removed and a
        // new unselected one is added from a fresh bundle.
        Bundle data, parkBundle;
        int parkId, leftSpaceNum;
        boolean isNeararest;

        // Every marker kept or added in this pass carries this stamp in its extras, and the same
        // value is passed to removeStaleOverlays after the loop.
        long reqTs = System.currentTimeMillis();
        boolean allVisible = true;
        for (ParkingInfo info : parkingInfoList) {
            parkId = info.getParkId();
            if (!info.isVisible()) {
                allVisible = false;
            }
            data = mapManager.getOverlayExtras(parkId);
            if (data != null) {
                leftSpaceNum = data.getInt("left_space_num");
                isNeararest = data.getBoolean("is_nearest");
                //车位数和是否是最近停车场无更新
                if (leftSpaceNum == info.getLeftParkingSpaceNum()
                        && isNeararest == (info.getIsNearest() == 1)) {
                    data.putLong("req_ts", reqTs);
                    mapManager.setOverlayExtras(parkId, data);
                    continue;
                }
                //否则移除marker
                mapManager.removeOverlay(parkId);
            }
            parkBundle = buildParkBundle(info, reqTs);
            BitmapDescriptor markerIcon = MarkerIconFactory.createMarkerIcon(getActivity(),
                    info.getIsShort() == 1,
                    info.getIsOnline() == 1,
                    info.getLeftParkingSpaceNum(),
                    false,
                    info.getParkingType(),
                    info.getCanBeCharge()==1,
                    info.getIsNearest() == 1);
            mapManager.addMarker(Double.valueOf(info.getLatitude()),
                    Double.valueOf(info.getLongitude()),
                    markerIcon, parkBundle, parkId);
            mapManager.setOverlayVisible(parkId, info.isVisible());
        }
        mapManager.removeStaleOverlays(reqTs);
        // Location tracking restarts when any lot in the list is marked not visible.
        if (!allVisible) {
            mapManager.startLocating();
        }
    }

    /**
     * These keys are read back by showParkingMarkers, updateHighlightMarker and
     * refreshSelectedMarker. is_offline is stored inverted and is true only when getIsOnline is 0.
     */
    private Bundle buildParkBundle(ParkingInfo info, long reqTs) {
        Bundle bundle = new Bundle();
        bundle.putInt("park_id", info.getParkId());
        bundle.putInt("park_type", info.getParkingType());
        bundle.putString("park_name", info.getParkingName());
        bundle.putInt("left_space_num", info.getLeftParkingSpaceNum());
        bundle.putBoolean("is_short", info.getIsShort() == 1);
        bundle.putBoolean("is_offline", info.getIsOnline() == 0);
        bundle.putBoolean("can_charge", info.getCanBeCharge() == 1);
        bundle.putBoolean("is_nearest", info.getIsNearest() == 1);
        bundle.putLong("req_ts", reqTs);
        return bundle;
    }

    /**
     * Only applies the visibility of each lot's marker after a re-sort; icons and extras are left
     * as they are.
     */
    @Override
    public void showSortedParkingList(List<ParkingInfo> parkingInfoList) {
        boolean allVisible = true;
        for (ParkingInfo parkingInfo : parkingInfoList) {
            mapManager.setOverlayVisible(parkingInfo.getParkId(), parkingInfo.isVisible());
            if (!parkingInfo.isVisible()) {
                allVisible = false;
            }
        }
        if (!allVisible) {
            mapManager.startLocating();
        }
    }

    /**
     * Redraws icons in place for lots that already have a marker, skipping lots with none and
     * those whose stored flags all match. The lot whose id matches the camera extras is drawn as
     * selected, so a refresh keeps the highlight.
     */
    @Override
    public void showParkingMarkers(List<ParkingInfo> parkingInfoList) {
        Bundle data;
        BitmapDescriptor markerIcon;
        int selectedId = 0;
        Bundle selectedData = mapManager.getCameraExtras();
        if (selectedData != null) {
            selectedId = selectedData.getInt("park_id", 0);
        }
        for (ParkingInfo info : parkingInfoList) {
            data = mapManager.getOverlayExtras(info.getParkId());
            if (data == null) {
                continue;
            }
            //marker相关属性均无更新
            if (info.getLeftParkingSpaceNum() == data.getInt("left_space_num")
                    && info.getIsShort() == (data.getBoolean("is_short") ? 1 : 0)
                    && info.getIsOnline() == (data.getBoolean("is_offline") ? 0 : 1)
                    && info.getCanBeCharge() == (data.getBoolean("can_charge") ? 1 : 0)
                    && info.getIsNearest() == (data.getBoolean("is_nearest") ? 1 : 0)) {
                continue;
            }
            markerIcon = MarkerIconFactory.createMarkerIcon(getActivity(),
                    info.getIsShort() == 1,
                    info.getIsOnline() == 1,
                    info.getLeftParkingSpaceNum(),
                    info.getParkId() == selectedId,
                    info.getParkingType(),
                    info.getCanBeCharge() == 1,
                    info.getIsNearest() == 1);
            data.putInt("left_space_num", info.getLeftParkingSpaceNum());
            data.putBoolean("is_short", info.getIsShort() == 1);
            data.putBoolean("is_offline", info.getIsOnline() == 0);
            data.putBoolean("can_charge", info.getCanBeCharge() == 1);
            data.putBoolean("is_nearest", info.getIsNearest() == 1);
            mapManager.setMarker(info.getParkId(), markerIcon, data);
        }
    }

    /**
     * 将当前停车场移动到详情面板上方的地图可见区域中心
     */
    private void centerMapOnPark() {
        // An invisible center pin means the map is already centered on the park; the pin is made
        // visible again when the detail sheet is hidden or the map is clicked.
        if (poleIv.getVisibility() == View.INVISIBLE) {
            return;
        }
        mapManager.stopLocating();
        poleIv.setVisibility(View.INVISIBLE);
        int myLocationY = mapManager.toScreenLocation(mapManager.getLastLocation()).y;
        // The target screen y is half of the sheet top plus 25dp, using integer division. With a
        // sheet top of 1000 and 25dp at 75, the target is 537. A last location at y 900 with the
        // center at y 960 moves the center to 1323, which brings the location up to 537.
        float centerOfMapOnScreenX
                = (parkingDetailBottomSheet.getTop() + dp2px(25)) / 2;
        Point fixMapCenter = mapManager.toScreenLocation(mapManager.getCenter());
        Point mapCenter = new Point();
        mapCenter.x = fixMapCenter.x;
        mapCenter.y = (int) (fixMapCenter.y + (myLocationY - centerOfMapOnScreenX));
        LatLng latLng = mapManager.fromScreenLocation(mapCenter);
        mapManager.setCenter(latLng.latitude, latLng.longitude);
    }

    @Override
    public void onRestoreState(Bundle data) {
        //更新当前停车场marker 选中状态显示
        updateHighlightMarker(data);
        showParkDetail(data.getInt("park_id"));
        AnalyticsUtils.onCountEvent(getActivity(), "park_details", "地图页停车场详情入口");
    }

    @Override
    public void showParkingCount(int parkingNum) {
        // The count is stored as the sheet's tag for hasListItems. With zero lots, the sheet
        // shrinks to the strip only if it rests there already, so an anchored sheet keeps its
        // height.
        parkingListBottomSheet.setTag(parkingNum);
        //附近无停车场时 恢复底部列表默认高度
        if (parkingNum == 0) {
            if (listSheetBehavior.getPeekHeight() == dp2px(88)) {
                setListSheetHeight(dp2px(88));
            }
            nearbyInfoTv.setText(getString(R.string.no_parking_found_nearby));
        } else {
            nearbyInfoTv.setText(getString(R.string.parking_found_nearby_format, parkingNum));
        }
    }

    @Override
    public void onMapReady() {
        // Resets the list to the strip unless the detail sheet is showing or the list is expanded.
        // onListSheetState is called directly because the behavior reports no change when it is
        // already collapsed.
        if (!parkingDetailBottomSheet.isShown() //详情面板未显示时才进去
                && listSheetBehavior.getState() != BottomSheetBehavior.STATE_EXPANDED) {
            setListSheetHeight(dp2px(88));
            listSheetBehavior.setPeekHeight(dp2px(88));
            listSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
            onListSheetState(BottomSheetBehavior.STATE_COLLAPSED);
        }
    }

    @Override
    public void onMapClick(double lat, double lon) {
        // A tap on the map hides an open detail. Otherwise the list drops back to the 88dp strip.
        if (parkingDetailBottomSheet.isShown()) {
            // Hiding fires the detail callback, which restores the list panels and removes the
            // child fragment.
            detailSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
            poleIv.setVisibility(View.VISIBLE);
            mapManager.refreshMap();
        } else {
            // Same strip reset as onMapReady, with onListSheetState called directly for the same
            // reason.
            setListSheetHeight(dp2px(88));
            listSheetBehavior.setPeekHeight(dp2px(88));
            listSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
            onListSheetState(BottomSheetBehavior.STATE_COLLAPSED);
        }
    }

    @Override
    public void onMapLongClick(double lat, double lon) {
    }

    @Override
    public void onMapDoubleClick(double lat, double lon) {
        // Does nothing while a detail is open. A non-null pendingLocation means onResume already
        // centered the camera on a search result, so it is cleared instead of moving again. In
        // both cases the previous highlight is cleared and lots are loaded around lat and lon.
        if (parkingDetailBottomSheet.isShown()) return;
        if (pendingLocation == null) {
            mapManager.moveTo(lat, lon);
        } else { //搜索后 无需再重新设置中心点 只切换当前中心为搜索停车场
            pendingLocation = null;
        }
        refreshSelectedMarker();
        ((MapPresenter) presenter).loadParkingLots(lat, lon);
    }

    @Override
    public boolean shouldRefresh() {
        return false;
    }

    @Override
    public void refreshMarkers() {
        // Rebinds the visible list rows, if the adapter exists yet, without touching the map
        // overlays.
        if (parkingListRecyclerView.getAdapter() != null) {
            parkingListRecyclerView.getAdapter().notifyDataSetChanged();
        }
    }

    private void updateHighlightMarker(Bundle data) {
        // Expects the marker extras bundle and must not be given null; missing keys fall back to 0
        // or false, and the park id fallback is 0.
        int parkId = data.getInt("park_id");
        int parkType = data.getInt("park_type", 0);
        int leftSpaceNum = data.getInt("left_space_num", 0);
        boolean isShort = data.getBoolean("is_short", false);
        boolean isOnline = !data.getBoolean("is_offline", false);
        boolean charge = data.getBoolean("can_charge");
        boolean isNearest = data.getBoolean("is_nearest");
        BitmapDescriptor highlightIcon = MarkerIconFactory.createMarkerIcon(getActivity(),
                isShort,
                isOnline,
                leftSpaceNum,
                true,
                parkType,
                charge,
                isNearest);
        mapManager.setOverlayIcon(parkId, highlightIcon);
    }

    private void updateDetailSheetHeight() {
        ViewGroup.LayoutParams layoutParams = parkingDetailBottomSheet.getLayoutParams();
        // The sheet is made the coordinator height minus the app bar height, so it stops just
        // below the bar when expanded. For example, 1920 minus 168 gives 1752.
        layoutParams.height = coordinatorLayout.getHeight() - getDetailTopBarHeight();
        parkingDetailBottomSheet.setLayoutParams(layoutParams);
    }

    private void refreshSelectedMarker() {
        // Undoes the selected look on the marker named by the camera extras, rebuilding it from
        // those extras as an unselected icon.
        if (mapManager.getCameraExtras() != null) {
            Bundle highlightData = mapManager.getCameraExtras();
            int highlightId = highlightData.getInt("park_id");
            int highlightParkType = highlightData.getInt("park_type", 0);
            int highlightLeftSpaceNum = highlightData.getInt("left_space_num", 0);
            boolean highlightShort = highlightData.getBoolean("is_short", false);
            boolean highlightOffline = highlightData.getBoolean("is_offline", false);
            boolean highlightCharge = highlightData.getBoolean("can_charge");
            boolean highlightIsNearest = highlightData.getBoolean("is_nearest");
            BitmapDescriptor highlightIcon = MarkerIconFactory.createMarkerIcon(getActivity(),
                    highlightShort,
                    !highlightOffline,
                    highlightLeftSpaceNum,
                    false,
                    highlightParkType,
                    highlightCharge,
                    highlightIsNearest);
            mapManager.updateOverlayIcon(highlightId, highlightIcon);
        }
    }

    @Override
    public void showNoParking() {
        // The presenter calls this when there is no parking to show; it opens the map's info
        // window.
        mapManager.showInfoWindow();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pauses the map view and its updates, and stops presenter polling; onResume restarts them
        // in the same order.
        mapManager.onPause();
        mapManager.pauseUpdates();
        ((MapPresenter) presenter).stopPolling();
    }

    @Override
    public void onResume() {
        super.onResume();
        setupToolbar();
        mapManager.onResume();
        mapManager.resumeUpdates();
        // After a search, the map is recentred on the destination instead of polling at once;
        // otherwise polling is scheduled with no delay.
        if (pendingLocation != null) {
            mapManager.moveCenter(pendingLocation.latitude, pendingLocation.longitude);
        } else {
            ((MapPresenter) presenter).schedulePolling(0L);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Map cleanup follows the fragment's own destroy.
        mapManager.onDestroy();
    }

    private void removeDetailFragment() {
        // Hides the sheet and clears the button-bar tag so a later onSlide cannot show stale
        // buttons. The child fragment is removed in a back-stack transaction, and the field is
        // cleared so the next showParkDetail creates a new one.
        parkingDetailBottomSheet.setVisibility(View.GONE);
        bagBookBtnLayout.setVisibility(View.GONE);
        bagBookBtnLayout.setTag(false);
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        transaction.remove(detailFragment);
        transaction.addToBackStack(null);
        transaction.commit();
        detailFragment = null;
    }

    @Override
    public void showLoadFailed() {
        // Shown in the strip's summary text, which replaces the count message.
        nearbyInfoTv.setText(R.string.nearby_search_fail);
    }

    @Override
    public void onCollectStateChanged(boolean collected) {
        // The state is stored even before the menu exists; onCreateOptionsMenu applies it later.
        this.collected = collected;
        if (collectMenuItem == null) return;
        collectMenuItem.setIcon(collected ? R.drawable.chk_collect_checked
                : R.drawable.chk_collect_unchecked);
    }

    @Override
    public BasePresenter createPresenter() {
        return newPresenter();
    }

    public MapPresenter newPresenter() {
        return new MapPresenter();
    }

    /**
     * 是否需要收起停车场详情
     * @return 已打开停车场详情，需要收起
     */
    public boolean collapseDetailIfShown() {
        // Returns true only when a detail was showing and has been hidden, so the caller can tell
        // whether the action was used.
        if (parkingDetailBottomSheet.isShown()) {
            detailSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
            return true;
        }
        return false;
    }

    @Override
    public void showCollections(List<Collection> collections) {
        final View popupView = LayoutInflater.from(collectButton.getContext()).inflate(
                R.layout.collection_shortcut_layout, null);
        RecyclerView collectionListView
                = (RecyclerView) popupView.findViewById(R.id.collection_list_recycler_view);

        collectionListView.setLayoutManager(new LinearLayoutManager(getActivity()));
        //设置Item分割线/
        collectionListView.addItemDecoration(new RecyclerViewDivider(getActivity(),
                LinearLayoutManager.HORIZONTAL, 1,
                getResources().getColor(R.color.navigation_divider_line_color)));

        LinearLayout allCollectionBtnLayout
                = (LinearLayout) popupView.findViewById(R.id.all_collection_btn_layout);

        List<Collection> dataList = new ArrayList<>();
        // More than five collections show the first four plus an "all collections" link; five or
        // fewer are all listed, so exactly five show five rows.
        if (collections.size() > 5) { //如果大于5 则显示全部收藏 弹窗只展示4条
            allCollectionBtnLayout.setVisibility(View.VISIBLE);
            allCollectionBtnLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), UserCollectionListActivity.class);
                    startActivity(intent);
                }
            });
            //截取前四个
            for (int i = 0; i < 4; i++) {
                dataList.add(collections.get(i));
            }
        } else {
            allCollectionBtnLayout.setVisibility(View.GONE);
            dataList.addAll(collections);
        }

        CommonAdapter<Collection> commonAdapter = new CommonAdapter<Collection>(getActivity(),
                R.layout.simple_collection_list_item, dataList) {

            @Override
            protected void convert(ViewHolder holder, Collection collection, int position) {
                holder.setText(R.id.parking_name_tv, collection.getParkingName());
                holder.setTextColor(R.id.parking_name_tv, getResources()
                        .getColor(collection.isDelete() ? R.color.form_light_gray
                                : R.color.txt_black_color));
            }
        };
        commonAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                // Reads from the full list; the popup shows its first rows in the same order, so
                // the positions match.
                Collection collection = collections.get(position);
                if (collection.isDelete()) {
                    ToastUtils.showShortToast(getActivity(), R.string.parking_delete, false);
                } else {
                    AnalyticsUtils.onCountEvent(getActivity(), "park_details", "收藏停车场详情入口");
                    Intent intent = new Intent(getActivity(), ParkingDetailActivity.class);
                    intent.putExtra("park_id", collection.getParkId());
                    startActivity(intent);
                }
                collectionPopup.dismiss();
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return true;
            }
        });
        collectionListView.setAdapter(commonAdapter);

        // The popup view is measured before the window is created, so the window takes its
        // wrap-content size.
        popupView.measure(0, 0);
        collectionPopup = new PopupWindow(popupView,
                popupView.getMeasuredWidth(), popupView.getMeasuredHeight(),
                false);
        // A background drawable is set along with outside touch, so a tap outside the popup
        // dismisses it.
        collectionPopup.setBackgroundDrawable(new ColorDrawable());
        collectionPopup.setOutsideTouchable(true);
        collectionPopup.setTouchable(true);
        collectionPopup.setFocusable(false);

        int[] location = new int[2];
        collectButton.getLocationOnScreen(location);

        // Aligns the popup's bottom-right corner with the button's, then moves it 7dp up and left.
        // Button at (900,1500) sized 150x150 and popup 600x800 give 450,850, or 429,829 at 3px per
        // dp.
        int offsetX = location[0] - (popupView.getMeasuredWidth() - collectButton.getWidth());
        int offsetY = location[1] - (popupView.getMeasuredHeight() - collectButton.getHeight());
        offsetX -= dp2px(7);
        offsetY -= dp2px(7);
        collectionPopup.showAtLocation(collectButton, Gravity.NO_GRAVITY, offsetX, offsetY);
        // setElevation exists only from API 21, so older platforms get no shadow.
        if (Build.VERSION.SDK_INT >= 21) { //设置阴影
            collectionPopup.setElevation(7);
        }
    }

    @Override
    public void showNoCollections() {
        ToastUtils.showShortToast(getActivity(), R.string.no_collection, false);
    }

    @Override
    public void onBookStateChanged(boolean hasBagBtn, boolean hasBookBtn) {
        // The same params object goes to both visible buttons. Two buttons get weight 1 each and
        // split the bar; a single button gets weight 2 with the other gone.
        LinearLayout.LayoutParams params
                = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        if (hasBagBtn && hasBookBtn) { //预约&买月票按钮均显示 各一半
            bagBtnLayout.setVisibility(View.VISIBLE);
            bookBtnLayout.setVisibility(View.VISIBLE);
            params.weight = 1;
            bagBtnLayout.setLayoutParams(params);
            bookBtnLayout.setLayoutParams(params);
        } else {
            if (hasBagBtn) {
                bagBtnLayout.setVisibility(View.VISIBLE);
                params.weight = 2;
                bagBtnLayout.setLayoutParams(params);
                bookBtnLayout.setVisibility(View.GONE);
            } else if (hasBookBtn) {
                bookBtnLayout.setVisibility(View.VISIBLE);
                params.weight = 2;
                bookBtnLayout.setLayoutParams(params);
                bagBtnLayout.setVisibility(View.GONE);
            } else {
                bookBtnLayout.setVisibility(View.GONE);
                bagBtnLayout.setVisibility(View.GONE);
            }
        }
        //show编辑区域
        if (!hasBagBtn && !hasBookBtn) {
            bagBookBtnLayout.setVisibility(View.GONE);
            bagBookBtnLayout.setTag(false);
        } else {
            bagBookBtnLayout.setVisibility(View.VISIBLE);
            bagBookBtnLayout.setTag(true);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The menu is rebuilt on every invalidate; item 0 is taken as the collect item.
        menu.clear();
        inflater.inflate(R.menu.share_collection, menu);
        collectMenuItem = menu.getItem(0);
        // With the detail expanded, this menu shows collect and share and the detail fragment
        // hides its own toolbar; otherwise the reverse. When no detail is showing, the menu is
        // left as inflated.
        if (parkingDetailBottomSheet.isShown()) {
            int state = detailSheetBehavior.getState();
            if (state == BottomSheetBehavior.STATE_EXPANDED) {
                menu.setGroupVisible(0, true);
                collectMenuItem.setIcon(collected ? R.drawable.chk_collect_checked
                        : R.drawable.chk_collect_unchecked);
                detailFragment.setToolbarVisible(false);
            } else {
                menu.setGroupVisible(0, false);
                detailFragment.setToolbarVisible(true);
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Both items forward to the current detail fragment, which must exist while they are
        // visible.
        switch (item.getItemId()) {
            case R.id.collection: //收藏
                detailFragment.onCollectClick();
                return true;
            case R.id.share: //分享
                detailFragment.onShareClick();
                return true;
            default:
                return false;
        }
    }

    public void openSearch() {
        Intent intent = new Intent(getActivity(), SearchActivity.class);
        // Prefers the city from the latest onStatus call, falling back to the one in the session
        // cache.
        String locateCity = this.city;
        if (TextUtils.isEmpty(locateCity)) {
            locateCity = SessionCache.getInstance(getActivity()).getLocateCity();
        }
        intent.putExtra("locate_city", locateCity);
        startActivityForResult(intent, 100);
    }

    public void resetLocation() {
        // Passes true to the map wrapper's location request.
        mapManager.requestLocation(true);
    }

    @Override
    public void onStatus(String city, String address) {
        // The session's city is written only when the new city is non-empty and differs from the
        // stored one.
        searchTv.setText(address);
        this.city = city;

        String locateCity = SessionCache.getInstance(getActivity()).getLocateCity();
        if (!TextUtils.isEmpty(city) && !TextUtils.equals(locateCity, city)) {
            SessionCache.getInstance(getActivity()).setLocateCity(city);
        }
    }

    @Override
    public void showParkingLots(ArrayList<ParkingInfo> parkingInfoList, boolean autoExpand) {
        // The adapter keeps the list instance it was first given; later calls only notify, so new
        // rows appear only if the caller updates that same list.
        if (parkingListRecyclerView.getAdapter() != null) {
            parkingListRecyclerView.getAdapter().notifyDataSetChanged();
        } else {
            CommonAdapter<ParkingInfo> commonAdapter =
                    new CommonAdapter<ParkingInfo>(getActivity(),
                            R.layout.parking_list_item_layout,
                            parkingInfoList) {

                @Override
                protected void convert(ViewHolder holder, ParkingInfo info, int positions) {
                    // Offline lots are drawn in grey, show an offline label instead of free
                    // spaces, and hide the feature line.
                    final boolean online = info.getIsOnline() == 1;
                    holder.setText(R.id.parking_name_tv, info.getParkingName());
                    holder.setTextColor(R.id.parking_name_tv, getResources().
                            getColor(online ? android.R.color.black : R.color.form_title_text_color));

                    holder.setText(R.id.parking_addr_tv, info.getParkingAddr());
                    holder.setTextColor(R.id.parking_addr_tv, getResources().
                            getColor(online ? android.R.color.black : R.color.form_title_text_color));

                    String leftParkingSpaceStr = online ? getString(R.string.left_parking_space_num_format,
                            info.getLeftParkingSpaceNum()) : getString(R.string.offline_state);
                    holder.setText(R.id.left_parking_space_num_tv, leftParkingSpaceStr);
                    holder.setTextColor(R.id.left_parking_space_num_tv, getResources().
                            getColor(online ? R.color.form_title_text_color : R.color.form_light_gray));

                    String chargingRuleStr = info.getChargingRule();
                    String chargingRuleStrWithDot
                            = TextUtils.isEmpty(chargingRuleStr) ? "" : ("·" + chargingRuleStr);
                    holder.setText(R.id.charging_rule_tv, chargingRuleStrWithDot);
                    holder.setTextColor(R.id.charging_rule_tv, getResources().
                            getColor(online ? R.color.form_title_text_color : R.color.form_light_gray));

                    if (online) {
                        // Features are joined with middle dots; a bookable, chargeable lot shows
                        // the bookable and chargeable names with one dot between them.
                        StringBuilder attrBuilder = new StringBuilder();
                        if (info.getCanBeBooked() == 1) {
                            attrBuilder.append(getString(R.string.attr_bookable));
                        }
                        if (info.canBeBaged()) {
                            if (attrBuilder.length() > 0) {
                                attrBuilder.append("·");
                            }
                            attrBuilder.append(getString(R.string.attr_bagable));
                        }
                        if (info.getCanBeCharge() == 1) {
                            if (attrBuilder.length() > 0) {
                                attrBuilder.append("·");
                            }
                            attrBuilder.append(getString(R.string.attr_rechargeable));
                        }
                        holder.setVisible(R.id.parking_attrs_tv, true);
                        holder.setText(R.id.parking_attrs_tv, attrBuilder.toString());
                    } else {
                        holder.setVisible(R.id.parking_attrs_tv, false);
                    }
                    // The distance from the lot is turned into display text through
                    // DistanceConverter.m2km.
                    holder.setText(R.id.navi_img_tv, DistanceConverter.m2km(
                            getResources(), info.getDistance()));
                    holder.setTextColor(R.id.navi_img_tv, getResources().
                            getColor(online ? android.R.color.black : R.color.form_title_text_color));

                    //导航点击事件
                    holder.setOnClickListener(R.id.navi_img_tv, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            AnalyticsUtils.onCountEvent(getActivity(), "navigation", "停车场列表导航入口");
                            mapManager.startNavigation(info.getParkId());
                        }
                    });
                }
            };

            commonAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                    // The lot's marker extras supply the highlighted icon before the detail sheet
                    // opens, so the lot is expected to have a marker already.
                    ParkingInfo selectedInfo = parkingInfoList.get(position);
                    int parkId = selectedInfo.getParkId();
                    final Bundle information = mapManager.getOverlayExtras(parkId);
                    updateHighlightMarker(information);
                    showParkDetail(parkId);
                    AnalyticsUtils.onCountEvent(getActivity(), "park_details", "地图页停车场详情入口");
                }

                @Override
                public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                    return false;
                }
            });

            // The wrapper shows the empty-after-filter layout when the list has no lots.
            EmptyWrapper emptyWrapper = new EmptyWrapper<>(commonAdapter);
            emptyWrapper.setEmptyView(LayoutInflater.from(getActivity()).inflate(
                    R.layout.empty_view_after_filter, parkingListRecyclerView, false));
            parkingListRecyclerView.setAdapter(emptyWrapper);
        }

        // A non-empty auto-expanded result opens the list at the 240dp anchor in list mode.
        if (autoExpand && !parkingInfoList.isEmpty()) {
            setListSheetHeight(dp2px(240));
            listSheetBehavior.setPeekHeight(dp2px(240));
            listSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
            setListMode(true);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a search result with data counts. The destination becomes pendingLocation and its
        // name fills the search bar, and onResume then centers the map on it.
        if (requestCode == 100 && data != null) {
            DestinationInfo destinationInfo
                    = (DestinationInfo) data.getSerializableExtra("location_search");
            if (destinationInfo != null) {
                pendingLocation = new LatLng(
                        Double.valueOf(destinationInfo.getLatitude()),
                        Double.valueOf(destinationInfo.getLongitude()));
                searchTv.setText(destinationInfo.getDestName());
            }
        }
    }
}
