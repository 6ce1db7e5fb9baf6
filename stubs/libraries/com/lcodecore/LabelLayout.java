/*
 * Stand-in for the lcodecore LabelLayout library (com.lcodecore), which no registry serves:
 * a ViewGroup that shows one CheckBox per label (inflated from label_checkboxLayout, by default
 * view_label_common) and lays them out left to right in rows, wrapping to a new row when the
 * width is used up. Spacing between labels and rows, and an optional divider line between rows,
 * come from the label_* attributes (default style LabelLayoutDefault). Any number of labels may
 * be checked, or at most setMaxCheckCount of them (1 for a single choice); checking one more is
 * undone and reported through onBeyondMaxCheckCount. Every change of a label's checked state is
 * reported through OnCheckChangeListener.
 */
package com.lcodecore;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.lcodecore.label.R;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class LabelLayout extends ViewGroup {

    public interface OnCheckChangeListener {

        void onCheckChanged(ILabel label, boolean isChecked);

        void onBeyondMaxCheckCount();
    }

    /**
     * The attributes of R.styleable.LabelLayout, in the order of its LabelLayout_* indices. aapt
     * v1 must give attributes type id 0x01, so the ids that R.styleable.LabelLayout holds (type
     * 0x03) name no attribute in this build; the attributes are looked up by name instead, and
     * stubs/res/values/public.xml keeps their ids ascending in this order.
     */
    private static final String[] ATTR_NAMES = {"label_checkboxLayout", "label_dividerColor",
            "label_dividerHeight", "label_enableDivider", "label_horizontalSpacing",
            "label_verticalSpacing"};

    private final int checkboxLayoutId;
    private final int horizontalSpacing;
    private final int verticalSpacing;
    private final boolean enableDivider;
    private final Paint dividerPaint = new Paint();
    private final float dividerHeight;

    private final List<ILabel> labels = new ArrayList<>();
    private final Set<String> checkedIds = new HashSet<>();
    /** The top of each row after the first, where a divider is drawn. */
    private final List<Integer> rowTops = new ArrayList<>();
    private int maxCheckCount = Integer.MAX_VALUE;
    private OnCheckChangeListener checkListener;

    public LabelLayout(Context context) {
        this(context, null);
    }

    public LabelLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LabelLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray a = context.obtainStyledAttributes(attrs, attrIds(context), defStyleAttr,
                R.style.LabelLayoutDefault);
        try {
            checkboxLayoutId = a.getResourceId(R.styleable.LabelLayout_label_checkboxLayout,
                    R.layout.view_label_common);
            horizontalSpacing = a.getDimensionPixelSize(
                    R.styleable.LabelLayout_label_horizontalSpacing, dp(8));
            verticalSpacing = a.getDimensionPixelSize(
                    R.styleable.LabelLayout_label_verticalSpacing, dp(4));
            enableDivider = a.getBoolean(R.styleable.LabelLayout_label_enableDivider, false);
            dividerHeight = a.getDimension(R.styleable.LabelLayout_label_dividerHeight, dp(1));
            dividerPaint.setColor(a.getColor(R.styleable.LabelLayout_label_dividerColor,
                    0xFFECECEC));
        } finally {
            a.recycle();
        }
        setWillNotDraw(!enableDivider);
    }

    private static int[] attrIds(Context context) {
        Resources resources = context.getResources();
        int[] ids = new int[ATTR_NAMES.length];
        for (int i = 0; i < ids.length; i++) {
            ids[i] = resources.getIdentifier(ATTR_NAMES[i], "attr", context.getPackageName());
        }
        return ids;
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics());
    }

    /**
     * Replaces the shown labels with one unchecked CheckBox per label, in list order.
     */
    public void setLabels(List<? extends ILabel> newLabels) {
        removeAllViews();
        labels.clear();
        checkedIds.clear();
        if (newLabels == null) {
            return;
        }
        LayoutInflater inflater = LayoutInflater.from(getContext());
        for (final ILabel label : newLabels) {
            final CheckBox box = (CheckBox) inflater.inflate(checkboxLayoutId, this, false);
            box.setText(label.getName());
            box.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton button, boolean isChecked) {
                    onLabelCheckedChanged(box, label, isChecked);
                }
            });
            labels.add(label);
            addView(box);
        }
    }

    private void onLabelCheckedChanged(CheckBox box, ILabel label, boolean isChecked) {
        if (isChecked) {
            if (checkedIds.size() >= maxCheckCount) {
                // Unchecking calls back here with isChecked false; the label is not in the set,
                // so nothing more is reported.
                box.setChecked(false);
                if (checkListener != null) {
                    checkListener.onBeyondMaxCheckCount();
                }
                return;
            }
            checkedIds.add(label.getId());
        } else if (!checkedIds.remove(label.getId())) {
            return;
        }
        if (checkListener != null) {
            checkListener.onCheckChanged(label, isChecked);
        }
    }

    /**
     * At most this many labels may be checked at once; 1 makes a single choice.
     */
    public void setMaxCheckCount(int count) {
        maxCheckCount = count;
    }

    public int getCheckedLabelsCount() {
        return checkedIds.size();
    }

    /**
     * The ids of the checked labels, in the order the labels were set.
     */
    public List<String> getCheckedLabelIds() {
        List<String> ids = new ArrayList<>();
        for (ILabel label : labels) {
            if (checkedIds.contains(label.getId())) {
                ids.add(label.getId());
            }
        }
        return ids;
    }

    public void setOnCheckChangedListener(OnCheckChangeListener listener) {
        checkListener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        measureChildren(widthMeasureSpec, heightMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int maxRowWidth = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED
                ? Integer.MAX_VALUE : widthSize - getPaddingLeft() - getPaddingRight();
        int rowWidth = 0;
        int rowHeight = 0;
        int widest = 0;
        int height = 0;
        boolean firstRow = true;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            int w = child.getMeasuredWidth();
            if (rowWidth > 0 && rowWidth + horizontalSpacing + w > maxRowWidth) {
                height += rowHeight + (firstRow ? 0 : verticalSpacing);
                firstRow = false;
                rowWidth = 0;
                rowHeight = 0;
            }
            rowWidth += (rowWidth > 0 ? horizontalSpacing : 0) + w;
            rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
            widest = Math.max(widest, rowWidth);
        }
        if (rowWidth > 0) {
            height += rowHeight + (firstRow ? 0 : verticalSpacing);
        }
        int width = widest + getPaddingLeft() + getPaddingRight();
        height += getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int right = r - l - getPaddingRight();
        int x = getPaddingLeft();
        int y = getPaddingTop();
        int rowHeight = 0;
        rowTops.clear();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            if (x > getPaddingLeft() && x + w > right) {
                x = getPaddingLeft();
                y += rowHeight + verticalSpacing;
                rowHeight = 0;
                rowTops.add(y);
            }
            child.layout(x, y, x + w, y + h);
            x += w + horizontalSpacing;
            rowHeight = Math.max(rowHeight, h);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!enableDivider) {
            return;
        }
        // Each divider sits in the middle of the spacing above its row.
        for (int top : rowTops) {
            float middle = top - verticalSpacing / 2f;
            canvas.drawRect(0, middle - dividerHeight / 2, getWidth(), middle + dividerHeight / 2,
                    dividerPaint);
        }
    }
}
