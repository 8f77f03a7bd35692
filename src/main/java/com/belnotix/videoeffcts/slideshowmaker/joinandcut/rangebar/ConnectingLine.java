/*
 * Draws the horizontal bar between two range-bar thumbs at a fixed y, as thick as the left thumb's
 * bitmap.
 */
package com.belnotix.videoeffcts.slideshowmaker.joinandcut.rangebar;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.TypedValue;

class ConnectingLine {

    private final Paint mPaint;
    private final float mConnectingLineWeight;
    private final float mY;

    ConnectingLine(Context ctx, float y, float connectingLineWeight, int connectingLineColor) {

        // applyDimension scales the dp weight by screen density, so 2 dp at density 2.0 gives 4
        // px.
        Resources res = ctx.getResources();

        // Convert the line weight from dp to pixels.
        mConnectingLineWeight = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, connectingLineWeight, res.getDisplayMetrics());

        mPaint = new Paint();
        mPaint.setColor(connectingLineColor);
        mPaint.setAntiAlias(true);

        mY = y;
    }

    void draw(Canvas canvas, Thumb thumbLeft, Thumb thumbRight) {
        // The stroke width is reset on every draw from the left thumb's bitmap height, so the bar
        // stays as tall as the thumb.
        mPaint.setStrokeWidth(thumbLeft.getHeightBitmap());
        canvas.drawLine(thumbLeft.getX(), mY, thumbRight.getX(), mY, mPaint);
    }
}
