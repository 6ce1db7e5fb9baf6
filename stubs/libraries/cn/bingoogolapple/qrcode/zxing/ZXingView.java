/*
 * Stand-in for BGA QRCode 1.1 (cn.bingoogolapple.qrcode), which no registry serves: the zxing
 * scanning view, a QRCodeView without a camera. Tests hand it a scanned code through scan.
 */
package cn.bingoogolapple.qrcode.zxing;

import android.content.Context;
import android.util.AttributeSet;

import cn.bingoogolapple.qrcode.core.QRCodeView;

public class ZXingView extends QRCodeView {

    public ZXingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ZXingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The test hook for the camera: hands this code, as if decoded, to the Delegate of the view
     * that is spotting (startSpot called, and since then no stopCamera, onDestroy or other scan).
     * Returns false, delivering nothing, when no view is spotting. Call it on the main thread.
     */
    public static boolean scan(String result) {
        return deliver(result);
    }
}
