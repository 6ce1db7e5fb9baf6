/*
 * Shows the state and contents of one submitted complaint. Arguments read in shouldRefresh start
 * the presenter's load. The root layout stays hidden until showComplainDetail fills it, choosing
 * icon, title and colours by status and showing the time and reason rows only when they apply.
 * Views are bound to the fields in onCreateView and released in onDestroyView.
 */
package com.hikvision.park.park.complain;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.cloud.api.bean.BillComplainInfo;
import com.hikvision.common.util.ToastUtils;
import com.hikvision.park.common.base.BaseMvpFragment;
import com.hikvision.park.common.base.BasePresenter;
import com.hikvision.park.zhoushan.R;

import org.apache.log4j.Logger;

public class ComplainDetailFragment extends BaseMvpFragment
        implements ComplainDetailContract.View {
    private static final Logger logger = Logger.getLogger(ComplainDetailFragment.class);

    @BindView(R.id.complain_state_title_tv)
    TextView mComplainStateTitleTv;
    @BindView(R.id.complain_state_content_tv)
    TextView mComplainStateContentTv;
    @BindView(R.id.complain_info_tv)
    TextView mComplainInfoTv;
    @BindView(R.id.complain_type_tv)
    TextView mComplainTypeTv;
    @BindView(R.id.complain_parking_start_tv)
    TextView mComplainParkingStartTv;
    @BindView(R.id.complain_parking_leave_tv)
    TextView mComplainParkingLeaveTv;
    @BindView(R.id.complain_reason_tv)
    TextView mComplainReasonTv;
    @BindView(R.id.complain_reason_layout)
    LinearLayout mComplainReasonLayout;
    @BindView(R.id.root_layout)
    LinearLayout mRootLayout;
    @BindView(R.id.complain_state_img)
    ImageView mComplainStateImg;
    /**
     * Holds the binding made in onCreateView, and onDestroyView releases it; a second unbind would
     * throw.
     */
    Unbinder unbinder;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout
                .fragment_complain_detail, container, false);
        unbinder = ButterKnife.bind(this, root);
        // Hidden so that empty views are never shown before the detail arrives.
        mRootLayout.setVisibility(View.GONE);
        return root;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    public ComplainDetailPresenter createComplainDetailPresenter() {
        return new ComplainDetailPresenter();
    }

    @Override
    public void showComplainDetail(BillComplainInfo detail) {
        mRootLayout.setVisibility(View.VISIBLE);
        mComplainStateContentTv.setText(detail.getComplainDesc());
        // 1: 投诉中, 3: 已驳回, 其他: 已完成
        if (detail.getComplainStatus() == 1) {
            mComplainStateImg.setImageResource(R.drawable.ic_complaining);
            mComplainStateTitleTv.setTextColor(getResources().getColor(R.color.txt_black_color));
            mComplainStateTitleTv.setText(R.string.complaining);
            mComplainInfoTv.setTextColor(getResources().getColor(R.color.light_blue));
        } else {
            mComplainStateImg.setImageResource(R.drawable.ic_complain_finish);
            mComplainStateTitleTv.setTextColor(getResources().getColor(R.color.light_blue));
            if (detail.getComplainStatus() == 3) {
                mComplainStateTitleTv.setText(R.string.complain_denial);
            } else {
                mComplainStateTitleTv.setText(R.string.complain_finish);
            }
            mComplainInfoTv.setTextColor(getResources().getColor(R.color.txt_black_color));
        }
        // Type 1 reads as a time complaint, and any other value shows the no-parking label.
        mComplainTypeTv.setText(getString(R.string.complain_type) + getString(
                detail.getComplainType() == 1 ?
                        R.string.time_complain
                        : R.string.no_parking));
        // Only time complaints show the start and leave rows, and each row is hidden when its time
        // is empty. Visibility is set explicitly in every branch.
        if (detail.getComplainType() == 1) {
            if (!TextUtils.isEmpty(detail.getParkStartTime())) {
                mComplainParkingStartTv.setVisibility(View.VISIBLE);
                mComplainParkingStartTv.setText(getString(R.string.complain_start_time, detail.getParkStartTime()));
            } else {
                mComplainParkingStartTv.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(detail.getParkEndTime())) {
                mComplainParkingLeaveTv.setVisibility(View.VISIBLE);
                mComplainParkingLeaveTv.setText(getString(R.string.complain_leave_time, detail.getParkEndTime()));
            } else {
                mComplainParkingLeaveTv.setVisibility(View.GONE);
            }
        } else {
            mComplainParkingStartTv.setVisibility(View.GONE);
            mComplainParkingLeaveTv.setVisibility(View.GONE);
        }
        // The reason row appears only when the user wrote some text.
        if (!TextUtils.isEmpty(detail.getComplainContent())) {
            mComplainReasonLayout.setVisibility(View.VISIBLE);
            mComplainReasonTv.setText(detail.getComplainContent());
        } else {
            mComplainReasonLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean shouldRefresh() {
        // A null bundle is only logged and nothing loads, so the root layout stays hidden. park_id
        // falls back to 0 when absent.
        Bundle bundle = getArguments();
        if (bundle != null) {
            Integer parkId = bundle.getInt("park_id", 0);
            String uniqueno = bundle.getString("unique_id");
            ((ComplainDetailPresenter) presenter).loadComplainDetail(uniqueno, parkId);
        } else {
            logger.error("bundle in null!");
        }
        return false;
    }

    @Override
    public void showContentNull() {
        // Called when the loaded complaint has status 0.
        ToastUtils.showShortToast(getContext(), R.string.complain_content_null, false);
    }

    @Override
    public BasePresenter createPresenter() {
        return createComplainDetailPresenter();
    }

    @Override
    public void onResume() {
        super.onResume();
        setToolbarTitle(getString(R.string.complain_detail));
    }
}
