/*
 * Shows the renewal form for an existing bag order: park name, berth, plates, a grid of up to six
 * package tiles, and child fragments for pay method and total. On each resume it asks
 * RenewPresenter for packages. showPackages then reveals the layout, selects the first package,
 * and keeps selectedPackage, the fee view and the pay methods in step as tiles or dialog entries
 * are picked. Pressing pay goes through the presenter, which calls back showPayDialog, and a
 * created order opens BagOrderCheckActivity. bagOrderInfo from the arguments is read throughout,
 * and selectedPackage is null before packages arrive and after showNoPackageTip.
 */
package com.hikvision.park.bag.renew;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentTransaction;

import com.cloud.api.bean.BagOrderInfo;
import com.cloud.api.bean.BagPackage;
import com.cloud.api.bean.BasePackage;
import com.cloud.api.bean.PlateInfo;
import com.hikvision.common.base.BaseListAdapter;
import com.hikvision.common.base.ViewHolder;
import com.hikvision.common.util.AmountUtils;
import com.hikvision.common.util.ToastUtils;
import com.hikvision.common.widget.PlateNoGridView;
import com.hikvision.park.bag.PlateNumAdapter;
import com.hikvision.park.bag.checkorder.BagOrderCheckActivity;
import com.hikvision.park.bag.suitableparkings.SuitableParkingListActivity;
import com.hikvision.park.choosepaymethod.ChoosePayMethodFragment;
import com.hikvision.park.common.analytics.AnalyticsUtils;
import com.hikvision.park.common.base.BasePresenter;
import com.hikvision.park.common.base.BaseMvpFragment;
import com.hikvision.park.common.dialog.ChoosePackageDialog;
import com.hikvision.park.common.dialog.PaymentPresenter;
import com.hikvision.park.common.dialog.TipDialog;
import com.hikvision.park.common.fragment.FeeAndPayBtnFragment;
import com.hikvision.park.common.third.payment.PaymentOrder;
import com.hikvision.park.user.bag.adminvehicle.AdminBagVehicleActivity;
import com.hikvision.park.zhoushan.R;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

public class RenewFragment extends BaseMvpFragment implements RenewContract.View{

    private static final Logger logger = Logger.getLogger(RenewFragment.class);

    private PlateNoGridView plateNoGridView;

    private ImageView nextImg;

    private LinearLayout rootLayout;

    private FeeAndPayBtnFragment feeFragment;
    private GridView gridView;
    private TextView packageTv;
    /**
     * Both child fragments are created and attached in onCreateView, so updatePriceViews and the
     * pay listener depend on that having run.
     */
    private ChoosePayMethodFragment payMethodFragment;
    /**
     * Read from the arguments in onCreate. Most methods dereference it and its first parking entry
     * without checks, so the arguments must carry it.
     */
    private BagOrderInfo bagOrderInfo;
    /**
     * Drives the fee total and the payment order. While it is null, a pay press goes to
     * updateMultiplePlate instead of submitRenew.
     */
    private BagPackage selectedPackage;

    /**
     * Builds a package label: a duration phrase picked by pkgType, then the price from
     * AmountUtils.fen2yuan inside the yuan string. For type 1 the duration counts months: 5 uses
     * the month format, 24 gives year 2 with no remainder, and 18 gives year 1 month 6. showPrice
     * only picks the separator (a newline for grid tiles, three spaces for the summary line); the
     * price is appended either way.
     */
    private String buildPackageText(BagPackage pkg, boolean showPrice) {
        int type = pkg.getPkgType();
        String priceType = null;
        int dur = pkg.getDuration();
        int val = pkg.getPrice();
        if (type == 1) {
            if (dur < 12) {
                priceType = getString(R.string.month_count_format, dur);
            } else {
                int year = dur / 12;
                int month = dur % 12;
                if (month == 0) {
                    priceType = getString(R.string.year_count_format, year);
                } else {
                    priceType = getString(R.string.year_month_count_format,
                            year, month);
                }
            }
        } else if (type == 2) {
            priceType = getString(R.string.time_count_format, dur);
        } else if (type == 3) {
            priceType = getString(R.string.day_count_format, dur);
        }
        return priceType + (showPrice ? "\n" : "   ") + getString(R.string.yuan,
                AmountUtils.fen2yuan(Long.valueOf(val)));
    }

    /**
     * Pushes selectedPackage into the summary line, the fee total and a pay-method request priced
     * for the first parking's park id. selectedPackage must be non-null here.
     */
    private void updatePriceViews() {
        packageTv.setText(buildPackageText(selectedPackage, false));
        feeFragment.updateAmount(selectedPackage.getPrice());
        payMethodFragment.requestPayMethods(selectedPackage.getPrice(),
                bagOrderInfo.getParkingInfos().get(0).getParkId());
    }

