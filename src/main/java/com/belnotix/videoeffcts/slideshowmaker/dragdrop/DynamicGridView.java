/*
 * Turns touches into a drag of one grid cell. startDrag copies the touched cell into a bitmap and
 * remembers its position. onTouchEvent steps the adapter's item toward the cell under the finger,
 * and dispatchDraw paints the copy over the children at the finger, kept at the point where it was
 * grabbed. mDragPosition doubles as the drag flag: INVALID_POSITION means no drag is running. The
 * GridView's own item click listener is a wrapper that drops clicks while edit mode is on.
 */
package com.belnotix.videoeffcts.slideshowmaker.dragdrop;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

/**
 * A GridView whose cells can be dragged to a new place in edit mode. The dragged cell's picture
 * follows the finger; each step over a neighbour reorders the adapter (a BaseDynamicGridAdapter)
 * and is reported to the OnDragListener; lifting the finger reports a drop. Item clicks are not
 * reported while in edit mode.
 */
public class DynamicGridView extends GridView {

    private boolean mIsEditMode;
    /**
     * Adapter position of the dragged item, updated after each step; INVALID_POSITION when no drag
     * runs.
     */
    private int mDragPosition = INVALID_POSITION;
    private Bitmap mHoverBitmap;
    /**
     * Finger position minus the cell's top-left at drag start, so the copy stays under the finger
     * where it was grabbed.
     */
    private float mHoverOffsetX, mHoverOffsetY;
    /**
     * Last touch point in view coordinates, set first on every touch event; startDrag and
     * dispatchDraw both read it.
     */
    private float mLastX, mLastY;
    private final Paint mHoverPaint = new Paint();
    private OnDragListener mDragListener;
    private OnDropListener mDropListener;
    private OnItemClickListener mUserItemClickListener;

    public DynamicGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // About 78% opaque, so the grid shows through the floating copy.
        mHoverPaint.setAlpha(200);
        // Installed on the GridView itself; the overridden public setter only stores the user's
        // listener, so callers cannot replace this filter.
        super.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (!mIsEditMode && mUserItemClickListener != null) {
                    mUserItemClickListener.onItemClick(parent, view, position, id);
                }
            }
        });
    }

    @Override
    public void setOnItemClickListener(OnItemClickListener listener) {
        mUserItemClickListener = listener;
    }

    public void setOnDragListener(OnDragListener listener) {
        mDragListener = listener;
    }

    public void setOnDropListener(OnDropListener listener) {
        mDropListener = listener;
    }

    /** Edit mode: the next cell touched is dragged. */
    public void startEditMode() {
        mIsEditMode = true;
    }

    /** Edit mode, dragging the cell at position under the finger now (from a long press). */
    public void startEditMode(int position) {
        mIsEditMode = true;
        // A drag already running is kept as it is.
        if (mDragPosition == INVALID_POSITION) startDrag(position);
    }

    public void stopEditMode() {
        mIsEditMode = false;
        endDrag();
    }

    public boolean isEditMode() {
        return mIsEditMode;
    }

    private void startDrag(int position) {
        if (position == INVALID_POSITION || !(getAdapter() instanceof DynamicGridAdapterInterface)
                || !((DynamicGridAdapterInterface) getAdapter()).canReorder(position)) {
            return;
        }
        // Child views exist only for visible rows, so the position is shifted by the first visible
        // one; a cell scrolled out of view gives null and no drag starts.
        View cell = getChildAt(position - getFirstVisiblePosition());
        if (cell == null) return;
        mDragPosition = position;
        // A cell with no size yet gets no bitmap; the drag still runs, just without the floating
        // copy.
        if (cell.getWidth() > 0 && cell.getHeight() > 0) {
            mHoverBitmap = Bitmap.createBitmap(cell.getWidth(), cell.getHeight(), Bitmap.Config.ARGB_8888);
            cell.draw(new Canvas(mHoverBitmap));
            mHoverOffsetX = mLastX - cell.getLeft();
            mHoverOffsetY = mLastY - cell.getTop();
        }
        // Stops a scrolling parent from taking the gesture away in the middle of the drag.
        if (getParent() != null) getParent().requestDisallowInterceptTouchEvent(true);
        if (mDragListener != null) mDragListener.onDragStarted(position);
        invalidate();
    }

    private void endDrag() {
        mDragPosition = INVALID_POSITION;
        mHoverBitmap = null;
        if (getParent() != null) getParent().requestDisallowInterceptTouchEvent(false);
        invalidate();
    }

    /** Moves the dragged item one neighbour at a time to the cell under the finger. */
    private void dragTo(int target) {
        DynamicGridAdapterInterface adapter = (DynamicGridAdapterInterface) getAdapter();
        while (mDragPosition != target) {
            // Steps one place toward the target, so listeners hear every swap. From 2 to 5 this
            // calls reorderItems three times: 2→3, 3→4, 4→5.
            int next = mDragPosition < target ? mDragPosition + 1 : mDragPosition - 1;
            // A cell that refuses reordering ends the walk there, leaving the item short of the
            // target.
            if (!adapter.canReorder(next)) break;
            int old = mDragPosition;
            adapter.reorderItems(old, next);
            mDragPosition = next;
            if (mDragListener != null) mDragListener.onDragPositionsChanged(old, next);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        mLastX = ev.getX();
        mLastY = ev.getY();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (mIsEditMode && mDragPosition == INVALID_POSITION) {
                    startDrag(pointToPosition((int) mLastX, (int) mLastY));
                    // Consumes the down only when a drag really started; otherwise the grid
                    // handles it as usual.
                    if (mDragPosition != INVALID_POSITION) return true;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (mDragPosition != INVALID_POSITION) {
                    int target = pointToPosition((int) mLastX, (int) mLastY);
                    if (target != INVALID_POSITION && target != mDragPosition) dragTo(target);
                    // Inside the top or bottom eighth of the height the grid scrolls one eighth
                    // over 100 ms. For example, 800 px tall gives a 100 px band and 100 px steps.
                    int edge = getHeight() / 8;
                    if (mLastY < edge) smoothScrollBy(-edge, 100);
                    else if (mLastY > getHeight() - edge) smoothScrollBy(edge, 100);
                    invalidate();
                    // Consumed so the GridView does not also scroll or select on this move.
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mDragPosition != INVALID_POSITION) {
                    endDrag();
                    // The list forgets this gesture, so lifting the finger is no item click.
                    MotionEvent cancel = MotionEvent.obtain(ev);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.onTouchEvent(cancel);
                    cancel.recycle();
                    // Reported after the drag state is cleared, so isEditMode and the adapter
                    // order are already final.
                    if (mDropListener != null) mDropListener.onActionDrop();
                    return true;
                }
                break;
        }
        return super.onTouchEvent(ev);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (mHoverBitmap != null) {
            // Top-left of the copy: the finger minus the grab offset.
            canvas.drawBitmap(mHoverBitmap, mLastX - mHoverOffsetX, mLastY - mHoverOffsetY, mHoverPaint);
        }
    }

    public interface OnDragListener {
        void onDragStarted(int position);

        void onDragPositionsChanged(int oldPosition, int newPosition);
    }

    public interface OnDropListener {
        void onActionDrop();
    }
}
