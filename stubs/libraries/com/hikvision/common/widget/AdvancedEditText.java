/*
 * Stand-in for the maker's common library (com.hikvision.common), which no registry serves:
 * an EditText with a clear button at its end. The button shows while the field has text and
 * has the focus or is activated (callers activate a field once its input is long enough), and a
 * tap on it empties the field. The layout's end drawable, if any, is the button; otherwise a
 * plain grey dot.
 */
package com.hikvision.common.widget;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.core.content.ContextCompat;

import com.hikvision.common.R;

public class AdvancedEditText extends AppCompatEditText {

    private Drawable clearDrawable;

    public AdvancedEditText(Context context) {
        super(context);
        init();
    }

    public AdvancedEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public AdvancedEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        Drawable end = getCompoundDrawables()[2];
        clearDrawable = end != null ? end
                : ContextCompat.getDrawable(getContext(), R.drawable.common_clear);
        if (clearDrawable != null) {
            clearDrawable.setBounds(0, 0, clearDrawable.getIntrinsicWidth(),
                    clearDrawable.getIntrinsicHeight());
        }
        updateClearButton();
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore,
                                 int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        updateClearButton();
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        updateClearButton();
    }

    @Override
    public void setActivated(boolean activated) {
        super.setActivated(activated);
        updateClearButton();
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        updateClearButton();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (isClearButtonShown() && event.getAction() == MotionEvent.ACTION_UP
                && event.getX() >= getWidth() - getPaddingRight()
                - clearDrawable.getBounds().width()) {
            setText("");
            return true;
        }
        return super.onTouchEvent(event);
    }

    private boolean isClearButtonShown() {
        return clearDrawable != null && getCompoundDrawables()[2] == clearDrawable;
    }

    private void updateClearButton() {
        // TextView's constructor sets the text before this class has its drawable.
        if (clearDrawable == null) {
            return;
        }
        boolean show = isEnabled() && length() > 0 && (isFocused() || isActivated());
        Drawable[] drawables = getCompoundDrawables();
        if ((drawables[2] == clearDrawable) != show) {
            setCompoundDrawables(drawables[0], drawables[1], show ? clearDrawable : null,
                    drawables[3]);
        }
    }
}
