/*
 * NearbyParkingPresenter supplies the parking list, and showParkings turns it into a CommonAdapter
 * wrapped in an EmptyWrapper. A tap on a row builds the bag-order bundle and hands it to
 * BagOrderCreator. The menu's only item asks the presenter for the current city, and showCity then
 * opens SearchActivity with that city. A failed location shows a toast instead. The menu appears
 * only because onCreateView turns on the options menu.
 */
package com.hikvision.park.bag;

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
import com.hikvision.common.util.ToastUtils;
import com.hikvision.park.common.base.BaseMvpFragment;
import com.hikvision.park.common.dialog.BagOrderCreator;
import com.hikvision.park.search.SearchActivity;
import com.hikvision.park.zhoushan.R;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;
import com.zhy.adapter.recyclerview.wrapper.EmptyWrapper;

import java.util.List;

/**
 * Bag-able parkings near the user, nearest first as the server sorts them. A tap starts a bag
 * order for that parking; the search item looks for parkings near another place.
 */
public class BagableParkingListFragment extends BaseMvpFragment<NearbyParkingPresenter>
        implements NearbyParkingContract.View {

    /**
     * Created in onCreateView. Every call to showParkings gives it a new adapter.
     */
    private RecyclerView recyclerView;

    @Override
    public NearbyParkingPresenter createPresenter() {
        return new NearbyParkingPresenter();
    }

    @Override
    public void showParkings(final List<ParkingInfo> parkings) {
        // A new adapter is built for each result and holds the list passed in. The click listener
        // below looks up rows in that same list.
        CommonAdapter<ParkingInfo> adapter = new CommonAdapter<ParkingInfo>(getActivity(),
                R.layout.bagable_parking_list_item_layout, parkings) {
            @Override
            protected void convert(ViewHolder holder, ParkingInfo parkingInfo, int position) {
                holder.setText(R.id.parking_name_tv, parkingInfo.getParkingName());
                // An empty or null address is shown as a single space.
                holder.setText(R.id.parking_address_tv, TextUtils.isEmpty(parkingInfo.getParkingAddr())
                        ? " " : parkingInfo.getParkingAddr());
                // The distance is formatted by DistanceConverter.m2km, using this fragment's
                // resources.
                holder.setText(R.id.distance_tv, DistanceConverter.m2km(getResources(), parkingInfo.getDistance()));
            }
        };
        adapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                // The ParkingInfo of the tapped row is taken from the list the adapter was built
                // with.
                openBagOrder(parkings.get(position));
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                // Long presses are not consumed.
                return false;
            }
        });
        // When the list is empty, the wrapper shows the no-parking hint.
        EmptyWrapper emptyWrapper = new EmptyWrapper<>(adapter);
        // Inflated with the RecyclerView as parent but not attached to it, so the empty view gets
        // layout params that suit the list.
        View emptyView = LayoutInflater.from(getActivity())
                .inflate(R.layout.empty_view, recyclerView, false);
        ((TextView) emptyView.findViewById(R.id.empty_tip_tv)).setText(R.string.no_bagable_parking_nearby);
        emptyWrapper.setEmptyView(emptyView);
        recyclerView.setAdapter(emptyWrapper);
    }

    @Override
    public void showCity(String city) {
        // city is null while locating has not succeeded, and it is passed on as is.
        Intent intent = new Intent(getActivity(), SearchActivity.class);
        intent.putExtra("locate_city", city);
        intent.putExtra("business_type", 1);
        startActivity(intent);
    }

    @Override
    public void showLocateFailed() {
        ToastUtils.showShortToast(getActivity(), R.string.location_unknown, false);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Drops items added by the host so only the search item remains.
        menu.clear();
        inflater.inflate(R.menu.search, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Any other id is left unhandled by returning false.
        if (item.getItemId() == R.id.search) {
            presenter.showCity();
            return true;
        }
        return false;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Turned on here so that onCreateOptionsMenu is called for this fragment.
        setHasOptionsMenu(true);
        View view = inflater.inflate(R.layout.fragment_bagable_parking_list, container, false);
        recyclerView = (RecyclerView) view.findViewById(R.id.parking_list_recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.addItemDecoration(new RecyclerViewDivider(getActivity(), 0, 0, 0));
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        setToolbarTitle(getString(R.string.bagable_parking_list));
    }

    /**
     * The same extras the parking detail and search result screens give BagOrderCreator.
     */
    private void openBagOrder(ParkingInfo parkingInfo) {
        Bundle bundle = new Bundle();
        // Only the parking fields are set here. The plate fields that the order screen also reads
        // are not added here.
        bundle.putInt("park_id", parkingInfo.getParkId());
        bundle.putString("park_name", parkingInfo.getParkingName());
        bundle.putString("park_addr", parkingInfo.getParkingAddr());
        bundle.putBoolean("is_support_multiple", parkingInfo.isSupportMultiple());
        new BagOrderCreator(getActivity(), bundle).start();
    }
}
