package com.belnotix.videoeffcts.slideshowmaker.music;

/**
 * One song of the device's media store, as MusicActivity lists it; the duration is kept as the
 * millisecond count in text form.
 */
public class SongDetail {

    private long id;
    private String title;
    private String artist;
    private String duration;
    private String path;
    private String display_name;

    public SongDetail(long id, String title, String artist, String duration, String path, String display_name) {
        this.id = id;
        this.title = title;
        this.artist = artist;
        this.duration = duration;
        this.path = path;
        this.display_name = display_name;
    }

    public long getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getArtist() {
        return artist;
    }

    public String getDurationLong() {
        return duration;
    }

    public String getPath() {
        return path;
    }

    public String getDisplay_name() {
        return display_name;
    }
}
