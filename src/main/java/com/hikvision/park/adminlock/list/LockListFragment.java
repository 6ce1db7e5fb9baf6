/*
 * Displays the parking locks supplied by LockListPresenter and turns user actions into presenter
 * calls or new screens. The presenter calls showLocks with each loaded list, which rebuilds the
 * RecyclerView adapter stack. A tap opens the lock detail screen. A long press asks to delete,
 * after which the presenter reports onDeleteSuccess and reloads. The add-lock menu item checks a
 * permission under request code 2 before opening the QR scanner, or prompts to open permission
 * settings. The needRefresh flag, set by the hosting activity, defers a reload to onResume, which
 * skips it while the permission prompt is visible.
 */
package com.hikvision.park.adminlock.list;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cloud.api.bean.HikLock;
import com.hikvision.common.base.RecyclerViewDivider;
import com.hikvision.common.permission.OpenPermissionSettingHelper;
import com.hikvision.common.util.PermissionUtils;
import com.hikvision.common.util.ToastUtils;
import com.hikvision.park.adminlock.detail.LockDetailActivity;
import com.hikvision.park.common.base.BaseMvpFragment;
import com.hikvision.park.common.dialog.ConfirmDialog;
import com.hikvision.park.qrcode.ScanQRCodeActivity;
import com.hikvision.park.zhoushan.R;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;
import com.zhy.adapter.recyclerview.wrapper.EmptyWrapper;
import com.zhy.adapter.recyclerview.wrapper.LoadMoreWrapper;

import java.util.List;

public class LockListFragment extends BaseMvpFragment implements LockListContract.LockListView {

    private RecyclerView recyclerView;
    private ConfirmDialog confirmDialog;
    /**
     * Set by markNeedRefresh and cleared in onResume only when a reload is actually started, so a
     * resume with confirmDialog visible leaves it set for a later resume.
     */
    private boolean needRefresh;

    public LockListFragment() {
    }

    @Override
    public LockListPresenter newPresenter() {
        return new LockListPresenter();
    }

    public void markNeedRefresh() {
        this.needRefresh = true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clearing first leaves the menu holding only the add_lock entries, whatever items were
        // already in it.
        menu.clear();
        inflater.inflate(R.menu.add_lock, menu);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Without this, onCreateOptionsMenu and onOptionsItemSelected are not called for this
        // fragment, and the add-lock item would never appear.
        setHasOptionsMenu(true);
        View rootView = inflater.inflate(R.layout.fragment_admin_lock_list, container, false);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.lock_list_recycler_view);
        return rootView;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.add_lock:
                // State 1 leads to the settings prompt and state 2 straight to the scanner; other
                // states do nothing here. Request code 2 must match the check in
                // onRequestPermissionsResult.
                PermissionUtils.checkPermissionStatus(this, 2,
                        new PermissionUtils.OnPermissionStateListener() {
                            @Override
                            public void onPermissionStateListener(int requestCode, int state) {
                                switch (state) {
                                    case 1:
                                        showPermissionDialog();
                                        break;
                                    case 2:
                                        startScanActivity();
                                        break;
                                    default:
                                }
                            }
                        });

