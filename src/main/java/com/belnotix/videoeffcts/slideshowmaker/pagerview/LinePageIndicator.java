package com.belnotix.videoeffcts.slideshowmaker.pagerview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * Page indicator drawing one short line per page of the bound ViewPager's adapter, centred, the
 * current page's line in white and the others dimmed. It listens to the pager and forwards each
 * page event to the listener set with setOnPageChangeListener.
 */
public class LinePageIndicator extends View implements PageIndicator {

    private final Paint mPaintUnselected = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mPaintSelected = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float mLineWidth;
    private final float mGapWidth;
    private ViewPager mViewPager;
    private ViewPager.OnPageChangeListener mListener;
    private int mCurrentPage;

    public LinePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        mLineWidth = 12 * density;
        mGapWidth = 4 * density;
        mPaintSelected.setColor(Color.WHITE);
        mPaintSelected.setStrokeWidth(3 * density);
        mPaintUnselected.setColor(Color.argb(0x88, 0xBB, 0xBB, 0xBB));
        mPaintUnselected.setStrokeWidth(3 * density);
    }

    private int getCount() {
        PagerAdapter adapter = mViewPager == null ? null : mViewPager.getAdapter();
        return adapter == null ? 0 : adapter.getCount();
    }

    @Override
    public void setViewPager(ViewPager view) {
        if (mViewPager == view) {
            return;
        }
        if (mViewPager != null) {
            mViewPager.removeOnPageChangeListener(this);
        }
        mViewPager = view;
        if (mViewPager != null) {
            mViewPager.addOnPageChangeListener(this);
            mCurrentPage = mViewPager.getCurrentItem();
        }
        requestLayout();
        invalidate();
    }

    @Override
    public void setViewPager(ViewPager view, int initialPosition) {
        setViewPager(view);
        setCurrentItem(initialPosition);
    }

    @Override
    public void setCurrentItem(int item) {
        if (mViewPager != null) {
            mViewPager.setCurrentItem(item);
        }
        mCurrentPage = item;
        invalidate();
    }

    @Override
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        mListener = listener;
    }

    @Override
    public void notifyDataSetChanged() {
        requestLayout();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int count = getCount();
        int width = (int) Math.ceil(getPaddingLeft() + getPaddingRight() + count * mLineWidth
                + Math.max(0, count - 1) * mGapWidth);
        int height = (int) Math.ceil(getPaddingTop() + getPaddingBottom() + mPaintSelected.getStrokeWidth());
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = getCount();
        if (count == 0) {
            return;
        }
        float total = count * mLineWidth + (count - 1) * mGapWidth;
        int inner = getWidth() - getPaddingLeft() - getPaddingRight();
        float left = getPaddingLeft() + (inner - total) / 2f;
        float y = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        for (int i = 0; i < count; i++) {
            float start = left + i * (mLineWidth + mGapWidth);
            canvas.drawLine(start, y, start + mLineWidth, y, i == mCurrentPage ? mPaintSelected : mPaintUnselected);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (mListener != null) {
            mListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        mCurrentPage = position;
        invalidate();
        if (mListener != null) {
            mListener.onPageSelected(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (mListener != null) {
            mListener.onPageScrollStateChanged(state);
        }
    }
}
