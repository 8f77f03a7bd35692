/*
 * Queues one file download on the supplied ThinDownloadManager as soon as an instance is built,
 * choosing source URL and local path from isEffect and name. The file is saved under a
 * dot-prefixed name in either the effect folder or the image border folder. The inner listener
 * writes progress into the given ProgressBar. On success it passes the saved path to
 * IDownLoadPath.onCompleted. On failure it calls onCancel and then deletes the file at that path.
 */
package com.belnotix.videoeffcts.slideshowmaker.download;

import android.net.Uri;
import android.widget.ProgressBar;

import com.moviemaker.mylibs.ConfigLibs;
import com.moviemaker.mylibs.download.DefaultRetryPolicy;
import com.moviemaker.mylibs.download.DownloadRequest;
import com.moviemaker.mylibs.download.DownloadStatusListenerV1;
import com.moviemaker.mylibs.download.RetryPolicy;
import com.moviemaker.mylibs.download.ThinDownloadManager;
import com.belnotix.videoeffcts.slideshowmaker.ultil.FileUtil;
import com.belnotix.videoeffcts.slideshowmaker.ultil.ResourceUltil;

public class DownloadEffect {

    private IDownLoadPath mIDownLoad;
    private ProgressBar progressBar;
    private String path;
    private boolean isEffect = true;

    public DownloadEffect(ThinDownloadManager mThinDownloadManager, IDownLoadPath mIDownLoad, String name, ProgressBar progressBar, boolean isEffect) {
        this.mIDownLoad = mIDownLoad;
        this.progressBar = progressBar;
        // The bar is reset before queuing so a reused bar does not show a previous download's
        // progress.
        this.progressBar.setProgress(0);
        this.isEffect = isEffect;
        final RetryPolicy retryPolicy = new DefaultRetryPolicy(5000, 3, 2);
        Uri download_uri;
        if (isEffect) {
            // For example, name "a.mp4" gives the path "<effect folder>/.a.mp4" and the URL
            // ConfigLibs.video_effect + "a.mp4".
            path = FileUtil.getEffectFolder() + "/." + name;
            download_uri = Uri.parse(ConfigLibs.video_effect + name);
        } else {
            path = FileUtil.getImageBorder() + "/." + name;
            download_uri = Uri.parse(ResourceUltil.video_frame + name);
        }

        // The destination is parsed from a plain file path, so this Uri has no scheme.
        final Uri destination_uri = Uri.parse(path);

        DownloadRequest mDownloadRequest = new DownloadRequest(download_uri)
                .setDestinationURI(destination_uri).setPriority(DownloadRequest.Priority.HIGH)
                .setRetryPolicy(retryPolicy)
                .setDownloadContext(name)
                .setStatusListener(new MyDownloadStatusListenerV1());

        // Construction itself starts the download, and no handle to the request is kept for
        // cancelling.
        mThinDownloadManager.add(mDownloadRequest);
    }

    private class MyDownloadStatusListenerV1 implements DownloadStatusListenerV1 {

        @Override
        public void onDownloadComplete(DownloadRequest downloadRequest) {
            mIDownLoad.onCompleted(path);
        }

        @Override
        public void onDownloadFailed(DownloadRequest downloadRequest, int errorCode, String errorMessage) {
            // The callback fires before the file at path is deleted.
            mIDownLoad.onCancel();
            FileUtil.deleteFile(path);
        }

        @Override
        public void onProgress(DownloadRequest downloadRequest, long totalBytes, long downloadedBytes, int progress) {
            downloadRequest.getDownloadId();
            // The percentage from the manager goes straight to the bar, starting from the 0 set in
            // the constructor.
            progressBar.setProgress(progress);
        }
    }
}
