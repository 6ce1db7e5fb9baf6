/*
 * Stand-in for the maker's common library (com.hikvision.common), which no registry serves:
 * dp and sp sizes in pixels of the device's screen.
 */
package com.hikvision.common.util;

import android.content.res.Resources;

public class DensityUtils {

    private DensityUtils() {
    }

    public static int dp2px(Resources resources, float dp) {
        return Math.round(dp * resources.getDisplayMetrics().density);
    }

    public static int sp2px(Resources resources, float sp) {
        return Math.round(sp * resources.getDisplayMetrics().scaledDensity);
    }
}
