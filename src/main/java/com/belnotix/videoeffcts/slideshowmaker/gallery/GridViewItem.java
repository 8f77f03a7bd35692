package com.belnotix.videoeffcts.slideshowmaker.gallery;

import android.content.Context;

/**
 * One cell of the album gallery grid: an album (isDirectory, with its name and image count) or an
 * image; both show the media store thumbnail of imageIdForThumb. selectedItemCount counts how many
 * times an image has been picked.
 */
public class GridViewItem {

    public String name;
    public String count;
    public boolean isDirectory;
    public int imageIdForThumb;
    public int orientation;
    public int selectedItemCount = 0;

    public GridViewItem(Context context, String name, String count, boolean isDirectory, int imageIdForThumb, int orientation) {
        this.name = name;
        this.count = count;
        this.isDirectory = isDirectory;
        this.imageIdForThumb = imageIdForThumb;
        this.orientation = orientation;
    }
}
