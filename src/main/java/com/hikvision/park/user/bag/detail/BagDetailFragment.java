/*
 * Shows one bag order's detail as a single list mixing parking entries and purchase records. The
 * BagOrderInfo argument supplies the bag type and id. shouldRefresh asks the presenter to load the
 * detail, and showItems renders the result through one adapter with a delegate per item class.
 * Parking rows open the parking detail screen. Record rows show time, berth or package, validity,
 * payment, order number and a combined state and price line.
 */
package com.hikvision.park.user.bag.detail;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cloud.api.bean.BagOrderInfo;
import com.cloud.api.bean.BagRecord;
import com.cloud.api.bean.BaseBean;
import com.cloud.api.bean.ParkingInfo;
import com.hikvision.common.base.RecyclerViewDivider;
import com.hikvision.common.util.AmountUtils;
import com.hikvision.park.common.base.BaseMvpFragment;
import com.hikvision.park.detail.ParkingDetailActivity;
import com.hikvision.park.zhoushan.R;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;
import com.zhy.adapter.recyclerview.base.ItemViewDelegate;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.List;

import org.apache.log4j.Logger;

public class BagDetailFragment extends BaseMvpFragment<BagDetailPresenter> implements BagDetailContract.View{

    private final static Logger LOG = Logger.getLogger(BagDetailFragment.class);
    private RecyclerView recyclerView;
    private BagOrderInfo bagOrderInfo;

    @Override
    public BagDetailPresenter createPresenter() {
        return new BagDetailPresenter();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_bag_detail, container, false);
        recyclerView = (RecyclerView) view.findViewById(R.id.bag_detail_recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.addItemDecoration(new RecyclerViewDivider(getActivity(), LinearLayoutManager.HORIZONTAL, 0, 0));
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        setToolbarTitle(getString(R.string.detail));
    }

