/*
 * Stand-in for Android-PickerView 3.2 (com.bigkoo.pickerview), which no registry serves: a date
 * and time picker. It shows one wheel for each of year, month, day, hour, minute and second that
 * setType turns on, starting at setDate (default now) and kept within setRangDate; the fields
 * without a wheel keep the values of that date. returnData hands the chosen date to the
 * OnTimeSelectListener.
 */
package com.bigkoo.pickerview;

import android.content.Context;
import android.view.View;
import android.widget.NumberPicker;

import com.bigkoo.pickerview.listener.CustomListener;
import com.bigkoo.pickerview.view.BasePickerView;

import java.util.Calendar;
import java.util.Date;

public class TimePickerView extends BasePickerView {

    public interface OnTimeSelectListener {

        void onTimeSelect(Date date, View v);
    }

    /** The Calendar fields of the wheels, in setType's order. */
    private static final int[] FIELDS = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH,
            Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND};

    private final OnTimeSelectListener timeSelectListener;
    private final Calendar selected = Calendar.getInstance();
    private final Calendar start;
    private final Calendar end;
    private final NumberPicker[] wheels = new NumberPicker[FIELDS.length];

    private TimePickerView(Builder builder) {
        super(builder.context, builder.layoutRes, builder.customListener,
                builder.outSideCancelable);
        timeSelectListener = builder.timeSelectListener;
        start = builder.startDate;
        end = builder.endDate;
        for (int i = 0; i < FIELDS.length; i++) {
            if (builder.type[i]) {
                final int field = FIELDS[i];
                wheels[i] = addWheel(builder.cyclic);
                wheels[i].setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                    @Override
                    public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                        onWheelChanged(field, newVal);
                    }
                });
            }
        }
        setDate(builder.date);
    }

    /**
     * Turns the wheels to this date, or to now when it is null.
     */
    public void setDate(Calendar date) {
        selected.setTimeInMillis(date != null ? date.getTimeInMillis()
                : System.currentTimeMillis());
        refreshWheels();
    }

    /**
     * Hands the date the wheels show to the OnTimeSelectListener.
     */
    public void returnData() {
        if (timeSelectListener != null) {
            // The view argument is always null here, where the library passes the view whose click
            // confirmed the choice.
            timeSelectListener.onTimeSelect(selected.getTime(), null);
        }
    }

    private void onWheelChanged(int field, int value) {
        int day = selected.get(Calendar.DAY_OF_MONTH);
        // A shorter month keeps the day within it: 31 January turned to February becomes its last
        // day.
        selected.set(Calendar.DAY_OF_MONTH, 1);
        selected.set(field, field == Calendar.MONTH ? value - 1 : value);
        if (field != Calendar.DAY_OF_MONTH) {
            selected.set(Calendar.DAY_OF_MONTH,
                    Math.min(day, selected.getActualMaximum(Calendar.DAY_OF_MONTH)));
        }
        refreshWheels();
    }

    /**
     * Keeps the date within the range and gives each wheel the values allowed under the fields
     * above it: the start's value is the lowest only while all the fields above equal the start's.
     */
    private void refreshWheels() {
        if (start != null && selected.before(start)) {
            selected.setTimeInMillis(start.getTimeInMillis());
        }
        if (end != null && selected.after(end) && (start == null || !end.before(start))) {
            selected.setTimeInMillis(end.getTimeInMillis());
        }
        boolean atStart = start != null;
        boolean atEnd = end != null;
        for (int i = 0; i < FIELDS.length; i++) {
            int field = FIELDS[i];
            int min = atStart ? start.get(field) : selected.getActualMinimum(field);
            int max = atEnd ? end.get(field) : selected.getActualMaximum(field);
            if (field == Calendar.YEAR) {
                // Without a range, the year wheel runs 100 years either side of the selected year,
                // where the library's default span is fixed at 1900 to 2100.
                min = atStart ? min : selected.get(field) - 100;
                max = atEnd ? max : selected.get(field) + 100;
            }
            max = Math.max(min, max);
            int value = selected.get(field);
            atStart = atStart && value == min;
            atEnd = atEnd && value == max;
            int shift = field == Calendar.MONTH ? 1 : 0;
            if (wheels[i] != null) {
                wheels[i].setMinValue(min + shift);
                wheels[i].setMaxValue(max + shift);
                wheels[i].setValue(value + shift);
            }
        }
    }

    public static class Builder {

        private final Context context;
        private final OnTimeSelectListener timeSelectListener;
        private boolean[] type = {true, true, true, true, true, true};
        private Calendar date;
        private Calendar startDate;
        private Calendar endDate;
        private int layoutRes;
        private CustomListener customListener;
        private boolean cyclic;
        private boolean outSideCancelable = true;

        public Builder(Context context, OnTimeSelectListener listener) {
            this.context = context;
            this.timeSelectListener = listener;
        }

        /**
         * Which of year, month, day, hour, minute and second get a wheel.
         */
        public Builder setType(boolean[] type) {
            this.type = type;
            return this;
        }

        public Builder setDate(Calendar date) {
            this.date = date;
            return this;
        }

        public Builder setRangDate(Calendar startDate, Calendar endDate) {
            this.startDate = startDate;
            this.endDate = endDate;
            return this;
        }

        public Builder setLayoutRes(int res, CustomListener customListener) {
            this.layoutRes = res;
            this.customListener = customListener;
            return this;
        }

        /**
         * Whether the wheels wrap around from their last value to their first.
         */
        public Builder isCyclic(boolean cyclic) {
            this.cyclic = cyclic;
            return this;
        }

        public Builder setOutSideCancelable(boolean cancelable) {
            this.outSideCancelable = cancelable;
            return this;
        }

        /**
         * Ignored in this stub; in the library it shows the unit label only on the centre row.
         */
        public Builder isCenterLabel(boolean isCenterLabel) {
            return this;
        }

        /**
         * Ignored in this stub; the library uses it as the background colour behind the picker.
         */
        public Builder setBackgroundId(int backgroundId) {
            return this;
        }

        /**
         * Ignored in this stub; the library sets the wheel text size from it.
         */
        public Builder setContentSize(int contentSize) {
            return this;
        }

        public TimePickerView build() {
            return new TimePickerView(this);
        }
    }
}