                break;
            default:
                // Returning false lets other handlers process menu items this fragment does not
                // own.
                return false;
        }

        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only request code 2 from the add-lock check is handled. An empty grantResults, which
        // Android delivers when the request is interrupted, counts as denied and shows the
        // settings prompt.
        if (requestCode == 2) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                startScanActivity();
            } else {
                showPermissionDialog();
            }
        }
    }


    /**
     * 提示界面
     */
    private void showPermissionDialog() {
        String content = getString(R.string.open_camera_permission);
        // Only one prompt is kept: a visible earlier dialog is dismissed before the field is
        // replaced, so repeated denials do not stack dialogs.
        if (confirmDialog != null && confirmDialog.isVisible()) {
            confirmDialog.dismiss();
        }
        confirmDialog = new ConfirmDialog();
        confirmDialog.setContent(content);
        confirmDialog.setButtonTexts(getString(R.string.cancel), getString(R.string.open_permission));
        confirmDialog.setListener(new ConfirmDialog.ConfirmListener() {
            @Override
            public void onConfirm(boolean confirm) {
                // Only a confirm opens the settings screen; a false confirm does nothing in this
                // listener.
                if (confirm) {
                    //打开权限界面
                    OpenPermissionSettingHelper openPermissionSettingHelper = new OpenPermissionSettingHelper();
                    openPermissionSettingHelper.openPermissionSetting(activity);
                }
            }
        });
        confirmDialog.show(getChildFragmentManager(), null);
    }


    /**
     * 开启扫描界面
     */
    private void startScanActivity() {
        Intent intent = new Intent(getActivity(), ScanQRCodeActivity.class);
        Bundle bundle = new Bundle();
        // Extras are nested in a Bundle stored under "bundle". This is the same shape
        // ShareHomepageActivity reads with getBundleExtra.
        bundle.putInt("scan_business_type", 1);
        intent.putExtra("bundle", bundle);
        startActivity(intent);
    }

    @Override
    public void onDeleteSuccess() {
        ToastUtils.showShortToast(getActivity(), R.string.delete_lock_success, true);
    }

    @Override
    public void showLocks(List<HikLock> locks) {

        // Each load rebuilds the whole adapter stack from the new list rather than updating the
        // old adapter.
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        recyclerView.addItemDecoration(new RecyclerViewDivider(getActivity(),
                0, 0, 0));
        CommonAdapter<HikLock> commonAdapter = new CommonAdapter<HikLock>(getActivity(),
                R.layout.user_lock_list_item_layout, locks) {
            @Override
            protected void convert(ViewHolder holder, HikLock item, int position) {
                bindLockItem(holder, item);
            }
        };
        commonAdapter.setOnItemClickListener(itemListener);
        // The wrappers nest as LoadMoreWrapper around EmptyWrapper around CommonAdapter. An empty
        // list shows the no-lock tip view, and the footer only shows the "no more" text, since no
        // load-more listener is set here.
        EmptyWrapper<HikLock> emptyWrapper = new EmptyWrapper<>(commonAdapter);
        View emptyView = LayoutInflater.from(getActivity()).inflate(R.layout.empty_view, recyclerView, false);
        TextView tipTv = (TextView) emptyView.findViewById(R.id.empty_tip_tv);
        tipTv.setText(R.string.no_relative_lock);
        emptyWrapper.setEmptyView(emptyView);
        LoadMoreWrapper<HikLock> loadMoreWrapper = new LoadMoreWrapper<HikLock>(emptyWrapper);
        //add footer
        View loadMoreRootView = LayoutInflater.from(getActivity()).inflate(R.layout.load_more, null, false);
        loadMoreWrapper.setLoadMoreView(loadMoreRootView);
        TextView loadMoreTv = (TextView) loadMoreRootView.findViewById(R.id.load_more_tv);
        loadMoreTv.setText(R.string.no_more);
        recyclerView.setAdapter(loadMoreWrapper);
    }

    private MultiItemTypeAdapter.OnItemClickListener itemListener = new MultiItemTypeAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
            // The cast relies on bindLockItem having set the row view's tag to its lock; only the
            // lock code is passed on.
            HikLock hikLock = (HikLock) view.getTag();
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            intent.setClass(getActivity(), LockDetailActivity.class);
            // Only the lock code is passed, under "lock_code" inside the "bundle" extra.
            bundle.putString("lock_code", hikLock.getLockCode());
            intent.putExtra("bundle", bundle);
            getActivity().startActivity(intent);
        }

        @Override
        public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
            // The lock is read from the tag, as in onItemClick, and is final so the dialog
            // callback can use it. The list refresh after a delete comes from the presenter, not
            // from here.
            final HikLock lock = (HikLock) view.getTag();
            ConfirmDialog deleteConfirmDialog = new ConfirmDialog();
            deleteConfirmDialog.setContent(getString(R.string.confirm_delete_lock));
            deleteConfirmDialog.setListener(new ConfirmDialog.ConfirmListener() {
                @Override
                public void onConfirm(boolean confirm) {
                    if (confirm) {
                        ((LockListPresenter) presenter).deleteLock(lock.getLockCode());
                    }
                }
            });
            deleteConfirmDialog.show(getChildFragmentManager(), null);
            // Returning true consumes the long press.
            return true;
        }
    };

    private void bindLockItem(ViewHolder holder, HikLock lock) {
        // The online-state icon is always hidden. The share icon shows only when roleType is
        // non-null and equals 2; the null check comes first because comparing with 2 unboxes the
        // value.
        holder.setVisible(R.id.lock_online_state_img, false);
        holder.setText(R.id.lock_alias_tv, lock.getLockAlias());
        holder.setText(R.id.lock_address_tv, lock.getLockAddr());
        // Storing the lock as the row's tag lets the click and long-click handlers recover it from
        // the view instead of indexing the list by position.
        holder.getConvertView().setTag(lock);
        holder.setVisible(R.id.lock_share_state_img, lock.getRoleType() != null && lock.getRoleType() == 2);
    }

    @Override
    public boolean shouldRefresh() {
        ((LockListPresenter) presenter).loadLocks();
        return true;
    }

    @Override
    public void onResume() {
        setToolbarTitle(getString(R.string.parking_lock));
        super.onResume();
        // While the permission prompt is visible the reload is skipped and needRefresh stays set,
        // so coming back from the settings screen with the dialog up leaves the list unchanged.
        if (confirmDialog == null || !confirmDialog.isVisible()) {
            if (needRefresh) {
                needRefresh = false;
                ((LockListPresenter) presenter).loadLocks();
            }
        }

    }
}
