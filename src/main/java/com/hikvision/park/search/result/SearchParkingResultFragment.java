/*
 * Shows parking lots near a searched destination and decides what a tap on a row does. onCreate
 * reads the destination, city and business type from the fragment arguments. onCreateView builds
 * the search hint bar and the list. onResume then asks SearchParkingResultPresenter to load the
 * list, and the presenter calls back into showParkingList. The business type chosen at entry
 * selects the row content, the empty-list message and the click action: a bag order, a booking, or
 * the parking detail page.
 */
package com.hikvision.park.search.result;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cloud.api.SessionCache;
import com.cloud.api.bean.ParkingInfo;
import com.hikvision.common.base.RecyclerViewDivider;
import com.hikvision.common.util.DistanceConverter;
import com.hikvision.common.util.ToastUtils;
import com.hikvision.park.book.bookberth.BookOrderCreateActivity;
import com.hikvision.park.common.analytics.AnalyticsUtils;
import com.hikvision.park.common.base.BaseMvpFragment;
import com.hikvision.park.common.base.BasePresenter;
import com.hikvision.park.common.bean.DestinationInfo;
import com.hikvision.park.common.dialog.BagOrderCreator;
import com.hikvision.park.detail.ParkingDetailActivity;
import com.hikvision.park.search.SearchActivity;
import com.hikvision.park.zhoushan.R;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;
import com.zhy.adapter.recyclerview.wrapper.EmptyWrapper;

import java.util.List;

import org.apache.log4j.Logger;

/**
 * 搜索结果列表Fragment
 */
