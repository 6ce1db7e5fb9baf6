/*
 * Stand-in for the maker's common library (com.hikvision.common), which no registry serves:
 * tells when the system keyboard opens or closes over an activity, from the change in the
 * height of the window's visible part.
 */
package com.hikvision.common.util;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

public class SoftKeyBoardListener {

    /** Smaller changes of the visible height (a status or navigation bar) are not a keyboard. */
    private static final int MIN_KEYBOARD_HEIGHT_PX = 200;

    public interface OnSoftKeyBoardChangeListener {

        void keyBoardShow(int height);

        void keyBoardHide(int height);
    }

    private final View rootView;
    private final OnSoftKeyBoardChangeListener listener;
    private int visibleHeight;

    private SoftKeyBoardListener(Activity activity, OnSoftKeyBoardChangeListener listener) {
        this.rootView = activity.getWindow().getDecorView();
        this.listener = listener;
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        onLayout();
                    }
                });
    }

    /**
     * Listens for as long as the activity's window lives. The listener gets the keyboard's
     * height in pixels.
     */
    public static void setListener(Activity activity, OnSoftKeyBoardChangeListener listener) {
        new SoftKeyBoardListener(activity, listener);
    }

    private void onLayout() {
        Rect r = new Rect();
        rootView.getWindowVisibleDisplayFrame(r);
        int height = r.height();
        if (visibleHeight == 0) {
            visibleHeight = height;
            return;
        }
        int change = visibleHeight - height;
        if (change > MIN_KEYBOARD_HEIGHT_PX) {
            listener.keyBoardShow(change);
            visibleHeight = height;
        } else if (-change > MIN_KEYBOARD_HEIGHT_PX) {
            listener.keyBoardHide(-change);
            visibleHeight = height;
        }
    }
}
