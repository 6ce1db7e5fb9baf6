/*
 * Stand-in for the maker's common library (com.hikvision.common), which no registry serves:
 * shows a toast, short or, when asked, long.
 */
package com.hikvision.common.util;

import android.content.Context;
import android.widget.Toast;

public class ToastUtils {

    private ToastUtils() {
    }

    /**
     * Nothing is shown without a context, as from a fragment that has left its activity.
     */
    public static void showShortToast(Context context, String text, boolean longDuration) {
        if (context == null) {
            return;
        }
        Toast.makeText(context.getApplicationContext(), text,
                longDuration ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
    }

    public static void showShortToast(Context context, int textResId, boolean longDuration) {
        if (context == null) {
            return;
        }
        showShortToast(context, context.getString(textResId), longDuration);
    }
}