public class SearchParkingResultFragment extends BaseMvpFragment implements
        SearchParkingResultContract.ParkingResultView {

    private static final Logger logger = Logger.getLogger(SearchParkingResultFragment.class);
    /**
     * 搜索的地点
     */
    private DestinationInfo searchElement;
    /**
     * Resolved once in onCreate and forwarded to SearchActivity when the search bar is tapped.
     */
    private String locateCity;
    /**
     * Assigned in onCreateView; showParkingList needs it, so the list can only be shown after the
     * view exists.
     */
    private RecyclerView recyclerView;
    /**
     * 入口来源,决定列表对应的业务. 0:停车场搜索; 1:bag业务; 2:车位预定
     */
    private int businessType;

    /**
     * createPresenter delegates here, and onResume casts the shared presenter field back to this
     * concrete type.
     */
    public SearchParkingResultPresenter newPresenter() {
        return new SearchParkingResultPresenter();
    }

    @Override
    public void showParkingList(final List<ParkingInfo> parkingList) {
        // Each call builds a new adapter around the given list and replaces the previous one, so
        // the screen always shows the latest result only. The row binder and the click handler
        // both read the same captured list.
        CommonAdapter adapter = new CommonAdapter<ParkingInfo>(getActivity(),
                R.layout.search_parking_result_list_item_layout, parkingList) {
            @Override
            protected void convert(ViewHolder holder, ParkingInfo parkingInfo, int position) {
                holder.setText(R.id.parking_name_tv, parkingInfo.getParkingName());
                // Hides the row separator on the last row only: with three results, positions 0
                // and 1 show it and position 2 hides it.
                holder.setVisible(R.id.divider_line_view, position != parkingList.size() - 1);
                // A null distance hides the distance text rather than showing an empty value.
                if (parkingInfo.getDistance() != null) {
                    holder.setVisible(R.id.distance_tv, true);
                    holder.setText(R.id.distance_tv, DistanceConverter.m2km(getResources(), parkingInfo.getDistance()));
                } else {
                    holder.setVisible(R.id.distance_tv, false);
                }
                holder.setText(R.id.parking_address_tv, parkingInfo.getParkingAddr());
                // The bookable space count appears only for the booking entry (type 2) and only
                // when the server supplied a number; in every other case it is hidden.
                if (businessType == 2 && parkingInfo.getLeftBookSpaceNum() != null) {
                    holder.setText(R.id.can_book_berth_number, getString(R.string.can_book_berth_num,
                            parkingInfo.getLeftBookSpaceNum()));
                    holder.setVisible(R.id.can_book_berth_number, true);
                } else {
                    holder.setVisible(R.id.can_book_berth_number, false);
                }
            }
        };
        // Dispatches by businessType: 1 starts a bag order, 2 records an analytics event and opens
        // booking, and any other value opens the parking detail page.
        adapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                ParkingInfo parkingInfo = parkingList.get(position);
                if (businessType == 1) {
                    ParkingInfo parking = parkingList.get(position);
                    // Packs the lot id, name, address and multiple-support flag for
                    // BagOrderCreator, which then runs the bag order flow itself.
                    Bundle bundle = new Bundle();
                    bundle.putInt("park_id", parking.getParkId());
                    bundle.putString("park_name", parking.getParkingName());
                    bundle.putString("park_addr", parking.getParkingAddr());
                    bundle.putBoolean("is_support_multiple", parking.isSupportMultiple());
                    new BagOrderCreator(getActivity(), bundle).start();
                } else if (businessType == 2) {
                    AnalyticsUtils.onCountEvent(getActivity(), "book_book_action",
                            "\u9996\u9875\u8f66\u4f4d\u9884\u8ba2\uff08\u641c\u7d22\uff09\uf99c\u8868\u5165\u53e3");
                    startBookOrder(parkingInfo);
                } else {
                    openParkingDetail(parkingInfo.getParkId());
                }
            }

            // Returning false leaves long presses unconsumed.
            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });
        // The wrapper shows the inflated empty view in place of rows when the result list is
        // empty. It is inflated against recyclerView without attaching it, so the wrapper can
        // place it.
        EmptyWrapper wrapper = new EmptyWrapper(adapter);
        View emptyView = LayoutInflater.from(getActivity()).inflate(R.layout.empty_view, recyclerView, false);
        TextView emptyInfoTv = (TextView) emptyView.findViewById(R.id.empty_tip_tv);
        emptyInfoTv.setText(getEmptyTipResId());
        wrapper.setEmptyView(emptyView);
        recyclerView.setAdapter(wrapper);
    }

    @Override
    public boolean shouldRefresh() {
        return false;
    }

    @Override
    public BasePresenter createPresenter() {
        return newPresenter();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //传过来的搜索关键字信息
        Bundle args = getArguments();
        // finish() does not stop this method, so the rest of onCreate still runs with a null
        // searchElement; later methods therefore guard with null checks.
        searchElement = (DestinationInfo) args.getSerializable("location_search");
        if (searchElement == null) {
            logger.error("SearchElement is null");
            ToastUtils.showShortToast(getActivity(), R.string.location_search_error, false);
            getActivity().finish();
        }
        // City fallback order: the "locate_city" argument, then the city cached in SessionCache,
        // then the R.string.beijing resource, each used only if the one before it is null or
        // empty.
        locateCity = (String) args.get("locate_city");
        if (TextUtils.isEmpty(locateCity)) {
            locateCity = SessionCache.getInstance(getActivity())
                    .getLocateCity();
            if (TextUtils.isEmpty(locateCity)) {
                locateCity = getString(R.string.beijing);
            }
        }

        // Defaults to 0 when absent; any value other than 1 or 2 is treated like 0 throughout this
        // class.
        businessType = args.getInt("business_type", 0);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.fragment_search_result, container, false);
        TextView searchInputHintTv = (TextView) contentView.findViewById(R.id.search_input_hint_tv);
        if (searchElement != null) {
            searchInputHintTv.setText(searchElement.getDestName());
        }
        FrameLayout searchInputHintFl = (FrameLayout) contentView.findViewById(R.id.search_input_hint_fl);
        // Tapping the search bar reopens SearchActivity with the same city and business type, so a
        // new search keeps the same business. This screen then finishes so it does not stay
        // underneath.
        searchInputHintFl.setOnClickListener(new View.OnClickListener
                () {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), SearchActivity.class);
                intent.putExtra("locate_city", locateCity);
                intent.putExtra("business_type", businessType);
                startActivity(intent);
                getActivity().finish();
            }
        });
        recyclerView = (RecyclerView) contentView.findViewById(R.id.parking_list_recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Adds dividers between rows, drawn in the navigation divider colour.
        recyclerView.addItemDecoration(new RecyclerViewDivider(
                getActivity(), 0, 0,
                getResources().getColor(R.color.navigation_divider_line_color)));
        return contentView;
    }

    @Override
    public void onResume() {
        super.onResume();
        setupToolbar();
        // The list is reloaded on every resume, so coming back from a detail or order screen
        // queries again and rebuilds the adapter.
        if (searchElement != null) {
            ((SearchParkingResultPresenter) presenter).loadParkingList(searchElement, businessType);
        }
    }

    /**
     * 到预定订单确认界面
     */
    private void startBookOrder(ParkingInfo parkingInfo) {
        // Opens the booking order screen. The lot id, name and address are nested in a Bundle
        // under the "bundle" extra, not put directly on the intent.
        Intent intent = new Intent(getActivity(), BookOrderCreateActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("park_id", parkingInfo.getParkId());
        bundle.putString("park_name", parkingInfo.getParkingName());
        bundle.putString("park_addr", parkingInfo.getParkingAddr());
        intent.putExtra("bundle", bundle);
        startActivity(intent);
    }

    private void openParkingDetail(Integer parkingId) {
        Intent intent = new Intent(getActivity(), ParkingDetailActivity.class);
        // The id is put as an Integer extra under "park_id".
        intent.putExtra("park_id", parkingId);
        startActivity(intent);
    }

    /**
     * Chooses the empty-list message by entry type: 1 gives the bag message, 2 gives the bookable
     * message, and any other value gives the general no-parking message.
     */
    private int getEmptyTipResId() {
        if (businessType == 1) {
            return R.string.no_bagable_parking_nearby;
        } else if (businessType == 2) {
            return R.string.no_bookable_parking_nearby;
        } else {
            return R.string.no_relative_parking_nearby;
        }
    }
}
