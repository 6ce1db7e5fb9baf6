package com.hikvision.park.common.widget.zoom;

/**
 * Told each time a pinch or a zoom step changes the scale.
 */
public interface OnScaleChangeListener {

    /**
     * @param scaleFactor the factor applied by this step (above 1 zooms in)
     * @param focusX      the point the step scaled around, in view pixels
     * @param focusY      the same, vertically
     */
    void onScaleChange(float scaleFactor, float focusX, float focusY);
}
