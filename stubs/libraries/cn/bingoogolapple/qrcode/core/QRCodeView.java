/*
 * Stand-in for BGA QRCode 1.1 (cn.bingoogolapple.qrcode), which no registry serves: the scanning
 * view, without a camera. It shows a black area with the ScanBoxView over it (showScanRect);
 * the camera and flashlight calls do nothing more. From startSpot until stopCamera or onDestroy
 * the view is the one spotting, and a code handed to ZXingView.scan (the test hook that stands
 * for the camera seeing a code) goes to its Delegate's onScanQRCodeSuccess; as after a real
 * decode, spotting then stops until startSpot is called again.
 */
package cn.bingoogolapple.qrcode.core;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import java.lang.ref.WeakReference;

public abstract class QRCodeView extends FrameLayout {

    public interface Delegate {

        void onScanQRCodeSuccess(String result);

        void onScanQRCodeOpenCameraError();
    }

    /**
     * One static slot for all views, unlike the library, where each view decodes its own camera's
     * frames: startSpot on a second view takes spotting from the first, and the weak reference
     * lets a dropped view be collected.
     */
    private static WeakReference<QRCodeView> spotting = new WeakReference<>(null);

    protected final ScanBoxView scanBoxView;
    protected Delegate delegate;

    public QRCodeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public QRCodeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setBackgroundColor(Color.BLACK);
        scanBoxView = new ScanBoxView(context);
        scanBoxView.setVisibility(GONE);
        addView(scanBoxView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setDelegate(Delegate delegate) {
        this.delegate = delegate;
    }

    public ScanBoxView getScanBoxView() {
        return scanBoxView;
    }

    /**
     * There is no camera to start; stopCamera stops spotting and hides the scan box.
     */
    public void startCamera() {
    }

    public void stopCamera() {
        stopSpot();
        scanBoxView.setVisibility(GONE);
    }

    public void showScanRect() {
        scanBoxView.setVisibility(VISIBLE);
    }

    /**
     * Looks for a code until one is delivered or spotting stops.
     */
    public void startSpot() {
        spotting = new WeakReference<>(this);
    }

    private void stopSpot() {
        if (spotting.get() == this) {
            spotting.clear();
        }
    }

    /**
     * There is no flashlight.
     */
    public void openFlashlight() {
    }

    public void closeFlashlight() {
    }

    public void onDestroy() {
        stopCamera();
        delegate = null;
    }

    /**
     * Delivers a code to the view that is spotting, as if its camera had decoded it. Returns
     * false when no view is spotting.
     */
    protected static boolean deliver(String result) {
        QRCodeView view = spotting.get();
        if (view == null) {
            return false;
        }
        view.stopSpot();
        if (view.delegate != null) {
            view.delegate.onScanQRCodeSuccess(result);
        }
        return true;
    }
}
