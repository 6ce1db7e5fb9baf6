/*
 * Reads the park id from the arguments, and the confirm button asks ConfirmParkingPresenter to
 * launch the robot for that parking. After the launch, the button is hidden and the progress area
 * shows a waiting state, which showFetchingProcess then updates from each progress reply. A
 * finished parking shows a toast and closes the activity. A failure shows the server's text, or a
 * default text, and brings the button back.
 */
package com.hikvision.park.agv.launchagv;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.cloud.api.bean.AGVFetchingProcessInfo;
import com.hikvision.common.util.ToastUtils;
import com.hikvision.park.common.base.BaseMvpFragment;
import com.hikvision.park.zhoushan.R;

/**
 * AGV停车确认：扫描停车场二维码后，确认车辆已停好并启动AGV，然后显示停车进度
 */
public class ConfirmParkingFragment extends BaseMvpFragment<ConfirmParkingPresenter>
        implements ConfirmParkingContract.ConfirmParkingView {

    private int parkId;

    private Button confirmBtn;
    private LinearLayout processLayout;
    private TextView processStateTv;
    private TextView processDescTv;

    @Override
    public ConfirmParkingPresenter createPresenter() {
        return new ConfirmParkingPresenter();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // A missing bundle or key leaves parkId at 0, and launchAGV still sends that value.
        if (bundle != null) {
            parkId = bundle.getInt("park_id");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_confirm_parking, container, false);
        processLayout = (LinearLayout) view.findViewById(R.id.process_layout);
        processStateTv = (TextView) view.findViewById(R.id.process_state_tv);
        processDescTv = (TextView) view.findViewById(R.id.process_desc_tv);
        confirmBtn = (Button) view.findViewById(R.id.confirm_parking_btn);
        confirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.launchAGV(parkId);
            }
        });
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        setToolbarTitle(getString(R.string.confirm_parking));
    }

    @Override
    public void showAGVLaunched() {
        confirmBtn.setVisibility(View.GONE);
        processLayout.setVisibility(View.VISIBLE);
        processStateTv.setText(R.string.agv_process_waiting);
        // Clears any description left over from an earlier attempt.
        processDescTv.setText("");
    }

    @Override
    public void showFetchingProcess(AGVFetchingProcessInfo processInfo) {
        int state;
        // Finished and failed are checked before the numeric state, so they override any
        // processState. A processState of 1 reads as working, and null or any other value reads as
        // waiting. For example, state 1 with isFailed true shows failed.
        if (processInfo.isFinished()) {
            state = R.string.agv_process_finished;
        } else if (processInfo.isFailed()) {
            state = R.string.agv_process_failed;
        } else if (processInfo.getProcessState() != null && processInfo.getProcessState() == 1) {
            state = R.string.agv_process_working;
        } else {
            state = R.string.agv_process_waiting;
        }
        processStateTv.setText(state);
        processDescTv.setText(processInfo.getProcessDesc());
    }

    @Override
    public void showParkingFinished() {
        ToastUtils.showShortToast(getActivity(), R.string.agv_parking_success, true);
        // Closing the host activity ends the whole flow, not only this fragment.
        getActivity().finish();
    }

    /**
     * The confirm button comes back, so the user can launch the robot again.
     */
    @Override
    public void showParkingFailed(String explain) {
        ToastUtils.showShortToast(getActivity(), TextUtils.isEmpty(explain)
                ? getString(R.string.agv_process_failed) : explain, false);
        // Only the button comes back. The progress area stays visible with the failed state that
        // showFetchingProcess set just before.
        confirmBtn.setVisibility(View.VISIBLE);
    }
}
