/*
 * Callback through which a chosen color is passed on as an int.
 */
package com.belnotix.videoeffcts.slideshowmaker.edit.color;

public interface OnColorChangedListener {

    void onColorChanged(int color);
}
