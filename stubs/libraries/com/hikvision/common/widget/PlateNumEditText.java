/*
 * Stand-in for the maker's common library (com.hikvision.common), which no registry serves:
 * the field a plate number is typed into: one line of capitals, 7 characters long, or 8 once
 * showNewEnergyTypeEditText(true) makes room for a new energy vehicle's plate.
 */
package com.hikvision.common.widget;

import android.content.Context;
import android.text.InputFilter;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

public class PlateNumEditText extends AppCompatEditText {

    private static final int PLATE_LENGTH = 7;
    private static final int NEW_ENERGY_PLATE_LENGTH = 8;

    public PlateNumEditText(Context context) {
        this(context, null);
    }

    public PlateNumEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSingleLine(true);
        setMaxPlateLength(PLATE_LENGTH);
    }

    /**
     * With true the field takes 8 characters; with false 7, and a longer text is cut to 7.
     */
    public void showNewEnergyTypeEditText(boolean show) {
        setMaxPlateLength(show ? NEW_ENERGY_PLATE_LENGTH : PLATE_LENGTH);
    }

    private void setMaxPlateLength(int length) {
        setFilters(new InputFilter[]{new InputFilter.AllCaps(),
                new InputFilter.LengthFilter(length)});
        if (length() > length) {
            setText(getText().subSequence(0, length));
            setSelection(length);
        }
    }
}
