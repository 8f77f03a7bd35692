/*
 * Pairs a view with its bitmap; text stays null and textColor 0 until a caller sets them.
 */
package com.belnotix.videoeffcts.slideshowmaker.edit.stickey;

import android.graphics.Bitmap;
import android.view.View;

public class ItemView {
    public View view;
    public Bitmap bm;
    public String text;
    public int textColor;

    public ItemView(View v, Bitmap b) {
        view = v;
        bm = b;
    }
}
