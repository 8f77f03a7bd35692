package com.moviemaker.mylibs.download;

import android.net.Uri;

/**
 * Stands in for the outside library class DownloadRequest (com.moviemaker.mylibs.download); written from
 * the app's calls. One file to fetch from a URI to a destination path, run by ThinDownloadManager.
 */
public class DownloadRequest {

    public enum Priority {
        NORMAL, HIGH
    }

    private final Uri uri;
    private Uri destinationUri;
    private Priority priority = Priority.NORMAL;
    private RetryPolicy retryPolicy = new DefaultRetryPolicy(5000, 1, 1f);
    private DownloadStatusListenerV1 statusListener;
    private int downloadId;

    public DownloadRequest(Uri uri) {
        this.uri = uri;
    }

    /** A file path, or a file:// URI. */
    public DownloadRequest setDestinationURI(Uri destinationUri) {
        this.destinationUri = destinationUri;
        return this;
    }

    public DownloadRequest setPriority(Priority priority) {
        this.priority = priority;
        return this;
    }

    public DownloadRequest setRetryPolicy(RetryPolicy retryPolicy) {
        this.retryPolicy = retryPolicy;
        return this;
    }

    public DownloadRequest setDownloadContext(Object downloadContext) {
        return this;
    }

    public DownloadRequest setStatusListener(DownloadStatusListenerV1 statusListener) {
        this.statusListener = statusListener;
        return this;
    }

    /** The id ThinDownloadManager.add gave this request. */
    public int getDownloadId() {
        return downloadId;
    }

    void setDownloadId(int downloadId) {
        this.downloadId = downloadId;
    }

    Uri getUri() {
        return uri;
    }

    Uri getDestinationURI() {
        return destinationUri;
    }

    Priority getPriority() {
        return priority;
    }

    RetryPolicy getRetryPolicy() {
        return retryPolicy;
    }

    DownloadStatusListenerV1 getStatusListener() {
        return statusListener;
    }
}
