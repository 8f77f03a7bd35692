package com.moviemaker.libs.blur;

import android.graphics.Bitmap;

/**
 * Stands in for the native StackBlur of com.moviemaker.libs.blur: a blur in plain Java, three
 * box-blur passes across and down (close to a Gaussian blur of the given radius).
 */
public class StackBlur {

    /** Blurs the bitmap; it is changed in place only when reuse is allowed and it is mutable. */
    public static Bitmap blurNatively(Bitmap original, int radius, boolean canReuseInBitmap) {
        if (original == null) {
            return null;
        }
        Bitmap bitmap = canReuseInBitmap && original.isMutable()
                ? original : original.copy(Bitmap.Config.ARGB_8888, true);
        if (bitmap == null || radius < 1) {
            return bitmap;
        }
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        int[] turned = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        for (int pass = 0; pass < 3; pass++) {
            blurRows(pixels, turned, w, h, radius);
            blurRows(turned, pixels, h, w, radius);
        }
        bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
        return bitmap;
    }

    /**
     * Averages each row of src (w wide, h rows) over 2r+1 pixels, edges repeated, and writes it
     * turned into dst (h wide, w rows), so a second call blurs the columns and turns it back.
     */
    private static void blurRows(int[] src, int[] dst, int w, int h, int r) {
        int size = 2 * r + 1;
        for (int y = 0; y < h; y++) {
            int row = y * w;
            int a = 0, red = 0, g = 0, b = 0;
            for (int i = -r; i <= r; i++) {
                int p = src[row + Math.min(Math.max(i, 0), w - 1)];
                a += p >>> 24;
                red += (p >> 16) & 0xff;
                g += (p >> 8) & 0xff;
                b += p & 0xff;
            }
            for (int x = 0; x < w; x++) {
                dst[x * h + y] = (a / size) << 24 | (red / size) << 16 | (g / size) << 8 | (b / size);
                int in = src[row + Math.min(x + r + 1, w - 1)];
                int out = src[row + Math.max(x - r, 0)];
                a += (in >>> 24) - (out >>> 24);
                red += ((in >> 16) & 0xff) - ((out >> 16) & 0xff);
                g += ((in >> 8) & 0xff) - ((out >> 8) & 0xff);
                b += (in & 0xff) - (out & 0xff);
            }
        }
    }
}
