/*
 * Shows the account balance and a grid of recharge packages, lets the user pick a package or type
 * a custom amount, and starts payment for the chosen amount. Data arrives when shouldRefresh asks
 * RechargePresenter to load, which calls showBalance and then showPackages; showPackages rebuilds
 * the items list through loadPackages and creates the multi-type adapter only once, afterwards
 * just notifying it. Every change of amount goes through updateExplain, which also feeds the fee
 * display and the pay-method child fragment, so the child fragments made in onCreateView must
 * exist before data arrives. The flags keyboardDismissed and skipNextKeyboardHide carry keyboard
 * events from the listener set in onViewCreated into the custom-amount cell's binding. The pay
 * button runs checkAmount and then submitRecharge.
 */
package com.hikvision.park.recharge;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.cloud.api.bean.RechargePackage;
import com.hikvision.common.util.AmountUtils;
import com.hikvision.common.util.DensityUtils;
import com.hikvision.common.util.KeyBoardUtils;
import com.hikvision.common.util.SoftKeyBoardListener;
import com.hikvision.common.util.ToastUtils;
import com.hikvision.common.widget.AdvancedEditText;
import com.hikvision.common.widget.recyclerview.GridSpacingItemDecoration;
import com.hikvision.park.choosepaymethod.ChoosePayMethodFragment;
import com.hikvision.park.common.analytics.AnalyticsUtils;
import com.hikvision.park.common.base.BaseMvpFragment;
import com.hikvision.park.common.base.BasePresenter;
import com.hikvision.park.common.dialog.PaymentPresenter;
import com.hikvision.park.common.fragment.FeeAndPayBtnFragment;
import com.hikvision.park.common.third.payment.PaymentInfo;
import com.hikvision.park.recharge.checkorder.RechargeOrderCheckActivity;
import com.hikvision.park.recharge.detail.BargainListActivity;
import com.hikvision.park.recharge.withdrawal.WithdrawalActivity;
import com.hikvision.park.zhoushan.R;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;
import com.zhy.adapter.recyclerview.base.ItemViewDelegate;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * 充值Fragment.
 */
