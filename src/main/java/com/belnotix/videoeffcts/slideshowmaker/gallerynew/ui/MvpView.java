package com.belnotix.videoeffcts.slideshowmaker.gallerynew.ui;

/**
 * Marker interface for views.
 */
public interface MvpView {

}
