package com.github.hiteshsondhi88.libffmpeg;

/** Stands in for libffmpeg's LoadBinaryResponseHandler: the failure callback of FFmpeg.loadBinary, empty by default. */
public class LoadBinaryResponseHandler {
    public void onFailure() {
    }
}
