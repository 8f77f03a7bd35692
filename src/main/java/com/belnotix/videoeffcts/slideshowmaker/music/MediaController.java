package com.belnotix.videoeffcts.slideshowmaker.music;

/**
 * Holds the song picked in MusicActivity, so the video maker can read it back after the result.
 */
public class MediaController {

    private static MediaController instance;
    private SongDetail playingSongDetail;

    public static synchronized MediaController getInstance() {
        if (instance == null) {
            instance = new MediaController();
        }
        return instance;
    }

    public SongDetail getPlayingSongDetail() {
        return playingSongDetail;
    }

    public void setPlayingSongDetail(SongDetail songDetail) {
        playingSongDetail = songDetail;
    }
}
