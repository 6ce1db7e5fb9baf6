/*
 * Lets the user file a complaint about one parking bill. Reading the arguments in shouldRefresh
 * makes the presenter fetch which complaint kinds the bill allows. showComplainSets then reveals
 * one checkbox row per allowed kind, and the checkboxes act as a single-choice group that sets
 * complainType. For the wrong-time kind, a date-time picker edits the entry and leave times and
 * checks their order against each other and against the moment the picker was built. It keeps both
 * the display text and the yyyyMMddHHmm strings that submit sends, along with the type and the
 * trimmed text, and a success callback closes the host activity.
 */
package com.hikvision.park.park.complain;

import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.bigkoo.pickerview.TimePickerView;
import com.bigkoo.pickerview.listener.CustomListener;
import com.cloud.api.bean.BillComplainInfo;
import com.hikvision.common.logging.Log4J;
import com.hikvision.common.util.EditCharFilter;
import com.hikvision.common.util.ToastUtils;
import com.hikvision.common.widget.AdvancedEditText;
import com.hikvision.park.common.analytics.AnalyticsUtils;
import com.hikvision.park.common.base.BaseMvpFragment;
import com.hikvision.park.common.base.BasePresenter;
import com.hikvision.park.zhoushan.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.apache.log4j.Logger;

