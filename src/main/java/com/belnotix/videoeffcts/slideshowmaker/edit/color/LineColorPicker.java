/*
 * Splits the width evenly among the colours of mColors. mSelected is the index of the marked cell,
 * or -1 for none, and both drawing and touch read it. Touches mark the cell under x while the
 * finger is down; only lifting the finger reports the colour to the listener.
 */
package com.belnotix.videoeffcts.slideshowmaker.edit.color;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A row of colour cells, one per entry of setColors. The selected cell is drawn taller, framed in
 * white. A tap selects the cell under the finger and tells the OnColorChangedListener its colour.
 */
public class LineColorPicker extends View {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mMarkPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int[] mColors = new int[0];
    private int mSelected = -1;
    private OnColorChangedListener mListener;

    public LineColorPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        mMarkPaint.setStyle(Paint.Style.STROKE);
        mMarkPaint.setColor(Color.WHITE);
        // 2 dp wide white outline for the selected cell.
        mMarkPaint.setStrokeWidth(2 * context.getResources().getDisplayMetrics().density);
    }

    public void setColors(int[] colors) {
        mColors = colors == null ? new int[0] : colors;
        // An index past the new end would point to no cell, so it is cleared. An index still in
        // range is kept, even if the colour there changed.
        if (mSelected >= mColors.length) {
            mSelected = -1;
        }
        invalidate();
    }

    /**
     * Marks the first cell of this colour; a colour not in the row leaves no cell marked.
     */
    public void setSelectedColor(int color) {
        mSelected = -1;
        for (int i = 0; i < mColors.length; i++) {
            if (mColors[i] == color) {
                mSelected = i;
                break;
            }
        }
        invalidate();
    }

    public void setOnColorChangedListener(OnColorChangedListener listener) {
        mListener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Asks for at least 40 dp of height; resolveSize lets an exact spec, or a smaller at-most
        // spec, override it.
        int minHeight = (int) (40 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(minHeight, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mColors.length == 0) {
            return;
        }
        float cell = (float) getWidth() / mColors.length;
        float h = getHeight();
        // Unselected cells lose an eighth of the height at the top and bottom, so the selected one
        // stands taller. For example, 40 px tall gives cells from 5 to 35 px.
        float inset = h / 8f;
        for (int i = 0; i < mColors.length; i++) {
            mPaint.setColor(mColors[i]);
            if (i == mSelected) {
                canvas.drawRect(i * cell, 0, (i + 1) * cell, h, mPaint);
            } else {
                canvas.drawRect(i * cell, inset, (i + 1) * cell, h - inset, mPaint);
            }
        }
        if (mSelected >= 0) {
            // Insets the frame by half the stroke so the whole line falls inside the cell.
            float half = mMarkPaint.getStrokeWidth() / 2f;
            canvas.drawRect(mSelected * cell + half, half, (mSelected + 1) * cell - half, h - half, mMarkPaint);
        }
    }

    private int cellAt(float x) {
        // Maps x to a cell. For example, width 300, 6 colours and x 140 give 840/300 = 2.8, which
        // becomes 2. Clamping keeps touches dragged past either edge on the first or last cell,
        // and max(1, width) avoids dividing by zero before layout.
        int i = (int) (x * mColors.length / Math.max(1, getWidth()));
        return Math.max(0, Math.min(mColors.length - 1, i));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mColors.length == 0) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                mSelected = cellAt(event.getX());
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
                mSelected = cellAt(event.getX());
                invalidate();
                performClick();
                if (mListener != null) {
                    // The index is always valid here, since the row is non-empty and cellAt
                    // clamps.
                    mListener.onColorChanged(mColors[mSelected]);
                }
                return true;
        }
        // Other actions are consumed too, so the whole gesture stays with this view.
        return true;
    }
}
