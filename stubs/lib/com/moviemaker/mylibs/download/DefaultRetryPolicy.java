package com.moviemaker.mylibs.download;

/**
 * Stands in for the outside library class DefaultRetryPolicy (com.moviemaker.mylibs.download); written
 * from the app's calls. Up to maxRetries more attempts, each timeout the last one times the multiplier.
 */
public class DefaultRetryPolicy implements RetryPolicy {

    private int currentTimeout;
    private int retryCount;
    private final int maxRetries;
    private final float backoffMultiplier;

    public DefaultRetryPolicy(int timeoutMs, int maxRetries, float backoffMultiplier) {
        this.currentTimeout = timeoutMs;
        this.maxRetries = maxRetries;
        this.backoffMultiplier = backoffMultiplier;
    }

    @Override
    public int getCurrentTimeout() {
        return currentTimeout;
    }

    @Override
    public boolean retry() {
        if (retryCount >= maxRetries) {
            return false;
        }
        retryCount++;
        currentTimeout = (int) (currentTimeout * backoffMultiplier);
        return true;
    }
}
