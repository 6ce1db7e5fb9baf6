/*
 * Stand-in for the maker's common library (com.hikvision.common), which no registry serves:
 * a one-line TextView whose text shrinks until it fits its width (down to a third of the size
 * the layout gives), such as a plate number or a coupon value on a card.
 */
package com.hikvision.common.widget;

import android.content.Context;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.appcompat.widget.AppCompatTextView;

public class AutoScalingTextView extends AppCompatTextView {

    private final float maxTextSize;

    public AutoScalingTextView(Context context) {
        this(context, null);
    }

    public AutoScalingTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        maxTextSize = getTextSize();
        setMaxLines(1);
    }

    /**
     * Shows the text at the largest size up to the layout's that fits the width.
     */
    public void setScalingText(String text) {
        setText(text);
        fit(getWidth());
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (w != oldw) {
            fit(w);
        }
    }

    private void fit(int width) {
        int available = width - getCompoundPaddingLeft() - getCompoundPaddingRight();
        if (available <= 0) {
            return;
        }
        String text = getText().toString();
        TextPaint paint = new TextPaint(getPaint());
        float size = maxTextSize;
        float minSize = maxTextSize / 3;
        paint.setTextSize(size);
        while (size > minSize && paint.measureText(text) > available) {
            size -= 1;
            paint.setTextSize(size);
        }
        setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
    }
}
