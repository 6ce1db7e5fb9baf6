/*
 * Shows the booking confirmation form as the view side of a BookBerthPresenter. onCreate resolves
 * the park and a plate, from the arguments or else the session's default plate, and hands them to
 * initParams; the presenter then fills the form through the show* callbacks. Package buttons, the
 * package dialog, the berth-type buttons, the berth pickers, plate changes and the pay button are
 * each forwarded to the presenter, which answers with more show* calls. Two child fragments share
 * the screen: ChoosePayMethodFragment supplies the pay method when the user submits, and
 * FeeAndPayBtnFragment shows the amount and triggers submitBooking. confirmBooking starts the
 * payment and, once an order exists, moves on to the order check screen.
 */
package com.hikvision.park.book.bookberth;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentTransaction;

import com.cloud.api.bean.BasePackage;
import com.cloud.api.bean.Berth;
import com.cloud.api.bean.ParkingFloorInfo;
import com.cloud.api.bean.PlateInfo;
import com.hikvision.common.util.AmountUtils;
import com.hikvision.common.util.TimeTransUtils;
import com.hikvision.common.util.ToastUtils;
import com.hikvision.park.bag.chooseberth.ChooseBerthActivity;
import com.hikvision.park.book.checkorder.BookOrderCheckActivity;
import com.hikvision.park.choosepaymethod.ChoosePayMethodFragment;
import com.hikvision.park.common.activity.CommonWebViewActivity;
import com.hikvision.park.common.base.BaseMvpFragment;
import com.hikvision.park.common.base.BasePresenter;
import com.hikvision.park.common.dialog.ChooseBerthDialog;
import com.hikvision.park.common.dialog.ChoosePackageDialog;
import com.hikvision.park.common.dialog.PaymentPresenter;
import com.hikvision.park.common.dialog.TipDialog;
import com.hikvision.park.common.fragment.FeeAndPayBtnFragment;
import com.hikvision.park.common.helper.NoteUrlBuilder;
import com.hikvision.park.common.statistics.StatisticsHelper;
import com.hikvision.park.common.third.payment.PayDetail;
import com.hikvision.park.user.vehicle.binding.PlateBindingActivity;
import com.hikvision.park.user.vehicle.list.PlateListActivity;
import com.hikvision.park.zhoushan.R;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * @description 预定订单创建界面
 */
