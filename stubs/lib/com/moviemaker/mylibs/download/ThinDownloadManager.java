/*
 * add stamps each request with an id from a counter that starts at 1 and hands a Task to a pool of
 * three daemon threads. The priority queue orders only the tasks that wait while all three threads
 * are busy: the higher Priority ordinal goes first, then the lower id. Each Task loops over fetch
 * attempts and deletes the partial file after every failure. It reaches the listener only through
 * main-looper posts, and it posts progress only when the whole percentage changes.
 */
package com.moviemaker.mylibs.download;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Stands in for the outside library class ThinDownloadManager (com.moviemaker.mylibs.download); written
 * from the app's calls. Downloads each request over HTTP to its destination file on a worker thread
 * (higher priority first) and reports progress and the result on the main looper. Network errors
 * are retried as the request's RetryPolicy allows; an HTTP error status fails at once. A failed
 * download leaves no file behind.
 */
public class ThinDownloadManager {

    private static final int ERROR_IO = -1;

    private final AtomicInteger nextId = new AtomicInteger(1);
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final ThreadPoolExecutor executor;

    public ThinDownloadManager() {
        executor = new ThreadPoolExecutor(3, 3, 30, TimeUnit.SECONDS, new PriorityBlockingQueue<Runnable>(),
                new ThreadFactory() {
                    @Override
                    public Thread newThread(Runnable r) {
                        Thread thread = new Thread(r, "ThinDownloadManager");
                        thread.setDaemon(true);
                        return thread;
                    }
                });
        executor.allowCoreThreadTimeOut(true);
    }

    /** Queues the request and returns its id. */
    public int add(DownloadRequest request) {
        request.setDownloadId(nextId.getAndIncrement());
        executor.execute(new Task(request));
        return request.getDownloadId();
    }

    private static class HttpError extends IOException {
        final int code;

        HttpError(int code) {
            super("HTTP " + code);
            this.code = code;
        }
    }

    private class Task implements Runnable, Comparable<Task> {

        private final DownloadRequest request;
        private int lastProgress = -1;

        Task(DownloadRequest request) {
            this.request = request;
        }

        @Override
        public int compareTo(Task other) {
            int byPriority = other.request.getPriority().ordinal() - request.getPriority().ordinal();
            return byPriority != 0 ? byPriority : request.getDownloadId() - other.request.getDownloadId();
        }

        @Override
        public void run() {
            File file = new File(request.getDestinationURI().getPath());
            RetryPolicy policy = request.getRetryPolicy();
            while (true) {
                try {
                    fetch(file, policy.getCurrentTimeout());
                    post(0, null);
                    return;
                } catch (HttpError e) {
                    file.delete();
                    post(e.code, e.getMessage());
                    return;
                } catch (IOException e) {
                    file.delete();
                    if (!policy.retry()) {
                        post(ERROR_IO, String.valueOf(e.getMessage()));
                        return;
                    }
                }
            }
        }

        private void fetch(File file, int timeout) throws IOException {
            HttpURLConnection connection = (HttpURLConnection) new URL(request.getUri().toString()).openConnection();
            connection.setConnectTimeout(timeout);
            connection.setReadTimeout(timeout);
            try {
                int code = connection.getResponseCode();
                if (code < 200 || code >= 300) {
                    throw new HttpError(code);
                }
                long total = connection.getContentLength();
                File parent = file.getParentFile();
                if (parent != null) {
                    parent.mkdirs();
                }
                InputStream in = connection.getInputStream();
                OutputStream out = new FileOutputStream(file);
                long downloaded = 0;
                try {
                    byte[] buffer = new byte[8192];
                    int n;
                    while ((n = in.read(buffer)) != -1) {
                        out.write(buffer, 0, n);
                        downloaded += n;
                        if (total > 0) {
                            progress(total, downloaded, (int) (downloaded * 100 / total));
                        }
                    }
                } finally {
                    in.close();
                    out.close();
                }
                progress(downloaded, downloaded, 100);
            } finally {
                connection.disconnect();
            }
        }

        /** Posts only when the percentage changes. */
        private void progress(final long total, final long downloaded, final int percent) {
            if (percent == lastProgress) {
                return;
            }
            lastProgress = percent;
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    DownloadStatusListenerV1 listener = request.getStatusListener();
                    if (listener != null) {
                        listener.onProgress(request, total, downloaded, percent);
                    }
                }
            });
        }

        /** Posts the result: complete when message is null, else failed with errorCode. */
        private void post(final int errorCode, final String message) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    DownloadStatusListenerV1 listener = request.getStatusListener();
                    if (listener == null) {
                        return;
                    }
                    if (message == null) {
                        listener.onDownloadComplete(request);
                    } else {
                        listener.onDownloadFailed(request, errorCode, message);
                    }
                }
            });
        }
    }
}
