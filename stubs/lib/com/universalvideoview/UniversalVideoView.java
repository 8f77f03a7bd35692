package com.universalvideoview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

/**
 * Stands in for UniversalVideoView (com.universalvideoview): an android.widget.VideoView that
 * drives a UniversalMediaController and can be closed.
 */
public class UniversalVideoView extends VideoView {
    private UniversalMediaController mediaController;

    public UniversalVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMediaController(UniversalMediaController controller) {
        mediaController = controller;
        if (controller != null) {
            controller.setMediaPlayer(this);
        }
    }

    @Override
    public void start() {
        super.start();
        updateController();
    }

    @Override
    public void pause() {
        super.pause();
        updateController();
    }

    @Override
    public void seekTo(int msec) {
        super.seekTo(msec);
        updateController();
    }

    /** Stops playback and releases the player; setVideoPath opens a new one. */
    public void closePlayer() {
        stopPlayback();
        updateController();
    }

    private void updateController() {
        if (mediaController != null) {
            mediaController.update();
        }
    }
}
