package com.hikvision.park.common.widget.zoom;

import android.view.View;

/**
 * Told of a tap on the view outside the shown image (or anywhere when no photo tap listener is
 * set).
 */
public interface OnViewTapListener {

    /**
     * @param x the tap's position in the view, in pixels
     * @param y the same, vertically
     */
    void onViewTap(View view, float x, float y);
}
