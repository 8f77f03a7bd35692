package com.github.hiteshsondhi88.libffmpeg;

/** Stands in for libffmpeg's ExecuteBinaryResponseHandler: callbacks of FFmpeg.execute, empty by default. */
public class ExecuteBinaryResponseHandler {
    public void onStart() {
    }

    public void onProgress(String message) {
    }

    public void onSuccess(String message) {
    }

    public void onFailure(String message) {
    }

    public void onFinish() {
    }
}
