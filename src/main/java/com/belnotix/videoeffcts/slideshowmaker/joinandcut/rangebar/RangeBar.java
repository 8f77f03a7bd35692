/*
 * Maps tick indices to x positions between mBarLeft and mBarRight, inset by half a thumb width on
 * each side so the thumbs stay inside the padding. Thumbs and the connecting line exist only after
 * onSizeChanged; until then drawing, touches and thumb placement are skipped. A touch presses the
 * thumb whose zone it lands in and drags it, kept one tick short of the other thumb. Each change
 * of index is reported at once, and release snaps both thumbs onto their ticks. setTickCount
 * resets the range to the whole bar and reports it.
 */
package com.belnotix.videoeffcts.slideshowmaker.joinandcut.rangebar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

/**
 * A bar of tickCount evenly spaced ticks (indices 0 .. tickCount - 1) with two draggable thumbs;
 * the ConnectingLine joins them. A listener hears the left and right indices whenever they change.
 */
public class RangeBar extends View {

    /**
     * Called with the left index always below the right one, since a thumb is never dragged onto
     * the other's tick.
     */
    public interface OnRangeBarChangeListener {
        void onIndexChangeListener(RangeBar rangeBar, int leftThumbIndex, int rightThumbIndex);
    }

    /**
     * Default size in dp, used by onMeasure when the parent leaves the size open.
     */
    private static final float DEFAULT_WIDTH_DP = 250;
    private static final float DEFAULT_HEIGHT_DP = 48;
    private static final float THUMB_HEIGHT_DP = 32;
    private static final float BAR_WEIGHT_DP = 4;

    /**
     * Two ticks with the thumbs at 0 and 1 until setTickCount runs.
     */
    private int mTickCount = 2;
    private int mLeftIndex = 0;
    private int mRightIndex = 1;
    private Thumb mLeftThumb;
    private Thumb mRightThumb;
    private ConnectingLine mConnectingLine;
    private final Paint mBarPaint = new Paint();
    private float mBarLeft;
    private float mBarRight;
    private float mY;
    private OnRangeBarChangeListener mListener;

