package com.belnotix.videoeffcts.slideshowmaker.edit.croper;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * Image view placed by a matrix: one finger pans, two fingers pinch-zoom. The image starts fitted
 * inside the view (fitToCenter) or filling it (cropToCenter); the chosen mode is applied again to
 * every new image and size. A GestureCallback hears when a touch gesture starts and ends.
 */
public class CropperImageView extends ImageView {

    public interface GestureCallback {
        void onGestureStarted();

        void onGestureCompleted();
    }

    private final Matrix mMatrix = new Matrix();
    private final float[] mValues = new float[9];
    private ScaleGestureDetector mScaleDetector;
    private GestureCallback mGestureCallback;
    private boolean mFill = false;
    private float mLastX;
    private float mLastY;

    public CropperImageView(Context context) {
        this(context, null);
    }

    public CropperImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
        mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                zoom(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
    }

    public void setGestureCallback(GestureCallback gestureCallback) {
        mGestureCallback = gestureCallback;
    }

    /**
     * Scales the whole image to fit inside the view and centres it.
     */
    public void fitToCenter() {
        mFill = false;
        resetMatrix();
    }

    /**
     * Scales the image to cover the whole view and centres it; the overflow is cut off.
     */
    public void cropToCenter() {
        mFill = true;
        resetMatrix();
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        resetMatrix();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        resetMatrix();
    }

    private float baseScale(boolean fill) {
        Drawable d = getDrawable();
        float sx = (float) getWidth() / d.getIntrinsicWidth();
        float sy = (float) getHeight() / d.getIntrinsicHeight();
        return fill ? Math.max(sx, sy) : Math.min(sx, sy);
    }

    private boolean hasContent() {
        Drawable d = getDrawable();
        return d != null && d.getIntrinsicWidth() > 0 && d.getIntrinsicHeight() > 0
                && getWidth() > 0 && getHeight() > 0;
    }

    private void resetMatrix() {
        if (mMatrix == null || !hasContent()) {
            return;
        }
        Drawable d = getDrawable();
        float scale = baseScale(mFill);
        mMatrix.reset();
        mMatrix.postScale(scale, scale);
        mMatrix.postTranslate((getWidth() - d.getIntrinsicWidth() * scale) / 2f,
                (getHeight() - d.getIntrinsicHeight() * scale) / 2f);
        setImageMatrix(mMatrix);
    }

    private void zoom(float factor, float focusX, float focusY) {
        mMatrix.getValues(mValues);
        float scale = mValues[Matrix.MSCALE_X];
        // Zoom is kept between half the fitted size and five times the filling size.
        float min = baseScale(false) / 2f;
        float max = baseScale(true) * 5f;
        float target = Math.max(min, Math.min(max, scale * factor));
        factor = target / scale;
        mMatrix.postScale(factor, factor, focusX, focusY);
        keepInside();
    }

    /**
     * Keeps the image's centre inside the view, so it cannot be dragged out of sight.
     */
    private void keepInside() {
        Drawable d = getDrawable();
        float[] center = {d.getIntrinsicWidth() / 2f, d.getIntrinsicHeight() / 2f};
        mMatrix.mapPoints(center);
        float dx = Math.max(0, Math.min(getWidth(), center[0])) - center[0];
        float dy = Math.max(0, Math.min(getHeight(), center[1])) - center[1];
        mMatrix.postTranslate(dx, dy);
        setImageMatrix(mMatrix);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!hasContent()) {
            return false;
        }
        mScaleDetector.onTouchEvent(event);
        int action = event.getActionMasked();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                mLastX = event.getX();
                mLastY = event.getY();
                if (mGestureCallback != null) {
                    mGestureCallback.onGestureStarted();
                }
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
            case MotionEvent.ACTION_POINTER_UP:
                // Restart the pan from the pointer that stays down, so the image does not jump.
                int keep = action == MotionEvent.ACTION_POINTER_UP && event.getActionIndex() == 0 ? 1 : 0;
                mLastX = event.getX(keep);
                mLastY = event.getY(keep);
                break;
            case MotionEvent.ACTION_MOVE:
                if (event.getPointerCount() == 1 && !mScaleDetector.isInProgress()) {
                    mMatrix.postTranslate(event.getX() - mLastX, event.getY() - mLastY);
                    keepInside();
                }
                mLastX = event.getX(0);
                mLastY = event.getY(0);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mGestureCallback != null) {
                    mGestureCallback.onGestureCompleted();
                }
                break;
        }
        return true;
    }
}
