package com.statusbar.helper;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

/**
 * Stand-in for the status bar helper the app imports under three names (com.statusbar.helper,
 * com.ui.statusbar, com.util.statusbar); no such library is served. One class, through window
 * flags: a see-through status bar the content draws under, dark status bar icons for a light
 * screen, and a view moved down by the status bar's height so it clears the bar.
 * applyStatusBar and setup are the same operation: see-through bar with dark icons.
 */
public class StatusBarHelper {

    /** Marks a view already moved down, so a cached view is not moved twice. */
    private static final int TAG_KEY_OFFSET_DONE = -123;

    private StatusBarHelper() {
    }

    /**
     * Makes the status bar see-through, dimmed by alpha (0 to 255, 0 is fully clear), with the
     * content drawn under it, and moves offsetView (may be null) down by the bar's height.
     */
    public static void setTransparentForView(Activity activity, int alpha, View offsetView) {
        if (activity == null) {
            return;
        }
        drawUnderStatusBar(activity, Color.argb(Math.max(0, Math.min(255, alpha)), 0, 0, 0));
        if (offsetView == null || Boolean.TRUE.equals(offsetView.getTag(TAG_KEY_OFFSET_DONE))) {
            return;
        }
        int statusBarHeight = getStatusBarHeight(activity);
        ViewGroup.LayoutParams params = offsetView.getLayoutParams();
        if (params instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams) params).topMargin += statusBarHeight;
            offsetView.setLayoutParams(params);
        } else {
            offsetView.setPadding(offsetView.getPaddingLeft(), offsetView.getPaddingTop() + statusBarHeight,
                    offsetView.getPaddingRight(), offsetView.getPaddingBottom());
        }
        offsetView.setTag(TAG_KEY_OFFSET_DONE, Boolean.TRUE);
    }

    /** Dark status bar icons, for a light screen behind the bar (API 23 and up). */
    public static void setStatusBarStyle(Activity activity) {
        if (activity == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        View decorView = activity.getWindow().getDecorView();
        decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }

    /** A clear status bar over the content, with dark icons; the same as setup. */
    public static void applyStatusBar(Activity activity) {
        setup(activity);
    }

    /** A clear status bar over the content, with dark icons. */
    public static void setup(Activity activity) {
        if (activity == null) {
            return;
        }
        drawUnderStatusBar(activity, Color.TRANSPARENT);
        setStatusBarStyle(activity);
    }

    private static void drawUnderStatusBar(Activity activity, int statusBarColor) {
        Window window = activity.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(statusBarColor);
        View decorView = window.getDecorView();
        decorView.setSystemUiVisibility(decorView.getSystemUiVisibility()
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
    }

    private static int getStatusBarHeight(Activity activity) {
        int resourceId = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return resourceId > 0 ? activity.getResources().getDimensionPixelSize(resourceId) : 0;
    }
}
