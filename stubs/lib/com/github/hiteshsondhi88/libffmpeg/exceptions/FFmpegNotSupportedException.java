package com.github.hiteshsondhi88.libffmpeg.exceptions;

/** Stands in for libffmpeg's FFmpegNotSupportedException: the ffmpeg binary can't be run here. */
public class FFmpegNotSupportedException extends Exception {
    public FFmpegNotSupportedException(String message) {
        super(message);
    }
}
