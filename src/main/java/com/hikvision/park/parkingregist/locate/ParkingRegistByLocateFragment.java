/*
 * Collects a plate, a car park and a berth, then asks ParkingRegistByLocatePresenter to register
 * the car there. The plate defaults to the session's default plate and can be replaced from a
 * back-stacked PlateListFragment through onPlateSelected. Tapping the car park row makes the
 * presenter search near the current location, and its callbacks either open ChooseBerthActivity or
 * offer a search screen. The berth picked there comes back through the host activity's onNewIntent
 * into showBerth, which enables the enter button. The registration outcome returns as
 * onRegisterSuccess or onBerthOccupied.
 */
package com.hikvision.park.parkingregist.locate;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentTransaction;

import com.baidu.mapapi.model.LatLng;
import com.cloud.api.bean.Berth;
import com.cloud.api.bean.ParkingInfo;
import com.cloud.api.bean.PlateInfo;
import com.hikvision.common.util.ToastUtils;
import com.hikvision.park.common.base.BaseMvpFragment;
import com.hikvision.park.common.dialog.ConfirmDialog;
import com.hikvision.park.parkingregist.locate.chooseberth.ChooseBerthActivity;
import com.hikvision.park.parkingregist.locate.searchparking.SearchParkingActivity;
import com.hikvision.park.user.vehicle.list.PlateListFragment;
import com.hikvision.park.zhoushan.R;

import java.util.List;

import org.apache.log4j.Logger;

public class ParkingRegistByLocateFragment extends BaseMvpFragment<ParkingRegistByLocatePresenter> implements ParkingRegistContract.ParkingRegistView, PlateListFragment.OnPlateSelectListener {

    private static final Logger logger = Logger.getLogger(ParkingRegistByLocateFragment.class);
    /**
     * Plate sent with every registration: the session default, or an empty string and colour -1
     * when there is none. onPlateSelected replaces it.
     */
    private String plateNo;
    private int plateColor;
    private TextView plateNumberTv;
    /**
     * Set only by showBerth. onCreateView reads this and parkingInfo to restore the chosen state
     * when the view is rebuilt.
     */
    private Berth berth;
    private ParkingInfo parkingInfo;
    private LinearLayout parkingBerthLl;
    private TextView chooseBerthTv;
    private TextView parkingNameTv;
    private TextView berthNoTv;
    private Button enterCarBtn;

    @Override
    public void onRegisterSuccess() {
        ToastUtils.showShortToast(getActivity(), getString(R.string.register_parking_success), true);
        getActivity().finish();
    }

    /**
     * Writes straight to views found in onCreateView, so it has to run after the view exists. It
     * swaps the placeholder text for the car park and berth row.
     */
    public void showBerth(ParkingInfo parkingInfo, Berth berth) {
        this.parkingInfo = parkingInfo;
        this.berth = berth;
        chooseBerthTv.setVisibility(View.GONE);
        parkingBerthLl.setVisibility(View.VISIBLE);
        parkingNameTv.setText(parkingInfo.getParkingName());
        berthNoTv.setText(this.berth.getBerthNo());
        enterCarBtn.setEnabled(true);
    }

    /**
     * Reached when the response's hasOccupy is anything other than 1. Confirming resubmits the
     * same berth, plate and park with confirmRepeat 1, where the enter button sends 0; declining
     * sends nothing.
     */
    @Override
    public void onBerthOccupied(String berthNo) {
            ConfirmDialog confirmDialog = new ConfirmDialog();
            confirmDialog.setButtonTexts(getString(R.string.choose_repeat), getString(R.string.confirm));
            confirmDialog.setContent(getString(R.string.confirm_berth_num_format, berthNo));
            confirmDialog.setListener(new ConfirmDialog.ConfirmListener() {
                @Override
                public void onConfirm(boolean confirmed) {
                    if (confirmed) {
                        presenter.registBerth(berth.getBerthNo(), plateNo, plateColor, parkingInfo.getParkId(), 1);
                    }
                }
            });
            confirmDialog.show(getChildFragmentManager(), null);

    }

    /**
     * Only the fields change here; plateNumberTv is filled from plateNo in onCreateView.
     */
    @Override
    public void onPlateSelected(String plateNo, Integer plateColor) {
        this.plateNo = plateNo;
        this.plateColor = plateColor;
    }

