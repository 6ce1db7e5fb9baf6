/*
 * Lists the berths of one car park with a state text, colour and icon. Tapping a berth asks for
 * confirmation before sending the car park and berth to ParkingRegistByLocateActivity. The car
 * park comes from the arguments bundle in onCreate. When 'type' is true, the name row opens
 * ChooseParkingActivity with that same bundle, which onCityLoaded and onLatLngLoaded keep updated
 * from the presenter. The chosen car park returns through ChooseBerthActivity.onActivityResult
 * into onParkingChosen, which swaps the list contents in place.
 */
package com.hikvision.park.parkingregist.locate.chooseberth;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.baidu.mapapi.model.LatLng;
import com.cloud.api.bean.Berth;
import com.cloud.api.bean.ParkingInfo;
import com.hikvision.common.base.RecyclerViewDivider;
import com.hikvision.park.common.base.BaseMvpFragment;
import com.hikvision.park.common.dialog.ConfirmDialog;
import com.hikvision.park.parkingregist.locate.ParkingRegistByLocateActivity;
import com.hikvision.park.parkingregist.locate.chooseparking.ChooseParkingActivity;
import com.hikvision.park.zhoushan.R;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;
import com.zhy.adapter.recyclerview.wrapper.EmptyWrapper;

import java.util.ArrayList;

import org.apache.log4j.Logger;

public class ChooseBerthFragment extends BaseMvpFragment<ChooseBerthPresenter> implements ChooseBerthContract.ChooseBerthView {

    private static Logger logger = Logger.getLogger(ChooseBerthFragment.class);

    private RecyclerView berthRecyclerView;
    private TextView parkingNameTv;
    private ParkingInfo parkingInfo;
    /**
     * Backing list handed to the adapter. It is cleared and refilled rather than replaced, so the
     * adapter keeps seeing the same list.
     */
    private ArrayList<Berth> berths;
    private boolean chooseable;//是否可以进行停车场选择
    /**
     * The fragment's own arguments Bundle, so values written into it later travel with the
     * ChooseParkingActivity launch.
     */
    private Bundle arguments;

    /**
     * Status 0 shows free, 1 shows occupied, and any other value shows awaiting registration. A
     * null status is logged, and only the berth number is set.
     */
    private void bindBerthItem(ViewHolder holder, Berth berth) {
        holder.setText(R.id.berth_number, berth.getBerthNo());
        if (berth.getBerthStatus() == null) {
            logger.error(" berth number :" + berth.getBerthNo() + ",status is null !");
        } else {
            int iconId;
            if (berth.getBerthStatus().intValue() == 0) {
                holder.setTextColor(R.id.berth_state_tv, getResources().getColor(R.color.berth_free));
                holder.setText(R.id.berth_state_tv, getString(R.string.berth_free));
                iconId = R.drawable.berth_free;
            } else if (berth.getBerthStatus().intValue() == 1) {
                holder.setTextColor(R.id.berth_state_tv, getResources().getColor(R.color.berth_occupy));
                holder.setText(R.id.berth_state_tv, getString(R.string.berth_occupy));
                iconId = R.drawable.berth_occupy;
            } else {
                holder.setTextColor(R.id.berth_state_tv, getResources().getColor(R.color.berth_wait_regist));
                holder.setText(R.id.berth_state_tv, getString(R.string.berth_wait_register));
                iconId = R.drawable.berth_wait_regist;
            }
            holder.setImageResource(R.id.berth_state_img, iconId);
        }
    }

