/*
 * View contract for an image picker: it toggles a loading state, then shows fetched images and
 * folders, an empty state or an error, and hands the picked images back through finishPickImages.
 */
package com.belnotix.videoeffcts.slideshowmaker.gallerynew.ui;

import com.belnotix.videoeffcts.slideshowmaker.gallerynew.model.Folder;
import com.belnotix.videoeffcts.slideshowmaker.gallerynew.model.Image;

import java.util.List;

public interface ImagePickerView extends MvpView {

    void showEmpty();

    void finishPickImages(List<Image> result);

    void showLoading(boolean isLoading);

    void showFetchCompleted(List<Image> images, List<Folder> folders);

    void showError(Throwable throwable);

    void showCapturedImage();
}
