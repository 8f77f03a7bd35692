/*
 * Result of one download: the saved file path, or cancellation.
 */
package com.belnotix.videoeffcts.slideshowmaker.download;

public interface IDownLoadPath {
    void onCompleted(String path);
    void onCancel();
}
