package com.belnotix.videoeffcts.slideshowmaker.edit.croper;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

/**
 * Overlay of the cropper that draws rule-of-thirds lines while setShowGrid(true) is on (during a
 * pan or zoom). It takes no touches, so they reach the image below.
 */
public class CropperGridView extends View {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean mShowGrid = false;

    public CropperGridView(Context context) {
        super(context);
        mPaint.setColor(Color.argb(200, 255, 255, 255));
        mPaint.setStrokeWidth(Math.max(1f, context.getResources().getDisplayMetrics().density));
    }

    public void setShowGrid(boolean showGrid) {
        if (mShowGrid != showGrid) {
            mShowGrid = showGrid;
            invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!mShowGrid) {
            return;
        }
        float w = getWidth();
        float h = getHeight();
        for (int i = 1; i < 3; i++) {
            canvas.drawLine(w * i / 3f, 0, w * i / 3f, h, mPaint);
            canvas.drawLine(0, h * i / 3f, w, h * i / 3f, mPaint);
        }
    }
}