    public RangeBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mBarPaint.setColor(Color.parseColor("#BDBDBD"));
        mBarPaint.setStrokeWidth(dp(BAR_WEIGHT_DP));
        mBarPaint.setAntiAlias(true);
    }

    public void setOnRangeBarChangeListener(OnRangeBarChangeListener listener) {
        mListener = listener;
    }

    /** Sets the number of ticks (at least 2) and puts the thumbs at both ends. */
    public void setTickCount(int tickCount) {
        // Counts below 2 become 2, so tickDistance never divides by zero: 0, 1 and 2 all give a
        // single gap.
        mTickCount = Math.max(2, tickCount);
        mLeftIndex = 0;
        mRightIndex = mTickCount - 1;
        // Before the first size change this does nothing, and onSizeChanged places the thumbs from
        // these indices later.
        placeThumbs();
        invalidate();
        // Reports even when the indices did not change.
        notifyListener();
    }

    private float dp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(measureDimension(widthMeasureSpec, (int) dp(DEFAULT_WIDTH_DP)),
                measureDimension(heightMeasureSpec, (int) dp(DEFAULT_HEIGHT_DP)));
    }

    private int measureDimension(int measureSpec, int defaultSize) {
        // Three cases: EXACTLY takes the given size, AT_MOST takes the smaller of the default and
        // the limit, and anything else takes the default.
        MeasureSpecMode mode = MeasureSpecMode.getMode(measureSpec);
        int size = MeasureSpec.getSize(measureSpec);
        if (mode == MeasureSpecMode.EXACTLY) {
            return size;
        } else if (mode == MeasureSpecMode.AT_MOST) {
            return Math.min(defaultSize, size);
        }
        return defaultSize;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        Context ctx = getContext();
        // Thumbs, the line and the bar are all drawn on this vertical centre.
        mY = h / 2f;
        // New thumbs are made on every size change, which drops any pressed state; the indices are
        // kept and reapplied by placeThumbs.
        mLeftThumb = new Thumb(ctx, mY, THUMB_HEIGHT_DP, Color.parseColor("#FF4081"), Color.parseColor("#880E4F"));
        mRightThumb = new Thumb(ctx, mY, THUMB_HEIGHT_DP, Color.parseColor("#FF4081"), Color.parseColor("#880E4F"));
        mConnectingLine = new ConnectingLine(ctx, mY, BAR_WEIGHT_DP, Color.parseColor("#80FF4081"));
        // Example: a 600 px wide view with no padding and 30 px half-width thumbs gives a bar from
        // 30 to 570.
        mBarLeft = getPaddingLeft() + mLeftThumb.getHalfWidth();
        mBarRight = w - getPaddingRight() - mRightThumb.getHalfWidth();
        placeThumbs();
    }

    private float tickDistance() {
        // With the 30 to 570 bar and 10 ticks, the gap is 540 / 9 = 60 px.
        return (mBarRight - mBarLeft) / (mTickCount - 1);
    }

    private float xOfIndex(int index) {
        // Index 3 on that bar lies at 30 + 3 * 60 = 210.
        return mBarLeft + index * tickDistance();
    }

    private int indexOfX(float x) {
        // Rounds to the nearest tick: x = 250 gives (250 - 30) / 60 = 3.67, so index 4; results
        // are clamped to 0 .. mTickCount - 1.
        int index = Math.round((x - mBarLeft) / tickDistance());
        return Math.max(0, Math.min(mTickCount - 1, index));
    }

    private void placeThumbs() {
        if (mLeftThumb == null) {
            return;
        }
        mLeftThumb.setX(xOfIndex(mLeftIndex));
        mRightThumb.setX(xOfIndex(mRightIndex));
    }

    private void notifyListener() {
        if (mListener != null) {
            mListener.onIndexChangeListener(this, mLeftIndex, mRightIndex);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mLeftThumb == null) {
            return;
        }
        // Drawn in order so the thumbs sit on top of the connecting line, which sits on top of the
        // grey bar.
        canvas.drawLine(mBarLeft, mY, mBarRight, mY, mBarPaint);
        mConnectingLine.draw(canvas, mLeftThumb, mRightThumb);
        mLeftThumb.draw(canvas);
        mRightThumb.draw(canvas);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false lets a disabled or not yet sized bar pass the touch on.
        if (!isEnabled() || mLeftThumb == null) {
            return false;
        }
        float x = event.getX();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                boolean inLeft = mLeftThumb.isInTargetZone(x, event.getY());
                boolean inRight = mRightThumb.isInTargetZone(x, event.getY());
                // When both zones hold the touch, the nearer thumb (or the right one, to the right) is taken.
                if (inLeft && inRight) {
                    if (x >= mRightThumb.getX()) {
                        inLeft = false;
                    } else {
                        inRight = false;
                    }
                }
                if (inLeft) {
                    mLeftThumb.press();
                } else if (inRight) {
                    mRightThumb.press();
                } else {
                    // Refusing ACTION_DOWN means this view gets no more events of that gesture.
                    return false;
                }
                if (getParent() != null) {
                    // Keeps a scrolling parent from taking over the drag.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_MOVE:
                moveThumb(x);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Both are released because only the one pressed at ACTION_DOWN can be down.
                mLeftThumb.release();
                mRightThumb.release();
                // Snaps to the last computed indices: a thumb dropped at x = 250 moves to index 4,
                // at x = 270.
                placeThumbs();
                invalidate();
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(false);
                }
                return true;
            default:
                return true;
        }
    }

    /** Moves the pressed thumb with the finger, never past the other thumb's tick. */
    private void moveThumb(float x) {
        if (mLeftThumb.isPressed()) {
            // The left thumb stops one tick before the right one: with the right index at 5, max
            // is 30 + 4 * 60 = 270, so the left index stays at most 4.
            float max = xOfIndex(mRightIndex - 1);
            mLeftThumb.setX(Math.max(mBarLeft, Math.min(max, x)));
            int index = indexOfX(mLeftThumb.getX());
            // Only a change of tick is reported, not every pixel of movement.
            if (index != mLeftIndex) {
                mLeftIndex = index;
                notifyListener();
            }
        } else if (mRightThumb.isPressed()) {
            // Mirrors the left case: the right thumb stops one tick after the left thumb's index.
            float min = xOfIndex(mLeftIndex + 1);
            mRightThumb.setX(Math.min(mBarRight, Math.max(min, x)));
            int index = indexOfX(mRightThumb.getX());
            if (index != mRightIndex) {
                mRightIndex = index;
                notifyListener();
            }
        }
        // Redraws on every move so the thumb follows the finger between ticks.
        invalidate();
    }
}
