package com.belnotix.videoeffcts.slideshowmaker.gallerynew.model;

import java.util.ArrayList;

/**
 * A media store bucket (album folder) and its images, newest first.
 */
public class Folder {

    private String folderName;
    private ArrayList<Image> images = new ArrayList<>();

    public Folder(String folderName) {
        this.folderName = folderName;
    }

    public String getFolderName() {
        return folderName;
    }

    public ArrayList<Image> getImages() {
        return images;
    }
}