    @Override
    public void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The arguments must carry a BagOrderInfo under this key. Both shouldRefresh and every
        // record row read its bag type.
        bagOrderInfo = (BagOrderInfo) getArguments().getSerializable("bagOrderInfo");
    }

    @Override
    public void showItems(final List<BaseBean> pItems) {
        recyclerView.setVisibility(View.VISIBLE);

        //组合停车场信息布局与包记录布局
        MultiItemTypeAdapter adapter = new MultiItemTypeAdapter(getActivity(), pItems);
        adapter.addItemViewDelegate(new ItemViewDelegate<BaseBean>() {
            @Override
            public int getItemViewLayoutId() {
                return R.layout.parking_info_simple_list_item_layout;
            }

            @Override
            public void convert(ViewHolder holder, BaseBean pBaseBean, int pPosition) {
                // The section title appears only on row 0, which is a parking entry because the
                // presenter puts all parking entries first.
                holder.setVisible(R.id.title_tv, pPosition == 0);
                // True when this row is last or the next row is not a record. With items [P, P,
                // R], row 0 shows its divider, while row 1 hides it because a record follows.
                boolean isNotNull = pPosition + 1 >= pItems.size() || !(pItems.get(pPosition + 1) instanceof BagRecord);
                holder.setVisible(R.id.divider_line, isNotNull);
                ParkingInfo parkingInfo = (ParkingInfo) pBaseBean;
                holder.setText(R.id.parking_name_tv, parkingInfo.getParkingName());
                holder.setText(R.id.parking_addr_tv, parkingInfo.getParkingAddr());
            }

            @Override
            public boolean isForViewType(BaseBean pBaseBean, int pI) {
                return pBaseBean instanceof ParkingInfo;
            }
        });

        adapter.addItemViewDelegate(new ItemViewDelegate<BaseBean>() {
            @Override
            public int getItemViewLayoutId() {
                return R.layout.user_bag_detail_list_item_layout;
            }

            @Override
            public void convert(ViewHolder holder, BaseBean pBaseBean, int pPosition) {
                BagRecord bagRecord = (BagRecord) pBaseBean;
                // The record title appears only on the first record, the row right after a parking
                // entry. With [P, R, R], row 1 shows it and row 2 does not.
                holder.setVisible(R.id.title_tv, pPosition - 1 >= 0 && pItems.get(pPosition - 1) instanceof ParkingInfo);
                // Bag type 1 selects the month-order title and any other type the time-order
                // title. The same test below chooses between the berth line and the package line.
                holder.setText(R.id.title_tv, getString(bagOrderInfo.getBagType() == 1 ? R.string.bag_month_order : R.string.bag_time_order));
                holder.setText(R.id.bag_time_tv, bagRecord.getPurchaseTime());

                /** 包月才有车位信息 **/
                holder.setVisible(R.id.berth_no_tv, bagOrderInfo.getBagType() == 1);
                // An empty berth number is replaced by the no_lock_berth text.
                holder.setText(R.id.berth_no_tv, getString(R.string.berth_number, TextUtils.isEmpty(bagRecord.getBerthNo()) ? getString(R.string.no_lock_berth) : bagRecord.getBerthNo()));

                /** 计时显示包的套餐信息 **/
                holder.setVisible(R.id.package_tv, bagOrderInfo.getBagType() != 1);
                holder.setText(R.id.package_tv, getString(R.string.purchased_package_format, bagRecord.getBagPackage()));

                holder.setText(R.id.effective_date_tv, getString(R.string.effective_date, bagRecord.getValidDate()));
                holder.setText(R.id.pay_method_tv, getString(R.string.pay_type_colon, bagRecord.getPayType()));
                holder.setText(R.id.order_no_tv, getString(R.string.order_no_format,bagRecord.getOrderNo()));
                // Turns the order state into a prefix. State 2 gives cancelling. State 3 gives a
                // refund with its amount for bag type 1 and cancelled for other types. State 4
                // gives expired and 5 gives use_up. Any other state leaves the prefix empty.
                String prefix = "";
                if (bagRecord.getOrderState() == 2) {
                    prefix = getString(R.string.cancelling);
                } else if (bagRecord.getOrderState() == 3) {
                    if (bagOrderInfo.getBagType() == 1) {
                        prefix = getString(R.string.refund_success) + getString(R.string.rmb_sign) + AmountUtils.fen2yuan(bagRecord.getRefundMoney());
                    } else {
                        prefix = getString(R.string.cancelled);
                    }
                } else if (bagRecord.getOrderState() == 4) {
                    prefix = getString(R.string.expired);
                } else if (bagRecord.getOrderState() == 5) {
                    prefix = getString(R.string.use_up);
                }
                // The separator is added only after a non-empty prefix. State 4 yields "<expired>
                // | <rmb><price>", while state 1 yields just "<rmb><price>".
                String priceStr = prefix;
                if (!TextUtils.isEmpty(prefix)) {
                    priceStr += " | ";
                }
                priceStr += getString(R.string.rmb_sign) + AmountUtils.fen2yuan(bagRecord.getPrice(),false);
                holder.setText(R.id.pay_money_and_bag_state_tv, priceStr);
            }

            @Override
            public boolean isForViewType(BaseBean pBaseBean, int pI) {
                return pBaseBean instanceof BagRecord;
            }
        });

        adapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder pViewHolder, int pPosition) {
                // Only parking rows react to taps; the park id is passed to the parking detail
                // screen.
                if (pItems.get(pPosition) instanceof ParkingInfo) {
                    ParkingInfo parkingInfo = (ParkingInfo) pItems.get(pPosition);
                    Intent intent = new Intent(getActivity(), ParkingDetailActivity.class);
                    intent.putExtra("park_id", parkingInfo.getParkId());
                    startActivity(intent);
                }
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder pViewHolder, int pPosition) {
                return false;
            }
        });
        recyclerView.setAdapter(adapter);
    }

    @Override
    public boolean shouldRefresh() {
        // Reloads on every refresh request, using the type and id from the BagOrderInfo argument.
        presenter.loadDetail(bagOrderInfo.getBagType(), bagOrderInfo.getBagId());
        return false;
    }
}
