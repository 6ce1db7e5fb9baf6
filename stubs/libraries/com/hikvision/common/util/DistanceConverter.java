/*
 * Stand-in for the maker's common library (com.hikvision.common), which no registry serves:
 * a distance in metres as text, in metres below 1 km and in kilometres from there.
 */
package com.hikvision.common.util;

import android.content.res.Resources;

import com.hikvision.common.R;

public class DistanceConverter {

    private DistanceConverter() {
    }

    /**
     * 350 gives "350m", 1234 gives "1.2km"; null gives "".
     */
    public static String m2km(Resources resources, Number meters) {
        if (meters == null) {
            return "";
        }
        double m = meters.doubleValue();
        if (m < 1000) {
            return resources.getString(R.string.common_distance_m, Math.round(m));
        }
        return resources.getString(R.string.common_distance_km, m / 1000);
    }
}
