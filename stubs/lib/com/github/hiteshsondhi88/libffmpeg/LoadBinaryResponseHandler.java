package com.github.hiteshsondhi88.libffmpeg;

/** Stands in for libffmpeg's LoadBinaryResponseHandler: callbacks of FFmpeg.loadBinary, empty by default. */
public class LoadBinaryResponseHandler {
    public void onSuccess() {
    }

    public void onFailure() {
    }

    public void onFinish() {
    }
}
