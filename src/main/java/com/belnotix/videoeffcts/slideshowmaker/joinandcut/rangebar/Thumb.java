package com.belnotix.videoeffcts.slideshowmaker.joinandcut.rangebar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.TypedValue;

/**
 * One handle of the RangeBar: a solid rectangle centred on (x, y), in another colour while pressed.
 */
class Thumb {

    private final float mHeight;
    private final float mHalfWidth;
    private final float mTargetRadius;
    private final float mY;
    private float mX;
    private boolean mIsPressed;
    private final Paint mPaintNormal;
    private final Paint mPaintPressed;

    Thumb(Context ctx, float y, float heightDp, int colorNormal, int colorPressed) {
        mHeight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, heightDp,
                ctx.getResources().getDisplayMetrics());
        mHalfWidth = mHeight / 4;
        // The touch zone is wider than the handle, so a finger can catch it.
        mTargetRadius = mHeight;
        mY = y;
        mPaintNormal = new Paint();
        mPaintNormal.setColor(colorNormal);
        mPaintNormal.setAntiAlias(true);
        mPaintPressed = new Paint();
        mPaintPressed.setColor(colorPressed);
        mPaintPressed.setAntiAlias(true);
    }

    float getX() {
        return mX;
    }

    void setX(float x) {
        mX = x;
    }

    float getHeightBitmap() {
        return mHeight;
    }

    float getHalfWidth() {
        return mHalfWidth;
    }

    boolean isPressed() {
        return mIsPressed;
    }

    void press() {
        mIsPressed = true;
    }

    void release() {
        mIsPressed = false;
    }

    boolean isInTargetZone(float x, float y) {
        return Math.abs(x - mX) <= mTargetRadius && Math.abs(y - mY) <= mTargetRadius;
    }

    void draw(Canvas canvas) {
        canvas.drawRect(mX - mHalfWidth, mY - mHeight / 2, mX + mHalfWidth, mY + mHeight / 2,
                mIsPressed ? mPaintPressed : mPaintNormal);
    }
}
