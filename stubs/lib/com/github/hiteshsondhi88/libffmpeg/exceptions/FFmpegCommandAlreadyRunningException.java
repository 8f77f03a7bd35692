package com.github.hiteshsondhi88.libffmpeg.exceptions;

/** Stands in for libffmpeg's FFmpegCommandAlreadyRunningException: one command runs at a time. */
public class FFmpegCommandAlreadyRunningException extends Exception {
    public FFmpegCommandAlreadyRunningException(String message) {
        super(message);
    }
}
