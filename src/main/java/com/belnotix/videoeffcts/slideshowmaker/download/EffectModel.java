/*
 * Data holder for one downloadable entry: an integer id, a thumbnail string and a video URL
 * string. The key constants name the JSON fields EffectReader reads. Setters return this so calls
 * can be chained. The no-argument constructor leaves id at 0 and both strings null.
 */
package com.belnotix.videoeffcts.slideshowmaker.download;

public class EffectModel {

    /**
     * Name of the top-level array that holds the entries.
     */
    public static final String KEY_DATA = "data";
    public static final String KEY_ID = "id";
    public static final String KEY_THUMB = "thumbnail";
    public static final String KEY_VIDEOURL = "url_video";

    private int id;
    private String thumbnail;
    private String url_video;

    public EffectModel() {
        //empty
    }

    public EffectModel(String thumbnail, String url_video) {
        this.thumbnail = thumbnail;
        this.url_video = url_video;
    }

    public int getId() {
        return id;
    }

    public EffectModel setId(int id) {
        this.id = id;
        return this;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public EffectModel setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
        return this;
    }

    public String getUrl_video() {
        return url_video;
    }

    public EffectModel setUrl_video(String url_video) {
        this.url_video = url_video;
        return this;
    }
}