public class BookOrderCreateFragment extends BaseMvpFragment
        implements BookBerthContract.BookBerthView {

    private static final Logger logger = Logger.getLogger(BookOrderCreateFragment.class);

    private TextView        parkNameTv;
    private TextView        parkAddrTv;
    private TextView        plateNumTv;
    private TextView        bagPackageTv;
    private TextView        berthTv;
    private RadioGroup      choosePackageRg;
    private RadioButton     package01Rb;
    private RadioButton     package02Rb;
    private RadioButton     generalBerthRb;
    private RadioButton     hasLockBerthRb;
    private ImageButton     morePackageBtn;
    private RelativeLayout  berthNumLayout;
    private ChoosePayMethodFragment payMethodFragment;
    private FeeAndPayBtnFragment feeFragment;
    /**
     * Packages from the last showPackage call. The field stays null until then, and the listeners
     * read it to map radio buttons to list indexes.
     */
    private List<BasePackage> packageList;

    private LinearLayout rootLayout;
    private LinearLayout bagLayout;
    private ImageView canAutoLockImg;
    private FrameLayout choosePayMethodLayout;

    /**
     * Set from the arguments; showSelectedPackage passes it on when pay methods are requested.
     */
    private int parkId;
    private String parkName;
    private String parkAddr;
    /**
     * Decides which plate screen a tap opens; onActivityResult updates it after a plate change.
     */
    private String plateNo;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        Bundle bundle = getArguments();
        // A colour of -1 goes with an empty plate when neither the arguments nor the session give
        // one.
        int plateColor = -1;
        if (bundle != null) {
            parkId = bundle.getInt("park_id");
            parkName = bundle.getString("park_name");
            parkAddr = bundle.getString("park_addr");
            PlateInfo defaultPlate = (PlateInfo) bundle.getSerializable("plate_info");
            if (defaultPlate != null) {
                plateNo = defaultPlate.getPlateNo();
                plateColor = defaultPlate.getPlateColor();
            }
        }
        // Fallback order is the plate in the arguments, then the session's default plate, then an
        // empty plate with colour -1. All of this must be settled before initParams runs.
        if (TextUtils.isEmpty(plateNo)) {
            if (session.hasDefaultPlate()) {
                PlateInfo plateInfo = session.getDefaultPlate();
                plateNo = plateInfo.getPlateNo();
                plateColor = plateInfo.getPlateColor();
            } else {
                plateNo = "";
                plateColor = -1;
            }
        }
        ((BookBerthPresenter) presenter).initParams(parkId, parkName, parkAddr, plateNo, plateColor, false, null);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_order_create_for_book, container, false);
        rootLayout = (LinearLayout) root.findViewById(R.id.root_layout);
        // The root layout and the pay-method section stay hidden until showPackage gives at least
        // one package.
        rootLayout.setVisibility(View.GONE);
        bagLayout = (LinearLayout) root.findViewById(R.id.bag_layout);
        choosePayMethodLayout = (FrameLayout) root.findViewById(R.id.choose_method_pay_layout);
        choosePayMethodLayout.setVisibility(View.GONE);

        payMethodFragment = new ChoosePayMethodFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("is_padding", true);
        payMethodFragment.setArguments(bundle);
        // Both child fragments are added in one transaction. The pay listener reads
        // payMethodFragment only at click time, so submitBooking gets whatever pay method is
        // chosen at that moment.
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        transaction.add(R.id.choose_method_pay_layout, payMethodFragment);

        feeFragment = new FeeAndPayBtnFragment();
        feeFragment.setOnPayListener(new FeeAndPayBtnFragment.OnPayListener() {
            @Override
            public void onPay() {
                ((BookBerthPresenter) presenter).submitBooking(payMethodFragment.getPayMethod());
            }
        });
        transaction.add(R.id.pay_layout, feeFragment);
        transaction.commit();

        berthTv = (TextView) root.findViewById(R.id.berth_tv);
        plateNumTv = (TextView) root.findViewById(R.id.plate_num_tv);
        plateNumTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle b = new Bundle();
                b.putBoolean("choose_mode", true);
                Intent intent;
                // With no plate yet, the user is sent to bind one; otherwise the plate list opens
                // in choose mode. Request code 256 is handled in onActivityResult.
                if (!TextUtils.isEmpty(plateNo)) {
                    intent = new Intent(getActivity(), PlateListActivity.class);
                } else {
                    intent = new Intent(getActivity(), PlateBindingActivity.class);
                }
                intent.putExtra("bundle", b);
                startActivityForResult(intent, 256);
            }
        });
        parkNameTv = (TextView) root.findViewById(R.id.park_name_tv);
        parkAddrTv = (TextView) root.findViewById(R.id.park_addr_tv);
        choosePackageRg = (RadioGroup) root.findViewById(R.id.choose_package_rg);
        package01Rb = (RadioButton) root.findViewById(R.id.package_01_rb);
        package02Rb = (RadioButton) root.findViewById(R.id.package_02_rb);
        choosePackageRg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Before showPackage there is nothing to map, so checks are ignored. The default
                // branch also covers a cleared group, which reports -1.
                if (packageList == null || packageList.isEmpty()) {
                    return;
                }
                BasePackage basePackage;
                switch (checkedId) {
                    case R.id.package_01_rb:
                        // package_01_rb maps to index 0 and package_02_rb to index 1. showPackage
                        // shows the second button only when the list has at least two entries, so
                        // get(1) stays in range.
                        basePackage = packageList.get(0);
                        break;
                    case R.id.package_02_rb:
                        basePackage = packageList.get(1);
                        break;
                    default:
                        return;
                }
                ((BookBerthPresenter) presenter).selectPackage(basePackage.getDuration(), basePackage.getPrice());
            }
        });
        bagPackageTv = (TextView) root.findViewById(R.id.bag_package_tv);
        // Both this text and the more button ask the presenter for the full list, which arrives
        // through showPackageList.
        bagPackageTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((BookBerthPresenter) presenter).requestPackages();
            }
        });
        morePackageBtn = (ImageButton) root.findViewById(R.id.more_package_btn);
        morePackageBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((BookBerthPresenter) presenter).requestPackages();
            }
        });
        berthNumLayout = (RelativeLayout) root.findViewById(R.id.berth_num_layout);
        // Starts berth selection through the presenter. showFloorList (dialog) and
        // showFloorWithPic (activity, code 512) both return the chosen berth through setBerth and
        // updateBerthSelection.
        berthNumLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((BookBerthPresenter) presenter).checkFloorInfo();
            }
        });
        RadioGroup chooseBerthTypeRg = (RadioGroup) root.findViewById(R.id.choose_berth_type_rg);
        generalBerthRb = (RadioButton) root.findViewById(R.id.general_berth_rb);
        hasLockBerthRb = (RadioButton) root.findViewById(R.id.has_lock_berth_rb);
        chooseBerthTypeRg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Booking type is 1 for a general berth and 2 for a berth with a lock. The lock
                // type loads a berth and shows the berth row, but only after packages have loaded.
                // showDaySelect, showBookingForSelf, showBookingForOther and updateBerthSelection
                // check these buttons, which also runs this listener.
                switch (checkedId) {
                    case R.id.general_berth_rb:
                        berthNumLayout.setVisibility(View.GONE);
                        ((BookBerthPresenter) presenter).setBookingType(1);
                        break;
                    case R.id.has_lock_berth_rb:
                        if (packageList != null && !packageList.isEmpty()) {
                            berthNumLayout.setVisibility(View.VISIBLE);
                        }
                        ((BookBerthPresenter) presenter).loadBerth();
                        ((BookBerthPresenter) presenter).setBookingType(2);
                        break;
                }
            }
        });
        canAutoLockImg = (ImageView) root.findViewById(R.id.can_auto_lock_img);
        return root;
    }

    /**
     * Every presenter call in this class casts to BookBerthPresenter, so createPresenter must keep
     * returning this type.
     */
    public BookBerthPresenter newPresenter() {
        return new BookBerthPresenter();
    }

    @Override
    public BasePresenter createPresenter() {
        return newPresenter();
    }

    @Override
    public boolean shouldRefresh() {
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Set on every resume, so the title returns after another screen changes the shared
        // toolbar.
        setToolbarTitle(getString(R.string.confirm_book));
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clearing first drops items the host already added, so only the rule menu shows.
        menu.clear();
        inflater.inflate(R.menu.rule, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the rule item is handled here; returning false for others lets the host process
        // them.
        switch (item.getItemId()) {
            case R.id.rule:
                ((BookBerthPresenter) presenter).showSelectedPlate();
                return true;
        }
        return false;
    }

    @Override
    public void showPark(String parkName, String parkAddr) {
        parkNameTv.setText(parkName);
        parkAddrTv.setText(parkAddr);
    }

    @Override
    public void showPlate(String plateNo) {
        plateNumTv.setText(plateNo);
    }

    @Override
    public void showBerth(Berth berth) {
        berthTv.setText(berth.getBerthNo());
        boolean canAutoLift = false;
        // The auto-lock icon needs hasCameraMonitor equal to 1 and isAutoLiftingLock true; a null
        // monitor flag counts as no. For example, a monitor flag of 1 with no auto-lift lock hides
        // the icon. The same test is repeated in showFloorList and onActivityResult.
        if (berth.getHasCameraMonitor() != null
                && berth.getHasCameraMonitor() == 1
                && berth.isAutoLiftingLock()) {
            canAutoLift = true;
        }
        canAutoLockImg.setVisibility(canAutoLift ? View.VISIBLE : View.GONE);
    }

    private String formatPackage(BasePackage basePackage) {
        // Duration is in minutes and price in fen. For example, 90 minutes becomes 5400 seconds
        // for transSecondsToHm, and 1500 fen goes through fen2yuan into the yuan string. The
        // newline puts the two parts on separate lines of the radio button.
        int duration = basePackage.getDuration();
        int price = basePackage.getPrice();
        return TimeTransUtils.transSecondsToHm(getResources(), duration * 60) + "\n"
                + getString(R.string.yuan, AmountUtils.fen2yuan(Long.valueOf(price)));
    }

    /**
     * Same conversions as formatPackage, joined by spaces on one line for the summary text.
     */
    private String formatDurationPrice(int duration, int price) {
        return TimeTransUtils.transSecondsToHm(getResources(), duration * 60) + "   "
                + getString(R.string.yuan, AmountUtils.fen2yuan(Long.valueOf(price)));
    }

    @Override
    public void showPackage(List<BasePackage> packageList) {
        choosePayMethodLayout.setVisibility(View.VISIBLE);
        bagLayout.setVisibility(View.VISIBLE);
        // Stored before package01Rb is checked, so the radio listener that checking may fire finds
        // the list and sends package 0 to selectPackage. If the button is already checked, no
        // change event fires and nothing is sent.
        this.packageList = packageList;
        package01Rb.setVisibility(View.VISIBLE);
        package01Rb.setChecked(true);
        package01Rb.setText(formatPackage(packageList.get(0)));
        // For example, with 3 packages both buttons and the more button show; with 2 there is no
        // more button; with 1 only the first button shows.
        if (packageList.size() > 2) {
            package02Rb.setVisibility(View.VISIBLE);
            morePackageBtn.setVisibility(View.VISIBLE);
            package02Rb.setText(formatPackage(packageList.get(1)));
        } else if (packageList.size() == 2) {
            package02Rb.setVisibility(View.VISIBLE);
            morePackageBtn.setVisibility(View.GONE);
            package02Rb.setText(formatPackage(packageList.get(1)));
        } else if (packageList.size() == 1) {
            package02Rb.setVisibility(View.GONE);
            morePackageBtn.setVisibility(View.GONE);
        }
        rootLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void showSelectedPackage(int duration, int price) {
        bagPackageTv.setText(formatDurationPrice(duration, price));
        feeFragment.updateAmount(price);
        payMethodFragment.requestPayMethods(price, parkId);
    }

    @Override
    public void showPackageList(List<BasePackage> packages, int lastSelectPos) {
        ChoosePackageDialog packageDialog = new ChoosePackageDialog();
        Bundle args = new Bundle();
        // The cast needs the presenter to pass an ArrayList; any other List implementation throws
        // ClassCastException here.
        args.putSerializable("package_list", (ArrayList) packages);
        args.putInt("busi_type", 4);
        args.putInt("select_pos", lastSelectPos);
        packageDialog.setArguments(args);
        packageDialog.setOnPackageSelectListener(new ChoosePackageDialog.OnPackageSelectListener() {
            @Override
            public void onPackageSelected(BasePackage selectPackage, int selectPos) {
                ((BookBerthPresenter) presenter).selectPackage(selectPackage.getDuration(), selectPackage.getPrice());
                // After a choice from the full list, the summary text replaces the two radio
                // buttons. It stays that way until something makes them visible again.
                choosePackageRg.setVisibility(View.GONE);
                bagPackageTv.setVisibility(View.VISIBLE);
            }
        });
        packageDialog.show(getChildFragmentManager(), null);
    }

    @Override
    public void showFloorList(List<ParkingFloorInfo> floorInfo, Berth berth) {
        ChooseBerthDialog chooseBerthDialog = new ChooseBerthDialog();
        chooseBerthDialog.setOnBerthSelectListener(new ChooseBerthDialog.OnBerthSelectListener() {
            @Override
            public void onBerthSelected(Berth berth) {
                ((BookBerthPresenter) presenter).setBerth(berth);
                boolean canAutoLift = false;
                if (berth.getHasCameraMonitor() != null
                        && berth.getHasCameraMonitor() == 1
                        && berth.isAutoLiftingLock()) {
                    canAutoLift = true;
                }
                updateBerthSelection(berth.getBerthNo(), true, canAutoLift);
            }
        });
        Bundle bundle = new Bundle();
        bundle.putSerializable("list", (ArrayList) floorInfo);
        bundle.putSerializable("choose_berth", berth);
        chooseBerthDialog.setArguments(bundle);
        chooseBerthDialog.show(getChildFragmentManager(), null);
    }

    @Override
    public void showCanSubmit(boolean needNote) {
        TipDialog tipDialog = new TipDialog();
        tipDialog.setNotCancelable();
        Bundle args = new Bundle();
        args.putString("tip_content", getString(R.string.book_package_not_config));
        tipDialog.setArguments(args);
        tipDialog.setCloseListener(new TipDialog.CloseListener() {
            @Override
            public void onClose() {
                getActivity().finish();
            }
        });
        tipDialog.show(getChildFragmentManager(), null);
    }

    @Override
    public void showBerthId(int parkId) {
        Intent intent = new Intent(getActivity(), CommonWebViewActivity.class);
        // The web page address is built from note type 1 and the given park id.
        String url = NoteUrlBuilder.buildNoteUrl(1, parkId);
        intent.putExtra("web_url", url);
        intent.putExtra("web_title", getString(R.string.book_note));
        startActivity(intent);
    }

    @Override
    public void showFloorWithPic(List<ParkingFloorInfo> floorInfoList, Berth berth) {
        // The result comes back under request code 512 with the chosen berth in the "berth" extra.
        Intent intent = new Intent(getActivity(), ChooseBerthActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("parking_floors_info", (ArrayList) floorInfoList);
        bundle.putSerializable("choose_berth", berth);
        intent.putExtra("bundle", bundle);
        startActivityForResult(intent, 512);
    }

    @Override
    public void showPlateEmpty() {
        ToastUtils.showShortToast(getActivity(), R.string.please_add_vehicle, false);
    }

    @Override
    public void showDaySelect() {
        generalBerthRb.setVisibility(View.VISIBLE);
        hasLockBerthRb.setVisibility(View.VISIBLE);
        generalBerthRb.setChecked(true);
    }

    @Override
    public void showBookingForSelf() {
        generalBerthRb.setVisibility(View.GONE);
        hasLockBerthRb.setVisibility(View.VISIBLE);
        hasLockBerthRb.setChecked(true);
    }

    @Override
    public void showBookingForOther() {
        generalBerthRb.setVisibility(View.VISIBLE);
        hasLockBerthRb.setVisibility(View.GONE);
        generalBerthRb.setChecked(true);
    }

    @Override
    public void showNoCapacity() {
        ToastUtils.showShortToast(getActivity(), R.string.cannot_book_berth, false);
    }

    @Override
    public void showNoFloor() {
        ToastUtils.showShortToast(getActivity(), R.string.no_more_berth, false);
    }

    @Override
    public void confirmBooking(int payType, int halt, String orderNo, int tradeType, String vipType, int singleTimeLimit, int bizType, int
            payChannel) {
        PaymentPresenter.Builder builder = new PaymentPresenter.Builder(getActivity());
        PayDetail payDetail = new PayDetail();
        payDetail.status = payChannel;
        payDetail.flag = bizType;
        payDetail.total = halt;
        payDetail.tradeNo = orderNo;
        payDetail.count = tradeType;
        payDetail.level = singleTimeLimit;
        payDetail.message = vipType;
        builder.setPayment(payDetail);
        builder.setPayType(payType);
        builder.setCallback(new PaymentPresenter.PaymentCallback() {
            @Override
            public void onPaymentFinished() {
                ToastUtils.showShortToast(activity, R.string.payment_result_to_be_confirmed, false);
            }

            @Override
            public void onPaymentStatus(int type, String desc) {
                recordPurchase(false);
                ToastUtils.showShortToast(activity, desc, false);
            }

            @Override
            public void onOrderCreated(final String orderNo) {
                recordPurchase(true);
                // 跳转至 [预定确认] 界面
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent(getActivity(), BookOrderCheckActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("park_name", parkName);
                        bundle.putString("park_addr", parkAddr);
                        bundle.putString("order_no", orderNo);
                        intent.putExtra("bundle", bundle);
                        getActivity().startActivity(intent);
                        getActivity().finish();
                    }
                }, 200);
            }

            // Uses the payType, payChannel and bizType captured from confirmBooking, so every
            // purchase event for this payment carries the same values.
            private void recordPurchase(boolean success) {
                StatisticsHelper.onPurchaseEvent(getActivity(), "purchase_book",
                        "预订", "预订", payType, payChannel, bizType, success);
            }
        });
        builder.build().startPay();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results and results without data are ignored, which leaves the current berth
        // and plate unchanged.
        if (resultCode == Activity.RESULT_OK && data != null) {
            switch (requestCode) {
                case 512:
                    Berth selectBerth = (Berth) data.getSerializableExtra("berth");
                    ((BookBerthPresenter) presenter).setBerth(selectBerth);
                    boolean canAutoLift = false;
                    if (selectBerth.getHasCameraMonitor() != null
                            && selectBerth.getHasCameraMonitor() == 1
                            && selectBerth.isAutoLiftingLock()) {
                        canAutoLift = true;
                    }
                    updateBerthSelection(selectBerth.getBerthNo(), true, canAutoLift);
                    break;
                case 256:  //切换车辆
                    PlateInfo newPlate = (PlateInfo) data.getSerializableExtra("plate_info");
                    // Updating plateNo here means the next plate tap opens the plate list instead
                    // of the binding screen.
                    plateNo = newPlate.getPlateNo();
                    ((BookBerthPresenter) presenter).changePlate(newPlate.getPlateNo(), newPlate.getPlateColor());
                    break;
            }
        }
    }

    /**
     * When showBerthLayout is true the berth number shows and the lock type is checked; when false
     * the berth row is hidden and the general type is checked. A change in the checked button
     * fires the berth-type listener, so it also sends the booking type to the presenter.
     */
    public void updateBerthSelection(String berthNo, boolean showBerthLayout, boolean canAutoLock) {
        RadioButton berthType;
        if (showBerthLayout) {
            berthTv.setText(berthNo);
            berthNumLayout.setVisibility(View.VISIBLE);
            berthType = hasLockBerthRb;
        } else {
            berthNumLayout.setVisibility(View.GONE);
            berthType = generalBerthRb;
        }
        berthType.setChecked(true);
        canAutoLockImg.setVisibility(canAutoLock ? View.VISIBLE : View.GONE);
    }

}
