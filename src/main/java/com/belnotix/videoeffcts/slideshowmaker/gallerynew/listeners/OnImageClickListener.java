/*
 * Callback for an item click, giving the clicked view and its position.
 */
package com.belnotix.videoeffcts.slideshowmaker.gallerynew.listeners;

import android.view.View;

public interface OnImageClickListener {
    void onClick(View v, int position);
}
