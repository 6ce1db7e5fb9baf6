/*
 * Fresco drawee view that draws its image through a transform matrix taken from an ImageAttacher.
 * Each constructor creates the attacher; loadImage installs a controller whose listener passes
 * each decoded image's size to the attacher and turns drawMatrixEnabled on, or off when loading
 * fails. onDraw applies the attacher's matrix only while drawMatrixEnabled is true. The scale,
 * listener and orientation methods forward straight to the attacher.
 */
package com.hikvision.park.common.widget.zoom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;

/**
 * 图片显示控件
 *
 */
public class MatrixImageView extends SimpleDraweeView {

    /**
     * Created by every constructor through initAttacher, and replaced on attach when it no longer
     * returns a drawee view.
     */
    private ImageAttacher attacher;

    //绘制图像矩阵状态
    private boolean drawMatrixEnabled = true;

    public MatrixImageView(Context context) {
        super(context);
        initAttacher();
    }

    public MatrixImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttacher();
    }

    public MatrixImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initAttacher();
    }

    public MatrixImageView(Context context, GenericDraweeHierarchy hierarchy) {
        super(context, hierarchy);
        initAttacher();
    }

    /**
     * When called from loadImage, width and height are the pixel size from Fresco's ImageInfo.
     */
    public void setImageSize(int width, int height) {
        attacher.updateImageSize(width, height);
    }

    /**
     * Reuses the current controller through setOldController; context is only Fresco's caller
     * context and may be null, as setPhotoUri passes.
     */
    public void loadImage(Uri uri, @Nullable Context context) {
        //加载下一张图片时，暂不绘制图片
        drawMatrixEnabled = false;
        // Until a listener callback below fires, onDraw draws without the attacher's matrix, so
        // the new image is not shown under a transform that has not yet got its size.
        DraweeController draweeController = Fresco.newDraweeControllerBuilder()
                .setCallerContext(context)
                .setUri(uri)
                .setOldController(getController())
                .setControllerListener(new BaseControllerListener<ImageInfo>() {

                    @Override
                    public void onIntermediateImageSet(String id, ImageInfo imageInfo) {
                        super.onIntermediateImageSet(id, imageInfo);
                        // Intermediate images also enable the matrix and update the size, so the
                        // transform follows each image as it arrives.
                        drawMatrixEnabled = true;

                        // Drawing is re-enabled even when imageInfo is null; only the size update
                        // is skipped.
                        if (imageInfo == null) {
                            return;
                        }

                        int width = imageInfo.getWidth();
                        int height = imageInfo.getHeight();
                        setImageSize(width, height);
                    }

                    @Override
                    public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable animatable) {
                        super.onFinalImageSet(id, imageInfo, animatable);
                        drawMatrixEnabled = true;

                        if (imageInfo == null) {
                            return;
                        }

                        int width = imageInfo.getWidth();
                        int height = imageInfo.getHeight();
                        setImageSize(width, height);
                    }

                    @Override
                    public void onFailure(String id, Throwable throwable) {
                        super.onFailure(id, throwable);
                        // On failure the matrix stays off, so whatever the hierarchy shows is
                        // drawn untransformed.
                        drawMatrixEnabled = false;
                    }

                    @Override
                    public void onIntermediateImageFailed(String id, Throwable throwable) {
                        super.onIntermediateImageFailed(id, throwable);
                        drawMatrixEnabled = false;
                    }
                })
                .build();
        setController(draweeController);
    }

    protected void initAttacher() {
        // An existing attacher is kept across detach and reattach as long as it still returns its
        // drawee view.
        if (attacher == null || attacher.getDraweeView() == null) {
            attacher = new ImageAttacher(this);
        }
    }

    public ImageAttacher getAttach() {
        return attacher;
    }

    public float getMaximumScale() {
        return attacher.getMaximumScale();
    }

    public float getMediumScale() {
        return attacher.getMediumScale();
    }

    public float getMinimumScale() {
        return attacher.getMinimumScale();
    }

    public OnPhotoTapListener getOnPhotoTapListener() {
        return attacher.getOnPhotoTapListener();
    }

    public OnViewTapListener getOnViewTapListener() {
        return attacher.getOnViewTapListener();
    }

    public float getScale() {
        return attacher.getScale();
    }

    @Override
    protected void onAttachedToWindow() {
        // The attacher is ensured before super runs the drawee's attach logic.
        initAttacher();
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        // The attacher is told first, before the drawee's own detach.
        attacher.onDetachedFromWindow();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(@NonNull Canvas canvas) {
        // Saving and restoring by count keeps the concatenated matrix out of any drawing done on
        // the canvas after this view.
        int saveCount = canvas.save();

        //绘制图像矩阵
        if (drawMatrixEnabled) {
            // For example, a matrix that scales by 2 draws a 100 by 100 image over 200 by 200 view
            // pixels.
            canvas.concat(attacher.getDrawMatrix());
        }

        super.onDraw(canvas);

        canvas.restoreToCount(saveCount);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }

    public void setAllowParentInterceptOnEdge(boolean allowParentInterceptOnEdge) {
        attacher.setAllowParentInterceptOnEdge(allowParentInterceptOnEdge);
    }

    /**
     * The next listener callback from loadImage overwrites this value.
     */
    public void setEnableDrawMatrix(boolean enable) {
        this.drawMatrixEnabled = enable;
    }

    public void setMaximumScale(float maximumScale) {
        attacher.setMaximumScale(maximumScale);
    }

    public void setMediumScale(float mediumScale) {
        attacher.setMediumScale(mediumScale);
    }

    public void setMinimumScale(float minimumScale) {
        attacher.setMinimumScale(minimumScale);
    }

    public void setOnDoubleTapListener(GestureDetector.OnDoubleTapListener onDoubleTapListener) {
        attacher.setOnDoubleTapListener(onDoubleTapListener);
    }

    @Override
    public void setOnLongClickListener(OnLongClickListener onLongClickListener) {
        // The listener goes to the attacher rather than to View, so super never receives it.
        attacher.setOnLongClickListener(onLongClickListener);
    }

    public void setOnPhotoTapListener(OnPhotoTapListener onPhotoTapListener) {
        attacher.setOnPhotoTapListener(onPhotoTapListener);
    }

    public void setOnScaleChangeListener(OnScaleChangeListener onScaleChangeListener) {
        attacher.setOnScaleChangeListener(onScaleChangeListener);
    }

    public void setOnViewTapListener(OnViewTapListener onViewTapListener) {
        attacher.setOnViewTapListener(onViewTapListener);
    }

    public void setOrientation(int rotation) {
        attacher.setOrientation(rotation);
    }

    public void setPhotoUri(Uri uri) {
        loadImage(uri, null);
    }

    public void setScale(float scale) {
        attacher.setScale(scale);
    }

    public void setZoomTransitionDuration(long milliseconds) {
        attacher.setZoomTransitionDuration(milliseconds);
    }

}
