/*
 * Shows the monitored vehicles as a sectioned, paged list with a search box, acting as the view
 * half of the presenter pair. The presenter owns the vehicle list: showMonitoredVehicles builds
 * the adapter once around the list it receives, and later loads or cancellations change that list
 * in place and then call refreshList. Scrolling to the footer asks the presenter for the next
 * page. Search text, the cancel button and shouldRefresh all restart loading from the first page
 * with a keyword. Row buttons open either a reason dialog or a confirm dialog, and confirming
 * makes the presenter cancel monitoring by list position.
 */
package com.hikvision.park.monitor;

import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnTextChanged;
import butterknife.Unbinder;

import com.cloud.api.bean.MonitoredVehicleInfo;
import com.facebook.drawee.view.SimpleDraweeView;
import com.hikvision.common.base.RecyclerViewDivider;
import com.hikvision.common.util.KeyBoardUtils;
import com.hikvision.common.util.ToastUtils;
import com.hikvision.common.widget.AdvancedEditText;
import com.hikvision.park.common.analytics.AnalyticsUtils;
import com.hikvision.park.common.base.BasePresenter;
import com.hikvision.park.common.base.BaseMvpFragment;
import com.hikvision.park.common.dialog.ConfirmDialog;
import com.hikvision.park.common.dialog.DoubtExplainDialog;
import com.hikvision.park.zhoushan.R;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;
import com.zhy.adapter.recyclerview.wrapper.EmptyWrapper;
import com.zhy.adapter.recyclerview.wrapper.LoadMoreWrapper;

import java.util.List;

/**
 * 被监控车辆管理
 */

@SuppressWarnings("ConstantConditions")
public class MonitoredVehicleListFragment extends BaseMvpFragment implements MonitoredVehicleContract.ContractView {

    @BindView(R.id.monitored_vehicle_list_rv)
    RecyclerView mMonitoredVehicleListRv;
    @BindView(R.id.search_et)
    AdvancedEditText mSearchEt;
    @BindView(R.id.cancel_tv)
    TextView mCancelTv;
    @BindView(R.id.search_layout)
    RelativeLayout mSearchLayout;

    /**
     * Set in onCreateView and released in onDestroyView; unbinding nulls the bound view fields.
     */
    Unbinder unbinder;

    /**
     * True while search mode is open, from tapping the search box until the cancel button; it
     * stops shouldRefresh from reloading the unfiltered list over search results.
     */
    private boolean searching = false;

    /**
     * Footer view inflated in showMonitoredVehicles; showNoMore writes into it, so showNoMore
     * needs the first page to have been shown.
     */
    private View loadMoreView;

    public MonitoredVehicleListFragment() {
    }

    @Override
    public void showNoMore() {
        TextView loadMoreTv = (TextView) loadMoreView.findViewById(R.id.load_more_tv);
        loadMoreTv.setText(R.string.no_more);
    }