    /**
     * Grid tile state: the package shown, whether it is highlighted, and whether it is the extra
     * tile that opens the full list instead of selecting.
     */
    private class PackageItem {

        private BagPackage pkg;

        private boolean selected;

        private boolean isMore;

        public BagPackage getPackage() {
            return pkg;
        }

        public void setPackage(BagPackage pkg) {
            this.pkg = pkg;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }

        public void setMore(boolean more) {
            isMore = more;
        }

        public boolean isSelected() {
            return selected;
        }

        public boolean isMore() {
            return isMore;
        }
    }

    public RenewPresenter newPresenter() {
        return new RenewPresenter();
    }

    /**
     * Called by the presenter once plates exist. It merges the selected package's price, duration
     * and type with the park, plates, berth and bag id into a PaymentOrder, then starts payment
     * with the chosen pay type.
     */
    @Override
    public void showPayDialog(int payType, Integer parkId, List<PlateInfo> plateInfos, String berthNum, Integer berthType, String bagId) {
        PaymentPresenter.Builder builder = new PaymentPresenter.Builder(getActivity());
        PaymentOrder order = new PaymentOrder();
        order.price = selectedPackage.getPrice();
        order.duration = selectedPackage.getDuration();
        order.pkgType = selectedPackage.getPkgType();
        order.parkId = parkId;
        order.plateInfos = plateInfos;
        order.berthType = berthType;
        order.berthNo = berthNum;
        order.bagId = bagId;
        builder.setPayment(order);
        builder.setPayType(payType);
        builder.setCallback(new PaymentPresenter.PaymentCallback() {

            // Records the purchase analytics event with the pay type and the selected package's
            // price and duration, flagged by outcome.
            private void trackPurchase(boolean isSuccess) {
                AnalyticsUtils.onPurchaseEvent(getActivity(),
                        "purchase_bag", "包月续费", "包月", payType,
                        selectedPackage.getPrice(), selectedPackage.getDuration(), isSuccess);
            }

            @Override
            public void onPaymentFinished() {
                // Only shows the to-be-confirmed message; no analytics event or navigation happens
                // on this path.
                ToastUtils.showShortToast(activity, R.string.payment_result_to_be_confirmed, false);
            }

            @Override
            public void onPaymentStatus(int status, String message) {
                // Any status report counts as a failed purchase, and its message is shown as
                // received.
                trackPurchase(false);
                ToastUtils.showShortToast(activity, message, false);
            }

            @Override
            public void onOrderCreated(String orderNum) {
                // After a 200 ms delay, opens the order check screen with the plates, berth, the
                // package's default start and end times and the order number, marked as a renewal.
                // It then finishes the host activity, so back does not return to this form.
                trackPurchase(true);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        Intent intent = new Intent(getActivity(), BagOrderCheckActivity.class);
                        Bundle bundle = new Bundle();
                        ArrayList<String> plateNumList = new ArrayList<>();
                        // Plate numbers come from the plateInfos handed in by the presenter, not
                        // from the plate grid adapter.
                        for (PlateInfo info : plateInfos) {
                            plateNumList.add(info.getPlateNo());
                        }
                        bundle.putStringArrayList("plate_num_list", plateNumList);
                        bundle.putString("berth_no", bagOrderInfo.getBerthNo());
                        bundle.putString("start_time", selectedPackage.getDefaultStartTime());
                        bundle.putString("end_name", selectedPackage.getDefaultEndTime());
                        bundle.putString("order_no", orderNum);
                        bundle.putBoolean("is_renew", true);
                        intent.putExtra("bundle", bundle);
                        getActivity().startActivity(intent);
                        getActivity().finish();
                    }
                }, 200);

            }
        });
        builder.build().startPay();
    }

    @Override
    public void showPlateNos(ArrayList<String> plateInfos) {
        PlateNumAdapter adapter = new PlateNumAdapter(getActivity(), plateInfos, R.layout
                .plate_no_bg_white_list_item, 0, 3, R
                .drawable.bg_bag_useful_list_plate_no_list_item, -1);
        plateNoGridView.setAdapter(adapter);
        nextImg.setVisibility(bagOrderInfo.isSupportMultiple() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showPackages(List<BagPackage> packages) {
        // The root layout was hidden in onCreateView until packages exist. packages must be
        // non-empty, which the presenter checks before calling.
        rootLayout.setVisibility(View.VISIBLE);
        selectedPackage = packages.get(0);
        updatePriceViews();
        gridView.setVisibility(View.VISIBLE);
        final List<PackageItem> items = new ArrayList<PackageItem>();
        // At most six tiles are built (indexes 0 to 5). With more than six packages the sixth tile
        // becomes the more tile: with 8 packages, tiles 0 to 4 show packages 0 to 4 and tile 5
        // opens the dialog. With exactly 6 packages, tile 5 is an ordinary package.
        for (int i = 0; i < packages.size() && i <= 5; i++) {
            PackageItem item = new PackageItem();
            item.setPackage(packages.get(i));
            item.setSelected(i == 0);
            item.setMore(i == 5 && packages.size() > 6);
            items.add(item);
        }
        final PackageAdapter adapter = new PackageAdapter(getActivity(), items,
                R.layout.bag_renew_package_item_layout);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            // Tile index currently highlighted. It starts at 0 to match the initial selection, and
            // after a dialog pick past the fifth package it holds 5, not the list position.
            private int selectedPos;

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int pos,
                                    long arg3) {
                // Re-tapping the highlighted tile is ignored, except for the more tile (index 5
                // when there are over six packages), which always reopens the dialog.
                if (packages.size() <= 6) {
                    if (selectedPos == pos) {
                        return;
                    }
                } else if (pos < 5 && selectedPos == pos) {
                    return;
                }
                PackageItem item = items.get(pos);
                if (item.isMore()) {
                    ChoosePackageDialog dialog = new ChoosePackageDialog();
                    Bundle bundle = new Bundle();
                    // The dialog gets the whole list, not just the visible six, so the position it
                    // returns indexes packages directly.
                    bundle.putSerializable("package_list", (ArrayList) packages);
                    bundle.putInt("busi_type", 2);
                    bundle.putInt("select_pos", selectedPos);
                    dialog.setArguments(bundle);
                    dialog.setOnPackageSelectListener(new ChoosePackageDialog.OnPackageSelectListener() {

                        @Override
                        public void onPackageSelected(BasePackage pkg, int position) {
                            selectedPackage = packages.get(position);
                            // Positions past 5 have no tile of their own, so the more tile is
                            // highlighted instead. For example, picking position 7 sets
                            // selectedPackage to package 7 and highlights tile 5.
                            int curPos = position <= 5 ? position : 5;
                            items.get(selectedPos).setSelected(false);
                            items.get(curPos).setSelected(true);
                            selectedPos = curPos;
                            adapter.notifyDataSetChanged();
                            updatePriceViews();
                        }
                    });
                    dialog.show(getChildFragmentManager(), null);
                } else {
                    // Ordinary tile: the new index always differs from selectedPos here, because
                    // equal indexes returned above. Setting then clearing therefore leaves exactly
                    // one tile highlighted.
                    selectedPackage = items.get(pos).getPackage();
                    items.get(pos).setSelected(true);
                    items.get(selectedPos).setSelected(false);
                    selectedPos = pos;
                    adapter.notifyDataSetChanged();
                    updatePriceViews();
                }
            }
        });

    }

    /**
     * Binds PackageItem tiles. convert casts each row and delegates to bindItem, which shows the
     * more label or the package text with the price on its own line, and swaps background and text
     * colour by selection.
     */
    private class PackageAdapter extends BaseListAdapter {

        public PackageAdapter(Context context, List<?> data, int layoutId) {
            super(context, data, layoutId);
        }

        protected void bindItem(ViewHolder helper, PackageItem item) {
            TextView tv = (TextView) helper.getView(R.id.bag_package_tv);
            tv.setText(item.isMore() ? getString(R.string.more_package) : buildPackageText
                    (item.getPackage(), true));
            if (item.isSelected()) {
                tv.setBackgroundResource(R.drawable.bg_package_selected);
                tv.setTextColor(getResources().getColor(R.color.light_blue));
            } else {
                tv.setBackgroundResource(R.drawable.white_button_with_stroke_r5);
                tv.setTextColor(getResources().getColor(R.color.text_color_shallow_black));
            }

        }

        @Override
        protected void convert(ViewHolder helper, Object item) {
            bindItem(helper, (PackageItem) item);
        }

    }

    @Override
    public void showNoPackageTip(boolean isNewEnergy) {
        // The tip text depends on the flag, and the dialog is made non-cancelable. Its close
        // listener finishes the activity.
        TipDialog tipDialog = new TipDialog();
        tipDialog.setNotCancelable();
        Bundle bundle = new Bundle();
        String noPackageTip = getString(R.string.renew_package_not_config_general);
        if (isNewEnergy) {
            noPackageTip = getString(R.string.renew_package_not_config_new_energy);
        }
        bundle.putString("tip_content", noPackageTip);
        tipDialog.setArguments(bundle);
        tipDialog.setCloseListener(new TipDialog.CloseListener() {
            @Override
            public void onClose() {
                getActivity().finish();
            }
        });
        tipDialog.show(getChildFragmentManager(), null);
        // Zeroes the total and drops the selection, so a later pay press reaches
        // updateMultiplePlate rather than submitRenew.
        feeFragment.updateAmount(0);
        selectedPackage = null;
    }

    @Override
    public boolean shouldRefresh() {
        ((RenewPresenter) presenter).loadPlateNos(bagOrderInfo.getBagId());
        return bagOrderInfo.isSupportMultiple();
    }

    @Override
    public BasePresenter createPresenter() {
        return newPresenter();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // RenewActivity sets its bundle extra as these arguments. Without arguments, bagOrderInfo
        // stays null.
        Bundle bundle = getArguments();
        if (bundle != null) {
            bagOrderInfo = (BagOrderInfo) bundle.getSerializable("bagOrderInfo");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_renew_bag, container, false);
        rootLayout = (LinearLayout) v.findViewById(R.id.root_layout);
        rootLayout.setVisibility(View.GONE);
        // Pay-method and fee/pay-button child fragments are added in one transaction. The pay
        // listener reads the pay method only when pressed.
        payMethodFragment = new ChoosePayMethodFragment();
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        transaction.add(R.id.choose_method_pay_layout, payMethodFragment);
        feeFragment = new FeeAndPayBtnFragment();
        FeeAndPayBtnFragment.OnPayListener payListener = new FeeAndPayBtnFragment.OnPayListener() {

            @Override
            public void onPay() {
                // No package is selected, either because none loaded yet or none is configured.
                // This re-runs the presenter's plate-colour check, which shows the no-package tip
                // instead of paying.
                if (selectedPackage == null) {
                    ((RenewPresenter) presenter).updateMultiplePlate(bagOrderInfo);
                    return;
                }
                ((RenewPresenter) presenter).submitRenew(payMethodFragment.getPayMethod());
            }
        };
        feeFragment.setOnPayListener(payListener);
        transaction.add(R.id.pay_layout, feeFragment);
        transaction.commit();
        nextImg = (ImageView) v.findViewById(R.id.next_img);
        nextImg.setVisibility(View.GONE);
        plateNoGridView = (PlateNoGridView) v.findViewById(R.id.plate_num_gv);
        LinearLayout plateNoLayout = (LinearLayout) v.findViewById(R.id.plate_info_layout);
        // Tapping the plates opens vehicle management only for multi-plate bags, passing the bag
        // id, bag type and first park id.
        plateNoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (bagOrderInfo.isSupportMultiple()) {
                    Intent intent = new Intent(getActivity(), AdminBagVehicleActivity.class);
                    intent.putExtra("bag_id", bagOrderInfo.getBagId());
                    intent.putExtra("bag_type", bagOrderInfo.getBagType());
                    intent.putExtra("park_id", bagOrderInfo.getParkingInfos().get(0).getParkId());
                    startActivity(intent);
                }
            }
        });
        TextView parkTv = (TextView) v.findViewById(R.id.park_name_tv);
        // With more than one parking, the label offers the suitable-parkings list and gets an
        // arrow and clickability. With one parking, it just shows that parking's name.
        boolean showMore = bagOrderInfo.getParkingInfos().size() > 1;
        parkTv.setText(showMore ? getString(R.string.see_suitable_parkings) :
                bagOrderInfo.getParkingInfos().get(0).getParkingName());
        parkTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), SuitableParkingListActivity.class);
                intent.putExtra("park_id", (bagOrderInfo.getParkingInfos().get(0)).getParkId());
                intent.putExtra("busi_type", 1);
                startActivity(intent);
            }
        });
        // setOnClickListener makes the view clickable, so this has to come after it
        parkTv.setClickable(showMore);
        parkTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, showMore ? R.drawable.btn_next_arrow_white : 0, 0);
        TextView berthNumTv = (TextView) v.findViewById(R.id.berth_num_tv);
        // The berth line is hidden when the order has no berth number.
        berthNumTv.setVisibility(TextUtils.isEmpty(bagOrderInfo.getBerthNo()) ? View.GONE : View.VISIBLE);
        berthNumTv.setText(getString(R.string.berth_number, bagOrderInfo.getBerthNo()));
        gridView = (GridView) v.findViewById(R.id.grid_view);
        packageTv = (TextView) v.findViewById(R.id.bag_package_tv);
        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume. The presenter refreshes its order reference each time but fetches
        // packages only once.
        setToolbarTitle(getString(R.string.bag_renew));
        ((RenewPresenter) presenter).loadPackages(bagOrderInfo);
    }



}
