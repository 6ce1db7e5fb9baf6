/*
 * Maps a plate type code to what is shown for it: a text color, a background drawable and a
 * localized name. It also formats a plate number for display. The lookups agree on the codes they
 * share; for example type 1 is white text on plate_bg_blue, named blue_plate.
 */
package com.hikvision.park.common.helper;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;

import com.hikvision.common.util.InspectionUtils;
import com.hikvision.park.zhoushan.R;

public class PlateUtils {

    public static int getPlateTextColor(Resources res, Integer type) {
        // Types 0, 1 and 3 get white text and 2, 4 and 5 get black. Any other code returns 0, and
        // a null type throws on unboxing.
        if (type == 1 || type == 3 || type == 0) {
            return res.getColor(android.R.color.white);
        } else if (type == 2 || type == 4 || type == 5) {
            return res.getColor(android.R.color.black);
        } else {
            return 0;
        }
    }

    /**
     * Only types 1, 2 and 5 have a background, and every other value returns 0 as the resource id.
     * A null type throws when the switch unboxes it.
     */
    public static int getPlateBackground(Integer type) {
        int resId = 0;
        switch (type) {
            case 1:
                resId = R.drawable.plate_bg_blue;
                break;
            case 2:
                resId = R.drawable.plate_bg_yellow;
                break;
            case 5:
                resId = R.drawable.plate_bg_new_energy;
                break;
        }
        return resId;
    }

    /**
     * Type -1 gives an empty string, while a code outside -1 to 5 gives null. The two "no name"
     * results differ.
     */
    public static String getPlateName(Context context, int type) {
        if (type == -1) {
            return "";
        }
        Resources res = context.getResources();
        int id = 0;
        if (type == 1) {
            id = R.string.blue_plate;
        } else if (type == 2) {
            id = R.string.yellow_plate;
        } else if (type == 3) {
            id = R.string.black_plate;
        } else if (type == 4) {
            id = R.string.white_plate;
        } else if (type == 5) {
            id = R.string.new_energy;
        } else if (type == 0) {
            id = R.string.other;
        } else {
            return null;
        }

        return res.getString(id);
    }

    /**
     * A number that passes InspectionUtils.isVehiclePlateNum gets a middle dot at index 2, so
     * ABCDEFG becomes AB·CDEFG. Empty input gives "" and other strings come back unchanged.
     */
    public static String formatPlateNo(String plateNo) {
        if (TextUtils.isEmpty(plateNo)) {
            return "";
        }
        if (InspectionUtils.isVehiclePlateNum(plateNo)) {
            StringBuilder sb = new StringBuilder(plateNo);
            sb.insert(2, "·");
            return sb.toString();
        } else {
            return plateNo;
        }
    }
}
