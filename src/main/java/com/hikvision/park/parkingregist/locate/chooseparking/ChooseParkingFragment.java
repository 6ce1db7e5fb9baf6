/*
 * Lets the user pick a parking from a list near either the device's position or a given
 * coordinate. In onCreate the fragment reads "parking_info" and "latlng" from its arguments and
 * passes the coordinate to the presenter. The current parking's name is shown in the header. The
 * presenter later calls showParkingList, which builds the adapter. Tapping a row hands the chosen
 * ParkingInfo back to the calling activity as result 101 and closes the screen. The search menu
 * item opens SearchParkingActivity instead.
 */
package com.hikvision.park.parkingregist.locate.chooseparking;

import android.content.Intent;
import android.os.Bundle;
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

import com.baidu.mapapi.model.LatLng;
import com.cloud.api.bean.ParkingInfo;
import com.hikvision.common.base.RecyclerViewDivider;
import com.hikvision.common.util.DistanceConverter;
import com.hikvision.common.util.ToastUtils;
import com.hikvision.common.widget.ComposeTextView;
import com.hikvision.park.common.base.BaseMvpFragment;
import com.hikvision.park.parkingregist.locate.chooseberth.ChooseBerthActivity;
import com.hikvision.park.parkingregist.locate.chooseberth.ChooseBerthFragment;
import com.hikvision.park.parkingregist.locate.searchparking.SearchParkingActivity;
import com.hikvision.park.zhoushan.R;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;
import com.zhy.adapter.recyclerview.wrapper.EmptyWrapper;

import java.io.Serializable;
import java.util.List;

import org.apache.log4j.Logger;

/*选择路段*/
public class ChooseParkingFragment extends BaseMvpFragment
        implements ChooseParkingContract.ChooseParkingView {

    private static final Logger logger = Logger.getLogger(ChooseBerthFragment.class);

    private RecyclerView parkingListView;
    private TextView parkingNameTv;
    /**
     * Read in onCreate and used only for the header text in onCreateView, which the fragment
     * lifecycle runs afterwards.
     */
    private ParkingInfo parkingInfo;
    private Bundle argBundle;

    @Override
    public boolean shouldRefresh() {
        return false;
    }

    @Override
    public ChooseParkingPresenter createPresenter() {
        return new ChooseParkingPresenter();
    }

    @Override
    public void showParkingList(final List<ParkingInfo> parkingList) {
        // Every call sets a fresh layout manager, divider and adapter rather than updating an
        // existing adapter.
        parkingListView.setLayoutManager(new LinearLayoutManager(getActivity()));
        parkingListView.addItemDecoration(new RecyclerViewDivider(getActivity(),
                0, 2,
                getResources().getColor(R.color.navigation_divider_line_color)));
        // Each row shows the parking name and the item's distance, formatted by
        // DistanceConverter.m2km with the app's resources.
        CommonAdapter<ParkingInfo> adapter = new CommonAdapter<ParkingInfo>(getActivity(),R.layout.choose_parking_list_item_layout,parkingList) {
            @Override
            protected void convert(ViewHolder holder, ParkingInfo parkingInfo, int position) {

                ComposeTextView parkingNameTv=holder.getView(R.id.parking_name_tv);
                parkingNameTv.setMText(parkingInfo.getParkingName());
                holder.setText(R.id.distance_tv, DistanceConverter.m2km(getResources(), parkingInfo.getDistance()));

            }

        };
        adapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                Intent intent=new Intent(getActivity(),ChooseBerthActivity.class);
                Bundle bundle=new Bundle();
                // parkingList is the presenter's own list object, so the position indexes the same
                // data the rows were drawn from. The cast throws ClassCastException if ParkingInfo
                // is not Serializable.
                bundle.putSerializable("parking_info", (Serializable) parkingList.get(position));
                intent.putExtra("bundle",bundle);
                // The intent names ChooseBerthActivity but is never started. It only carries the
                // chosen ParkingInfo back, under "bundle", to whoever started this activity for a
                // result.
                getActivity().setResult(101, intent);
                getActivity().finish();

            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });

        // EmptyWrapper shows the inflated view with the no_nearby_parks text while the list is
        // empty. The presenter also shows a toast in that case.
        EmptyWrapper emptyWrapper = new EmptyWrapper<>(adapter);
        // Inflating with the parent and false gives the view the RecyclerView's layout params
        // without adding it to the RecyclerView.
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.empty_view, parkingListView, false);
        ((TextView) view.findViewById(R.id.empty_tip_tv)).setText(R.string.no_nearby_parks);
        emptyWrapper.setEmptyView(view);
        parkingListView.setAdapter(emptyWrapper);

    }

    @Override
    public void showLocateFail() {
        ToastUtils.showShortToast(getActivity(), R.string.locate_fail, false);
    }

    @Override
    public void showEmptyList() {
        ToastUtils.showShortToast(getActivity(), R.string.parking_list_null, false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        argBundle=getArguments();
        // The arguments must contain a "parking_info" entry, because its name is read unguarded in
        // onCreateView.
        parkingInfo= (ParkingInfo) argBundle.getSerializable("parking_info");
        // "latlng" may be absent. The presenter reads this target only when the location result is
        // handled, and it serves as the fallback when no location was found.
        LatLng targetLatLng = argBundle.getParcelable("latlng");

        ((ChooseParkingPresenter) presenter).setLatLng(targetLatLng);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clearing first drops items contributed by the host or other fragments, so only the
        // search action remains.
        menu.clear();
        inflater.inflate(R.menu.search, menu);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Without this, the fragment's onCreateOptionsMenu and onOptionsItemSelected would never
        // be called.
        setHasOptionsMenu(true);
        View view=inflater.inflate(R.layout.fragment_choose_parking,container,false);
        parkingNameTv=view.findViewById(R.id.parking_name_tv);
        parkingListView=view.findViewById(R.id.parking_list_recycler_view);
        parkingNameTv.setText(parkingInfo.getParkingName());
        return view;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()){
            case R.id.search:
                Intent intent=new Intent(getActivity(), SearchParkingActivity.class);
                Bundle bundle=new Bundle();
                // The bundle is empty, so SearchParkingFragment finds no "locate_city". It then
                // falls back to the session cache or its default city.
                intent.putExtra("bundle",bundle);
                startActivity(intent);
                return true;
        }
        // Unhandled items return false so that the activity can still process them.
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The title is set again on every resume.
        setToolbarTitle(getString(R.string.parking));
    }
}
