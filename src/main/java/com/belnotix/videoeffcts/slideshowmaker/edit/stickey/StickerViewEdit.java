package com.belnotix.videoeffcts.slideshowmaker.edit.stickey;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

/**
 * A layer over the photo holding one bitmap (a sticker or a rendered text). Dragging the bitmap
 * moves it; dragging the resize handle (bottom-right corner) scales and rotates it about its
 * centre; tapping the delete handle (top-left corner) removes the layer. A touch on the bitmap
 * brings it to the top and makes it the edited one. In edit mode the frame and handles are drawn
 * (plain circles: red for delete, blue for resize); out of it only the bitmap. Touches that miss
 * the bitmap and its handles pass on to the views below.
 */
public class StickerViewEdit extends View {

    public interface OperationListener {
        void onDeleteClick();

        void onEdit(StickerViewEdit stickerViewEdit);

        void onTop(StickerViewEdit stickerViewEdit);
    }

    private static final int MODE_NONE = 0;
    private static final int MODE_DRAG = 1;
    private static final int MODE_RESIZE = 2;

    private final Paint mBitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final Paint mFramePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mDeletePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mResizePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mMarkPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Matrix mMatrix = new Matrix();
    // When true the bitmap starts at half the view's width; when false (text) at its own size.
    private final boolean mScaleToFit;
    private final float mHandleRadius;

    private Bitmap mBitmap;
    private boolean mPlaced = false;
    private float mCenterX;
    private float mCenterY;
    private float mScale = 1f;
    private float mRotation = 0f;
    private boolean mInEdit = false;
    private OperationListener mOperationListener;

    private int mMode = MODE_NONE;
    private float mLastX;
    private float mLastY;

    public StickerViewEdit(Context context) {
        this(context, true);
    }

    public StickerViewEdit(Context context, boolean scaleToFit) {
        super(context);
        mScaleToFit = scaleToFit;
        float density = context.getResources().getDisplayMetrics().density;
        mHandleRadius = 12 * density;
        mFramePaint.setStyle(Paint.Style.STROKE);
        mFramePaint.setStrokeWidth(Math.max(1f, density));
        mFramePaint.setColor(Color.WHITE);
        mDeletePaint.setColor(Color.rgb(0xE5, 0x39, 0x35));
        mResizePaint.setColor(Color.rgb(0x1E, 0x88, 0xE5));
        mMarkPaint.setColor(Color.WHITE);
        mMarkPaint.setStrokeWidth(2 * density);
    }

    public void setBitmap(Bitmap bitmap) {
        mBitmap = bitmap;
        mPlaced = false;
        place();
        invalidate();
    }

    public void setInEdit(boolean inEdit) {
        mInEdit = inEdit;
        invalidate();
    }

    public void setOperationListener(OperationListener operationListener) {
        mOperationListener = operationListener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        place();
    }

    /**
     * Centres the bitmap once the view has a size.
     */
    private void place() {
        if (mPlaced || mBitmap == null || getWidth() <= 0 || getHeight() <= 0) {
            return;
        }
        int bw = mBitmap.getWidth();
        int bh = mBitmap.getHeight();
        if (mScaleToFit) {
            mScale = getWidth() / 2f / bw;
        } else {
            // Own size, but small enough that the corner handles stay inside the view.
            float room = 4 * mHandleRadius;
            mScale = Math.min(1f, Math.min((getWidth() - room) / bw, (getHeight() - room) / bh));
        }
        mCenterX = getWidth() / 2f;
        mCenterY = getHeight() / 2f;
        mRotation = 0f;
        mPlaced = true;
    }

    private void updateMatrix() {
        mMatrix.reset();
        mMatrix.postTranslate(-mBitmap.getWidth() / 2f, -mBitmap.getHeight() / 2f);
        mMatrix.postScale(mScale, mScale);
        mMatrix.postRotate(mRotation);
        mMatrix.postTranslate(mCenterX, mCenterY);
    }

