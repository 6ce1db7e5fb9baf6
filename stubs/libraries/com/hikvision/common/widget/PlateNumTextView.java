/*
 * Stand-in for the maker's common library (com.hikvision.common), which no registry serves:
 * a one-line, centred TextView for a licence plate. A plate set as "浙A12345" shows the way
 * plates are written, "浙A·12345"; other text shows as it is.
 */
package com.hikvision.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;

public class PlateNumTextView extends AppCompatTextView {

    public PlateNumTextView(Context context) {
        this(context, null);
    }

    public PlateNumTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setMaxLines(1);
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        super.setText(withDot(text), type);
    }

    /**
     * A Chinese province character, a letter and more gets a middle dot after the letter.
     */
    private static CharSequence withDot(CharSequence text) {
        if (text == null || text.length() < 3) {
            return text;
        }
        char province = text.charAt(0);
        char city = text.charAt(1);
        if (province >= '\u4e00' && province <= '\u9fa5' && city >= 'A' && city <= 'Z'
                && text.charAt(2) != '·') {
            return text.subSequence(0, 2) + "·" + text.subSequence(2, text.length());
        }
        return text;
    }
}
