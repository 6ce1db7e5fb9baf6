/*
 * Shows who a lock has been shared with and lets the owner remove a beneficiary. The lock code
 * comes from the fragment arguments, and onResume asks ShareInfoPresenter to fetch the share info.
 * The presenter answers through showShareInfo and setTitleLayoutVisible. A long press on a row
 * opens a confirmation dialog whose confirm path calls deleteBeneficiary, after which the
 * presenter toasts through showDeleteSuccess and reloads the list.
 */
package com.hikvision.park.adminlock.share.shareinfo;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cloud.api.bean.HikLockBeneficiary;
import com.cloud.api.bean.HikLockBeneficiaryShareInfo;
import com.hikvision.common.base.RecyclerViewDivider;
import com.hikvision.common.util.ToastUtils;
import com.hikvision.park.common.base.BaseMvpFragment;
import com.hikvision.park.common.dialog.ConfirmDialog;
import com.hikvision.park.zhoushan.R;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;
import com.zhy.adapter.recyclerview.wrapper.EmptyWrapper;
import com.zhy.adapter.recyclerview.wrapper.LoadMoreWrapper;

public class ShareInfoFragment extends BaseMvpFragment implements ShareInfoContract.View {

    private LinearLayout titleLayout;
    private RecyclerView beneficiaryRecyclerView;
    private TextView endValidDateTv;
    private TextView shareNumberTv;

    private String lockCode;
    /**
     * Holds the last loaded result; while it is non-null, onResume skips the fetch, so returning
     * to the screen keeps the list already shown.
     */
    private HikLockBeneficiaryShareInfo shareInfo;

    @Override
    public boolean shouldRefresh() {
        return false;
    }

    @Override
    public ShareInfoPresenter newPresenter() {
        return new ShareInfoPresenter();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // Arguments with a non-empty "lock_code" are a precondition; without them the fragment
        // fails at creation rather than requesting data for no lock.
        if (bundle == null) {
            throw new RuntimeException("bundle is null！");
        }

        lockCode = bundle.getString("lock_code");
        if (TextUtils.isEmpty(lockCode)) {
            throw new RuntimeException("lockCode is null！");
        }

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_share_info, container, false);

        titleLayout = view.findViewById(R.id.beneficiary_list_title_layout);
        // The list title starts hidden and is shown only after the presenter reports at least one
        // beneficiary.
        titleLayout.setVisibility(View.GONE);
        beneficiaryRecyclerView = view.findViewById(R.id.beneficiary_list_recycler_view);
        endValidDateTv = view.findViewById(R.id.lock_end_valid_date_tv);
        shareNumberTv = view.findViewById(R.id.share_number_tv);

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        setToolbarTitle(getString(R.string.lock_share_info));

        if (shareInfo == null) {
            ((ShareInfoPresenter) presenter).loadShareInfo(lockCode);
        }
    }

    @Override
    public void showShareInfo(HikLockBeneficiaryShareInfo shareInfo) {
        this.shareInfo = shareInfo;
        beneficiaryRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        beneficiaryRecyclerView.addItemDecoration(new RecyclerViewDivider(getActivity(), 0, 0, 0));

        CommonAdapter<HikLockBeneficiary> adapter = new CommonAdapter<HikLockBeneficiary>(getActivity(),
                R.layout.lock_beneficiary_item_layout, shareInfo.getList()) {
            @Override
            protected void convert(ViewHolder holder, HikLockBeneficiary t, int position) {
                holder.setText(R.id.beneficiary_name_tv, t.getBeneficiaryName());
                // The bean is stored as the row view's tag so the long-click listener can read
                // back which beneficiary was pressed.
                holder.getConvertView().setTag(t);
            }
        };

        adapter.setOnItemClickListener(beneficiaryClickListener);

        // The adapters are nested: the item adapter sits inside an EmptyWrapper that shows a
        // no-beneficiary tip for an empty list, and that sits inside a LoadMoreWrapper whose
        // footer only reads "no more", since the list is loaded in one call and never paged here.
        EmptyWrapper emptyWrapper = new EmptyWrapper(adapter);
        View emptyView = LayoutInflater.from(getActivity()).inflate(R.layout.empty_view, beneficiaryRecyclerView, false);
        ((TextView) emptyView.findViewById(R.id.empty_tip_tv)).setText(R.string.no_relative_lock_beneficiary);
        emptyWrapper.setEmptyView(emptyView);

        LoadMoreWrapper loadMoreWrapper = new LoadMoreWrapper(emptyWrapper);
        View loadMoreView = LayoutInflater.from(getActivity()).inflate(R.layout.load_more, null, false);
        loadMoreWrapper.setLoadMoreView(loadMoreView);
        ((TextView) loadMoreView.findViewById(R.id.load_more_tv)).setText(R.string.no_more);

        beneficiaryRecyclerView.setAdapter(loadMoreWrapper);

        endValidDateTv.setText(shareInfo.getEndValidDate());
        // Formats the count against the limit; for example, three beneficiaries with a share limit
        // of 10 pass 3 and 10 into the share_number_total string.
        shareNumberTv.setText(getString(R.string.share_number_total, new Object[]{shareInfo.getList()
                .size(), shareInfo.getShareLimit()}));
    }

    @Override
    public void setTitleLayoutVisible(boolean visible) {
        titleLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * A plain tap does nothing; only a long press acts.
     */
    private MultiItemTypeAdapter.OnItemClickListener beneficiaryClickListener = new MultiItemTypeAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {

        }

        @Override
        public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
            final HikLockBeneficiary beneficiary = (HikLockBeneficiary) view.getTag();

            ConfirmDialog confirmDialog = new ConfirmDialog();
            confirmDialog.setContent(
                    getString(R.string.confirm_delete_lock_beneficiary, beneficiary.getBeneficiaryName()));
            confirmDialog.setListener(new ConfirmDialog.ConfirmListener() {
                @Override
                public void onConfirm(boolean isConfirm) {
                    // Deletion runs only on confirm, and the presenter then reloads using the lock
                    // code from its last load.
                    if (isConfirm) {
                        ((ShareInfoPresenter) presenter).deleteBeneficiary(lockCode, beneficiary.getBeneficiaryId());
                    }
                }
            });

            confirmDialog.show(getChildFragmentManager(), null);

            // Returning true consumes the long press so it is not also handled as a click.
            return true;
        }
    };

    @Override
    public void showDeleteSuccess() {
        // Only shows the toast; the refreshed list comes from the presenter reloading after this
        // call.
        ToastUtils.showShortToast(getActivity(), R.string.delete_lock_beneficiary_success, true);
    }
}
