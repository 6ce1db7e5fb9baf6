/*
 * Drives the screen for buying a parking package. It reads the park and plate arguments, hands
 * them to BagPackagePresenter, and renders whatever the presenter pushes back through the
 * BagPackageContract.View callbacks. User actions are forwarded to the presenter: choosing a
 * package, berth type, berth, plates or start date, and pressing pay. Plate and berth pickers are
 * either activities whose results return through onActivityResult under request codes 256 and 512,
 * or dialogs whose listeners call the presenter directly. The bagPackages field gates the package
 * and berth radio handlers and the reload in shouldRefresh. After confirmation a payment dialog is
 * shown, and once an order is created the check screen replaces this activity.
 */
package com.hikvision.park.bag;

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
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.cloud.api.bean.BagPackage;
import com.cloud.api.bean.BasePackage;
import com.cloud.api.bean.Berth;
import com.cloud.api.bean.ParkingFloorInfo;
import com.cloud.api.bean.PlateInfo;
import com.hikvision.common.logging.Log4J;
import com.hikvision.common.util.AmountUtils;
import com.hikvision.common.util.DensityUtils;
import com.hikvision.common.util.ToastUtils;
import com.hikvision.common.widget.PlateNoGridView;
import com.hikvision.park.bag.checkorder.BagOrderCheckActivity;
import com.hikvision.park.bag.chooseberth.ChooseBerthActivity;
import com.hikvision.park.bag.suitableparkings.SuitableParkingListActivity;
import com.hikvision.park.choosepaymethod.ChoosePayMethodFragment;
import com.hikvision.park.common.analytics.AnalyticsUtils;
import com.hikvision.park.common.activity.CommonWebViewActivity;
import com.hikvision.park.common.base.BaseMvpFragment;
import com.hikvision.park.common.base.BasePresenter;
import com.hikvision.park.common.dialog.ChooseBerthDialog;
import com.hikvision.park.common.dialog.ChoosePackageDialog;
import com.hikvision.park.common.dialog.ConfirmDialog;
import com.hikvision.park.common.dialog.PaymentPresenter;
import com.hikvision.park.common.fragment.FeeAndPayBtnFragment;
import com.hikvision.park.common.helper.NoteUrlBuilder;
import com.hikvision.park.common.third.payment.PaymentOrder;
import com.hikvision.park.user.vehicle.binding.PlateBindingActivity;
import com.hikvision.park.user.vehicle.list.PlateListActivity;
import com.hikvision.park.zhoushan.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * 包月创建订单界面Fragment
 */
