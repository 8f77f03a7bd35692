package com.moviemaker.mylibs.progressview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * Stands in for the outside library view GeometricProgressView (com.moviemaker.mylibs.progressview);
 * written from the app's calls. Draws one filled shape in the set colour: a regular polygon with the
 * set number of corners (TRIANGLE type), or a four-cornered kite (KITE type).
 */
public class GeometricProgressView extends View {

    public enum TYPE {
        TRIANGLE, KITE
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private int numberOfAngles = 3;
    private TYPE type = TYPE.TRIANGLE;

    public GeometricProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(0xFF888888);
    }

    public void setColor(int color) {
        paint.setColor(color);
        invalidate();
    }

    public void setNumberOfAngles(int numberOfAngles) {
        this.numberOfAngles = Math.max(3, numberOfAngles);
        invalidate();
    }

    public void setType(TYPE type) {
        this.type = type;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float r = Math.min(cx, cy);
        path.reset();
        if (type == TYPE.KITE) {
            // Short upper sides, long lower sides.
            path.moveTo(cx, cy - r);
            path.lineTo(cx + r * 0.6f, cy - r * 0.3f);
            path.lineTo(cx, cy + r);
            path.lineTo(cx - r * 0.6f, cy - r * 0.3f);
        } else {
            for (int i = 0; i < numberOfAngles; i++) {
                double a = -Math.PI / 2 + 2 * Math.PI * i / numberOfAngles;
                float x = cx + (float) (r * Math.cos(a));
                float y = cy + (float) (r * Math.sin(a));
                if (i == 0) {
                    path.moveTo(x, y);
                } else {
                    path.lineTo(x, y);
                }
            }
        }
        path.close();
        canvas.drawPath(path, paint);
    }
}
