/*
 * Shows a fixed list of three withholding options and, when one is tapped, records an analytics
 * event and starts that option's flow through a login-gated callback. initData inflates the
 * layout, sets the toolbar and builds the list. Each row's integer type goes to
 * openDeductionPlatform, which wraps the action in an AfterLoginCallback and hands it to
 * runAfterLogin. The WeChat path first authorizes through JShare and opens its screen only after
 * an access-token response. Any data URI the activity receives at creation or relaunch has its
 * query shown as a toast.
 */
package com.hikvision.park.user.vehicle.deduction.open;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.jiguang.share.android.api.AuthListener;
import cn.jiguang.share.android.api.JShareInterface;
import cn.jiguang.share.android.api.Platform;
import cn.jiguang.share.android.model.AccessTokenInfo;
import cn.jiguang.share.android.model.BaseResponseInfo;
import cn.jiguang.share.wechat.Wechat;

import com.hikvision.common.base.RecyclerViewDivider;
import com.hikvision.common.util.ToastUtils;
import com.hikvision.park.common.analytics.AnalyticsUtils;
import com.hikvision.park.common.base.BaseActivity;
import com.hikvision.park.user.vehicle.deduction.open.alipay.OpenAlipayDeductionActivity;
import com.hikvision.park.user.vehicle.deduction.open.icbc.OpenICBCDeductionActivity;
import com.hikvision.park.user.vehicle.deduction.open.wx.OpenWxDeductionActivity;
import com.hikvision.park.zhoushan.R;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.ArrayList;
import java.util.List;

public class DeductionOpenActivity extends BaseActivity {

    /**
     * Assigned in initDeductionList once the layout has been set in initData.
     */
    RecyclerView recyclerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Shows the query of a launch URI as a toast, for example when another app returns here
        // with a link; with no data URI nothing is shown.
        showQueryToast(getIntent().getData());
    }

    /**
     * Row model for the option list; type is the key openDeductionPlatform switches on, so it must
     * be 1, 2 or 3 to do anything.
     */
    private class DeductionItem {
        public String title;
        public int iconRes;
        public int type;
    }

    /** 开通代扣 */
    private void openDeductionPlatform(int type) {
        // Each case builds only the action; nothing starts directly here, only through
        // runAfterLogin.
        BaseActivity.AfterLoginCallback callback;
        switch (type) {
            case 1:
                AnalyticsUtils.onEvent(this, "withhold_wechat");
                callback = new AfterLoginCallback() {
                    @Override
                    public void onLoggedIn() {
                        authorizeWechat();
                    }
                };
                break;
            case 2:
                AnalyticsUtils.onEvent(this, "withhold_alipay");
                callback = new AfterLoginCallback() {
                    @Override
                    public void onLoggedIn() {
                        Intent intent = new Intent(DeductionOpenActivity.this,
                                OpenAlipayDeductionActivity.class);
                        startActivity(intent);
                    }
                };
                break;
            case 3:
                AnalyticsUtils.onEvent(this, "withhold_ICBC");
                callback = new AfterLoginCallback() {
                    @Override
                    public void onLoggedIn() {
                        // Opens the type 3 screen only when the session has a bound plate;
                        // otherwise a toast asks the user to bind one and no screen opens.
                        if (session.getBoundPlate() == null) {
                            ToastUtils.showShortToast(DeductionOpenActivity.this,
                                    R.string.bind_plate_please, false);
                            return;
                        }
                        Intent intent = new Intent(DeductionOpenActivity.this,
                                OpenICBCDeductionActivity.class);
                        startActivity(intent);
                    }
                };
                break;
            // An unknown type returns before runAfterLogin, so no event is logged and nothing
            // runs.
            default:
                return;
        }
        runAfterLogin(callback);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Covers a URI delivered to an already running instance, which does not pass through
        // onCreate.
        showQueryToast(intent.getData());
    }

    private void showQueryToast(Uri uri) {
        if (uri == null) {
            return;
        }
        String query = uri.getQuery();
        ToastUtils.showShortToast(this, query, true);
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // The layout must be set before initDeductionList, which looks up the recycler view inside
        // it.
        setContentView(R.layout.activity_deduction_open);
        setupToolbar(getString(R.string.open_withhold));
        initDeductionList();
    }

    @Override
    protected void initListeners() {

    }

    private void initDeductionList() {
        // Final so the click listener can read it; list order sets row order, and the clicked
        // position maps back to a type, e.g. position 1 is wxItem, type 1, which leads to
        // authorizeWechat.
        final List<DeductionItem> items = new ArrayList<>();
        DeductionItem alipayItem = new DeductionItem();
        alipayItem.title = getString(R.string.alipay_deduction);
        alipayItem.iconRes = R.drawable.ic_alipay;
        alipayItem.type = 2;
        items.add(alipayItem);

        DeductionItem wxItem = new DeductionItem();
        wxItem.title = getString(R.string.wx_deduction);
        wxItem.iconRes = R.drawable.ic_wx_logo;
        wxItem.type = 1;
        items.add(wxItem);

        DeductionItem icbcItem = new DeductionItem();
        icbcItem.title = getString(R.string.icbc_deduction);
        icbcItem.iconRes = R.drawable.ic_icbc_logo;
        icbcItem.type = 3;
        items.add(icbcItem);

        recyclerView = (RecyclerView) findViewById(R.id.deduction_list_recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new RecyclerViewDivider(this, 0, 0, 0));
        CommonAdapter<DeductionItem> adapter = new CommonAdapter<DeductionItem>(this,
                R.layout.deduction_open_list_item_layout, items) {
            @Override
            protected void convert(ViewHolder holder, DeductionItem deductionItem, int position) {
                // Draws the option's icon on the left of the title and a next arrow on the right.
                holder.setText(R.id.deduction_open_item_tv, deductionItem.title);
                ((TextView) holder.getView(R.id.deduction_open_item_tv))
                        .setCompoundDrawablesWithIntrinsicBounds(deductionItem.iconRes, 0,
                                R.drawable.ic_next, 0);
            }
        };
        adapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {

            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                openDeductionPlatform(items.get(position).type);
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                // Returning false leaves long presses unconsumed.
                return false;
            }

        });
        recyclerView.setAdapter(adapter);
    }

    private void authorizeWechat() {
        // Each of the three auth callbacks hides this loading view, so it is never left showing.
        showLoading("", true);
        JShareInterface.authorize(Wechat.Name, new AuthListener() {

            @Override
            public void onCancel(Platform platform, int action) {
                hideLoading();
            }

            @Override
            public void onComplete(Platform platform, int action, BaseResponseInfo baseResponseInfo) {
                hideLoading();
                // Only action 1 is handled; a completion with any other action just hides the
                // loading view.
                if (action == 1) {
                    // The WeChat screen opens only for an access-token response; the token itself
                    // is not passed on.
                    if (baseResponseInfo instanceof AccessTokenInfo) {
                        Intent intent = new Intent(DeductionOpenActivity.this,
                                OpenWxDeductionActivity.class);
                        startActivity(intent);
                    }
                }
            }

            @Override
            public void onError(Platform platform, int action, int i, Throwable throwable) {
                hideLoading();
                if (action == 1) {
                    // The failure toast also shows only for action 1.
                    ToastUtils.showShortToast(getApplicationContext(), R.string.auth_login_fail, false);
                }
            }
        });
    }

}
