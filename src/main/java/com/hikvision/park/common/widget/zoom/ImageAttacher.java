/*
 * Turns touches on a DraweeView into a zoom-and-pan Matrix. onTouch feeds each event to a
 * ScaleGestureDetector (pinches, through scaleBy), to its own drag tracking (drag) and to a
 * GestureDetector (taps, double taps, long press). Every matrix change goes through
 * checkMatrixBounds, which pulls the image back into view and records which edges it reaches, then
 * through invalidate. Animated zooms run as an AnimatedZoom posted to the view, and any new touch
 * cancels them. Until updateImageSize is called, bounds checks, photo taps and spring-back do
 * nothing.
 */
package com.hikvision.park.common.widget.zoom;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewParent;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.view.DraweeView;

import java.lang.ref.WeakReference;

/**
 * 图片缩放手势
 * <p>
 * Pinch, drag and double-tap zoom for a DraweeView. The view draws its image fitted in the view
 * (FIT_CENTER); this keeps the zoom and pan as a matrix that the view applies in onDraw (see
 * MatrixImageView). Drags are handed to the parent (e.g. a ViewPager) once the image is at the
 * edge in the chosen orientation.
 */
public class ImageAttacher implements View.OnTouchListener {

    public static final int HORIZONTAL = 0;
    public static final int VERTICAL = 1;

    private static final float DEFAULT_MIN_SCALE = 1.0f;
    private static final float DEFAULT_MID_SCALE = 1.75f;
    private static final float DEFAULT_MAX_SCALE = 3.0f;
    /**
     * Length of an animated zoom in milliseconds; 0 makes the first frame jump straight to the
     * target.
     */
    private static final long DEFAULT_ZOOM_DURATION = 200L;

    /**
     * Which view edges the image reaches on one axis. checkMatrixBounds writes these values and
     * drag reads them to decide when the parent may take the gesture; EDGE_BOTH means the image
     * fits inside the view on that axis.
     */
    private static final int EDGE_NONE = -1;
    private static final int EDGE_START = 0;
    private static final int EDGE_END = 1;
    private static final int EDGE_BOTH = 2;

    /**
     * Held weakly so the attacher never keeps the view alive; every use fetches the view again and
     * skips the work when it is gone.
     */
    private final WeakReference<DraweeView<GenericDraweeHierarchy>> draweeView;
    private final Matrix matrix = new Matrix();
    /**
     * Scratch buffer reused by getScale on every call instead of allocating a new array.
     */
    private final float[] matrixValues = new float[9];
    /**
     * Reused by getDisplayRect, so the rectangle it returns is overwritten by the next call.
     */
    private final RectF displayRect = new RectF();
    private final Interpolator zoomInterpolator = new AccelerateDecelerateInterpolator();
    private final GestureDetector gestureDetector;
    private final ScaleGestureDetector scaleDetector;

    private float minScale = DEFAULT_MIN_SCALE;
    private float midScale = DEFAULT_MID_SCALE;
    private float maxScale = DEFAULT_MAX_SCALE;
    private long zoomDuration = DEFAULT_ZOOM_DURATION;
    private boolean allowParentInterceptOnEdge = true;
    private int orientation = HORIZONTAL;
    private int horizontalEdge = EDGE_BOTH;
    private int verticalEdge = EDGE_BOTH;

    /**
     * Stays -1 until updateImageSize is called; while either size is -1, getDisplayRect returns
     * null.
     */
    private int imageWidth = -1;
    private int imageHeight = -1;

    private float lastTouchX;
    private float lastTouchY;
    /**
     * The pointer followed for drags; -1 while no finger is down or after the gesture ends.
     */
    private int activePointerId = -1;
    /**
     * The zoom animation currently in flight, kept so that cancelZoom can flag it.
     */
    private AnimatedZoom runningZoom;

    private OnPhotoTapListener photoTapListener;
    private OnViewTapListener viewTapListener;
    private OnScaleChangeListener scaleChangeListener;
    private View.OnLongClickListener longClickListener;

