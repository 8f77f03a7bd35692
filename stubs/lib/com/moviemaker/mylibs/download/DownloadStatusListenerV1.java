package com.moviemaker.mylibs.download;

/**
 * Stands in for the outside library interface DownloadStatusListenerV1 (com.moviemaker.mylibs.download);
 * written from the app's calls. Called on the main thread. errorCode is the HTTP status for an HTTP
 * error, -1 for a network or file error.
 */
public interface DownloadStatusListenerV1 {

    void onDownloadComplete(DownloadRequest downloadRequest);

    void onDownloadFailed(DownloadRequest downloadRequest, int errorCode, String errorMessage);

    void onProgress(DownloadRequest downloadRequest, long totalBytes, long downloadedBytes, int progress);
}