public class BagOrderCreateFragment extends BaseMvpFragment<BagPackagePresenter> implements
    BagPackageContract.View {

  /**
   * Written to only when the end date given to showParkingName cannot be parsed.
   */
  private static final Logger logger = Logger.getLogger(BagOrderCreateFragment.class);

  @BindView(R.id.park_name_tv)
  TextView mParkNameTv;
  @BindView(R.id.park_addr_tv)
  TextView mParkAddrTv;
  @BindView(R.id.associated_parking_tv)
  TextView mAssociatedParkingTv;
  @BindView(R.id.start_time_tv)
  TextView mStartTimeTv;
  @BindView(R.id.start_time_next_img)
  ImageView mStartTimeNextImg;
  @BindView(R.id.end_time_tv)
  TextView mEndTimeTv;
  @BindView(R.id.choose_package_rg)
  RadioGroup mPackageRg;
  @BindView(R.id.package_01_rb)
  RadioButton mPackage01Rb;
  @BindView(R.id.package_02_rb)
  RadioButton mPackage02Rb;
  @BindView(R.id.more_package_btn)
  ImageButton mMorePackageBtn;
  @BindView(R.id.berth_num_layout)
  LinearLayout mBerthNumLayout;
  @BindView(R.id.choose_berth_type_rg)
  RadioGroup mBerthTypeRg;
  @BindView(R.id.general_berth_rb)
  RadioButton mGeneralBerthRb;
  @BindView(R.id.has_lock_berth_rb)
  RadioButton mHasLockBerthRb;
  @BindView(R.id.berth_tv)
  TextView mBerthTv;
  @BindView(R.id.can_auto_lock_img)
  ImageView mCanAutoLockImg;
  @BindView(R.id.plate_num_gv)
  PlateNoGridView mPlateNumGv;
  @BindView(R.id.add_vehicle_tv)
  TextView mAddVehicleTv;
  @BindView(R.id.bag_package_tv)
  TextView mBagPackageTv;
  @BindView(R.id.root_layout)
  LinearLayout mRootView;
  @BindView(R.id.pay_layout)
  FrameLayout mPayLayout;
  private Unbinder unbinder;
  /**
   * Child fragment showing the amount and the pay button. Its pay callback starts confirmation,
   * and updateAmount receives the selected package price, or 0 when the time selection is cleared.
   */
  private FeeAndPayBtnFragment feeAndPayFragment;
  /**
   * Child fragment offering payment methods. It is asked for the methods matching each newly
   * selected price and park, and its current choice is read when pay is pressed.
   */
  private ChoosePayMethodFragment payMethodFragment;
  /**
   * Start-date picker built in showParkingName. It stays null until then, so tapping the start
   * time does nothing before the presenter has supplied the date range.
   */
  private com.bigkoo.pickerview.TimePickerView pickerView;

  // 数据源
  private int parkId;
  private String parkName;
  private String plateNo;
  /**
   * Set to 1 when the selected package has type 1, otherwise to 2. It stays 0 until a package is
   * selected, and openPlateList then sends 1 instead.
   */
  private int bagType;
  private boolean supportMultiple;
  /**
   * Value of the rebag_type argument. Any nonzero value switches showBerthInfo to its alternative
   * layout, and 2 also hides the locked-berth option in showLockState.
   */
  private int rebagType;

  /**
   * Packages last delivered by showPackages. Null or empty means nothing is loaded yet: the
   * package radio handler then ignores events, the berth number row stays hidden, and
   * shouldRefresh triggers a load.
   */
  private List<BagPackage> bagPackages;
  /**
   * Plates currently chosen, held in one list instance that showPlates refills. Their numbers are
   * sent to the plate list so it can mark the current choice.
   */
  private ArrayList<PlateInfo> plateInfos = new ArrayList<>();

  /**
   * Opens the plate list for a result under request code 256. It passes whether several plates may
   * be chosen, the park, the package type and the plates already chosen.
   */
  private void openPlateList() {
    Bundle param = new Bundle();
    param.putBoolean("choose_mode", true);
    param.putBoolean("is_support_multiple", supportMultiple);
    param.putInt("busi_type", 1);
    param.putInt("park_id", parkId);
    param.putInt("bag_type", bagType != 0 ? bagType : 1);
    param.putSerializable("choose_plate_nos", getPlateNos(plateInfos));
    Intent intent = new Intent(getActivity(), PlateListActivity.class);
    intent.putExtra("bundle", param);
    startActivityForResult(intent, 256);
    // With no plate number from the arguments and no logged-in session, the binding screen is
    // started right after the list with the same bundle, so it opens above the list.
    if (TextUtils.isEmpty(plateNo) && !session.isLoggedIn()) {
      Intent i = new Intent(getActivity(), PlateBindingActivity.class);
      i.putExtra("bundle", param);
      startActivity(i);
    }
  }

  private void openSuitableParkings() {
    Intent i = new Intent(getActivity(), SuitableParkingListActivity.class);
    i.putExtra("park_id", parkId);
    i.putExtra("busi_type", 1);
    startActivity(i);
  }

  /**
   * Maps plates to their numbers in list order; an empty list yields an empty list. Used for the
   * plate list extras, the plate grid adapter and the check screen bundle.
   */
  private ArrayList<String> getPlateNos(List<PlateInfo> plateInfos) {
    ArrayList<String> plateNos = new ArrayList<>();
    for (PlateInfo plateInfo : plateInfos) {
      plateNos.add(plateInfo.getPlateNo());
    }
    return plateNos;
  }

  /**
   * Builds a package label from a period text plus the price. Type 1 counts months: under 12 uses
   * the month format, otherwise the duration splits into years and leftover months. For example 14
   * gives year 1, month 2 and the year-month format, while 24 gives year 2, month 0 and the
   * year-only format. Type 2 uses the times format and type 3 the days format.
   */
  private String formatPackageText(BagPackage bagPkg, boolean isHtmlFormat) {
    String period;
    int type = bagPkg.getPkgType();
    int duration = bagPkg.getDuration();
    period = null;
    if (type == 1) {
      if (duration < 12) {
        period = getString(R.string.month_count_format, duration);
      } else {
        int year = duration / 12;
        int month = duration % 12;
        period =
            month == 0 ? getString(R.string.year_count_format, year) : getString(
                R.string.year_month_count_format, year, month);
      }
    } else if (type == 2) {
      period = getString(R.string.time_count_format, duration);
    } else if (type == 3) {
      period = getString(R.string.day_count_format, duration);
    }

    // 费用
    int price = bagPkg.getPrice();
    // The int price goes through AmountUtils.fen2yuan as a Long and is wrapped in the yuan string.
    String fee = getString(R.string.yuan, AmountUtils.fen2yuan(Long.valueOf(price)));

    // Radio buttons get a newline so period and price sit on two lines; the single-line package
    // text view gets three spaces instead.
    return period + (isHtmlFormat ? "\n" : "   ") + fee;
  }

  public BagPackagePresenter newPresenter() {
    return new BagPackagePresenter();
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Needed for onCreateOptionsMenu to be called for this fragment.
    setHasOptionsMenu(true);
    // Arguments are optional. Without them the ids stay 0, the color stays -1 and plateNo stays
    // null, and these values are still handed to the presenter. setParams runs here, before
    // onCreateView in the fragment lifecycle.
    Bundle param = getArguments();
    String addr = null;
    int color = -1;
    if (param != null) {
      parkId = param.getInt("park_id");
      parkName = param.getString("park_name");
      addr = param.getString("park_addr");
      supportMultiple = param.getBoolean("is_support_multiple", false);
      rebagType = param.getInt("rebag_type");
      color = param.getInt("plate_color", -1);
      plateNo = param.getString("plate_no", "");
    }
    presenter.setParams(parkId, parkName, addr, plateNo, color);
  }

  @Override
  public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
    // Removes the items already present so the rule item inflated next is the only one shown.
    menu.clear();
    inflater.inflate(R.menu.rule, menu);
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    int id = item.getItemId();
    // The rule item is routed to the presenter's showNoPlate; returning false leaves any other
    // item to other handlers.
    if (id == R.id.rule) {
      presenter.showNoPlate();
      return true;
    }
    return false;
  }

  @Override
  @Nullable
  public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
      @Nullable Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_bag_order_create, container, false);
    unbinder = ButterKnife.bind(this, view);
    // Both child fragments are added in one transaction committed below, through the child
    // fragment manager so they are tied to this fragment.
    payMethodFragment = new ChoosePayMethodFragment();
    Bundle bundle = new Bundle();
    bundle.putBoolean("is_padding", true);
    payMethodFragment.setArguments(bundle);
    FragmentManager fm = getChildFragmentManager();
    FragmentTransaction ft = fm.beginTransaction();
    ft.add(R.id.choose_method_pay_layout, payMethodFragment);

    feeAndPayFragment = new FeeAndPayBtnFragment();
    feeAndPayFragment.setOnPayListener(new FeeAndPayBtnFragment.OnPayListener() {
      @Override
      public void onPay() {
        // Reads the pay method chosen at the moment pay is pressed and lets the presenter prepare
        // the confirmation.
        presenter.showConfirm(payMethodFragment.getPayMethod());
      }
    });
    ft.add(R.id.pay_layout, feeAndPayFragment);
    ft.commit();
    mPayLayout = view.findViewById(R.id.pay_layout);
    // Prompt wording depends on login: choose a vehicle when logged in, add one otherwise.
    mAddVehicleTv.setText(session.isLoggedIn() ? R.string.please_choose_vehicle :
        R.string.please_add_vehicle);

    // Handles the two inline package buttons and drops events that arrive before packages are
    // loaded. The second button is made visible only when at least two packages were delivered.
    mPackageRg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(RadioGroup group, int checkedId) {
        if (bagPackages == null || bagPackages.isEmpty()) {
          return;
        }
        if (checkedId == R.id.package_01_rb) {
          presenter.selectPackage(bagPackages.get(0));
        } else if (checkedId == R.id.package_02_rb) {
          presenter.selectPackage(bagPackages.get(1));
        }
      }
    });

    // A general berth hides the berth row and clears the berth by passing null. A locked berth
    // shows the row only once packages exist, then asks the presenter to refresh the berth.
    // Changing the check from showLockState or showBerthState also runs this handler.
    mBerthTypeRg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(RadioGroup group, int checkedId) {
        if (checkedId == R.id.general_berth_rb) {
          mBerthNumLayout.setVisibility(View.GONE);
          presenter.onBerthChanged(null);
        } else if (checkedId == R.id.has_lock_berth_rb) {
          if (bagPackages != null && !bagPackages.isEmpty()) {
            mBerthNumLayout.setVisibility(View.VISIBLE);
          }
          presenter.refreshBerth();
        }
      }
    });
    return view;
  }

  @Override
  public void onResume() {
    super.onResume();
    setToolbarTitle(getString(R.string.bag_confirm));
  }

  @OnClick(R.id.associated_parking_tv)
  public void onAssociatedParkingTvClicked() {
    openSuitableParkings();
  }

  @OnClick(R.id.berth_num_layout)
  public void onBerthNumLayoutClicked() {
    presenter.loadFloorsIfNeeded();
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    // Releases the ButterKnife bindings; bound views must not be used after this.
    unbinder.unbind();
  }

  /**
   * Both the more-packages button and the package text view ask the presenter to reload packages.
   */
  @OnClick({R.id.more_package_btn, R.id.bag_package_tv})
  public void onMorePackageBtnClicked() {
    presenter.reloadPackages();
  }

  @OnClick(R.id.plate_info_layout)
  public void onPlateInfoLayoutClicked() {
    openPlateList();
  }


  @OnClick(R.id.start_time_tv)
  public void onStartTimeTvClicked() {
    // The picker exists only after showParkingName has run; earlier taps are ignored.
    if (pickerView != null) {
      pickerView.show();
    }
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Cancelled results and results without data are ignored for both request codes.
    if (resultCode != Activity.RESULT_OK || data == null) {
      return;
    }
    if (requestCode == 256) {
      // The plate list reports either several plates or a single one. A single plate is wrapped in
      // a list so the presenter always receives a list.
      boolean isMultiple = data.getBooleanExtra("is_multiple", false);
      if (isMultiple) {
        List<PlateInfo> plateInfos = (List<PlateInfo>) data.getSerializableExtra("plate_infos");
        presenter.onPlatesChanged(plateInfos);
      } else {
        PlateInfo plateInfo0
            = (PlateInfo) data.getSerializableExtra("plate_info");
        List<PlateInfo> plateInfos = new ArrayList<>();
        plateInfos.add(plateInfo0);
        presenter.onPlatesChanged(plateInfos);
      }
    } else if (requestCode == 512) {
      // Result of ChooseBerthActivity, which is started from showFloorPicsWithPic.
      Berth berth = (Berth) data.getSerializableExtra("berth");
      presenter.onBerthChanged(berth);
    }
  }

  @Override
  public void showPayState(int noteType) {
    // Opens a web page titled with the package note string. Its URL is built by NoteUrlBuilder
    // from the fixed value 2 and the given note type.
    Intent intent = new Intent(getActivity(), CommonWebViewActivity.class);
    String url = NoteUrlBuilder.buildNoteUrl(2, noteType);
    intent.putExtra("web_url", url);
    intent.putExtra("web_title", getString(R.string.bag_note));
    startActivity(intent);
  }

  @Override
  public void showConfirmDialog(int payType, final int type, final List<PlateInfo> plates,
      final String berthNo, final int channel, final int payMethod,
      final int amount, final int status, final String startTime, final String endName) {
    // Copies the presenter's order values into a PaymentOrder and shows the payment dialog built
    // from it. berthNo becomes the subject, the remark is empty, and orderId is filled from
    // startTime only when channel is not 2.
    PaymentPresenter.Builder builder = new PaymentPresenter.Builder(getActivity());
    PaymentOrder payOrder = new PaymentOrder();
    payOrder.amount = amount;
    payOrder.payType = payMethod;
    payOrder.status = status;
    if (channel != 2) {
      payOrder.orderId = startTime;
    }
    payOrder.type = type;
    payOrder.plates = plates;
    payOrder.channel = channel;
    payOrder.subject = berthNo;
    payOrder.remark = "";
    builder.setPayment(payOrder);
    builder.setPayType(payType);
    // A purchase event is recorded as failed on a payment error and as successful on order
    // creation; a pending result and an error each show a toast.
    builder.setCallback(new PaymentPresenter.PaymentCallback() {
      private void reportPurchase(boolean isSuccess) {
        AnalyticsUtils.onPurchaseEvent(getActivity(),
            "purchase_bag",
            "\u529e\u7406\u5305\u6708",
            "\u5305\u6708",
            payType, status, amount, isSuccess);
      }

      @Override
      public void onPaymentFinished() {
        // Only tells the user the result still needs confirming; no navigation happens here.
        ToastUtils.showShortToast(activity, R.string.payment_result_to_be_confirmed, false);
      }

      @Override
      public void onPaymentStatus(int errorCode, String errorMessage) {
        reportPurchase(false);
        ToastUtils.showShortToast(activity, errorMessage, false);
      }

      @Override
      public void onOrderCreated(final String orderNo) {
        reportPurchase(true);
        // After a 200 ms delay it opens the check screen with the plate numbers, berth, start
        // time, end name and new order number, marked as not a renewal. It then finishes the host
        // activity so the form is not returned to.
        new Handler().postDelayed(new Runnable() {
          @Override
          public void run() {
            Intent intent =
                new Intent(getActivity(),
                    BagOrderCheckActivity.class);
            final Bundle bundle = new Bundle();
            bundle.putStringArrayList("plate_num_list", getPlateNos(plates));
            bundle.putString("berth_no", berthNo);
            bundle.putString("start_time", startTime);
            bundle.putString("end_name", endName);
            bundle.putString("order_no", orderNo);
            bundle.putBoolean("is_renew", false);
            intent.putExtra("bundle", bundle);
            startActivity(intent);
            getActivity().finish();
          }
        }, 200L);
      }
    });
    builder.build().show();
  }

  @Override
  public void showPackage(final BagPackage bagPackage) {
    // Asks for confirmation in a dialog that cannot be cancelled. Only a positive answer passes
    // the package to chooseBagPackage; a negative answer changes nothing.
    ConfirmDialog confirmDialog = new ConfirmDialog();
    confirmDialog.makeNonCancelable();
    confirmDialog.setContent(getString(R.string.tip_when_select_time_package));
    confirmDialog.setListener(new ConfirmDialog.ConfirmListener() {
      @Override
      public void onConfirm(boolean confirm) {
        if (confirm) {
          presenter.chooseBagPackage(bagPackage);
        }
      }
    });
    confirmDialog.show(getChildFragmentManager(), null);
  }

  @Override
  public void showFloorPicsWithPic(List<ParkingFloorInfo> floorInfos, Berth berth) {
    // Full-screen berth picker with floor pictures; its answer arrives in onActivityResult under
    // request code 512.
    Intent i = new Intent(getActivity(), ChooseBerthActivity.class);
    Bundle bundle = new Bundle();
    bundle.putSerializable("parking_floors_info", (ArrayList<ParkingFloorInfo>) floorInfos);
    bundle.putSerializable("choose_berth", berth);
    i.putExtra("bundle", bundle);
    startActivityForResult(i, 512);
  }

  @Override
  public void showFloorPics(List<ParkingFloorInfo> floorInfos, Berth berth) {
    // Dialog berth picker; its selection goes straight to the presenter without an activity
    // result.
    ChooseBerthDialog chooseBerthDialog = new ChooseBerthDialog();
    chooseBerthDialog.setOnBerthSelectListener(new ChooseBerthDialog.OnBerthSelectListener() {
      @Override
      public void onBerthSelected(Berth berth) {
        presenter.onBerthChanged(berth);
      }
    });
    Bundle bundle = new Bundle();
    bundle.putSerializable("list", (ArrayList<ParkingFloorInfo>) floorInfos);
    bundle.putSerializable("choose_berth", berth);
    chooseBerthDialog.setArguments(bundle);
    chooseBerthDialog.show(getChildFragmentManager(), null);
  }

  @Override
  public void showPackageList(List<BagPackage> bagPkgs, int position) {
    // Shows all packages with the given position preselected. A choice hides the inline radio
    // buttons and shows the single package text view before selecting. showSelectedPackage writes
    // that view only while it is visible, so this order lets it fill in the label.
    ChoosePackageDialog dialog = new ChoosePackageDialog();
    Bundle arguments = new Bundle();
    arguments.putSerializable("package_list", (ArrayList<BagPackage>) bagPkgs);
    arguments.putInt("busi_type", 2);
    arguments.putInt("select_pos", position);
    dialog.setArguments(arguments);
    dialog.setOnPackageSelectListener(new ChoosePackageDialog.OnPackageSelectListener() {
      @Override
      public void onPackageSelected(BasePackage basePackage, int position) {
        mPackageRg.setVisibility(View.GONE);
        mBagPackageTv.setVisibility(View.VISIBLE);
        presenter.selectPackage((BagPackage) basePackage);
      }
    });
    dialog.show(getChildFragmentManager(), null);
  }

  @Override
  public void showCameraTip(boolean hasNewEnergy) {
    // Shows a prompt that cannot be cancelled, with text chosen by hasNewEnergy. Confirming
    // reopens the plate list so another plate can be picked, and declining finishes the host
    // activity.
    ConfirmDialog confirmDialog = new ConfirmDialog();
    confirmDialog.makeNonCancelable();
    String content = getString(hasNewEnergy
        ? R.string.bag_package_not_config_new_energy :
        R.string.bag_package_not_config_general);
    confirmDialog.setContent(content);
    confirmDialog.setButtonTexts(getString(R.string.change_parking), getString(
        R.string.change_plate));
    confirmDialog.setListener(new ConfirmDialog.ConfirmListener() {
      @Override
      public void onConfirm(boolean confirm) {
        if (confirm) {
          openPlateList();
        } else {
          getActivity().finish();
        }
      }
    });
    confirmDialog.show(getChildFragmentManager(), null);
  }

  @Override
  public boolean shouldRefresh() {
    // Loads data only while no packages are held, so a screen that already has packages is not
    // reloaded; the result is always true.
    if (bagPackages == null || bagPackages.isEmpty()) {
      presenter.loadData();
    }
    return true;
  }

  @Override
  public void showStartTime(String startTime, String endTime, boolean isClickable) {
    // When isClickable is false the start time shows without the arrow and ignores taps. The call
    // also makes the root and pay layouts visible.
    mStartTimeTv.setClickable(isClickable);
    mStartTimeNextImg.setVisibility(isClickable ? View.VISIBLE : View.INVISIBLE);
    mStartTimeTv.setText(startTime);
    mEndTimeTv.setText(endTime);
    mRootView.setVisibility(View.VISIBLE);
    mPayLayout.setVisibility(View.VISIBLE);
  }

  @Override
  public void showParkingName(String startTime, String endTime) {
    // Builds the start-date picker. The selectable range runs from today to endTime, parsed as
    // yyyy-MM-dd, and today is preselected. If endTime does not parse, the error is logged and the
    // end stays today, which limits the choice to one day. Only year, month and day wheels are
    // shown, the wheels wrap around, and touching outside does not dismiss the picker.
    Calendar today = Calendar.getInstance();
    Calendar startCal = (Calendar) today.clone();
    Calendar endCal = (Calendar) today.clone();
    final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
    try {
      endCal.setTime(format.parse(endTime));
    } catch (ParseException e) {
      logger.fatal(Log4J.getErrorInfoFromException(e));
    }
    Calendar selectedCal = (Calendar) startCal.clone();
    // 可选范围为今天至结束日期，默认选中今天
    pickerView = new com.bigkoo.pickerview.TimePickerView.Builder(getActivity(),
        new com.bigkoo.pickerview.TimePickerView.OnTimeSelectListener() {
          @Override
          public void onTimeSelect(Date date, View v) {
            // The same formatter turns the chosen date back into yyyy-MM-dd for the presenter.
            presenter.onStartTimeChanged(format.format(date));
          }
        }).setDate(selectedCal).setRangDate(startCal, endCal)
        .setLayoutRes(R.layout.pickerview_year_month_day_layout, new com.bigkoo.pickerview.listener.CustomListener() {
          @Override
          public void customLayout(View v) {
            // The custom layout supplies its own buttons. Confirm pushes the current wheel value
            // to onTimeSelect through returnData and then closes; cancel only closes.
            final TextView tvSubmit = v.findViewById(R.id.confirm_btn);
            TextView ivCancel = v.findViewById(R.id.cancel_btn);

            tvSubmit.setOnClickListener(new View.OnClickListener() {
              @Override
              public void onClick(View v) {
                pickerView.returnData();
                pickerView.dismiss();
              }
            });

            ivCancel.setOnClickListener(new View.OnClickListener() {
              @Override
              public void onClick(View v) {
                pickerView.dismiss();
              }
            });
          }
        })

        .setType(new boolean[] { true, true, true, false, false, false })
        .isCyclic(true)
        .isCenterLabel(false).setBackgroundId(0).setContentSize(24).setOutSideCancelable(false).build();
    pickerView.setDate(selectedCal);
  }

  @Override
  public void clearTimeSelection() {
    // Blanks the package label and sets the amount beside the pay button to 0.
    mBagPackageTv.setText("");
    feeAndPayFragment.updateAmount(0);
  }

  @Override
  public void showBerthInfo(String parkName, String addr, boolean suitableParkings) {
    // With a nonzero rebagType the name line shows either the park name with the address, or, when
    // suitableParkings is true, a link to suitable parkings. That link has 10 dp vertical padding
    // and an arrow, and the address is hidden. The separate associated-parking link is hidden in
    // this branch.
    if (rebagType != 0) {
      mParkNameTv.setText(suitableParkings ? getString(R.string.see_suitable_parkings) :
          parkName);
      mParkNameTv.setPadding(0, suitableParkings ? DensityUtils.dp2px(getResources(), 10) : 0, 0,
          suitableParkings ? DensityUtils.dp2px(getResources(), 10) : 0);
      mParkNameTv.setClickable(suitableParkings);
      mParkNameTv.setCompoundDrawablesWithIntrinsicBounds(0, 0,
          suitableParkings ? R.drawable.btn_next_arrow_white : 0, 0);
      mParkNameTv.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          openSuitableParkings();
        }
      });
      mParkAddrTv.setVisibility(suitableParkings ? View.GONE : View.VISIBLE);
      mParkAddrTv.setText(addr);
      mAssociatedParkingTv.setVisibility(View.GONE);
      return;
    }
    // Default layout: name and address are shown, and the associated-parking link appears only
    // when suitable parkings exist.
    mParkNameTv.setText(parkName);
    mParkAddrTv.setText(addr);
    mAssociatedParkingTv.setVisibility(suitableParkings ? View.VISIBLE : View.GONE);
  }

  @Override
  public void showBerthNo(String berthStr, boolean canAutoLock) {
    mBerthTv.setText(berthStr);
    // The auto-lock icon is removed from the layout when the berth cannot auto-lock.
    mCanAutoLockImg.setVisibility(canAutoLock ? View.VISIBLE : View.GONE);
  }

  @Override
  public void showPackages(List<BagPackage> packages) {
    // The list must hold at least one package, because the first is read before any size check.
    // The field is stored before the first button is checked, so the package radio handler can
    // select packages.get(0) when the check changes.
    this.bagPackages = packages;
    mPackage01Rb.setVisibility(View.VISIBLE);
    //同时RadioGroup中的第一个选项会被选中。
    mPackage01Rb.setChecked(true);
    mPackage01Rb.setText(formatPackageText(packages.get(0), true));
    // 设置第二个套餐的显示和隐藏
    if (packages.size() > 2) {
      mPackage02Rb.setVisibility(View.VISIBLE);
      mMorePackageBtn.setVisibility(View.VISIBLE);
    } else if (packages.size() == 2) {
      mPackage02Rb.setVisibility(View.VISIBLE);
      mMorePackageBtn.setVisibility(View.INVISIBLE);
    } else if (packages.size() == 1) {
      mPackage02Rb.setVisibility(View.GONE);
      mMorePackageBtn.setVisibility(View.INVISIBLE);
      return;
    } else {
      return;
    }
    mPackage02Rb.setText(formatPackageText(packages.get(1), true));
  }

  @Override
  public void showSelectedPackage(BagPackage bagPackage) {
    // Records the package kind for the plate list and refreshes the label only when the single
    // text view is in use. It then pushes the price to the fee view and requests pay methods valid
    // for this price and park.
    bagType = bagPackage.getPkgType() == 1 ? 1 : 2;
    if (mBagPackageTv.getVisibility() == View.VISIBLE) {
      mBagPackageTv.setText(formatPackageText(bagPackage, false));
    }
    feeAndPayFragment.updateAmount(bagPackage.getPrice());
    payMethodFragment.requestPayMethods(bagPackage.getPrice(), parkId);
  }

  @Override
  public void showPlates(List<PlateInfo> plateInfos) {
    // Replaces the kept plates rather than appending, so plates dropped in the picker disappear. A
    // null or empty argument shows the add-vehicle prompt instead of the plate grid.
    this.plateInfos.clear();
    if (plateInfos != null && !plateInfos.isEmpty()) {
      this.plateInfos.addAll(plateInfos);
      mAddVehicleTv.setVisibility(View.GONE);
      mPlateNumGv.setVisibility(View.VISIBLE);
      PlateNumAdapter adapter = new PlateNumAdapter(BagOrderCreateFragment.this.getActivity(),
          getPlateNos(plateInfos), R.layout.plate_no_bg_gray_list_item, 1,
          2, R.drawable.bg_bag_plate_no_list_item,
          getResources().getColor(R.color.txt_black_color));
      mPlateNumGv.setAdapter(adapter);
    } else {
      mAddVehicleTv.setVisibility(View.VISIBLE);
      mPlateNumGv.setVisibility(View.GONE);
    }
  }

  @Override
  public void showBerthState(String berthNo, boolean isLocked, boolean autoLock) {
    // A locked berth fills the berth text and checks the locked button; otherwise the general
    // button is checked. When the check changes, the berth-type handler runs too, refreshing the
    // berth for locked or clearing it for general.
    if (isLocked) {
      mBerthTv.setText(berthNo);
      mBerthNumLayout.setVisibility(View.VISIBLE);
      mHasLockBerthRb.setChecked(true);
    } else {
      mBerthNumLayout.setVisibility(View.GONE);
      mGeneralBerthRb.setChecked(true);
    }
    mCanAutoLockImg.setVisibility(autoLock ? View.VISIBLE : View.GONE);
  }

  @Override
  public void showLockState(boolean hasNonLockParking, boolean hasLockParking) {
    // Each berth-type button shows only when the park has that kind of parking, and the locked one
    // never shows when rebagType is 2.
    mGeneralBerthRb.setVisibility(hasNonLockParking ? View.VISIBLE : View.GONE);
    mHasLockBerthRb.setVisibility(
        hasLockParking && this.rebagType != 2
            ? View.VISIBLE : View.GONE);
    (hasNonLockParking ? mGeneralBerthRb : mHasLockBerthRb).setChecked(true);
  }

  @Override
  public void showNoPlateHint() {
    // Uses the same login-based wording as the add-vehicle prompt in onCreateView.
    ToastUtils.showShortToast(getActivity(),
        session.isLoggedIn() ? R.string.please_choose_plate : R.string.please_add_vehicle, false);
  }

  @Override
  public void showNoFloorPics() {
    ToastUtils.showShortToast(getActivity(), R.string.no_more_berth, false);
  }

  @Override
  public BagPackagePresenter createPresenter() {
    // Base-class hook that delegates to newPresenter, so each call returns a new
    // BagPackagePresenter.
    return newPresenter();
  }
}
