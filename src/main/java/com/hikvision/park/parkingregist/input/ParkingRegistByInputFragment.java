/*
 * Lets the user type a berth number, look up the lots that contain it, pick one lot and a plate,
 * and register the car there. A search clears the list and disables the register button; the
 * presenter then answers through showParkings or showNoParking. Picking a lot, or receiving a
 * single result, enables registration. Registration sends the chosen lot's id with the searched
 * berth number, plate and color. A server alarm opens a confirm dialog that repeats the
 * registration with that alarm type, and success closes the activity.
 */
package com.hikvision.park.parkingregist.input;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cloud.api.bean.ParkingInfo;
import com.cloud.api.bean.PlateInfo;
import com.hikvision.common.base.RecyclerViewDivider;
import com.hikvision.common.util.DistanceConverter;
import com.hikvision.common.util.ToastUtils;
import com.hikvision.park.common.base.BaseMvpFragment;
import com.hikvision.park.common.dialog.ConfirmDialog;
import com.hikvision.park.common.helper.PlateUtils;
import com.hikvision.park.parkingregist.locate.ParkingRegistByLocateActivity;
import com.hikvision.park.user.vehicle.list.PlateListActivity;
import com.hikvision.park.zhoushan.R;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * 输入泊位号登记停车：输入泊位号查询所在路段，选择路段和车牌后登记
 */
