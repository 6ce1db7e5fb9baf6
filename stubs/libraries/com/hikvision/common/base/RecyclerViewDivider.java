/*
 * Stand-in for the maker's common library (com.hikvision.common), which no registry serves:
 * a divider for RecyclerView rows. LinearLayoutManager.HORIZONTAL (0) draws a line under each
 * row, as lists scrolling up and down need; LinearLayoutManager.VERTICAL (1) draws a line at the
 * right of each item. A height of 0 uses the theme's android:listDivider at its own height;
 * otherwise the divider is dividerHeight pixels of dividerColor (0 gives a transparent gap).
 */
package com.hikvision.common.base;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class RecyclerViewDivider extends RecyclerView.ItemDecoration {

    private final int orientation;
    private final Drawable divider;
    private final int dividerSize;

    public RecyclerViewDivider(Context context, int orientation, int dividerHeight,
                               int dividerColor) {
        if (orientation != LinearLayoutManager.HORIZONTAL
                && orientation != LinearLayoutManager.VERTICAL) {
            throw new IllegalArgumentException("Unknown orientation " + orientation);
        }
        this.orientation = orientation;
        if (dividerHeight > 0) {
            divider = new ColorDrawable(dividerColor);
            dividerSize = dividerHeight;
        } else {
            TypedArray a = context.obtainStyledAttributes(new int[]{android.R.attr.listDivider});
            Drawable themeDivider = a.getDrawable(0);
            a.recycle();
            divider = themeDivider;
            int intrinsic = themeDivider == null ? -1
                    : orientation == LinearLayoutManager.HORIZONTAL
                    ? themeDivider.getIntrinsicHeight() : themeDivider.getIntrinsicWidth();
            dividerSize = intrinsic > 0 ? intrinsic : 1;
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent,
                               RecyclerView.State state) {
        if (orientation == LinearLayoutManager.HORIZONTAL) {
            outRect.set(0, 0, 0, dividerSize);
        } else {
            outRect.set(0, 0, dividerSize, 0);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        if (divider == null) {
            return;
        }
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) child.getLayoutParams();
            if (orientation == LinearLayoutManager.HORIZONTAL) {
                int top = child.getBottom() + lp.bottomMargin + Math.round(child.getTranslationY());
                divider.setBounds(parent.getPaddingLeft(), top,
                        parent.getWidth() - parent.getPaddingRight(), top + dividerSize);
            } else {
                int left = child.getRight() + lp.rightMargin + Math.round(child.getTranslationX());
                divider.setBounds(left, child.getTop() - lp.topMargin, left + dividerSize,
                        child.getBottom() + lp.bottomMargin);
            }
            divider.draw(c);
        }
    }
}
