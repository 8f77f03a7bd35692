package com.moviemaker.mylibs.download;

/**
 * Stands in for the outside library interface RetryPolicy (com.moviemaker.mylibs.download); written from
 * the app's calls. Tells ThinDownloadManager how long to wait and whether to try again.
 */
public interface RetryPolicy {

    /** Connect and read timeout for the next attempt, in milliseconds. */
    int getCurrentTimeout();

    /** Counts one more retry; false when no retry is left. */
    boolean retry();
}
