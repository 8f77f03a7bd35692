/*
 * Fetches a MediaStore mini thumbnail for an image id and turns it upright from its stored
 * orientation, returning null when anything fails.
 */
package com.belnotix.videoeffcts.slideshowmaker.gallery;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.provider.MediaStore;

public class GalleryUtility {

    public static Bitmap getThumbnailBitmap(Context context, int imageId, int imageOrientation) {
        Bitmap thumbnailBitmap = null;
        BitmapFactory.Options option = new BitmapFactory.Options();
        // Asks the decoder for every second pixel, halving width and height.
        option.inSampleSize = 2;
        try {
            ContentResolver contentResolver = context.getContentResolver();
            thumbnailBitmap = MediaStore.Images.Thumbnails.getThumbnail(contentResolver, imageId, MediaStore.Images.Thumbnails.MINI_KIND, option);

            Bitmap rotatedBitmap = rotateImage(thumbnailBitmap, imageOrientation);
            if (rotatedBitmap != null) {
                thumbnailBitmap = rotatedBitmap;
            }
        } catch (Exception e) {
            thumbnailBitmap = null;
        }

        return thumbnailBitmap;
    }

    private static Bitmap rotateImage(Bitmap srcBitmap, int orientationDegree) {

        Matrix matrix = new Matrix();

        if (orientationDegree == 90) {
            matrix.postRotate(90);
        } else if (orientationDegree == 180) {
            matrix.postRotate(180);
        } else if (orientationDegree == 270) {
            matrix.postRotate(270);
        }

        Bitmap newBitmap = null;

        // Zero returns null so the caller keeps the unrotated thumbnail; an angle other than 90,
        // 180 or 270 leaves the matrix as identity, so the result is not rotated.
        if (orientationDegree != 0) {
            newBitmap = Bitmap.createBitmap(srcBitmap, 0, 0, srcBitmap.getWidth(), srcBitmap.getHeight(), matrix, true);
        }

        return newBitmap;
    }
}
