/*
 * Groups a named pattern with a thumbnail id and an array of image ids, all ints. Fields are
 * public and setters return this so calls can be chained; the array is kept by reference, so later
 * changes by the caller show through.
 */
package com.belnotix.videoeffcts.slideshowmaker.edit.modern;

public class PatternModern {

    public int thumbnail;
    public int[] listimages;
    public String name;

    public PatternModern(String name,int thumbnail, int[] listimages) {
        this.name=name;
        this.thumbnail = thumbnail;
        this.listimages = listimages;
    }

    public int getThumbnail() {
        return thumbnail;
    }

    public PatternModern setThumbnail(int thumbnail) {
        this.thumbnail = thumbnail;
        return this;
    }

    public int[] getListimages() {
        return listimages;
    }

    public PatternModern setListimages(int[] listimages) {
        this.listimages = listimages;
        return this;
    }

    public String getName() {
        return name;
    }

    public PatternModern setName(String name) {
        this.name = name;
        return this;
    }
}
