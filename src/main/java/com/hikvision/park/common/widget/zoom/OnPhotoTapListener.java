package com.hikvision.park.common.widget.zoom;

import android.view.View;

/**
 * Told of a tap inside the shown image.
 */
public interface OnPhotoTapListener {

    /**
     * @param x where the tap fell, from 0 (left edge of the image) to 1 (right edge)
     * @param y the same from top to bottom
     */
    void onPhotoTap(View view, float x, float y);
}
