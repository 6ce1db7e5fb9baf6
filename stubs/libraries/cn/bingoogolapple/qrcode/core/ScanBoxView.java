/*
 * Stand-in for BGA QRCode 1.1 (cn.bingoogolapple.qrcode), which no registry serves: the frame
 * drawn over the camera picture, a square in the middle (a wide, low box for bar codes) with the
 * tip text below it.
 */
package cn.bingoogolapple.qrcode.core;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.TypedValue;
import android.view.View;

public class ScanBoxView extends View {

    private final Paint boxPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint tipPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String tipText;
    private boolean isBarcode;

    public ScanBoxView(Context context) {
        super(context);
        boxPaint.setStyle(Paint.Style.STROKE);
        boxPaint.setStrokeWidth(dp(2));
        boxPaint.setColor(Color.WHITE);
        tipPaint.setColor(Color.WHITE);
        tipPaint.setTextAlign(Paint.Align.CENTER);
        tipPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14,
                getResources().getDisplayMetrics()));
    }

    private float dp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics());
    }

    public void setQRCodeTipText(String tipText) {
        this.tipText = tipText;
        invalidate();
    }

    public void setIsBarcode(boolean isBarcode) {
        this.isBarcode = isBarcode;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Only an outline, 65% of the shorter side and half as tall for bar codes; the library's
        // box also draws a mask, corners and a moving scan line.
        float width = Math.min(getWidth(), getHeight()) * 0.65f;
        float height = isBarcode ? width / 2 : width;
        float left = (getWidth() - width) / 2;
        float top = (getHeight() - height) / 2;
        canvas.drawRect(left, top, left + width, top + height, boxPaint);
        if (tipText != null) {
            canvas.drawText(tipText, getWidth() / 2f, top + height + dp(24), tipPaint);
        }
    }
}