    @Override
    public void showMonitoredVehicles(final List<MonitoredVehicleInfo> monitoredVehicles) {
        // The handlers below read from monitoredVehicles, the presenter's own list, which the
        // presenter later grows or shrinks in place before calling refreshList.
        CommonAdapter<MonitoredVehicleInfo> commonAdapter = new CommonAdapter<MonitoredVehicleInfo>(getActivity(), R.layout.monitored_vehicle_list_item_layout, monitoredVehicles) {
            @Override
            protected void convert(ViewHolder holder, MonitoredVehicleInfo monitoredVehicleInfo, int position) {
                // A section title is shown at the first item and wherever the park state changes
                if ((position == 0 && monitoredVehicles.get(0).getParkState().intValue() != 2)
                        || ((position > 0 && monitoredVehicles.get(position - 1).getParkState().intValue()
                        != monitoredVehicleInfo.getParkState().intValue()))) {
                    // Example: states [1,1,3] give an orange in-parking title on row 0, no title
                    // on row 1, and the other-vehicles title in the form title color on row 2; if
                    // row 0 has state 2, it gets no title.
                    holder.setText(R.id.title_tv, getString(monitoredVehicleInfo.getParkState().intValue() == 1
                            ? R.string.monitored_vehicle_in_parking : R.string.other_monitored_vehicle));
                    holder.setTextColor(R.id.title_tv, getResources().getColor(monitoredVehicleInfo.getParkState().intValue() == 1
                            ? R.color.text_orange : R.color.form_title_text_color));
                    holder.setVisible(R.id.title_tv, true);
                } else {
                    holder.setVisible(R.id.title_tv, false);
                }
                // Only rows with state 1 show the plate picture; all other rows hide it.
                holder.setVisible(R.id.plate_pic_simple_dv, monitoredVehicleInfo.getParkState().intValue() == 1);
                if (monitoredVehicleInfo.getParkState().intValue() == 1) {
                    SimpleDraweeView plateSimpleDv = (SimpleDraweeView) holder.getView(R.id.plate_pic_simple_dv);
                    // Resets the image before loading, so a recycled row whose vehicle has no URL
                    // does not keep the previous vehicle's picture.
                    plateSimpleDv.setActualImageResource(0);
                    if (!TextUtils.isEmpty(monitoredVehicleInfo.getPlatePicUrl())) {
                        plateSimpleDv.setImageURI(Uri.parse(monitoredVehicleInfo.getPlatePicUrl()));
                    }
                }
                holder.setText(R.id.plate_num_tv, monitoredVehicleInfo.getPlateNo());
                holder.setText(R.id.parking_name_tv, monitoredVehicleInfo.getParkingName());
                // The position is stored in the view's tag so the click handler can look up the
                // row's vehicle when it is clicked.
                holder.setTag(R.id.monitored_reason_tv, position);
                holder.setOnClickListener(R.id.monitored_reason_tv, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AnalyticsUtils.onEvent(getActivity(), "monitored_reason");
                        int pos = (int) v.getTag();
                        MonitoredVehicleInfo monitoredVehicle = monitoredVehicles.get(pos);
                        DoubtExplainDialog monitoredReasonExplainDialog = new DoubtExplainDialog();
                        Bundle args = new Bundle();
                        args.putString("title", getString(R.string.monitored_reason));
                        args.putString("content", monitoredVehicle.getMonitoredReason());
                        monitoredReasonExplainDialog.setArguments(args);
                        monitoredReasonExplainDialog.show(getChildFragmentManager(), null);
                    }
                });
                // Tagged with the position for the same reason as the reason button, and read back
                // when the row is clicked.
                holder.setTag(R.id.cancel_monitored_tv, position);
                holder.setOnClickListener(R.id.cancel_monitored_tv, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AnalyticsUtils.onEvent(getActivity(), "monitored_cancel_action");
                        // Final so the confirm listener created below can capture it.
                        final int pos = (int) v.getTag();
                        MonitoredVehicleInfo monitoredVehicle = monitoredVehicles.get(pos);
                        ConfirmDialog confirmCancelMonitoredDialog = new ConfirmDialog();
                        confirmCancelMonitoredDialog.setContent(getString(R.string.confirm_to_cancel_monitored_vehicle_format, monitoredVehicle.getPlateNo()));
                        confirmCancelMonitoredDialog.setListener(new ConfirmDialog.ConfirmListener() {
                            @Override
                            public void onConfirm(boolean confirm) {
                                if (confirm) {
                                    // Cancellation goes through the presenter, which removes the
                                    // entry at this same position once the server call succeeds.
                                    MonitoredVehiclePresenter pr = (MonitoredVehiclePresenter) presenter;
                                    pr.cancelMonitoring(pos);
                                }
                            }
                        });
                        confirmCancelMonitoredDialog.show(getChildFragmentManager(), null);
                    }
                });
            }
        };
        // The empty-view wrapper sits inside the load-more wrapper, and the load-more wrapper
        // becomes the RecyclerView's adapter.
        EmptyWrapper emptyWrapper = new EmptyWrapper<>(commonAdapter);
        // Inflated against the RecyclerView for layout parameters but not attached to it, because
        // the wrapper places it.
        View emptyView = LayoutInflater.from(getActivity()).inflate(R.layout.empty_view, mMonitoredVehicleListRv, false);
        TextView emptyTipTv = (TextView) emptyView.findViewById(R.id.empty_tip_tv);
        emptyTipTv.setText(R.string.no_monitored_vehicle);
        emptyWrapper.setEmptyView(emptyView);
        LoadMoreWrapper loadMoreWrapper = new LoadMoreWrapper(emptyWrapper);
        // Inflated with no parent; showNoMore later replaces the text of its load_more_tv.
        loadMoreView = LayoutInflater.from(getActivity()).inflate(R.layout.load_more, null, false);
        loadMoreWrapper.setLoadMoreView(loadMoreView);
        // Each footer request goes to the presenter, which either loads the next page or calls
        // showNoMore.
        loadMoreWrapper.setOnLoadMoreListener(new LoadMoreWrapper.OnLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                MonitoredVehiclePresenter pr = (MonitoredVehiclePresenter) presenter;
                pr.loadMore();
            }
        });
        mMonitoredVehicleListRv.setAdapter(loadMoreWrapper);
        // Shows the list again, because entering search mode and clearing the search both hide it.
        mMonitoredVehicleListRv.setVisibility(View.VISIBLE);
    }

    /**
     * Reloads the unfiltered first page unless search mode is open, so search results are not
     * replaced; it always returns true.
     */
    @Override
    public boolean shouldRefresh() {
        if (!searching) {
            MonitoredVehiclePresenter presenter = (MonitoredVehiclePresenter) this.presenter;
            presenter.search("");
        }
        return true;
    }

    /**
     * Notifies the outermost adapter, the load-more wrapper, after the presenter has changed the
     * shared list. It also makes the list visible in case a search had hidden it.
     */
    @Override
    public void refreshList() {
        mMonitoredVehicleListRv.getAdapter().notifyDataSetChanged();
        mMonitoredVehicleListRv.setVisibility(View.VISIBLE);
    }

    @Override
    public void showCancelSuccess() {
        ToastUtils.showShortToast(getActivity(), R.string.cancel_monitored_success, true);
    }

    public MonitoredVehiclePresenter newPresenter() {
        return new MonitoredVehiclePresenter();
    }

    @Override
    public BasePresenter createPresenter() {
        return newPresenter();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_monitored_vehicle_list, container, false);
        unbinder = ButterKnife.bind(this, root);
        // Vertical layout with a divider; dragging the list closes the soft keyboard.
        mMonitoredVehicleListRv.setLayoutManager(new LinearLayoutManager(getActivity()));
        RecyclerViewDivider divider = new RecyclerViewDivider(getActivity(), 0, 0, 0);
        mMonitoredVehicleListRv.addItemDecoration(divider);
        mMonitoredVehicleListRv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    KeyBoardUtils.closeKeyboard(mSearchEt);
                }
            }
        });

        return root;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulls the bound view fields, so nothing may use them until onCreateView runs again.
        unbinder.unbind();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Set on every resume rather than once at creation.
        setToolbarTitle(getString(R.string.monitored_vehicle_manage));
    }

    /**
     * The cancel button's visibility acts as the search-mode check, so further taps while
     * searching do nothing.
     */
    @OnClick(R.id.search_et)
    public void onSearchEtClicked() {
        if (!mCancelTv.isShown()) {
            AnalyticsUtils.onEvent(getActivity(), "monitored_search");
            searching = true;
            mSearchLayout.setBackgroundColor(getResources().getColor(R.color.search_layout_background_color));
            mCancelTv.setVisibility(View.VISIBLE);
            KeyBoardUtils.openKeyboard(mSearchEt);
            // The list stays hidden until a search result calls showMonitoredVehicles or
            // refreshList.
            mMonitoredVehicleListRv.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Empty text only hides the list. Any other text starts a first-page search; typing A then AB
     * issues two searches, and the presenter drops the first if it is still pending.
     */
    @OnTextChanged(R.id.search_et)
    public void onSearchEtTextChanged(CharSequence text) {
        if (TextUtils.isEmpty(text)) {
            mMonitoredVehicleListRv.setVisibility(View.INVISIBLE);
        } else {
            MonitoredVehiclePresenter presenter = (MonitoredVehiclePresenter) this.presenter;
            presenter.search(text.toString());
        }
    }

    /**
     * Leaves search mode and reloads the unfiltered list. setText("") fires onSearchEtTextChanged
     * with empty text, which only hides the list, so the explicit search("") is what reloads it.
     */
    @OnClick(R.id.cancel_tv)
    public void onCancelTvClicked() {
        searching = false;
        mSearchLayout.setBackgroundColor(Color.TRANSPARENT);
        mCancelTv.setVisibility(View.GONE);
        mSearchEt.setText("");
        KeyBoardUtils.closeKeyboard(mSearchEt);
        mMonitoredVehicleListRv.setVisibility(View.INVISIBLE);
        MonitoredVehiclePresenter presenter = (MonitoredVehiclePresenter) this.presenter;
        presenter.search("");
    }

}
