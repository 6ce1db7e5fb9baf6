/*
 * Stand-in for the maker's common library (com.hikvision.common), which no registry serves:
 * a GridView of plate numbers that is as tall as all its rows, for use inside scrolling
 * screens and list rows.
 */
package com.hikvision.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class PlateNoGridView extends GridView {

    public PlateNoGridView(Context context) {
        super(context);
    }

    public PlateNoGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec,
                MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }
}
