package com.belnotix.videoeffcts.slideshowmaker.ultil;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;

import com.moviemaker.mylibs.ConfigLibs;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Bitmap helpers for the photo editor and the slide frames: decode, square crops, scaling,
 * rotation, flips, pattern tiling and JPEG saving.
 */
public class BitmapUtil {

    /**
     * Decodes the photo, scales it to cover a size x size square and crops the centre. Null when
     * the file can't be decoded.
     */
    public static Bitmap initBitmapSquare(String path, int size) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        int sample = 1;
        while (Math.min(options.outWidth, options.outHeight) / (sample * 2) >= size) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            return null;
        }
        Bitmap square = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        float scale = (float) size / Math.min(bitmap.getWidth(), bitmap.getHeight());
        Matrix matrix = new Matrix();
        matrix.postScale(scale, scale);
        matrix.postTranslate((size - bitmap.getWidth() * scale) / 2f, (size - bitmap.getHeight() * scale) / 2f);
        new Canvas(square).drawBitmap(bitmap, matrix, new Paint(Paint.FILTER_BITMAP_FLAG));
        return square;
    }

    /** Writes the bitmap as a JPEG; false when the file can't be written. */
    public static boolean saveBitmapToLocal(String path, Bitmap bitmap) {
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(path);
            return bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
        } catch (IOException e) {
            return false;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    /** Null when the file is missing or can't be decoded. */
    public static Bitmap decodePath(String path) {
        return BitmapFactory.decodeFile(path);
    }

    public static Bitmap getResizedBitmap(Bitmap bitmap, int newHeight, int newWidth) {
        return Bitmap.createScaledBitmap(bitmap, newWidth, newHeight, true);
    }

    /** The centre square of the bitmap, its side the shorter side. */
    public static Bitmap getSquareBitmap(Bitmap bitmap) {
        int side = Math.min(bitmap.getWidth(), bitmap.getHeight());
        return Bitmap.createBitmap(bitmap, (bitmap.getWidth() - side) / 2, (bitmap.getHeight() - side) / 2, side, side);
    }

    /** The bitmap shrunk by the given factor (2 = half width and height); null for null. */
    public static Bitmap getScaleBitmap(Bitmap bitmap, int factor) {
        if (bitmap == null) {
            return null;
        }
        return Bitmap.createScaledBitmap(bitmap, Math.max(1, bitmap.getWidth() / factor),
                Math.max(1, bitmap.getHeight() / factor), true);
    }

    /** Rotated clockwise by degrees (negative: counter-clockwise). */
    public static Bitmap rotateBitmap(Bitmap bitmap, int degrees) {
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /** Flipped about the horizontal axis: top and bottom swap. */
    public static Bitmap flipHBitmap(Bitmap bitmap) {
        return scaled(bitmap, 1, -1);
    }

    /** Flipped about the vertical axis: left and right swap. */
    public static Bitmap flipVBitmap(Bitmap bitmap) {
        return scaled(bitmap, -1, 1);
    }

    private static Bitmap scaled(Bitmap bitmap, float sx, float sy) {
        Matrix matrix = new Matrix();
        matrix.preScale(sx, sy);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /** The pattern tiled over a square the size of the editor (the screen width); null for null. */
    public static Bitmap repeatBitmap(Bitmap tile) {
        if (tile == null) {
            return null;
        }
        int size = ConfigLibs.SCREENWIDTH > 0 ? ConfigLibs.SCREENWIDTH : Math.max(tile.getWidth(), tile.getHeight());
        Bitmap result = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Paint paint = new Paint();
        paint.setShader(new BitmapShader(tile, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT));
        new Canvas(result).drawRect(0, 0, size, size, paint);
        return result;
    }

    /** Shrunk, keeping its shape, so that neither side exceeds maxDim; null for null. */
    public static Bitmap resampleImage(Bitmap bitmap, int maxDim) {
        if (bitmap == null) {
            return null;
        }
        int longer = Math.max(bitmap.getWidth(), bitmap.getHeight());
        if (longer <= maxDim) {
            return bitmap;
        }
        float scale = (float) maxDim / longer;
        return Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
                Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
    }
}
