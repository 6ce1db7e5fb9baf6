/*
 * Stand-in for the maker's common library (com.hikvision.common), which no registry serves:
 * a TextView for label and value texts, set through setMText, where a missing value shows as
 * empty.
 */
package com.hikvision.common.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class ComposeTextView extends AppCompatTextView {

    public ComposeTextView(Context context) {
        super(context);
    }

    public ComposeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMText(String text) {
        setText(text == null ? "" : text);
    }
}
