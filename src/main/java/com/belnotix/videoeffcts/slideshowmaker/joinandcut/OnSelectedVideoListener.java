/*
 * Callback that receives a chosen action as an int code.
 */
package com.belnotix.videoeffcts.slideshowmaker.joinandcut;

public interface OnSelectedVideoListener {
    public void actionSelected(int action);
}
