package com.belnotix.videoeffcts.slideshowmaker.gallerynew.model;

/**
 * One image of the device's media store: its media id and file path.
 */
public class Image {

    private long id;
    private String path;

    public Image(long id, String path) {
        this.id = id;
        this.path = path;
    }

    public long getId() {
        return id;
    }

    public String getPath() {
        return path;
    }

    /**
     * The same media row and file, so a reloaded copy still matches a picked one.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Image)) return false;
        Image other = (Image) o;
        return id == other.id && (path == null ? other.path == null : path.equals(other.path));
    }

    @Override
    public int hashCode() {
        return (int) (id ^ (id >>> 32)) * 31 + (path == null ? 0 : path.hashCode());
    }
}
