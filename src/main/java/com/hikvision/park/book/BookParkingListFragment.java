/*
 * Lists parkings the user can book, grouped by source type: booked ones (type 1) come before
 * nearby ones (type 3). A group title appears on the first row of each run of one type, and nearby
 * rows also show a distance. The presenter locates the device and loads the data, then calls
 * showParkings. The search menu item routes through the presenter back to showLocateCity, which
 * opens search. Tapping a row opens booking-order creation for that parking, and an empty list
 * shows an empty-view message.
 */
package com.hikvision.park.book;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cloud.api.bean.ParkingInfo;
import com.hikvision.common.base.RecyclerViewDivider;
import com.hikvision.common.util.DistanceConverter;
import com.hikvision.park.book.bookberth.BookOrderCreateActivity;
import com.hikvision.park.common.analytics.AnalyticsUtils;
import com.hikvision.park.common.base.BaseMvpFragment;
import com.hikvision.park.common.base.BasePresenter;
import com.hikvision.park.search.SearchActivity;
import com.hikvision.park.zhoushan.R;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;
import com.zhy.adapter.recyclerview.wrapper.EmptyWrapper;

import java.util.List;

public class BookParkingListFragment extends BaseMvpFragment
        implements BookParkingContract.View {

    private RecyclerView recyclerView;

    /**
     * createPresenter returns this instance, which is why onOptionsItemSelected can cast
     * `presenter` to BookParkingListPresenter.
     */
    public BookParkingListPresenter createPresenter5() {
        return new BookParkingListPresenter();
    }
    /**
     * Nothing loads from here. Loading starts when the presenter is attached.
     */
    @Override
    public boolean shouldRefresh() {
        return false;
    }

    @Override
    public void showLocateCity(String city) {
        // The city can be null if locating failed or has not finished yet.
        Intent intent = new Intent(getActivity(), SearchActivity.class);
        intent.putExtra("locate_city", city);
        // Business type 2 is the same number the presenter passes to FilterQuery.buildFilter for
        // the nearby request.
        intent.putExtra("business_type",2);
        startActivity(intent);
    }

    @Override
    public void showParkings(final List<ParkingInfo> parkings) {
        // The adapter indexes the list by position in the grouping checks below. Those checks
        // assume that rows sharing a source type are contiguous, which the presenter's ordering
        // provides.
        CommonAdapter adapter = new CommonAdapter<ParkingInfo>(getActivity(),
                R.layout.book_parking_list_item_layout, parkings) {
            @Override
            protected void convert(ViewHolder holder, ParkingInfo parkingInfo, int position) {
                holder.setText(R.id.parking_name_tv, parkingInfo.getParkingName());
                // The count text is set when the server gives a count, and cleared otherwise.
                if(parkingInfo.getLeftBookSpaceNum()!=null){
                    holder.setText(R.id.can_book_berth_number, getString(R.string.can_book_berth_num,
                            parkingInfo.getLeftBookSpaceNum()));
                }else {
                    holder.setText(R.id.can_book_berth_number, "");
                }
                // An empty or missing address is shown as a single space rather than as empty
                // text.
                holder.setText(R.id.parking_address_tv, TextUtils.isEmpty(parkingInfo.getParkingAddr())
                        ? " " : parkingInfo.getParkingAddr());
                // Only nearby results (type 3) carry a distance worth showing. The helper converts
                // it from metres for display.
                if(parkingInfo.getSourceType()==3){
                    holder.setVisible(R.id.distance_tv,true);
                    holder.setText(R.id.distance_tv, DistanceConverter.m2km(getResources(), parkingInfo.getDistance()));
                }else {
                    holder.setVisible(R.id.distance_tv,false);
                }
                // 同一来源类型的第一条显示分组标题
                if (position==0||parkings.get(position-1).getSourceType().intValue()!=parkingInfo.getSourceType().intValue()){
                    // Type 1 gets the booked title and any other type gets the nearby title. For
                    // types [1,1,3], titles appear on rows 0 and 2.
                    holder.setText(R.id.title_tv, getString(parkingInfo.getSourceType() == 1
                            ? R.string.booked_parking : R.string.nearby_book_parking));
                    holder.setVisible(R.id.title_tv,true);
                }else {
                    holder.setVisible(R.id.title_tv,false);
                }
                // A divider shows only when a next row exists and has the same type. For [1,1,3],
                // row 0 shows one, while row 1 (next differs) and row 2 (last) do not.
                holder.setVisible(R.id.divider_line_view, position<parkings.size()-1
                        && parkings.get(position).getSourceType().intValue()==parkings.get(position+1).getSourceType().intValue());
            }
        };
        adapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                // The count event is logged before the booking screen opens.
                AnalyticsUtils.onCountEvent(getActivity(),"book_book_action","首页车位预订（搜索）\uf99c表入口");
                openBookOrder(parkings.get(position));
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });
        // The wrapper shows the inflated empty view in place of the list when there are no
        // parkings. The empty view is inflated against the RecyclerView for layout params but is
        // not attached to it.
        EmptyWrapper emptyWrapper = new EmptyWrapper<>(adapter);
        View emptyView = LayoutInflater.from(getActivity())
                .inflate(R.layout.empty_view, recyclerView, false);
        ((TextView) emptyView.findViewById(R.id.empty_tip_tv)).setText(R.string.no_parks_can_book);
        emptyWrapper.setEmptyView(emptyView);
        recyclerView.setAdapter(emptyWrapper);
    }

    @Override
    public BasePresenter createPresenter() {
        return createPresenter5();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The menu is cleared first so that only the search items remain after inflation.
        menu.clear();
        inflater.inflate(R.menu.search, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the search item is consumed. Every other item returns false so that other handlers
        // may take it.
        switch (item.getItemId()) {
            case R.id.search:
                AnalyticsUtils.onEvent(getActivity(),"home_book_search");
                ((BookParkingListPresenter) presenter).openSearch();
                return true;
        }
        return false;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Without this call the fragment's onCreateOptionsMenu and onOptionsItemSelected would not
        // be invoked.
        setHasOptionsMenu(true);
        View view = inflater.inflate(R.layout.fragment_book_parking, container, false);
        recyclerView = (RecyclerView) view.findViewById(R.id.parking_list_recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.addItemDecoration(new RecyclerViewDivider(getActivity(), 0, 0,
                getResources().getColor(R.color.navigation_divider_line_color)));
        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        setToolbarTitle(getString(R.string.book_berth));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * The extras are nested in a Bundle under the key "bundle", not placed directly on the intent.
     */
    private void openBookOrder(ParkingInfo parkingInfo) {
        Intent intent = new Intent(getActivity(), BookOrderCreateActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("park_id", parkingInfo.getParkId());
        bundle.putString("park_name", parkingInfo.getParkingName());
        bundle.putString("park_addr", parkingInfo.getParkingAddr());
        intent.putExtra("bundle", bundle);
        startActivity(intent);
    }
}
