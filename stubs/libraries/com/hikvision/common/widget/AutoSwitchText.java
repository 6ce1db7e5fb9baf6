/*
 * Stand-in for the maker's common library (com.hikvision.common), which no registry serves:
 * a one-line text banner that shows a list of texts in turn, each sliding up into view and
 * staying for a while. A tap reports the position of the text shown.
 */
package com.hikvision.common.widget;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import java.util.ArrayList;
import java.util.List;

public class AutoSwitchText extends TextSwitcher implements ViewSwitcher.ViewFactory {

    public interface OnItemClickListener {

        void onItemClick(int position);
    }

    private final List<CharSequence> texts = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable switchToNext = new Runnable() {
        @Override
        public void run() {
            if (texts.size() > 1) {
                position = (position + 1) % texts.size();
                setText(texts.get(position));
                handler.postDelayed(this, stillTime);
            }
        }
    };

    private int position = -1;
    private float textSizeSp = 16;
    private int textPadding;
    private int textColor = Color.BLACK;
    private long stillTime = 3000;
    private OnItemClickListener itemClickListener;

    public AutoSwitchText(Context context) {
        this(context, null);
    }

    public AutoSwitchText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFactory(this);
        setAnimTime(300);
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null && position >= 0 && position < texts.size()) {
                    itemClickListener.onItemClick(position);
                }
            }
        });
    }

    @Override
    public View makeView() {
        TextView textView = new TextView(getContext());
        textView.setGravity(Gravity.CENTER_VERTICAL | Gravity.START);
        textView.setMaxLines(1);
        textView.setEllipsize(TextUtils.TruncateAt.END);
        textView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT));
        style(textView);
        return textView;
    }

    private void style(TextView textView) {
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSizeSp);
        textView.setPadding(textPadding, textPadding, textPadding, textPadding);
        textView.setTextColor(textColor);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    /**
     * Text size in sp, padding in pixels and the colour of the texts.
     */
    public void setText(int textSize, int padding, int color) {
        textSizeSp = textSize;
        textPadding = padding;
        textColor = color;
        for (int i = 0; i < getChildCount(); i++) {
            style((TextView) getChildAt(i));
        }
    }

    /**
     * How long a text takes to slide in, in milliseconds.
     */
    public void setAnimTime(int millis) {
        Animation in = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 1,
                Animation.RELATIVE_TO_SELF, 0);
        in.setDuration(millis);
        Animation out = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, -1);
        out.setDuration(millis);
        setInAnimation(in);
        setOutAnimation(out);
    }

    /**
     * How long each text stays, in milliseconds.
     */
    public void setTextStillTime(int millis) {
        stillTime = millis;
    }

    /**
     * Replaces the texts and shows the first at once.
     */
    public void setTextList(List<CharSequence> textList) {
        texts.clear();
        if (textList != null) {
            texts.addAll(textList);
        }
        position = texts.isEmpty() ? -1 : 0;
        setCurrentText(texts.isEmpty() ? "" : texts.get(0));
    }

    /**
     * Starts switching texts, when there are at least two; calling it again restarts the wait.
     */
    public void startAutoScroll() {
        handler.removeCallbacks(switchToNext);
        if (texts.size() > 1) {
            handler.postDelayed(switchToNext, stillTime);
        }
    }

    public void stopAutoScroll() {
        handler.removeCallbacks(switchToNext);
    }

    @Override
    protected void onDetachedFromWindow() {
        stopAutoScroll();
        super.onDetachedFromWindow();
    }
}
