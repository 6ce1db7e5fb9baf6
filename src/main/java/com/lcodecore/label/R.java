package com.lcodecore.label;

public final class R {
    public static final class layout {
        public static final int view_label_common = 2131427697;
    }
    
    public static final class style {
        public static final int LabelLayoutDefault = 2131755248;
    }
    
    public static final class styleable {
        public static final int[] LabelLayout = new int[] {
            2130903435,
            2130903436,
            2130903437,
            2130903438,
            2130903439,
            2130903440
        };
        public static final int LabelLayout_label_checkboxLayout = 0;
        public static final int LabelLayout_label_dividerColor = 1;
        public static final int LabelLayout_label_dividerHeight = 2;
        public static final int LabelLayout_label_enableDivider = 3;
        public static final int LabelLayout_label_horizontalSpacing = 4;
        public static final int LabelLayout_label_verticalSpacing = 5;
    }
}
