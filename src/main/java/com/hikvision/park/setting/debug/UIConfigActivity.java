/*
 * Lets a debug user pick one of five UI configuration types, plus individual feature switches for
 * the custom type, and saves them through UiConfig. Choosing a type in the radio group applies
 * that type's fixed feature set to UiConfig at once. The custom type reads the checkboxes instead,
 * and each checkbox's own handler also writes its flag as it is toggled. The finish button saves
 * UiConfig and, only if that succeeds, stores the chosen type under UI_CONFIG_TYPE. initView reads
 * that value back as the starting choice.
 */
package com.hikvision.park.setting.debug;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;

import com.hikvision.common.util.SPUtils;
import com.hikvision.common.util.ToastUtils;
import com.hikvision.park.common.base.BaseActivity;
import com.hikvision.park.common.dialog.TipDialog;
import com.hikvision.park.common.navigation.UiConfig;
import com.hikvision.park.zhoushan.R;

public class UIConfigActivity extends BaseActivity {

    /**
     * 对应配置类型的单选按钮资源id
     */
    private static final int[] typeRadioIds = {
            R.id.cloud_type_radio_btn, R.id.only_pos_type_radio_btn,
            R.id.geo_pos_type_radio_btn, R.id.only_parking_lot_type_radio_btn,
            R.id.custom_type_radio_btn
    };

    /**
     * 配置类型（1 云, 2 仅泊位, 3 地磁泊位, 4 仅停车场, 5 自定义）
     */
    private int configType;

    @BindView(R.id.type_radio_group)
    RadioGroup mTypeRadioGroup;
    @BindView(R.id.charging_chk)
    CheckBox mChargingChk;
    @BindView(R.id.coupon_chk)
    CheckBox mCouponChk;
    @BindView(R.id.book_chk)
    CheckBox mBookChk;
    @BindView(R.id.lock_chk)
    CheckBox mLockChk;
    @BindView(R.id.invoice_chk)
    CheckBox mInvoiceChk;
    @BindView(R.id.bag_chk)
    CheckBox mBagChk;
    @BindView(R.id.custom_list_layout)
    LinearLayout mCustomListLayout;
    @BindView(R.id.register_parking_chk)
    CheckBox mRegisterParkingChk;
    @BindView(R.id.auto_deduction_chk)
    CheckBox mAutoDeductionChk;

    /**
     * Maps the type to UiConfig's parking type: 2 and 3 give 1, 4 gives 2, and 1, 5 or any other
     * value give 3.
     */
    private String toConfigValue(int type) {
        if (type == 2
                || type == 3) {
            return "1";
        } else if (type == 4) {
            return "2";
        } else {
            return "3";
        }
    }

    /**
     * Since && binds tighter than ||, each custom-type term reads its checkbox while the listed
     * fixed types are hard-wired. For type 3 this gives parking type 1 with register parking, bag,
     * coupon, invoice and auto deduction on, and booking, lock and charging off.
     */
    private void applyConfig(int type) {
        UiConfig.setParkingType(toConfigValue(type));
        UiConfig.setRegisterParking(type == 1 ||
                type == 3 ||
                type == 5 && mRegisterParkingChk.isChecked());
        UiConfig.setBagable(type != 5 || mBagChk.isChecked());
        UiConfig.setBookable(type == 1
                || type == 4
                || type == 5 && mBookChk.isChecked());
        UiConfig.setCoupon(type != 5 || mCouponChk.isChecked());
        UiConfig.setLock(type == 1
                || type == 4
                || type == 5 && mLockChk.isChecked());
        UiConfig.setInvoice(type != 5 || mInvoiceChk.isChecked());
        UiConfig.setCharging(type == 1
                || type == 4
                || type == 5 && mChargingChk.isChecked());
        // This is true for every type except 2; type 5 reads its checkbox.
        UiConfig.setAutoDeduction(
                type == 5 && mAutoDeductionChk.isChecked()
                        || type != 2 && type != 5);
    }

    private void showSuccessTip() {
        TipDialog tipDialog = new TipDialog();
        Bundle bundle = new Bundle();
        bundle.putString("tip_content", getString(R.string.ui_config_success_tip));
        tipDialog.setArguments(bundle);
        // The screen closes only once the user dismisses the tip.
        tipDialog.setCloseListener(new TipDialog.CloseListener() {
            @Override
            public void onClose() {
                finish();
            }
        });
        tipDialog.show(getSupportFragmentManager(), null);
    }

