/*
 * Edits a lock's sharing settings: an on/off switch, an end-of-validity date and a share limit.
 * The HikLock comes from the arguments, and onResume hands it to
 * ShareSettingPresenter.loadConfigure. The presenter answers through showShareOff, showShareOn or,
 * after a save, showConfigure; each updates shareEnabled and the widgets. While sharing is off, a
 * picked date or limit only changes the text, which is sent when the switch is turned on; while
 * sharing is on, each pick saves at once. Turning sharing on from off ends by opening
 * ShareCodeFragment in the activity container.
 */
package com.hikvision.park.adminlock.share.sharesetting;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentTransaction;

import com.bigkoo.pickerview.OptionsPickerView;
import com.bigkoo.pickerview.TimePickerView;
import com.bigkoo.pickerview.listener.CustomListener;
import com.cloud.api.bean.HikLock;
import com.cloud.api.bean.HikLockConfigureInfo;
import com.hikvision.common.util.ToastUtils;
import com.hikvision.park.adminlock.share.sharecode.ShareCodeFragment;
import com.hikvision.park.common.base.BaseMvpFragment;
import com.hikvision.park.common.dialog.ConfirmDialog;
import com.hikvision.park.zhoushan.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class ShareSettingFragment extends BaseMvpFragment implements ShareSettingContract.View {

    /**
     * Stays hidden until the presenter first reports a share state, so the form never appears
     * before it is known whether sharing is on.
     */
    private LinearLayout shareSettingLayout;
    private TextView endValidDateTv;
    private TextView shareLimitTv;
    private OptionsPickerView shareLimitPicker;
    private TimePickerView endDatePicker;
    private TextView shareStateTv;

    /**
     * Mirrors the last state pushed by the presenter; it decides whether picker choices save
     * immediately and which way the switch toggles.
     */
    private boolean shareEnabled = false;//共享是否开启
    private HikLock lock;

    /**
     * Choices for the limit picker, filled with "1" to "100" in initShareLimitPicker; the picked
     * wheel index maps straight into this list.
     */
    List<String> shareLimitOptions = new ArrayList<>();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_share_setting, container, false);

        shareSettingLayout = view.findViewById(R.id.share_setting_layout);
        shareSettingLayout.setVisibility(View.GONE);
        endValidDateTv = view.findViewById(R.id.lock_end_valid_date_tv);
        endValidDateTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                endDatePicker.show();
            }
        });

        shareLimitTv = view.findViewById(R.id.lock_share_limit_tv);
        shareLimitTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareLimitPicker.show();
            }
        });

        shareStateTv = view.findViewById(R.id.share_state_chk_tv);
        // The switch asks for the opposite of the current state; the presenter saves at once when
        // turning on and asks for confirmation first when turning off.
        shareStateTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((ShareSettingPresenter) presenter).toggleShare(!shareEnabled);
            }
        });

        // Starts in the off look until the loaded state arrives.
        updateShareStateIcon(false);

        // Both pickers are built here, before any click can call show on them.
        initEndDatePicker();
        initShareLimitPicker();

        return view;
    }

    private void updateShareStateIcon(boolean on) {
        shareStateTv.setCompoundDrawablesWithIntrinsicBounds(on ? R.drawable.chk_on : R.drawable.chk_off, 0, 0, 0);
    }

    /**
     * Fields are drawn in a lighter colour while sharing is off and in the normal text colour
     * while it is on.
     */
    private void updateTextColor(boolean shareEnabled) {
        endValidDateTv.setTextColor(getResources().getColor(shareEnabled ? R.color.txt_black_color : R.color.shallow_black));
        shareLimitTv.setTextColor(getResources().getColor(shareEnabled ? R.color.txt_black_color : R.color.shallow_black));
    }

    private void initShareLimitPicker() {
        shareLimitPicker = new OptionsPickerView.Builder(getActivity(), new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                // options1 is the wheel index, so index 0 gives "1" and index 99 gives "100".
                String limit = shareLimitOptions.get(options1);
                // With sharing off, the choice is held in the text view only; with sharing on, it
                // is saved immediately together with the date currently shown.
                if (!shareEnabled) {
                    shareLimitTv.setText(limit);
                } else {
                    ((ShareSettingPresenter) presenter).saveConfigure(true, limit, endValidDateTv.getText(). toString().trim(), lock.getLockCode());
                }
            }
        })
                .setLayoutRes(R.layout.pickerview_gender_layout, new CustomListener() {

                    @Override
                    public void customLayout(View v) {
                        final TextView confirmBtn = v.findViewById(R.id.confirm_btn);
                        TextView cancelBtn = v.findViewById(R.id.cancel_btn);

                        confirmBtn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Confirm passes the current wheel selection to the select
                                // listener before closing; cancel closes without it.
                                shareLimitPicker.returnData();
                                shareLimitPicker.dismiss();
                            }
                        });

                        cancelBtn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                shareLimitPicker.dismiss();
                            }
                        });
                    }
                })
                .setBackgroundId(0)
                .setContentTextSize(24)
                .setOutSideCancelable(false)
                .build();

        // Cleared first so building the picker again does not duplicate entries.
        shareLimitOptions.clear();
        for(int i=1;i < 101;i++)
            shareLimitOptions.add(String.valueOf(i));

        shareLimitPicker.setPicker(shareLimitOptions);
    }

    private void initEndDatePicker() {
        //时间选择器 ，自定义布局
        Calendar now = Calendar.getInstance();
        // The range runs from today to 31 December 2099 (Calendar months count from 0, so 11 is
        // December), and the initial selection is today.
        Calendar startDate = (Calendar) now.clone();
        startDate.set(now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DATE));
        Calendar endDate = (Calendar) now.clone();
        endDate.set(2099, 11, 31);
        Calendar selectedDate = (Calendar) startDate.clone();
        endDatePicker = new TimePickerView.Builder(getActivity(), new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                // Formats the date as zero-padded year-month-day, the same text the presenter
                // checks and sends.
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
                // Same rule as the limit picker: while off, the text is stored; while on, the date
                // saves at once with the limit currently shown.
                if (!shareEnabled) {
                    endValidDateTv.setText(format.format(date));
                } else {
                    ((ShareSettingPresenter) presenter).saveConfigure(true, shareLimitTv.getText().toString().trim(), format.format(date), lock.getLockCode());
                }
            }
        })
                .setDate(selectedDate)
                .setRangDate(startDate, endDate)
                .setLayoutRes(R.layout.pickerview_year_month_day_layout, new CustomListener() {

                    @Override
                    public void customLayout(View v) {
                        final TextView confirmBtn = v.findViewById(R.id.confirm_btn);
                        TextView cancelBtn = v.findViewById(R.id.cancel_btn);

                        confirmBtn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                endDatePicker.returnData();
                                endDatePicker.dismiss();
                            }
                        });

                        cancelBtn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                endDatePicker.dismiss();
                            }
                        });
                    }
                })
                .setType(new boolean[]{true, true, true, false, false, false})
                .isCyclic(true)
                .isCenterLabel(false)
                .setBackgroundId(0)
                .setContentSize(24)
                .setOutSideCancelable(false)
                .build();

        endDatePicker.setDate(selectedDate);
    }

    @Override
    public void showShareOff() {
        // Leaves the date and limit texts as they are, so values picked while off remain until the
        // switch is turned on.
        shareEnabled = false;

        shareSettingLayout.setVisibility(View.VISIBLE);
        updateShareStateIcon(false);
        updateTextColor(shareEnabled);
    }

    @Override
    public void showShareOn(HikLockConfigureInfo configureInfo) {
        // Fills the fields from the fetched configuration; the integer limit is turned into text
        // for the picker-backed field.
        shareEnabled = true;

        shareSettingLayout.setVisibility(View.VISIBLE);
        endValidDateTv.setText(configureInfo.getEndValidDate());
        shareLimitTv.setText(String.valueOf(configureInfo.getShareLimit()));

        updateShareStateIcon(true);
        updateTextColor(shareEnabled);
    }

    @Override
    public void showConfigure(boolean shareOn, HikLockConfigureInfo configureInfo) {
        // Called after a save with the values just sent, so the screen matches the request without
        // another fetch.
        shareEnabled = shareOn;
        updateShareStateIcon(shareEnabled);
        updateTextColor(shareEnabled);
        endValidDateTv.setText(configureInfo.getEndValidDate());
        shareLimitTv.setText(String.valueOf(configureInfo.getShareLimit()));
    }

    @Override
    public boolean shouldRefresh() {
        return false;
    }

    /**
     * Read by ShareSettingActivity to decide whether leaving goes to the lock detail screen.
     */
    public boolean isShareEnabled() {
        return shareEnabled;
    }

    /**
     * Loads on every resume; the presenter reuses its cached configuration when it has one, so a
     * refetch happens only after a save clears it.
     */
    @Override
    public void onResume() {
        super.onResume();

        setToolbarTitle(getString(R.string.lock_share_setting));
        ((ShareSettingPresenter) presenter).loadConfigure(lock);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public ShareSettingPresenter newPresenter() {
        return new ShareSettingPresenter();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // Arguments must carry a serializable "hik_lock"; without it the fragment fails at
        // creation, since every load and save uses its lock code.
        if (bundle == null) {
            throw new RuntimeException("bundle is null！");
        }

        lock = (HikLock) bundle.getSerializable("hik_lock");
        if (lock == null) {
            throw new RuntimeException("HikLock is null！");
        }
    }

    @Override
    public void showLimitNullTip() {
        ToastUtils.showShortToast(getActivity(), R.string.share_limit_null, false);
    }

    @Override
    public void showEndDateNullTip() {
        ToastUtils.showShortToast(getActivity(), R.string.end_valid_date_null, false);
    }

    @Override
    public void showSaveSuccess() {
        ToastUtils.showShortToast(getActivity(), R.string.set_lock_share_configuration_success, true);
    }

    @Override
    public void onShareOn() {
        // Turning sharing on needs no confirmation and sends the date and limit currently in the
        // fields, so empty fields are caught by the presenter's checks.
        saveShareConfig(true);
    }

    @Override
    public void confirmCloseShare() {

        // Sharing is turned off only when the user confirms.
        ConfirmDialog confirmDialog = new ConfirmDialog();
        confirmDialog.setButtonTexts(getString(R.string.cancel), getString(R.string.confirm));
        confirmDialog.setContent(getString(R.string.confirm_close_share));
        confirmDialog.setListener(new ConfirmDialog.ConfirmListener() {
            @Override
            public void onConfirm(boolean isConfirm) {
                if (isConfirm) {
                    saveShareConfig(false);
                }
            }
        });

        confirmDialog.show(getChildFragmentManager(), null);
    }

    /**
     * Reads both fields at call time, so values picked while sharing was off are the ones saved.
     */
    private void saveShareConfig(boolean shareState) {
        ((ShareSettingPresenter) presenter).saveConfigure(shareState, shareLimitTv.getText().toString().trim(), endValidDateTv.getText().toString().trim(), lock.getLockCode());
    }

    @Override
    public void openShareCode() {
        // Uses the activity's fragment manager to replace the content of ui_container, and the
        // back stack entry lets back return to the previous content.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        Bundle args = new Bundle();
        args.putString("lock_code", lock.getLockCode());
        ShareCodeFragment shareCodeFragment = new ShareCodeFragment();
        shareCodeFragment.setArguments(args);
        transaction.replace(R.id.ui_container, shareCodeFragment);
        transaction.addToBackStack(null);
        transaction.commit();
    }
}