    /**
     * Only the first car park is passed on, together with the location and 'type' true, which
     * ChooseBerthFragment reads as permission to switch car parks. It later forwards this same
     * bundle, including 'latlng', to ChooseParkingActivity.
     */
    @Override
    public void onParkingFound(List<ParkingInfo> parkings, LatLng location) {
        Intent intent = new Intent(getActivity(), ChooseBerthActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("parking_info", parkings.get(0));
        bundle.putParcelable("latlng",location);
        bundle.putBoolean("type", true);
        intent.putExtra("bundle", bundle);
        startActivity(intent);
    }

    @Override
    public boolean shouldRefresh() {
        return false;
    }

    @Override
    public ParkingRegistByLocatePresenter newPresenter() {
        return new ParkingRegistByLocatePresenter();
    }

    /**
     * Used both when there is no location fix and when the nearby search returns nothing. The
     * presenter stores city and location together, so when there is no fix, city is null as well.
     * Confirming opens SearchParkingActivity with the city under 'locate_city'.
     */
    @Override
    public void onNoParkingFound(final String city) {
        ConfirmDialog confirmDialog = new ConfirmDialog();
        confirmDialog.setButtonTexts(getString(R.string.close), getString(R.string.go_search));
        confirmDialog.setContent(getString(R.string.nearby_parks_null));
        confirmDialog.setListener(new ConfirmDialog.ConfirmListener() {
            @Override
            public void onConfirm(boolean confirmed) {
                if (confirmed) {
                    Intent intent = new Intent(getActivity(), SearchParkingActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("locate_city", city);
                    intent.putExtra("bundle",bundle);
                    startActivity(intent);
                }
            }
        });
        confirmDialog.show(getChildFragmentManager(), null);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Runs before onCreateView, so the plate text view can show the default plate straight
        // away.
        if (session.hasDefaultPlate()) {
            PlateInfo plateInfo = session.getDefaultPlate();
            plateNo = plateInfo.getPlateNo();
            plateColor = plateInfo.getPlateColor();
        } else {
            plateNo = "";
            plateColor = -1;
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_parking_regist_by_locate, container, false);
        plateNumberTv = (TextView) view.findViewById(R.id.opertion_plate_number);
        plateNumberTv.setText(plateNo);
        enterCarBtn = (Button) view.findViewById(R.id.enter_car);
        enterCarBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // First attempt, so confirmRepeat is 0. The button starts disabled unless a car
                // park and berth are held, and showBerth enables it only after setting both, so
                // neither is null here.
                presenter.registBerth(berth.getBerthNo(), plateNo, plateColor, parkingInfo.getParkId(), 0);
            }
        });

        RelativeLayout chooseParkingLl = (RelativeLayout) view.findViewById(R.id.choose_parking_address);
        chooseParkingLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The result arrives asynchronously as onParkingFound or onNoParkingFound.
                presenter.searchNearbyParking();
            }
        });

        RelativeLayout plateListRl = (RelativeLayout) view.findViewById(R.id.choose_plate_number_rl);
        plateListRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Replaces the activity's ui_container with a plate list in choose mode and adds
                // it to the back stack, so Back returns to this screen. The chosen plate comes
                // back through onPlateSelected.
                FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
                PlateListFragment fragment = new PlateListFragment();
                Bundle args = new Bundle();
                args.putBoolean("choose_mode", true);
                fragment.setArguments(args);
                fragment.setOnPlateSelectListener(ParkingRegistByLocateFragment.this);
                ft.replace(R.id.ui_container, fragment);
                ft.addToBackStack(null);
                ft.commit();
            }
        });
        chooseBerthTv = (TextView)view.findViewById(R.id.choose_berth_tv);
        chooseBerthTv.setVisibility(View.VISIBLE);
        parkingBerthLl = (LinearLayout)view.findViewById(R.id.parking_berth_ll);
        parkingBerthLl.setVisibility(View.GONE);
        parkingNameTv = (TextView)view.findViewById(R.id.parking_name_tv);
        berthNoTv = (TextView)view.findViewById(R.id.berth_no_tv);


        // Restores the chosen car park and berth when the view is rebuilt after showBerth has run.
        // Otherwise it shows the placeholder and keeps registration disabled.
        if(parkingInfo != null && berth != null){
            chooseBerthTv.setVisibility(View.GONE);
            parkingBerthLl.setVisibility(View.VISIBLE);
            enterCarBtn.setEnabled(true);
            parkingNameTv.setText(parkingInfo.getParkingName());
            berthNoTv.setText(berth.getBerthNo());
        }else{
            chooseBerthTv.setVisibility(View.VISIBLE);
            parkingBerthLl.setVisibility(View.GONE);
            enterCarBtn.setEnabled(false);
        }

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
        // Reapplied on every resume, so the title is set whenever this screen comes back to the
        // foreground.
        setToolbarTitle(getString(R.string.parking_confirmation));
    }




}