    @Override
    protected void initView() {
        // Defaults to type 1 when nothing is stored.
        configType = (Integer) SPUtils.get(this, "UI_CONFIG_TYPE",
                1);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        setContentView(R.layout.activity_ui_config);
        setupToolbar(getString(R.string.ui_config));
    }

    @Override
    protected void initListeners() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
        setupToolbar(getString(R.string.ui_config));
        // configType must already hold the stored type here, because it picks both the checkbox
        // setup and the radio index below.
        if (configType == 5) {
            mCustomListLayout.setVisibility(View.VISIBLE);
            // For the custom type the checkboxes start from UiConfig's current flags, so applying
            // type 5 from the radio listener writes the same values back.
            mRegisterParkingChk.setChecked(UiConfig.isRegisterParking());
            mBagChk.setChecked(UiConfig.isBagable());
            mBookChk.setChecked(UiConfig.isBookable());
            mCouponChk.setChecked(UiConfig.isCoupon());
            mLockChk.setChecked(UiConfig.isLock());
            mInvoiceChk.setChecked(UiConfig.isInvoice());
            mChargingChk.setChecked(UiConfig.isCharging());
            mAutoDeductionChk.setChecked(UiConfig.isAutoDeduction());
        } else {
            mCustomListLayout.setVisibility(View.GONE);
        }
        mTypeRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.cloud_type_radio_btn:
                        configType = 1;
                        break;
                    case R.id.only_pos_type_radio_btn:
                        configType = 2;
                        break;
                    case R.id.geo_pos_type_radio_btn:
                        configType = 3;
                        break;
                    case R.id.only_parking_lot_type_radio_btn:
                        configType = 4;
                        break;
                    case R.id.custom_type_radio_btn:
                        configType = 5;
                        break;
                }
                // The custom switch list shows only for type 5; an unknown id leaves configType
                // unchanged.
                mCustomListLayout.setVisibility(configType == 5 ?
                        View.VISIBLE : View.GONE);
                applyConfig(configType);
            }
        });
        // Set after the listener is attached, so a selection change here runs applyConfig as well;
        // the stored type must be 1 to 5 to index the array.
        mTypeRadioGroup.check(typeRadioIds[configType - 1]);
    }

    @OnClick(R.id.finish_config_btn)
    public void onFinishConfigBtnClicked() {
        // The type is stored only when UiConfig saves; on failure the toast shows and the screen
        // stays open.
        if (UiConfig.save(this)) {
            SPUtils.put(this, "UI_CONFIG_TYPE", configType);
            showSuccessTip();
        } else {
            ToastUtils.showShortToast(this, R.string.ui_config_fail, false);
        }
    }

    @OnCheckedChanged(R.id.register_parking_chk)
    public void onRegisterParkingChkClicked(boolean checked) {
        // Each checkbox writes its flag straight to UiConfig whatever the current type; the boxes
        // are only visible for the custom type.
        UiConfig.setRegisterParking(checked);
    }

    @OnCheckedChanged(R.id.bag_chk)
    public void onBagChkClicked(boolean checked) {
        UiConfig.setBagable(checked);
    }

    @OnCheckedChanged(R.id.book_chk)
    public void onBookChkClicked(boolean checked) {
        UiConfig.setBookable(checked);
    }

    @OnCheckedChanged(R.id.coupon_chk)
    public void onCouponChkClicked(boolean checked) {
        UiConfig.setCoupon(checked);
    }

    @OnCheckedChanged(R.id.lock_chk)
    public void onLockChkClicked(boolean checked) {
        UiConfig.setLock(checked);
    }

    @OnCheckedChanged(R.id.invoice_chk)
    public void onInvoiceChkClicked(boolean checked) {
        UiConfig.setInvoice(checked);
    }

    @OnCheckedChanged(R.id.charging_chk)
    public void onChargingChkClicked(boolean checked) {
        UiConfig.setCharging(checked);
    }

    @OnCheckedChanged(R.id.auto_deduction_chk)
    public void onAutoDeductionChkClicked(boolean checked) {
        UiConfig.setAutoDeduction(checked);
    }
}
