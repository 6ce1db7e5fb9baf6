/*
 * Shows the plates, berth, start and end of a bag order while its status is polled, then swaps the
 * spinning loading image for a result. Arguments read in onCreate fill the views, and
 * shouldRefresh starts the presenter's query with the stored order number. The presenter answers
 * through showSuccess, showFailed or showHandling. Each answer stops the animation, sets the icon
 * and text, re-enables the confirm button and relabels it, while the button's click closes the
 * activity whatever its label.
 */
package com.hikvision.park.bag.checkorder;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.cloud.api.bean.OrderState;
import com.hikvision.park.bag.PlateNumAdapter;
import com.hikvision.park.common.base.BaseMvpFragment;
import com.hikvision.park.zhoushan.R;

import java.util.ArrayList;

/**
 * 根据orderNo轮询查询订单状态
 */
public class BagOrderCheckFragment extends BaseMvpFragment<BagOrderCheckPresenter> implements BagOrderCheckContract
        .BagOrderCheckView {
    /**
     * Filled from the arguments in onCreate; onCreateView reads them once to fill the layout.
     */
    private ArrayList<String> plateNumList;
    private String berthNo;
    private String startTime;
    private String endName;
    private String orderNo;
    private boolean isRenew; // 是否是续时
    // 底下布局 成功失败布局

    private Button confirmBtn;
    private ImageView stateImg;
    private TextView stateTv;

    @Override
    public BagOrderCheckPresenter createPresenter() {
        return new BagOrderCheckPresenter();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // Without arguments the fields stay null or false, so the berth row is hidden and success
        // shows the non-renewal text.
        if (bundle != null) {
            plateNumList = bundle.getStringArrayList("plate_num_list");
            berthNo = bundle.getString("berth_no");
            startTime = bundle.getString("start_time");
            endName = bundle.getString("end_name");
            orderNo = bundle.getString("order_no");
            isRenew = bundle.getBoolean("is_renew");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle
            savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_bag_order_check, container, false);

        stateImg = (ImageView)view.findViewById(R.id.state_img);
        // The loading image spins until one of the three result callbacks clears its animation.
        stateImg.setImageResource(R.drawable.loading_after_payment);
        Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.animation);
        stateImg.startAnimation(animation);

        GridView plateNumLv = (GridView)view.findViewById(R.id.plate_num_gv);
        PlateNumAdapter adapter = new PlateNumAdapter(getActivity(), plateNumList,
                R.layout.plate_no_bg_gray_list_item, 1, 2,
                R.drawable.bg_bag_plate_no_list_item, getResources().getColor(R.color.txt_black_color));
        plateNumLv.setAdapter(adapter);

        LinearLayout berthNoLayout = (LinearLayout)view.findViewById(R.id.berth_no_layout);
        // The berth row is hidden when no berth number was passed, whether null or an empty
        // string.
        berthNoLayout.setVisibility(TextUtils.isEmpty(berthNo) ? View.GONE : View.VISIBLE);
        TextView berthNoTv = (TextView)view.findViewById(R.id.berth_no_tv);
        berthNoTv.setText(berthNo);

        TextView startTimeTv = (TextView)view.findViewById(R.id.start_time_tv);
        startTimeTv.setText(startTime);

        TextView endTimeTv = (TextView)view.findViewById(R.id.end_time_tv);
        endTimeTv.setText(endName);

        confirmBtn = (Button)view.findViewById(R.id.confirm_btn);
        confirmBtn.setText(getString(R.string.done));
        // The click finishes the host activity in every state, so the label set by each result
        // changes only the wording, not the action.
        confirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().finish();
            }
        });

        stateTv = (TextView)view.findViewById(R.id.state_tv);
        stateTv.setText(getString(R.string.handle_bag));

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        setToolbarTitle(getString(R.string.create_bag));
    }

    /**
     * 显示处理失败界面
     *
     * @param orderState 订单状态信息
     */
    @Override
    public void showFailed(OrderState orderState) {
        // Clearing the animation first stops the spinner so the static failure icon is not left
        // rotating.
        stateImg.clearAnimation();
        stateImg.setImageResource(R.drawable.ic_order_failed);
        stateTv.setText(R.string.bag_failed);
        confirmBtn.setEnabled(true);
        confirmBtn.setText(R.string.change_parking);
    }

    /**
     * 处理成功
     *
     * @param orderState 订单状态信息
     */
    @Override
    public void showSuccess(OrderState orderState) {
        stateImg.clearAnimation();
        stateImg.setImageResource(R.drawable.ic_order_success);
        // The renew flag from the arguments picks between the renewal and the plain bag success
        // text.
        stateTv.setText(getString(isRenew ? R.string.renew_bag_success : R.string.bag_success));
        confirmBtn.setEnabled(true);
        confirmBtn.setText(R.string.done);
    }

    /**
     * 服务端处理过慢, 需要稍后再查
     *
     * @param orderState 订单状态信息
     */
    @Override
    public void showHandling(OrderState orderState) {
        stateImg.clearAnimation();
        stateImg.setImageResource(R.drawable.ic_order_handle);
        stateTv.setText(getString(R.string.handle_bag_wait));
        confirmBtn.setEnabled(true);
        confirmBtn.setText(R.string.back);
    }

    /**
     * 开始查询订单状态
     *
     * @return false
     */
    @Override
    public boolean shouldRefresh() {
        // Starts the first status query for the order number taken from the arguments; the
        // presenter schedules any later polls itself.
        presenter.queryOrderState(orderNo);
        return false;
    }
}