    public ImageAttacher(DraweeView<GenericDraweeHierarchy> view) {
        draweeView = new WeakReference<>(view);
        // FIT_CENTER gives the unzoomed, fitted position that the matrix then scales and moves.
        view.getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.FIT_CENTER);
        view.setOnTouchListener(this);
        scaleDetector = new ScaleGestureDetector(view.getContext(),
                new ScaleGestureDetector.SimpleOnScaleGestureListener() {
                    @Override
                    public boolean onScale(ScaleGestureDetector detector) {
                        float factor = detector.getScaleFactor();
                        // A non-finite factor would make the whole matrix non-finite, so such a
                        // step is ignored and reported as not handled.
                        if (Float.isNaN(factor) || Float.isInfinite(factor)) {
                            return false;
                        }
                        scaleBy(factor, detector.getFocusX(), detector.getFocusY());
                        return true;
                    }
                });
        gestureDetector = new GestureDetector(view.getContext(),
                new GestureDetector.SimpleOnGestureListener() {
                    @Override
                    public void onLongPress(MotionEvent e) {
                        View v = getDraweeView();
                        if (longClickListener != null && v != null) {
                            longClickListener.onLongClick(v);
                        }
                    }
                });
        // Single-tap confirmation and double taps are both handled by this listener.
        gestureDetector.setOnDoubleTapListener(new DefaultDoubleTapListener());
    }

    public DraweeView<GenericDraweeHierarchy> getDraweeView() {
        return draweeView.get();
    }

    /**
     * The image's own pixel size; the zoom restarts from the fitted image.
     */
    public void updateImageSize(int width, int height) {
        imageWidth = width;
        imageHeight = height;
        // Any previous zoom or pan is discarded; checkMatrixBounds then centres the fitted image
        // now that its size is known.
        matrix.reset();
        checkMatrixBounds();
        invalidate();
    }

    public Matrix getDrawMatrix() {
        return matrix;
    }

    public float getScale() {
        matrix.getValues(matrixValues);
        // The scale is the length of the matrix's first column, sqrt(MSCALE_X² + MSKEW_Y²). This
        // matrix only ever scales and translates, so a zoom of 2 gives sqrt(4 + 0) = 2.
        return (float) Math.sqrt(Math.pow(matrixValues[Matrix.MSCALE_X], 2)
                + Math.pow(matrixValues[Matrix.MSKEW_Y], 2));
    }

    public void setScale(float scale) {
        View v = getDraweeView();
        if (v != null) {
            // Zooms about the view's centre without animation; with no view attached it does
            // nothing.
            setScale(scale, v.getWidth() / 2f, v.getHeight() / 2f, false);
        }
    }

    /**
     * Scales to the given scale (clamped to the minimum and maximum) around a point of the view.
     */
    public void setScale(float scale, float focusX, float focusY, boolean animate) {
        // With the defaults 1 and 3, a request of 5 becomes 3 and a request of 0.5 becomes 1.
        scale = Math.max(minScale, Math.min(maxScale, scale));
        View v = getDraweeView();
        if (v == null) {
            return;
        }
        // Without this, a running animation would keep posting frames over the new scale.
        cancelZoom();
        if (animate) {
            // The animation starts from the current scale, so it continues smoothly from wherever
            // the image is.
            runningZoom = new AnimatedZoom(getScale(), scale, focusX, focusY);
            v.post(runningZoom);
        } else {
            // setScale replaces the whole matrix and so drops the current pan; checkMatrixBounds
            // then re-centres or clamps the image.
            matrix.setScale(scale, scale, focusX, focusY);
            checkMatrixBounds();
            invalidate();
        }
    }

    public float getMinimumScale() {
        return minScale;
    }

    public float getMediumScale() {
        return midScale;
    }

    public float getMaximumScale() {
        return maxScale;
    }

    /**
     * The double-tap cycle and the clamping assume minimum <= medium <= maximum; these setters
     * store their values as given.
     */
    public void setMinimumScale(float minimumScale) {
        minScale = minimumScale;
    }

    public void setMediumScale(float mediumScale) {
        midScale = mediumScale;
    }

    public void setMaximumScale(float maximumScale) {
        maxScale = maximumScale;
    }

    public void setAllowParentInterceptOnEdge(boolean allow) {
        allowParentInterceptOnEdge = allow;
    }

    /**
     * HORIZONTAL or VERTICAL: the direction in which a drag at the image's edge goes to the parent.
     */
    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }

    /**
     * A negative duration restores the default.
     */
    public void setZoomTransitionDuration(long milliseconds) {
        zoomDuration = milliseconds < 0 ? DEFAULT_ZOOM_DURATION : milliseconds;
    }

    /**
     * Replaces the double-tap zoom steps; null restores them.
     */
    public void setOnDoubleTapListener(GestureDetector.OnDoubleTapListener listener) {
        gestureDetector.setOnDoubleTapListener(listener != null ? listener : new DefaultDoubleTapListener());
    }

    public void setOnLongClickListener(View.OnLongClickListener listener) {
        longClickListener = listener;
    }

    public OnPhotoTapListener getOnPhotoTapListener() {
        return photoTapListener;
    }

    public void setOnPhotoTapListener(OnPhotoTapListener listener) {
        photoTapListener = listener;
    }

    public OnViewTapListener getOnViewTapListener() {
        return viewTapListener;
    }

    public void setOnViewTapListener(OnViewTapListener listener) {
        viewTapListener = listener;
    }

    public void setOnScaleChangeListener(OnScaleChangeListener listener) {
        scaleChangeListener = listener;
    }

    /**
     * Flags any pending zoom, so its already-posted frames return without touching the matrix.
     */
    public void onDetachedFromWindow() {
        cancelZoom();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        ViewParent parent = v.getParent();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // A new finger stops any animated zoom, and the gesture continues from the current
                // scale.
                cancelZoom();
                if (parent != null) {
                    // The parent is barred from intercepting from the first touch; drag hands the
                    // gesture back only at an edge.
                    parent.requestDisallowInterceptTouchEvent(true);
                }
                activePointerId = event.getPointerId(0);
                lastTouchX = event.getX();
                lastTouchY = event.getY();
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // The finger that lifted may be the one dragging: carry on with another.
                int upIndex = event.getActionIndex();
                if (event.getPointerId(upIndex) == activePointerId) {
                    // Follows pointer 0, or pointer 1 if pointer 0 lifted. The last touch is reset
                    // to the new finger so the next move does not jump.
                    int newIndex = upIndex == 0 ? 1 : 0;
                    activePointerId = event.getPointerId(newIndex);
                    lastTouchX = event.getX(newIndex);
                    lastTouchY = event.getY(newIndex);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Clearing the id stops drag handling until the next ACTION_DOWN.
                activePointerId = -1;
                // Zoomed out below the minimum: spring back.
                if (getScale() < minScale) {
                    RectF rect = getDisplayRect();
                    if (rect != null) {
                        // Animates back to the minimum about the image's centre. With no image
                        // size known, the rectangle is null and the image stays at its shrunken
                        // scale.
                        setScale(minScale, rect.centerX(), rect.centerY(), true);
                    }
                }
                break;
            default:
                break;
        }
        // The pinch detector sees the event before the drag step, so isInProgress already reflects
        // this event.
        scaleDetector.onTouchEvent(event);
        if (event.getActionMasked() == MotionEvent.ACTION_MOVE && activePointerId != -1) {
            // The index is -1 when the tracked pointer is not in this event, and then no drag
            // happens.
            int index = event.findPointerIndex(activePointerId);
            if (index >= 0) {
                float x = event.getX(index);
                float y = event.getY(index);
                // During a pinch, movement belongs to the scale gesture. The last touch is still
                // updated below, so dragging resumes afterwards without a jump.
                if (!scaleDetector.isInProgress()) {
                    drag(x - lastTouchX, y - lastTouchY, parent);
                }
                lastTouchX = x;
                lastTouchY = y;
            }
        }
        gestureDetector.onTouchEvent(event);
        // Consuming every event keeps the rest of the gesture coming to this listener.
        return true;
    }

    private void drag(float dx, float dy, ViewParent parent) {
        matrix.postTranslate(dx, dy);
        checkMatrixBounds();
        invalidate();
        if (!allowParentInterceptOnEdge || parent == null) {
            return;
        }
        // Uses the edge state that checkMatrixBounds has just set. For the horizontal orientation,
        // an image that fits (EDGE_BOTH) always releases the parent. An image at its left edge
        // (EDGE_START) releases it on a move of at least 1 pixel to the right, and EDGE_END needs
        // a move of at least 1 pixel to the left. EDGE_NONE keeps the gesture.
        int edge = orientation == HORIZONTAL ? horizontalEdge : verticalEdge;
        float delta = orientation == HORIZONTAL ? dx : dy;
        if (edge == EDGE_BOTH || (edge == EDGE_START && delta >= 1f) || (edge == EDGE_END && delta <= -1f)) {
            parent.requestDisallowInterceptTouchEvent(false);
        }
    }

    private void scaleBy(float factor, float focusX, float focusY) {
        float scale = getScale();
        // Pinching in stops once the maximum is reached, and pinching out stops at half the
        // minimum. With a minimum of 1, the image may shrink to 0.5 while the fingers are down,
        // and ACTION_UP springs it back to 1. The check runs before the step, so one step can
        // overshoot slightly.
        if ((scale >= maxScale && factor > 1f) || (scale <= minScale / 2f && factor < 1f)) {
            return;
        }
        matrix.postScale(factor, factor, focusX, focusY);
        checkMatrixBounds();
        invalidate();
        if (scaleChangeListener != null) {
            scaleChangeListener.onScaleChange(factor, focusX, focusY);
        }
    }

    /**
     * Where the image is drawn in the view, zoom included; null before the image size is known.
     */
    private RectF getDisplayRect() {
        DraweeView<GenericDraweeHierarchy> v = getDraweeView();
        if (v == null || imageWidth == -1 || imageHeight == -1) {
            return null;
        }
        displayRect.set(0, 0, imageWidth, imageHeight);
        // The hierarchy supplies the fitted image's bounds in the view; mapping them through the
        // matrix gives the zoomed and panned position.
        v.getHierarchy().getActualImageBounds(displayRect);
        matrix.mapRect(displayRect);
        return displayRect;
    }

    /**
     * Keeps the image on screen: a side smaller than the view is centred, a larger one may not
     * leave a gap at either edge. Also records which edges the image touches.
     */
    private void checkMatrixBounds() {
        View v = getDraweeView();
        RectF rect = getDisplayRect();
        if (v == null || rect == null) {
            return;
        }
        float viewWidth = v.getWidth() - v.getPaddingLeft() - v.getPaddingRight();
        float viewHeight = v.getHeight() - v.getPaddingTop() - v.getPaddingBottom();
        float deltaX = 0;
        float deltaY = 0;
        // Example: view height 1000, image height 600 with top 100 gives deltaY = (1000 - 600) / 2
        // - 100 = 100, which centres the image. Image height 1500 with top 50 gives deltaY = -50,
        // which pins the top to 0.
        if (rect.height() <= viewHeight) {
            deltaY = (viewHeight - rect.height()) / 2 - rect.top;
            verticalEdge = EDGE_BOTH;
        } else if (rect.top > 0) {
            deltaY = -rect.top;
            verticalEdge = EDGE_START;
        } else if (rect.bottom < viewHeight) {
            deltaY = viewHeight - rect.bottom;
            verticalEdge = EDGE_END;
        } else {
            verticalEdge = EDGE_NONE;
        }
        if (rect.width() <= viewWidth) {
            deltaX = (viewWidth - rect.width()) / 2 - rect.left;
            horizontalEdge = EDGE_BOTH;
        } else if (rect.left > 0) {
            deltaX = -rect.left;
            horizontalEdge = EDGE_START;
        } else if (rect.right < viewWidth) {
            deltaX = viewWidth - rect.right;
            horizontalEdge = EDGE_END;
        } else {
            horizontalEdge = EDGE_NONE;
        }
        // One translate corrects both axes; the edge states above describe the image before this
        // correction.
        matrix.postTranslate(deltaX, deltaY);
    }

    private void invalidate() {
        View v = getDraweeView();
        if (v != null) {
            v.invalidate();
        }
    }

    private void cancelZoom() {
        if (runningZoom != null) {
            // The posted frame stays in the queue, so the flag makes its next run return early.
            runningZoom.cancelled = true;
            runningZoom = null;
        }
    }

    /**
     * Taps: inside the image to the photo listener, elsewhere to the view listener. Double tap
     * steps the zoom: minimum, medium, maximum, and back to the minimum.
     */
    private class DefaultDoubleTapListener implements GestureDetector.OnDoubleTapListener {

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            View v = getDraweeView();
            if (v == null) {
                return false;
            }
            RectF rect = getDisplayRect();
            if (photoTapListener != null && rect != null && rect.contains(e.getX(), e.getY())) {
                // Reports a fraction of the drawn image: a tap at x 150 on an image drawn from
                // left 100 with width 200 gives (150 - 100) / 200 = 0.25.
                photoTapListener.onPhotoTap(v, (e.getX() - rect.left) / rect.width(),
                        (e.getY() - rect.top) / rect.height());
                return true;
            }
            if (viewTapListener != null) {
                viewTapListener.onViewTap(v, e.getX(), e.getY());
                return true;
            }
            return false;
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            float scale = getScale();
            // With the defaults 1, 1.75 and 3: scale 1 goes to 1.75, 1.75 goes to 3, and 3 goes
            // back to 1. A scale between steps moves to the next step up.
            float target = scale < midScale ? midScale : (scale < maxScale ? maxScale : minScale);
            setScale(target, e.getX(), e.getY(), true);
            return true;
        }

        @Override
        public boolean onDoubleTapEvent(MotionEvent e) {
            // The events of the second tap are left unhandled here; the zoom itself fires from
            // onDoubleTap.
            return false;
        }
    }

    /**
     * One animation frame per post, from one scale to another around a fixed point.
     */
    private class AnimatedZoom implements Runnable {

        private final float fromScale;
        private final float toScale;
        private final float focusX;
        private final float focusY;
        /**
         * Time is measured from construction, so any delay before the first frame counts toward
         * the duration.
         */
        private final long startTime = System.currentTimeMillis();
        private boolean cancelled;

        AnimatedZoom(float fromScale, float toScale, float focusX, float focusY) {
            this.fromScale = fromScale;
            this.toScale = toScale;
            this.focusX = focusX;
            this.focusY = focusY;
        }

        @Override
        public void run() {
            View v = getDraweeView();
            if (cancelled || v == null) {
                return;
            }
            // Fraction of the duration elapsed, capped at 1: 100 ms into a 200 ms zoom gives t =
            // 0.5.
            float t = zoomDuration == 0 ? 1f
                    : Math.min(1f, (System.currentTimeMillis() - startTime) / (float) zoomDuration);
            float scale = fromScale + (toScale - fromScale) * zoomInterpolator.getInterpolation(t);
            // Applying a ratio to the current scale keeps the pan intact instead of rebuilding the
            // matrix. Going from 1.2 to 1.5 gives a factor of 1.25.
            float factor = scale / getScale();
            matrix.postScale(factor, factor, focusX, focusY);
            checkMatrixBounds();
            invalidate();
            if (scaleChangeListener != null) {
                scaleChangeListener.onScaleChange(factor, focusX, focusY);
            }
            if (t < 1f) {
                // Each run draws one frame and schedules the next for the following display frame;
                // the final frame clears runningZoom.
                v.postOnAnimation(this);
            } else {
                runningZoom = null;
            }
        }
    }
}
