package com.belnotix.videoeffcts.slideshowmaker;

/**
 * App-wide constants: ad unit ids (placeholders, no ad service here), intent extra keys, work
 * file names and the packages of the share targets.
 */
public class Config {

    public static final String ADMOB_BANNER = "banner-unit-placeholder";
    public static final String ADMOB_FULL = "interstitial-unit-placeholder";

    /** Intent extra: the path of the photo or video a screen works on. */
    public static final String SENT_PATH = "SENT_PATH";
    /** Intent extra: true opens SelectMyVideoActivity to merge, false to cut. */
    public static final String ISMERGE = "ISMERGE";

    /** The ffmpeg concat list that loops a short song, in FileUtil.getSlideVideo(). */
    public static final String NAME_FILE_LOOP = "loop_audio.txt";
    /** The chosen frame or effect overlay, copied as "." + this name. */
    public static final String NAME_FILE_TMP = "overlay_tmp.png";

    public static final String FACE = "com.facebook.katana";
    public static final String INSTA = "com.instagram.android";
    public static final String YOUTU = "com.google.android.youtube";
}