    private void setupRecyclerView() {
        berthRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        berthRecyclerView.addItemDecoration(new RecyclerViewDivider(getActivity(), 0, 2,
                getResources().getColor(R.color.navigation_divider_line_color)));
        CommonAdapter adapter = new CommonAdapter<Berth>(getActivity(), R.layout.choose_berth_list_item_layout, berths) {
            @Override
            protected void convert(ViewHolder viewHolder, Berth berth, int i) {
                bindBerthItem(viewHolder, berth);
            }
        };

        // position indexes berths directly, which is the list the adapter displays.
        adapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                confirmBerth(berths.get(position));
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });

        // The wrapper shows the no-berth view when the list is empty. It is also what the
        // RecyclerView holds, so getAdapter in onParkingChosen returns the wrapper.
        EmptyWrapper ew = new EmptyWrapper(adapter);
        View empty = LayoutInflater.from(getActivity()).inflate(R.layout.empty_view, berthRecyclerView, false);
        TextView emptyTv = (TextView) empty.findViewById(R.id.empty_tip_tv);
        emptyTv.setText(R.string.no_berth);
        ew.setEmptyView(empty);
        berthRecyclerView.setAdapter(ew);
    }

    @Override
    public ChooseBerthPresenter newPresenter() {
        return new ChooseBerthPresenter();
    }

    /**
     * The result intent must carry a 'bundle' with 'parking_info'; if either is missing, the
     * current car park and list stay as they are. The new parkingInfo is also what confirmBerth
     * sends afterwards.
     */
    public void onParkingChosen(Intent data) {
        Bundle bundle = data.getBundleExtra("bundle");
        if (bundle != null) {
            ParkingInfo parkingInfo = (ParkingInfo) bundle.getSerializable("parking_info");
            if (parkingInfo != null) {
                this.parkingInfo = parkingInfo;
                parkingNameTv.setText(parkingInfo.getParkingName());
                berths.clear();
                berths.addAll(parkingInfo.getBerths());
                berthRecyclerView.getAdapter().notifyDataSetChanged();
            }
        }
    }

    /**
     * Called from the presenter's polling thread. It only writes into the bundle and touches no
     * views.
     */
    @Override
    public void onLatLngLoaded(LatLng latLng) {
        arguments.putParcelable("latlng",latLng);
    }

    /**
     * Sends the fragment's current parkingInfo under the extra keys that
     * ParkingRegistByLocateActivity.onNewIntent reads.
     */
    public void confirmBerth(final Berth berth) {
        ConfirmDialog confirmDialog = new ConfirmDialog();
        confirmDialog.setButtonTexts(getString(R.string.cancel), getString(R.string.confirm));
        confirmDialog.setContent(getString(R.string.hint_berth_number, berth.getBerthNo()));
        confirmDialog.setListener(new ConfirmDialog.ConfirmListener() {
            @Override
            public void onConfirm(boolean confirmed) {
                if (confirmed) {
                    Intent intent = new Intent(getActivity(), ParkingRegistByLocateActivity.class);
                    intent.putExtra("parking_info", parkingInfo);
                    intent.putExtra("berth_info", berth);
                    startActivity(intent);
                }
            }
        });
        confirmDialog.show(getChildFragmentManager(), null);
    }

    /**
     * Runs on the same thread as onLatLngLoaded and stores the city under 'locate_city' for the
     * ChooseParkingActivity launch.
     */
    @Override
    public void onCityLoaded(String city) {
        arguments.putString("locate_city",city);
    }

    @Override
    public boolean shouldRefresh() {
        return false;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The arguments must hold a 'parking_info' with its berths; those berths are copied into
        // the fragment's own list.
        berths = new ArrayList<>();
        arguments = getArguments();
        parkingInfo = (ParkingInfo) arguments.getSerializable("parking_info");
        chooseable = arguments.getBoolean("type");
        berths.addAll(parkingInfo.getBerths());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_choose_berth, container, false);
        parkingNameTv = (TextView) view.findViewById(R.id.parking_name_tv);
        parkingNameTv.setText(parkingInfo.getParkingName());
        LinearLayout parkingNameLl = (LinearLayout) view.findViewById(R.id.parking_name_ll);
        parkingNameLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), ChooseParkingActivity.class);
                intent.putExtra("bundle",arguments);
                // Started through the activity, so the result reaches
                // ChooseBerthActivity.onActivityResult with request code 100.
                getActivity().startActivityForResult(intent, 100);
            }
        });
        ImageView nextImg = (ImageView) view.findViewById(R.id.next_img);
        // setOnClickListener makes the row clickable, so this check must stay after it for
        // setClickable(false) to disable taps. INVISIBLE keeps the arrow's space in the layout.
        if (chooseable) {
            parkingNameLl.setClickable(true);
            nextImg.setVisibility(View.VISIBLE);
        } else {
            parkingNameLl.setClickable(false);
            nextImg.setVisibility(View.INVISIBLE);
        }
        berthRecyclerView = (RecyclerView) view.findViewById(R.id.berth_list_recycler_view);
        setupRecyclerView();
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        setToolbarTitle(getString(R.string.parking));
    }

}