public class ParkingRegistByInputFragment extends BaseMvpFragment<ParkingRegistByInputPresenter>
        implements ParkingRegistByInputContract.ParkingRegistByInputView {

    /**
     * Request code for the plate list, matched in onActivityResult so that only that screen's
     * result can change the plate.
     */
    private static final int REQUEST_CHOOSE_PLATE = 256;

    private TextView plateNoTv;
    private EditText berthNoEt;
    private RecyclerView parkingListView;
    private TextView noParkingTv;
    private Button registBtn;

    /**
     * The adapter was built on this very list. Every update therefore clears and refills it in
     * place and then calls notifyDataSetChanged.
     */
    private final List<ParkingInfo> parkings = new ArrayList<>();
    /**
     * -1 while no lot is chosen.
     */
    private int selectedPos = -1;
    /**
     * The berth number the shown lots were found for; a later edit of the field does not change
     * what is registered.
     */
    private String searchedBerthNo;
    /**
     * Plate to register. It stays null when there is no default plate until one is chosen, and
     * register refuses to send while it is empty.
     */
    private String plateNo;
    private Integer plateColor;

    @Override
    public ParkingRegistByInputPresenter createPresenter() {
        return new ParkingRegistByInputPresenter();
    }

    /**
     * The plate starts as the default plate, if there is one.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (session.hasDefaultPlate()) {
            PlateInfo plateInfo = session.getDefaultPlate();
            plateNo = plateInfo.getPlateNo();
            plateColor = plateInfo.getPlateColor();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_parking_regist_by_input, container, false);
        plateNoTv = (TextView) view.findViewById(R.id.plate_no_tv);
        // plateNo was already set in onCreate, which runs before onCreateView, so the default
        // plate shows immediately.
        showPlate();
        view.findViewById(R.id.choose_plate_rl).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), PlateListActivity.class);
                Bundle bundle = new Bundle();
                // The flag is wrapped in a Bundle sent under the key bundle. The chosen plate
                // comes back in onActivityResult under plate_info.
                bundle.putBoolean("choose_mode", true);
                intent.putExtra("bundle", bundle);
                startActivityForResult(intent, REQUEST_CHOOSE_PLATE);
            }
        });

        berthNoEt = (EditText) view.findViewById(R.id.berth_no_et);
        view.findViewById(R.id.search_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String berthNo = berthNoEt.getText().toString().trim();
                // A blank or all-space entry is rejected before any state changes, so the previous
                // results stay on screen.
                if (TextUtils.isEmpty(berthNo)) {
                    ToastUtils.showShortToast(getActivity(), R.string.input_berth_no_please, false);
                    return;
                }
                searchedBerthNo = berthNo;
                // Old results are cleared and the button is disabled while the request is pending.
                // This stops a lot from the previous search from being registered together with
                // the new berth number.
                parkings.clear();
                selectedPos = -1;
                parkingListView.getAdapter().notifyDataSetChanged();
                registBtn.setEnabled(false);
                presenter.searchParkings(berthNo);
            }
        });

        noParkingTv = (TextView) view.findViewById(R.id.no_parking_tv);
        parkingListView = (RecyclerView) view.findViewById(R.id.parking_list_recycler_view);
        parkingListView.setLayoutManager(new LinearLayoutManager(getActivity()));
        parkingListView.addItemDecoration(new RecyclerViewDivider(getActivity(), 0, 2,
                getResources().getColor(R.color.navigation_divider_line_color)));
        CommonAdapter<ParkingInfo> adapter = new CommonAdapter<ParkingInfo>(getActivity(),
                R.layout.regist_parking_list_item_layout, parkings) {
            @Override
            protected void convert(ViewHolder holder, ParkingInfo parkingInfo, int position) {
                holder.setText(R.id.parking_name_tv, parkingInfo.getParkingName());
                holder.setText(R.id.parking_addr_tv, parkingInfo.getParkingAddr());
                // A null distance leaves the cell blank instead of being passed to m2km.
                holder.setText(R.id.distance_tv, parkingInfo.getDistance() == null ? ""
                        : DistanceConverter.m2km(getResources(), parkingInfo.getDistance()));
                // Every row is rebound on notifyDataSetChanged, so only the row at selectedPos
                // shows the check mark; -1 matches no row.
                holder.setVisible(R.id.check_img, position == selectedPos);
            }
        };
        adapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                selectParking(position);
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });
        parkingListView.setAdapter(adapter);

        registBtn = (Button) view.findViewById(R.id.regist_btn);
        // The button stays disabled until a lot is selected, which keeps register from ever
        // reading parkings at index -1.
        registBtn.setEnabled(false);
        registBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The first attempt always goes out with alarm type 0.
                register(0);
            }
        });

        view.findViewById(R.id.regist_by_locate_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), ParkingRegistByLocateActivity.class));
            }
        });
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        setToolbarTitle(getString(R.string.parking_regist));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick, a missing intent or another request code leaves the current plate
        // unchanged.
        if (requestCode == REQUEST_CHOOSE_PLATE && resultCode == Activity.RESULT_OK && data != null) {
            PlateInfo plateInfo = (PlateInfo) data.getSerializableExtra("plate_info");
            if (plateInfo != null) {
                plateNo = plateInfo.getPlateNo();
                plateColor = plateInfo.getPlateColor();
                showPlate();
            }
        }
    }

    private void showPlate() {
        // An empty plate shows the choose-plate prompt in place of a number.
        if (TextUtils.isEmpty(plateNo)) {
            plateNoTv.setText(R.string.choose_plate_please);
        } else {
            plateNoTv.setText(PlateUtils.formatPlateNo(plateNo));
        }
    }

    /**
     * Marks one lot as chosen, redraws the check marks and enables registering. It is called on a
     * row tap, or automatically when a search returns a single lot.
     */
    private void selectParking(int position) {
        selectedPos = position;
        parkingListView.getAdapter().notifyDataSetChanged();
        registBtn.setEnabled(true);
    }

    private void register(int alarmType) {
        if (TextUtils.isEmpty(plateNo)) {
            ToastUtils.showShortToast(getActivity(), R.string.choose_plate_please, false);
            return;
        }
        // selectedPos is valid here because the button is enabled only by selectParking and is
        // disabled whenever the list is cleared or refilled. The berth sent is searchedBerthNo,
        // not the current field text.
        ParkingInfo parkingInfo = parkings.get(selectedPos);
        presenter.register(parkingInfo.getParkId(), searchedBerthNo, plateNo, plateColor, alarmType);
    }

    /**
     * A single lot is chosen at once; with several the user picks one.
     */
    @Override
    public void showParkings(List<ParkingInfo> result) {
        // The result is copied into the adapter's own list and the selection is reset before
        // deciding whether to auto-select.
        parkings.clear();
        parkings.addAll(result);
        noParkingTv.setVisibility(View.GONE);
        parkingListView.setVisibility(View.VISIBLE);
        selectedPos = -1;
        registBtn.setEnabled(false);
        // selectParking refreshes the adapter itself, so only the other branch needs
        // notifyDataSetChanged. Example: one returned lot selects position 0 and enables the
        // button; three lots leave selectedPos at -1 and the button disabled.
        if (parkings.size() == 1) {
            selectParking(0);
        } else {
            parkingListView.getAdapter().notifyDataSetChanged();
        }
    }

    @Override
    public void showNoParking() {
        parkings.clear();
        selectedPos = -1;
        parkingListView.getAdapter().notifyDataSetChanged();
        parkingListView.setVisibility(View.GONE);
        // The message names searchedBerthNo, the berth actually searched, even if the field has
        // been edited since.
        noParkingTv.setText(getString(R.string.no_parking_with_berth_no_format, searchedBerthNo));
        noParkingTv.setVisibility(View.VISIBLE);
        registBtn.setEnabled(false);
    }

    @Override
    public void onRegisterSuccess() {
        ToastUtils.showShortToast(getActivity(), getString(R.string.register_parking_success), true);
        // Registration is done, so the whole hosting activity closes rather than only this
        // fragment.
        getActivity().finish();
    }

    @Override
    public void showRegisterAlarm(String alarmMsg, final int alarmType) {
        ConfirmDialog confirmDialog = new ConfirmDialog();
        confirmDialog.setButtonTexts(getString(R.string.cancel), getString(R.string.confirm));
        confirmDialog.setContent(alarmMsg);
        confirmDialog.setListener(new ConfirmDialog.ConfirmListener() {
            @Override
            public void onConfirm(boolean confirmed) {
                // Cancel drops the registration. Confirm resends the same lot, berth and plate
                // with the server's alarm type, and that answer again leads to either success or
                // another alarm.
                if (confirmed) {
                    register(alarmType);
                }
            }
        });
        confirmDialog.show(getChildFragmentManager(), null);
    }
}
