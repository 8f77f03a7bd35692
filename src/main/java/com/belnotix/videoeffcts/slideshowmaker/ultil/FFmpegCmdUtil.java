/*
 * Static builders that return ffmpeg argument arrays for slideshow steps. These steps cover
 * turning images into clips, scaling, copying, trimming, concatenating, looping audio, adding
 * audio, and overlaying a GIF, a second video or a border. No method runs ffmpeg, and the only
 * side effect is the log line in cmdCreateVideo. The methods share no state, and the order of
 * steps is decided by the caller. Most encoding builders use mpeg4 with -q:v 3.
 */
package com.belnotix.videoeffcts.slideshowmaker.ultil;

import com.moviemaker.mylibs.util.Logger;

import java.util.Arrays;

/**
 * Builds ffmpeg argument arrays, one element per argument, so a path containing a space stays one
 * argument.
 */
public class FFmpegCmdUtil {
    public static String[] cmdCreatVideoWith1Image(String imagepath, String output, float time, int size) {
        // Loops one still image for time seconds at 20 fps, scaled to a square. For example, time
        // 3.5 and size 480 give "-t" "3.5" and "scale=480:480".
        return new String[]{"-loop", "1", "-i", imagepath, "-r", "20", "-t", "" + time, "-vcodec", "mpeg4", "-q:v", "3", "-vf", "scale=" + size + ":" + size, output};
    }

    public static String[] cmdScaleFile(String input, String outPut) {
        // Always scales to 720x720, whatever the input's aspect ratio.
        return new String[]{"-i", input, "-vf", "scale=720:720", outPut};
    }
    public static String[] cmdCoppyFile(String input, String outPut) {
        // Stream copy with no re-encode, and -y overwrites an existing output.
        return new String[]{"-i", input, "-c", "copy", "-y", outPut};
    }

    public static String[] cmdTrimVideo(String timeStart, String input, String timeEnd, String output) {
        // Because -ss comes before -i, ffmpeg seeks the input, and -t is a duration. With
        // timeStart "5" and timeEnd "10", the output covers 5 to 15 seconds.
        return new String[]{"-ss", timeStart, "-i", input, "-t", timeEnd, "-c", "copy", output};
    }

    public static String[] cmdMergeVideo(String listPathVideo, String  output) {
        // The concat demuxer reads a text file listing the clips. -safe 0 permits absolute paths
        // in that list, and -copyts keeps the source timestamps.
        return new String[]{"-f", "concat", "-safe", "0", "-i", listPathVideo, "-c", "copy", "-copyts", output};
    }

    public static String[] cmdAddGifToVideo(String linkInput, String linkGif, String linkOutput,int left,int top) {
        // -ignore_loop 0 lets the GIF loop, and shortest=1 ends the overlay with the shorter
        // input. The GIF's top-left corner sits at left:top.
        return new String[]{"-i", linkInput, "-ignore_loop", "0", "-i", linkGif, "-filter_complex", "[0:v][1:v]overlay=" + left + ":" + top + ":shortest=1", "-vcodec", "mpeg4", "-q:v", "3", "-acodec", "copy", linkOutput};
    }

    public static String[] cmdCreateLoopAudio(String pathTextLoop, String  outPut) {
        return new String[]{"-f", "concat", "-safe", "0", "-i", pathTextLoop, "-c", "copy", "-y", outPut};
    }

    public static String[] cmdCreateVideo(float duration_frame, String  videoSource, String outPut,int size) {
        // The frame rate 1/duration_frame holds each numbered image, counted from 0, for that many
        // seconds. For example, 2.5 gives "1/2.5", with output at 20 fps.
        String[] command = {"-framerate", "1/" + duration_frame, "-start_number", "0", "-i", videoSource, "-vcodec", "mpeg4", "-q:v", "3", "-r", "20", "-vf", "scale=" + size + ":" + size, outPut};
        Logger.e("", "command = " + Arrays.toString(command));
        return command;
    }

    public static String[] cmdAddAudiotoVideo(String linkvideo, String linkAudio, String linkOutput) {
        // The audio is encoded as AAC, which needs -strict experimental, and -shortest stops at
        // the shorter stream.
        return new String[]{"-i", linkvideo, "-i", linkAudio, "-vcodec", "mpeg4", "-q:v", "3", "-c:v", "copy", "-c:a", "aac", "-strict", "experimental", "-shortest", linkOutput};
    }

    public static String[] cmdAddVideoToVideo(String linkvideo, String linkVideoEffect, String linkOutput) {
        // Blends the second video over the first in overlay mode, with 0.6 opacity on the first
        // component, and -q:v 1 gives the finest quantizer.
        return new String[]{"-i", linkvideo, "-i", linkVideoEffect, "-filter_complex", "[0:v][1:v]blend=shortest=1:all_mode='overlay':c0_opacity=0.6", "-vcodec", "mpeg4", "-q:v", "1", "-strict", "experimental", "-shortest", linkOutput, "-y"};
    }

    public static String[] cmdAddBorderToVideo(String linkvideo, String linkBorder, String linkOutput) {
        // The border image is placed at the top-left corner, and the audio is copied unchanged.
        return new String[]{"-i", linkvideo, "-i", linkBorder, "-filter_complex", "[0:v][1:v]overlay=0:0", "-vcodec", "mpeg4", "-q:v", "3", "-acodec", "copy", linkOutput};
    }

}
