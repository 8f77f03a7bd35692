/*
 * Clips every draw of the picture to a rounded rectangle of radius 4 dp that covers the whole
 * view. onSizeChanged rebuilds the path, so it matches the current size. onDraw saves the canvas,
 * applies the clip, runs the normal ImageView drawing, then restores, so later drawing on the same
 * canvas is not clipped.
 */
package com.belnotix.videoeffcts.slideshowmaker.gallerynew.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView whose picture is clipped to a rectangle with rounded corners.
 */
public class ShapedImageView extends ImageView {

    private final Path clipPath = new Path();
    private final RectF rect = new RectF();
    private final float radius;

    public ShapedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Converts 4 dp to pixels: a density of 3 gives 12 px corners.
        radius = 4 * context.getResources().getDisplayMetrics().density;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // reset drops the previous size's outline before the new rectangle is added.
        clipPath.reset();
        rect.set(0, 0, w, h);
        clipPath.addRoundRect(rect, radius, radius, Path.Direction.CW);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The save count lets restoreToCount undo exactly this clip.
        int save = canvas.save();
        canvas.clipPath(clipPath);
        super.onDraw(canvas);
        canvas.restoreToCount(save);
    }
}
