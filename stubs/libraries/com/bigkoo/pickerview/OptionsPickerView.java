/*
 * Stand-in for Android-PickerView 3.2 (com.bigkoo.pickerview), which no registry serves: a
 * one-wheel options picker. setPicker gives the options (shown as their text, the first
 * selected); returnData hands the selected index to the OnOptionsSelectListener (the second and
 * third indexes, for the library's linked wheels, are always 0).
 */
package com.bigkoo.pickerview;

import android.content.Context;
import android.view.View;
import android.widget.NumberPicker;

import com.bigkoo.pickerview.listener.CustomListener;
import com.bigkoo.pickerview.view.BasePickerView;

import java.util.List;

public class OptionsPickerView<T> extends BasePickerView {

    public interface OnOptionsSelectListener {

        void onOptionsSelect(int options1, int options2, int options3, View v);
    }

    private final OnOptionsSelectListener optionsSelectListener;
    private final NumberPicker wheel;

    private OptionsPickerView(Builder builder) {
        super(builder.context, builder.layoutRes, builder.customListener,
                builder.outSideCancelable);
        optionsSelectListener = builder.optionsSelectListener;
        wheel = addWheel(false);
    }

    public void setPicker(List<T> optionsItems) {
        String[] names = new String[optionsItems.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = String.valueOf(optionsItems.get(i));
        }
        wheel.setDisplayedValues(null);
        wheel.setMinValue(0);
        wheel.setMaxValue(Math.max(0, names.length - 1));
        wheel.setDisplayedValues(names.length > 0 ? names : null);
        wheel.setValue(0);
    }

    /**
     * Hands the selected option's index to the OnOptionsSelectListener.
     */
    public void returnData() {
        if (optionsSelectListener != null) {
            // The view argument is always null here, where the library passes the view whose click
            // confirmed the choice.
            optionsSelectListener.onOptionsSelect(wheel.getValue(), 0, 0, null);
        }
    }

    public static class Builder {

        private final Context context;
        private final OnOptionsSelectListener optionsSelectListener;
        private int layoutRes;
        private CustomListener customListener;
        private boolean outSideCancelable = true;

        public Builder(Context context, OnOptionsSelectListener listener) {
            this.context = context;
            this.optionsSelectListener = listener;
        }

        public Builder setLayoutRes(int res, CustomListener customListener) {
            this.layoutRes = res;
            this.customListener = customListener;
            return this;
        }

        public Builder setOutSideCancelable(boolean cancelable) {
            this.outSideCancelable = cancelable;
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
        public Builder setContentTextSize(int textSize) {
            return this;
        }

        public <T> OptionsPickerView<T> build() {
            return new OptionsPickerView<>(this);
        }
    }
}
