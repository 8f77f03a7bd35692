/*
 * Plain data holder for a gallery album: the two id lists start empty, while gridItems starts null
 * until assigned.
 */
package com.belnotix.videoeffcts.slideshowmaker.gallery;

import java.util.ArrayList;
import java.util.List;

public class Album {

    public String name;
    public String id;

    public List<Integer> imageIdList = new ArrayList<>();
    public List<Integer> orientationList = new ArrayList<>();
    public int ID;
    public List<GridViewItem> gridItems;
    public int imageIdForThumb;
}
