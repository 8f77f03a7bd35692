/*
 * Queries the external images table, sorted by date added descending, on a new thread started by
 * loadDeviceImages. load walks the cursor once and skips rows whose path is null or whose file no
 * longer exists. It adds each image both to a flat list and to the Folder of its bucket, keeping
 * buckets in first-seen order, so folders come out ordered by their newest image. The listener is
 * called on that worker thread, so callers that touch views post back to the main thread, as
 * GalleryPickerFragment does.
 */
package com.belnotix.videoeffcts.slideshowmaker.gallerynew.common;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import com.belnotix.videoeffcts.slideshowmaker.gallerynew.model.Folder;
import com.belnotix.videoeffcts.slideshowmaker.gallerynew.model.Image;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Reads the images of the device's media store on a background thread, newest first, groups them
 * by bucket into folders and reports to an ImageLoaderListener (on that background thread).
 */
public class ImageFileLoader {

    /**
     * load reads entries 0 to 2 by index; DATE_ADDED is named in the sort order and never read
     * back.
     */
    private static final String[] PROJECTION = {MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA,
            MediaStore.Images.Media.BUCKET_DISPLAY_NAME, MediaStore.Images.Media.DATE_ADDED};

    private final Context context;

    public ImageFileLoader(Context context) {
        // The application context keeps the worker thread from holding on to an activity.
        this.context = context.getApplicationContext();
    }

    public void loadDeviceImages(final ImageLoaderListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Any exception thrown by the query or the walk, such as
                    // getColumnIndexOrThrow's IllegalArgumentException, reaches onFailed.
                    load(listener);
                } catch (Exception e) {
                    listener.onFailed(e);
                }
            }
        }).start();
    }

    private void load(ImageLoaderListener listener) {
        Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, PROJECTION,
                null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
        // ContentResolver.query may return null, which is reported as a failure instead of
        // crashing.
        if (cursor == null) {
            listener.onFailed(new NullPointerException("No media store cursor"));
            return;
        }
        List<Image> images = new ArrayList<>();
        // LinkedHashMap keeps buckets in insertion order. Rows arrive newest first, so a folder's
        // place is set by its newest image.
        LinkedHashMap<String, Folder> folders = new LinkedHashMap<>();
        try {
            while (cursor.moveToNext()) {
                long id = cursor.getLong(cursor.getColumnIndexOrThrow(PROJECTION[0]));
                String path = cursor.getString(cursor.getColumnIndexOrThrow(PROJECTION[1]));
                String bucket = cursor.getString(cursor.getColumnIndexOrThrow(PROJECTION[2]));
                // The store may still list files that were deleted since.
                if (path == null || !new File(path).exists()) continue;
                // Without a bucket name the parent directory's name is used: a file at
                // /x/Camera/a.jpg goes into folder "Camera".
                if (bucket == null) bucket = new File(path).getParentFile().getName();
                Image image = new Image(id, path);
                images.add(image);
                Folder folder = folders.get(bucket);
                if (folder == null) {
                    folder = new Folder(bucket);
                    folders.put(bucket, folder);
                }
                folder.getImages().add(image);
            }
        } finally {
            // Closes the cursor even when a row throws, before the exception reaches
            // loadDeviceImages.
            cursor.close();
        }
        // The folders are copied out of the map into a plain list for the listener.
        listener.onImageLoaded(images, new ArrayList<>(folders.values()));
    }
}