public class RechargeFragment extends BaseMvpFragment<RechargePresenter>
        implements RechargeContract.RechargeView {

    private static final Logger logger = Logger.getLogger(RechargeFragment.class);
    /**
     * These bound views are set by RechargeFragment_ViewBinding during onCreateView and set back
     * to null by unbinder in onDestroyView.
     */
    @BindView(R.id.balance_tv)
    TextView mBalanceTv;
    @BindView(R.id.recharge_package_rv)
    RecyclerView mRechargePackageRv;
    @BindView(R.id.recharge_explain_tv)
    TextView mRechargeExplainTv;
    private Unbinder unbinder;
    /**
     * Inflated layout; showPackages makes it visible once package data has arrived.
     */
    private View rootView;

    /**
     * Chosen recharge amount in fen (1 yuan = 100), written only by updateExplain and read by
     * checkAmount, submitRecharge and the custom cell's summary.
     */
    private int amount;
    /**
     * The adapter keeps this exact list instance, so loadPackages clears and refills it in place
     * instead of assigning a new list.
     */
    private List<RechargeItem> items;
    /**
     * Set true by keyBoardHide when the user closes the keyboard; the custom-amount cell then
     * binds as a read-only summary and resets the flag to false.
     */
    private boolean keyboardDismissed;
    /**
     * Armed in onResume and cleared by keyBoardShow, so the first keyboard-hide event after
     * resuming, with no show before it, does not collapse the custom input.
     */
    private boolean skipNextKeyboardHide;
    private ChoosePayMethodFragment payMethodFragment;
    private FeeAndPayBtnFragment feeFragment;
    /**
     * Last package data received, kept so tapping the "more" cell can rebuild the complete list
     * through loadPackages.
     */
    private boolean currentSupportCustom;
    private List<RechargePackage> currentPackages;

    /**
     * Factory behind createPresenter; overriding it supplies a different presenter.
     */
    public RechargePresenter createRechargePresenter() {
        return new RechargePresenter();
    }

    @Override
    public void showBalance(Integer balance) {
        // Balance is in fen and AmountUtils.fen2yuan turns it into yuan text; a null balance
        // throws NullPointerException on unboxing.
        mBalanceTv.setText(AmountUtils.fen2yuan(balance.longValue()));
    }

    /**
     * Returns the explain text of the first package, in list order, whose price is at or below
     * amount, skipping custom and "more" cells (null pkg). With prices 20000, 10000, 5000 in that
     * order, 12000 matches 10000; with 5000 listed first it would match 5000. Returns an empty
     * string when items is null or nothing matches.
     */
    private String getExplainForAmount(int amount) {
        if (items != null) {
            for (RechargeItem item : items) {
                if (item.pkg != null && amount >= item.pkg.getPrice()) {
                    return item.pkg.getExplain();
                }
            }
        }
        return "";
    }

    /**
     * Central setter for the amount: stores it, pushes it to the fee display, shows or hides the
     * explain text, and asks the pay-method fragment to reload methods for the new amount. Needs
     * feeFragment and payMethodFragment, so it must not run before onCreateView.
     */
    private void updateExplain(int amount, String explane) {
        this.amount = amount;
        feeFragment.updateAmount(amount);
        mRechargeExplainTv.setText(explane);
        mRechargeExplainTv.setVisibility(TextUtils.isEmpty(explane) ? View.GONE : View.VISIBLE);
        payMethodFragment.requestPayMethods(amount, 0);
    }

    @Override
    public void showPackages(final boolean supportCustom, final List<RechargePackage> packages) {
        // 展示页面
        rootView.setVisibility(View.VISIBLE);
        currentSupportCustom = supportCustom;
        currentPackages = packages;
        // Defaults the amount to the first package, matching loadPackages, which marks index 0
        // selected when not expanding; an empty package list throws IndexOutOfBoundsException
        // here.
        updateExplain(packages.get(0).getPrice(), packages.get(0).getExplain());
        loadPackages(supportCustom, packages, false);
        // Later loads reuse the existing adapter, which already holds the refilled items list;
        // returning early also keeps the view delegates from being registered twice.
        if (mRechargePackageRv.getAdapter() != null) {
            mRechargePackageRv.getAdapter().notifyDataSetChanged();
            return;
        }
        MultiItemTypeAdapter<RechargeItem> adapter = new MultiItemTypeAdapter<>(getActivity(), items);
        // View type 1: a fixed-price package cell with highlight, check marker, optional tag and
        // the price in yuan.
        adapter.addItemViewDelegate(1, new ItemViewDelegate<RechargeItem>() {
            @Override
            public int getItemViewLayoutId() {
                return R.layout.recharge_package_item_layout;
            }

            @Override
            public void convert(ViewHolder holder, RechargeItem item, int position) {
                holder.setBackgroundRes(R.id.package_item_layout,
                        item.selected ? R.drawable.package_item_selected : R.drawable.package_item_unselected);
                holder.setVisible(R.id.marker_iv, item.selected);
                holder.setVisible(R.id.tag_tv, !TextUtils.isEmpty(item.pkg.getTagName()));
                holder.setText(R.id.tag_tv, item.pkg.getTagName());
                // formatAmount drops the decimals for whole yuan, so a 5000-fen package reads as
                // 50 yuan.
                holder.setText(R.id.recharge_amount_tv, getString(R.string.yuan,
                        formatAmount(item.pkg.getPrice())));
                holder.setTextColor(R.id.recharge_amount_tv, getResources().getColor(item.selected
                        ? R.color.colorAccent : R.color.txt_black_color));
            }

            @Override
            public boolean isForViewType(RechargeItem item, int position) {
                return item.itemType == 1;
            }
        });
        // View type 2: the custom-amount cell, bound in one of three states: not selected,
        // selected with the keyboard open, or selected after the keyboard was dismissed.
        adapter.addItemViewDelegate(2, new ItemViewDelegate<RechargeItem>() {

            @Override
            public int getItemViewLayoutId() {
                return R.layout.recharge_custom_amount_edit_item_layout;
            }

            @Override
            public void convert(final ViewHolder holder, RechargeItem item, final int position) {
                holder.setBackgroundRes(R.id.package_item_layout,
                        item.selected ? R.drawable.package_item_selected : R.drawable.package_item_unselected);
                holder.setVisible(R.id.marker_iv, item.selected);
                final AdvancedEditText editText = holder.getView(R.id.recharge_amount_input_edit);
                // Unselected: shows the placeholder label, empties the input and clears
                // keyboardDismissed so a later selection opens the editor again.
                if (!item.selected) {
                    // 如果没被选中
                    holder.setVisible(R.id.recharge_amount_layout, false);
                    holder.setVisible(R.id.other_recharge_amount_tv, true);
                    holder.setText(R.id.other_recharge_amount_tv, getString(R.string.other_recharge_amount));
                    holder.setTextColor(R.id.other_recharge_amount_tv,
                            getResources().getColor(R.color.form_title_text_color));
                    editText.setText("");
                    keyboardDismissed = false;
                } else if (!keyboardDismissed){
                    // 选中并且键盘还是打开的
                    holder.setVisible(R.id.other_recharge_amount_tv, false);
                    holder.setVisible(R.id.recharge_amount_layout, true);
                    // Selected with the keyboard still up: focuses the input, clears old text and
                    // opens the soft keyboard.
                    editText.requestFocus();
                    editText.setText("");
                    KeyBoardUtils.openKeyboard(editText);
                    editText.addTextChangedListener(new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                        }

                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {
                        }

                        @Override
                        public void afterTextChanged(Editable s) {
                            // Clearing the input while the cell is unselected also fires this
                            // watcher; the guard stops it from overwriting the chosen package
                            // amount with 0.
                            boolean custom = true;
                            for (RechargeItem item : items) {
                                if (item.itemType == 2) {
                                    custom = item.selected;
                                    break;
                                }
                            }
                            if (!custom) {
                                return;
                            }
                            // An empty field puts the placeholder back as a hint and resets the
                            // amount to 0 with no explain text.
                            if (s.toString().length() == 0) {
                                editText.setHint(getString(R.string.other_recharge_amount));
                                updateExplain(0, "");
                            } else {
                                editText.setHint("");
                                int fen;
                                try {
                                    // Input is read as yuan and truncated to fen, e.g. "12.5"
                                    // gives 1250; text that fails to parse yields 0.
                                    fen = (int) (100 * Float.valueOf(s.toString()));
                                } catch (NumberFormatException e) {
                                    fen = 0;
                                }
                                updateExplain(fen, getExplainForAmount(fen));
                            }
                        }
                    });
                } else {
                    // Keyboard dismissed: hides the editor and shows the typed amount as a label,
                    // or the placeholder if the field is empty.
                    holder.setVisible(R.id.recharge_amount_layout, false);
                    holder.setVisible(R.id.other_recharge_amount_tv, true);
                    int color;
                    if (amount >= 0 && editText.length() > 0) {
                        holder.setText(R.id.other_recharge_amount_tv, getString(R.string.yuan,
                                formatAmount(amount)));
                        color = getResources().getColor(R.color.colorAccent);
                    } else {
                        holder.setText(R.id.other_recharge_amount_tv, getString(R.string.other_recharge_amount));
                        color =  getResources().getColor(R.color.form_title_text_color);
                    }
                    holder.setTextColor(R.id.other_recharge_amount_tv, color);
                    // Cleared so that the next rebind of a selected cell shows the editor again.
                    keyboardDismissed = false;
                }
                // position is captured when the cell is bound. If the custom cell is already
                // selected, only this cell is rebound, which reopens the editor because
                // keyboardDismissed is now false; otherwise it becomes the selected item. Either
                // way the amount restarts at 0 until something is typed.
                holder.setOnClickListener(R.id.other_recharge_amount_tv, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        boolean custom = false;
                        for (RechargeItem item : items) {
                            if (item.itemType == 2) {
                                custom = item.selected;
                                break;
                            }
                        }
                        if (custom) {
                            mRechargePackageRv.getAdapter().notifyItemChanged(position);
                        } else {
                            selectItem(items, position);
                        }
                        updateExplain(0, "");
                    }
                });
            }

            @Override
            public boolean isForViewType(RechargeItem item, int position) {
                return item.itemType == 2;
            }
        });
        // View type 3: the "more" cell, which has no per-item binding; its tap is handled by the
        // item click listener.
        adapter.addItemViewDelegate(3, new ItemViewDelegate<RechargeItem>() {


            @Override
            public int getItemViewLayoutId() {
                return R.layout.recharge_package_more_item_layout;
            }

            @Override
            public void convert(ViewHolder holder, RechargeItem item, int position) {

            }

            @Override
            public boolean isForViewType(RechargeItem item, int position) {
                return item.itemType == 3;
            }
        });
        // Handles taps on package and "more" cells; the custom cell reacts only to its own label
        // listener above.
        adapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                int itemType = holder.getItemViewType();
                if (itemType == 1) {
                    // Finds the custom input among the RecyclerView's children; it is null when
                    // that cell is not bound, and then no keyboard is closed.
                    AdvancedEditText editText = mRechargePackageRv.findViewById(R.id.recharge_amount_input_edit);
                    if (editText != null) {
                        KeyBoardUtils.closeKeyboard(editText);
                    }
                    selectItem(items, position);
                    // The amount becomes the tapped package's price, and its own explain text is
                    // shown.
                    updateExplain(items.get(position).pkg.getPrice(), items.get(position).pkg.getExplain());
                } else if (itemType == 3) {
                    // Rebuilds the list untruncated while keeping the selected index, then redraws
                    // every cell.
                    loadPackages(currentSupportCustom, currentPackages, true);
                    mRechargePackageRv.getAdapter().notifyDataSetChanged();
                }
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });
        mRechargePackageRv.setAdapter(adapter);
    }

    /**
     * Marks only the item at position as selected and redraws every cell; a position outside the
     * list leaves nothing selected.
     */
    private void selectItem(List<RechargeItem> rechargeItems, int position) {
        int index = 0;
        for (RechargeItem item : rechargeItems) {
            item.selected = index == position;
            index++;
        }
        mRechargePackageRv.getAdapter().notifyDataSetChanged();
    }

    /**
     * Fills items from packages. Unless full, when there are more than nine packages, or nine or
     * more with custom allowed, the ninth slot becomes a "more" cell and the loop stops; e.g. 10
     * packages give 8 package cells plus "more", while exactly 9 without custom show all 9. The
     * custom cell is added after the last package only when the loop reaches it. The selected
     * index k is 0, except when expanding an existing list, where it keeps the previously selected
     * index; package cells keep the same index in both lists.
     */
    private void loadPackages(final boolean supportCustom, final List<RechargePackage> packages,
                              boolean full) {
        int k = 0;
        if (items == null) {
            items = new ArrayList<>();
        } else if (full) {
            // 已经展示全部
            int index = 0;
            for (RechargeItem item : items) {
                if (item.selected) {
                    k = index;
                }
                index++;
            }
        }
        items.clear();
        for (int i = 0; i < packages.size(); i++) {
            RechargeItem item = new RechargeItem();
            if (!full && i == 8 && (packages.size() > i + 1 || supportCustom)) {
                item.pkg = null;
                item.selected = false;
                item.itemType = 3;
                items.add(item);
                break;
            }
            item.pkg = packages.get(i);
            item.selected = i == k;
            item.itemType = 1;
            items.add(item);
            if (supportCustom && i == packages.size() - 1){
                item = new RechargeItem();
                item.pkg = null;
                item.selected = false;
                item.itemType = 2;
                items.add(item);
            }
        }
    }

    /**
     * Price in fen: whole yuan prints without decimals (5000 gives "50"); any remainder goes
     * through AmountUtils.fen2yuan.
     */
    private String formatAmount(Integer price) {
        return price % 100 > 0  ? String.valueOf(AmountUtils.fen2yuan(price)) :
                String.valueOf(price / 100);
    }

    /**
     * Starts a PaymentPresenter payment for the current amount with the pay method chosen at this
     * moment; the callbacks show a pending toast, report failure with the server message, or, once
     * an order exists, open RechargeOrderCheckActivity after 200 ms with order_no and
     * recharge_amount in fen inside a nested "bundle" extra.
     */
    private void submitRecharge() {
        PaymentPresenter.Builder builder = new PaymentPresenter.Builder(getActivity());
        PaymentInfo paymentInfo = new PaymentInfo();
        paymentInfo.amount = amount;
        builder.setPayment(paymentInfo);
        // Captured once, so the analytics events report the method actually used for this payment.
        final int payType = payMethodFragment.getPayMethod();
        builder.setPayType(payType);
        builder.setCallback(new PaymentPresenter.PaymentCallback() {
            @Override
            public void onPaymentFinished() {
                ToastUtils.showShortToast(activity, R.string.payment_result_to_be_confirmed, false);
            }

            @Override
            public void onPaymentStatus(int status, String message) {
                trackPurchase(false);
                ToastUtils.showShortToast(activity, message, false);
            }

            @Override
            public void onOrderCreated(final String orderNo) {
                trackPurchase(true);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent(getActivity(), RechargeOrderCheckActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("order_no", orderNo);
                        bundle.putInt("recharge_amount", amount);
                        intent.putExtra("bundle", bundle);
                        startActivity(intent);
                    }
                }, 200);
            }

            private void trackPurchase(boolean success) {
                AnalyticsUtils.onPurchaseEvent(getActivity(), "purchase_recharge", "账户充值",
                        "账户充值", payType, amount*100, null, success);
            }
        });
        builder.build().startPay();
    }

    /**
     * Allows amounts from 1 fen up to 10000 yuan inclusive: 1000000 fen gives 10000.0 and passes,
     * 1000001 gives 10000.01 and is rejected. A toast explains any rejection.
     */
    private boolean checkAmount() {
        boolean success = false;
        int messageId = 0;
        if (amount == 0) {
            messageId = R.string.please_choose_or_input_recharge_amount;
        } else if (amount / 100f > 10000) {
            messageId = R.string.recharge_amount_high_than_limit;
        } else {
            success = true;
        }
        if (!success) {
            ToastUtils.showShortToast(getActivity(), messageId, false);
        }
        return success;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_recharge, container, false);
        unbinder = ButterKnife.bind(this, rootView);
        // Three-column spacing of 10 dp between package cells.
        mRechargePackageRv.addItemDecoration(new GridSpacingItemDecoration(3,
                DensityUtils.dp2px(getResources(), 10), false));
        payMethodFragment = new ChoosePayMethodFragment();
        Bundle bundle = new Bundle();
        // Tells the pay-method fragment, through the use_balance_pay argument, not to offer
        // balance payment.
        bundle.putBoolean("use_balance_pay", false);
        payMethodFragment.setArguments(bundle);
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        transaction.add(R.id.choose_method_pay_layout, payMethodFragment);
        feeFragment = new FeeAndPayBtnFragment();
        bundle = new Bundle();
        bundle.putString("amount_title", getString(R.string.recharge_amount));
        bundle.putString("button_text", getString(R.string.recharge));
        feeFragment.setArguments(bundle);
        // The pay button only submits after checkAmount accepts the current amount.
        feeFragment.setOnPayListener(new FeeAndPayBtnFragment.OnPayListener() {
            @Override
            public void onPay() {
                if (checkAmount()) {
                    submitRecharge();
                }
            }
        });
        transaction.add(R.id.pay_layout, feeFragment);
        // Both child fragments are added in one transaction, so they are created together.
        transaction.commit();
        return rootView;
    }

    @Override
    public RechargePresenter createPresenter() {
        return createRechargePresenter();
    }

    /**
     * Each call starts a new load of balance and packages; the results come back through
     * showBalance and showPackages.
     */
    @Override
    public boolean shouldRefresh() {
        presenter.requestRechargeInfo();
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
        setToolbarTitle(getString(R.string.account_balance));
        // Arms the flag that makes keyBoardHide ignore the first hide event after resuming.
        skipNextKeyboardHide = true;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Closes the keyboard if the custom input is bound; the null check covers the field being
        // cleared by unbind.
        if (mRechargePackageRv != null) {
            AdvancedEditText editText = mRechargePackageRv.findViewById(R.id.recharge_amount_input_edit);
            if (editText != null) {
                KeyBoardUtils.closeKeyboard(editText);
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the ButterKnife bindings; a second unbind would throw IllegalStateException.
        unbinder.unbind();
    }

    @OnClick(R.id.bargain_detail_tv)
    public void onBargainDetailTvClicked() {
        AnalyticsUtils.onEvent(getActivity(), "balance_details_list");
        startActivity(new Intent(getActivity(), BargainListActivity.class));
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Required for the framework to call onCreateOptionsMenu for this fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Removes entries already in the menu before inflating the withdrawal menu, so only its
        // items remain.
        menu.clear();
        inflater.inflate(R.menu.withdrawal, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.withdrawal) {
            AnalyticsUtils.onEvent(getActivity(), "balance_withdrawal");
            startActivity(new Intent(getActivity(), WithdrawalActivity.class));
        }
        // Returns false even after handling withdrawal, so normal menu processing continues.
        return false;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Listens for soft-keyboard visibility on the host activity and feeds the two keyboard
        // flags.
        SoftKeyBoardListener.setListener(getActivity(), new SoftKeyBoardListener.OnSoftKeyBoardChangeListener() {
            @Override
            public void keyBoardShow(int height) {
                skipNextKeyboardHide = false;
            }

            @Override
            public void keyBoardHide(int height) {
                // Events before the first showPackages are ignored because no adapter exists yet.
                if (mRechargePackageRv.getAdapter() == null) {
                    return;
                }
                if (skipNextKeyboardHide) {
                    skipNextKeyboardHide = false;
                    return;
                }
                // A user-dismissed keyboard makes the custom cell rebind as a summary label
                // instead of an open editor.
                keyboardDismissed = true;
                mRechargePackageRv.getAdapter().notifyDataSetChanged();
            }
        });
    }

    /**
     * One grid cell; pkg is set only for package cells (type 1) and stays null for custom and
     * "more" cells.
     */
    private class RechargeItem {
        RechargePackage pkg;
        boolean selected;
        // 1:充值包, 2:自定义金额, 3:更多
        int itemType;
    }
}