public class BillComplainFragment extends BaseMvpFragment
        implements BillComplainContract.View {
    private static final Logger logger = Logger.getLogger(BillComplainFragment.class);

    private RelativeLayout complainLayout;
    private LinearLayout timeComplainLayout;
    private Button submitBtn;
    private TextView startTimeTv;
    private TextView leaveTimeTv;
    private RelativeLayout startEditLayout;
    private RelativeLayout leaveEditLayout;
    private RelativeLayout noParkingLayout;
    private CheckBox noParkingCb;
    private CheckBox timeComplainCb;
    private AdvancedEditText contentEt;
    private TimePickerView timePicker;
    /**
     * Taken from the "unique_id" argument in shouldRefresh and handed to the presenter, which
     * keeps its own copy for later calls.
     */
    private String uniqueId;

    /**
     * Entry and leave times in yyyyMMddHHmm form, exactly as sent on submit. Each stays null until
     * a non-empty server time is parsed or the user picks a time.
     */
    private String startTimeParam;
    private String endTimeParam;

    /**
     * Parsed entry and leave times that set where the picker opens and drive its order checks. An
     * empty server time becomes the current time, and an unparseable one becomes null.
     */
    private Date startDate;
    private Date endDate;

    // 1: 停车时间有误, 2: 无本次停车
    private int complainType = 2;

    // 1: 选择进场时间, 2: 选择离场时间
    private int pickerMode = 1;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout
                .fragment_bill_complain, container, false);
        // Every complaint section starts hidden, and showComplainSets reveals only the kinds the
        // server allows.
        complainLayout = root.findViewById(R.id.complain_layout);
        complainLayout.setVisibility(View.GONE);
        TextView titleTv = root.findViewById(R.id.complain_title_tv);
        titleTv.setText(R.string.choose_complain);
        leaveTimeTv = root.findViewById(R.id.park_leave_time_value_tv);
        startTimeTv = root.findViewById(R.id.park_start_time_value_tv);
        submitBtn = root.findViewById(R.id.submit_btn);
        contentEt = root.findViewById(R.id.complain_content_et);
        contentEt.setFilters(new InputFilter[]{new EditCharFilter()});
        submitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Records the chosen kind for analytics and then submits. Both time strings are
                // sent whatever the kind, and either may be null when no time was loaded or
                // picked.
                AnalyticsUtils.onCountEvent(getActivity(), "bill_complain_action",
                        complainType == 1 ? "停车时间有误" : "无本次停车\ufa08为");
                ((BillComplainPresenter) presenter).submitComplain(complainType, startTimeParam, endTimeParam,
                        contentEt.getText().toString().trim());
            }
        });

        // One Calendar is shared by both tap handlers below and only serves to give the picker its
        // starting position.
        final Calendar calendar = Calendar.getInstance();
        startEditLayout = root.findViewById(R.id.park_start_edit_rl);
        startEditLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Does nothing until showTimeComplain has built the picker, and ignores taps while
                // it is open. pickerMode tells onTimeSelect which of the two times is being
                // edited.
                if (timePicker != null && !timePicker.isShowing()) {
                    calendar.setTime(startDate != null ? startDate : new Date());
                    timePicker.setDate(calendar);
                    pickerMode = 1;
                    timePicker.show();
                }
            }
        });
        leaveEditLayout = root.findViewById(R.id.park_leave_edit_rl);
        leaveEditLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (timePicker != null && !timePicker.isShowing()) {
                    // Opens on the current leave time, else on the entry time, else on now.
                    calendar.setTime(endDate != null ? endDate : startDate != null ? startDate : new Date());
                    timePicker.setDate(calendar);
                    pickerMode = 2;
                    timePicker.show();
                }
            }
        });
        // Both time edit rows stay hidden until the time checkbox is checked.
        leaveEditLayout.setVisibility(View.GONE);
        startEditLayout.setVisibility(View.GONE);

        timeComplainCb = root.findViewById(R.id.complain_time_chk);
        noParkingCb = root.findViewById(R.id.no_parking_cb);

        timeComplainLayout = root.findViewById(R.id.complain_time_layout);
        noParkingLayout = root.findViewById(R.id.no_parking_layout);

        timeComplainLayout.setVisibility(View.GONE);
        noParkingLayout.setVisibility(View.GONE);
        return root;
    }

    /**
     * 格式化时间
     *
     * @param date   日期
     * @param format 日期格式
     */
    private String formatDate(Date date, String format) {
        // Builds a new formatter on each call, using the default locale. For example, 9:05 in the
        // morning becomes "0905" at the end of the compact yyyyMMddHHmm form.
        SimpleDateFormat df = new SimpleDateFormat(format);
        return df.format(date);
    }

    /**
     * Empty or null input gives the current time, not null. A string the pattern cannot read is
     * logged and gives null, so callers must handle both outcomes.
     */
    private Date parseDate(String date, String format) {
        if (TextUtils.isEmpty(date)) {
            return new Date();
        }
        SimpleDateFormat df = new SimpleDateFormat(format);
        Date tmp = null;
        try {
            tmp = df.parse(date);
        } catch (ParseException e) {
            logger.fatal(Log4J.getErrorInfoFromException(e));
        }
        return tmp;
    }

    public BillComplainPresenter createBillComplainPresenter() {
        return new BillComplainPresenter();
    }

    public void showTimeComplain(BillComplainInfo complainSets) {
        complainLayout.setVisibility(View.VISIBLE);
        timeComplainLayout.setVisibility(View.VISIBLE);
        String sDate = complainSets.getParkStartTime();
        String lDate = complainSets.getParkEndTime();
        // For an empty server time these hold the current time rather than null, so later order
        // checks compare against that moment.
        startDate = parseDate(sDate, "yyyy-MM-dd HH:mm");
        endDate = parseDate(lDate, "yyyy-MM-dd HH:mm");
        // 添加选择时间控件
        initTimePicker(startDate);
        startTimeTv.setText(TextUtils.isEmpty(sDate) ? "" : sDate);
        leaveTimeTv.setText(TextUtils.isEmpty(lDate) ? "" : lDate);
        submitBtn.setVisibility(View.VISIBLE);
        leaveEditLayout.setClickable(true);
        startEditLayout.setClickable(true);
        // The param strings are filled only for non-empty, parsable server times. Otherwise they
        // keep their value until the user picks a time.
        if (!TextUtils.isEmpty(sDate) && startDate != null) {
            startTimeParam = formatDate(startDate, "yyyyMMddHHmm");
        }
        if (!TextUtils.isEmpty(lDate) && endDate != null) {
            endTimeParam = formatDate(endDate, "yyyyMMddHHmm");
        }
    }

    /**
     * Builds the picker. Its selectable range runs from sDate, or from 00:00 on 1 January of the
     * previous year when sDate is null, up to the minute of building; the picker first opens at
     * that upper bound.
     */
    private void initTimePicker(Date sDate) {
        Calendar currentCalendar = Calendar.getInstance();
        Calendar startCalendar;
        if (sDate != null) {
            startCalendar = (Calendar) currentCalendar.clone();
            startCalendar.setTime(sDate);
        } else {
            startCalendar = (Calendar) currentCalendar.clone();
            startCalendar.set(currentCalendar.get(Calendar.YEAR) - 1, 0, 1, 0, 0);
        }
        // The current year, month, day, hour and minute are set again on a clone, so the bound
        // equals the moment of building. It is also the latest time onTimeSelect accepts.
        final Calendar endCalendar = (Calendar) currentCalendar.clone();
        endCalendar.set(currentCalendar.get(Calendar.YEAR),
                currentCalendar.get(Calendar.MONTH),
                currentCalendar.get(Calendar.DAY_OF_MONTH),
                currentCalendar.get(Calendar.HOUR_OF_DAY),
                currentCalendar.get(Calendar.MINUTE));
        timePicker = new TimePickerView.Builder(getActivity(), new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                // Each invalid choice shows a toast and returns before dismiss, so the picker
                // stays open for another try.
                if (pickerMode == 1) {
                    if (endDate != null) {
                        // The entry time may equal the leave time but not come after it.
                        if (date.after(endDate)) {
                            ToastUtils.showShortToast(getActivity(), R.string.park_in_time_not_after_park_out_time_choose_in_time, false);
                            return;
                        }
                    }
                    // Compared with the cap fixed when the picker was built, not with the moment
                    // of selection.
                    if (date.after(endCalendar.getTime())) {
                        ToastUtils.showShortToast(getActivity(), R.string.park_in_time_after_current_time_choose_in_time, false);
                        return;
                    }
                    // 进场时间
                    startTimeParam = formatDate(date, "yyyyMMddHHmm");
                    startTimeTv.setText(formatDate(date, "yyyy-MM-dd HH:mm"));
                    startDate = date;
                } else {
                    // The leave time must be strictly after the entry time. With an entry of
                    // 10:00, a leave of 10:00 is rejected and 10:01 is accepted.
                    if (startDate == null) {
                        logger.error("Park start date is null");
                        return;
                    }
                    if (!date.after(startDate)) {
                        ToastUtils.showShortToast(getActivity(), R.string.park_in_time_not_after_park_out_time_choose_out_time, false);
                        return;
                    }
                    if (date.after(endCalendar.getTime())) {
                        ToastUtils.showShortToast(getActivity(), R.string.park_in_time_after_current_time_choose_out_time, false);
                        return;
                    }
                    // 离场时间
                    endTimeParam = formatDate(date, "yyyyMMddHHmm");
                    leaveTimeTv.setText(formatDate(date, "yyyy-MM-dd HH:mm"));
                    endDate = date;
                }
                // Reached only after a valid choice has been stored in both the text and the param
                // string.
                timePicker.dismiss();
            }
        }).setDate(endCalendar)
                .setRangDate(startCalendar, endCalendar)
                .setLayoutRes(R.layout.pickerview_year_month_day_layout,
                        new CustomListener() {
                            @Override
                            public void customLayout(View v) {
                                final TextView confirmBtn = (TextView) v.findViewById(R.id.confirm_btn);
                                TextView cancelBtn = (TextView) v.findViewById(R.id.cancel_btn);
                                confirmBtn.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        // returnData hands the current wheel value to onTimeSelect
                                        // above, which decides whether the picker closes.
                                        timePicker.returnData();
                                    }
                                });
                                cancelBtn.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        timePicker.dismiss();
                                    }
                                });
                            }
                        })
                .setType(new boolean[]{true, true, true, true, true, false})
                .isCyclic(true)
                .isCenterLabel(false)
                .setBackgroundId(0)
                .setContentSize(18)
                .setOutSideCancelable(false)
                .build();
    }

    public void showNoParkingComplain(BillComplainInfo complainSets) {
        // 显示元素
        complainLayout.setVisibility(View.VISIBLE);
        // Shows the no-parking row and the submit button; the kind itself is selected through its
        // checkbox in showComplainSets.
        noParkingLayout.setVisibility(View.VISIBLE);
        submitBtn.setVisibility(View.VISIBLE);
    }

    @Override
    public boolean shouldRefresh() {
        // Expects the activity to have set the arguments. park_id falls back to 0 when absent.
        // Each call starts a fresh bill load and returns false.
        Bundle bundle = getArguments();
        Integer parkId = bundle.getInt("park_id", 0);
        uniqueId = bundle.getString("unique_id");
        ((BillComplainPresenter) presenter).setParamsAndLoad(uniqueId, parkId);
        return false;
    }

    /**
     * Must run before any box is checked in showComplainSets, so the first check already sets
     * complainType and the time rows. Only checking a box sets the type; unchecking comes from
     * uncheckOthers, and for the time box it also hides the edit rows.
     */
    private void bindCheckListeners(final List<CheckBox> checkBoxes) {
        noParkingCb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                if (checked) {
                    // 无本次停车
                    complainType = 2;
                    uncheckOthers(checkBoxes, noParkingCb);
                }
            }
        });

        timeComplainCb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                if (checked) {
                    // 停车时间有误
                    complainType = 1;
                    leaveEditLayout.setVisibility(View.VISIBLE);
                    startEditLayout.setVisibility(View.VISIBLE);
                    uncheckOthers(checkBoxes, timeComplainCb);
                } else {
                    leaveEditLayout.setVisibility(View.GONE);
                    startEditLayout.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Makes the boxes behave like radio buttons. The newly checked box becomes unclickable so it
     * cannot be unchecked directly, and the other checked box is cleared and made clickable again.
     * Stopping at the first match is enough because the list holds at most two boxes.
     */
    private void uncheckOthers(List<CheckBox> checkBoxes, CheckBox checkBox) {
        checkBox.setClickable(false);
        for (int i = 0; i < checkBoxes.size(); i++) {
            if (checkBoxes.get(i) != checkBox && checkBoxes.get(i).isChecked()) {
                checkBoxes.get(i).setChecked(false);
                checkBoxes.get(i).setClickable(true);
                break;
            }
        }
    }

    /**
     * Matches whole comma-separated items exactly. For "1,2" both 1 and 2 match, while "12"
     * matches neither, and "1, 2" fails for 2 because of the space.
     */
    private boolean containsComplainType(String sets, int type) {
        String[] tmp = sets.split(",");
        for (String str : tmp) {
            if (TextUtils.equals(str, String.valueOf(type))) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void showComplainSets(BillComplainInfo complainSets) {
        // The order sets the default: no-parking is added first, so when both kinds are allowed it
        // is the one checked at start.
        List<CheckBox> checkBoxes = new ArrayList<>();
        if (containsComplainType(complainSets.getComplainSets(), 2)) {
            checkBoxes.add(noParkingCb);
            showNoParkingComplain(complainSets);
        }
        if (containsComplainType(complainSets.getComplainSets(), 1)) {
            checkBoxes.add(timeComplainCb);
            showTimeComplain(complainSets);
        }
        // When no kind is allowed, nothing is checked and every section stays hidden.
        if (checkBoxes.isEmpty()) {
            return;
        }
        bindCheckListeners(checkBoxes);
        // Checking fires the listener bound just above, which sets complainType and, for the time
        // box, shows its edit rows.
        checkBoxes.get(0).setChecked(true);
        checkBoxes.get(0).setClickable(false);
    }

    @Override
    public void showCannotComplain() {
        ToastUtils.showShortToast(getActivity(), R.string.cannot_complain, false);
    }

    @Override
    public void onComplainSubmitted() {
        ToastUtils.showShortToast(getActivity(), R.string.complain_submit_success, true);
        // The host activity closes only after the server confirms the complaint.
        getActivity().finish();
    }

    @Override
    public BasePresenter createPresenter() {
        return createBillComplainPresenter();
    }

    @Override
    public void onResume() {
        super.onResume();
        setToolbarTitle(getString(R.string.bill_complain));
    }
}
