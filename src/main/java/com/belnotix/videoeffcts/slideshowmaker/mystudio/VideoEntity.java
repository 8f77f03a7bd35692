package com.belnotix.videoeffcts.slideshowmaker.mystudio;

/**
 * One saved video of the studio folder: its file, its last-modified time and its length in ms.
 */
public class VideoEntity {

    private int id;
    private long createTime;
    private String filePath;
    private String fileName;
    private long duration;

    public void setId(int id) {
        this.id = id;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }
}