    /**
     * Corners of the shown bitmap: top-left, top-right, bottom-right, bottom-left (x, y pairs).
     */
    private float[] corners() {
        float w = mBitmap.getWidth();
        float h = mBitmap.getHeight();
        float[] pts = {0, 0, w, 0, w, h, 0, h};
        mMatrix.mapPoints(pts);
        return pts;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mBitmap == null || mBitmap.isRecycled()) {
            return;
        }
        place();
        updateMatrix();
        canvas.drawBitmap(mBitmap, mMatrix, mBitmapPaint);
        if (!mInEdit) {
            return;
        }
        float[] c = corners();
        for (int i = 0; i < 4; i++) {
            int j = (i + 1) % 4;
            canvas.drawLine(c[i * 2], c[i * 2 + 1], c[j * 2], c[j * 2 + 1], mFramePaint);
        }
        float r = mHandleRadius;
        canvas.drawCircle(c[0], c[1], r, mDeletePaint);
        float m = r / 2.5f;
        canvas.drawLine(c[0] - m, c[1] - m, c[0] + m, c[1] + m, mMarkPaint);
        canvas.drawLine(c[0] - m, c[1] + m, c[0] + m, c[1] - m, mMarkPaint);
        canvas.drawCircle(c[4], c[5], r, mResizePaint);
        canvas.drawCircle(c[4], c[5], r / 3f, mMarkPaint);
    }

    private boolean onHandle(float x, float y, float hx, float hy) {
        return Math.hypot(x - hx, y - hy) <= mHandleRadius * 1.5f;
    }

    private boolean onBitmap(float x, float y) {
        Matrix inverse = new Matrix();
        if (!mMatrix.invert(inverse)) {
            return false;
        }
        float[] p = {x, y};
        inverse.mapPoints(p);
        return p[0] >= 0 && p[1] >= 0 && p[0] <= mBitmap.getWidth() && p[1] <= mBitmap.getHeight();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mBitmap == null || !mPlaced) {
            return false;
        }
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                updateMatrix();
                float[] c = corners();
                if (mInEdit && onHandle(x, y, c[0], c[1])) {
                    mMode = MODE_NONE;
                    if (mOperationListener != null) {
                        mOperationListener.onDeleteClick();
                    }
                    if (getParent() instanceof ViewGroup) {
                        ((ViewGroup) getParent()).removeView(this);
                    }
                    return true;
                }
                if (mInEdit && onHandle(x, y, c[4], c[5])) {
                    mMode = MODE_RESIZE;
                } else if (onBitmap(x, y)) {
                    mMode = MODE_DRAG;
                    if (mOperationListener != null) {
                        if (!mInEdit) {
                            mOperationListener.onEdit(this);
                        }
                        mOperationListener.onTop(this);
                    }
                } else {
                    return false;
                }
                mLastX = x;
                mLastY = y;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (mMode == MODE_DRAG) {
                    mCenterX += x - mLastX;
                    mCenterY += y - mLastY;
                } else if (mMode == MODE_RESIZE) {
                    resizeTo(x, y);
                }
                mLastX = x;
                mLastY = y;
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mMode = MODE_NONE;
                return true;
        }
        return mMode != MODE_NONE;
    }

    /**
     * Puts the bottom-right corner under the finger: the distance to the centre sets the scale and
     * the direction sets the rotation. The sticker keeps at least twice the handle size.
     */
    private void resizeTo(float x, float y) {
        float w = mBitmap.getWidth();
        float h = mBitmap.getHeight();
        float halfDiagonal = (float) Math.hypot(w, h) / 2f;
        float dx = x - mCenterX;
        float dy = y - mCenterY;
        float minScale = 2 * mHandleRadius / halfDiagonal;
        mScale = Math.max(minScale, (float) Math.hypot(dx, dy) / halfDiagonal);
        mRotation = (float) Math.toDegrees(Math.atan2(dy, dx) - Math.atan2(h, w));
    }
}
