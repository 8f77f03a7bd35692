package com.belnotix.videoeffcts.slideshowmaker.edit;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.belnotix.videoeffcts.slideshowmaker.edit.croper.CropperGridView;
import com.belnotix.videoeffcts.slideshowmaker.edit.croper.CropperImageView;

/**
 * The photo area of the editor: a movable, zoomable CropperImageView with a thirds grid above it.
 */
public class CropperView extends FrameLayout {

    private CropperImageView mImageView;
    private CropperGridView mGridView;

    public CropperView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mImageView = new CropperImageView(context);
        mGridView = new CropperGridView(context);
        addView(mImageView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        addView(mGridView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setImageBitmap(Bitmap bitmap) {
        mImageView.setImageBitmap(bitmap);
    }

    /**
     * Shows the whole image inside the area.
     */
    public void fitToCenter() {
        mImageView.fitToCenter();
    }

    /**
     * Fills the whole area with the image, cutting off what overflows.
     */
    public void cropToCenter() {
        mImageView.cropToCenter();
    }

    public CropperImageView getmImageView() {
        return mImageView;
    }

    public CropperGridView getmGridView() {
        return mGridView;
    }
}
