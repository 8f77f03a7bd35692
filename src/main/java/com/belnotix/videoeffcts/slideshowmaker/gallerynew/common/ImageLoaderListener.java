/*
 * Callback pair for an image load: on success it receives the loaded images with their folders,
 * and on failure it receives the thrown error.
 */
package com.belnotix.videoeffcts.slideshowmaker.gallerynew.common;

import com.belnotix.videoeffcts.slideshowmaker.gallerynew.model.Folder;
import com.belnotix.videoeffcts.slideshowmaker.gallerynew.model.Image;

import java.util.List;

public interface ImageLoaderListener {
    void onImageLoaded(List<Image> images, List<Folder> folders);
    void onFailed(Throwable throwable);
}
