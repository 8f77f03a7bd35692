package com.belnotix.videoeffcts.slideshowmaker.mystudio;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Orders saved videos for the studio lists.
 */
public class VideoUtil {

    /** Sorts in place, newest createTime first. */
    public static void sort(List<VideoEntity> list) {
        Collections.sort(list, new Comparator<VideoEntity>() {
            @Override
            public int compare(VideoEntity a, VideoEntity b) {
                return a.getCreateTime() < b.getCreateTime() ? 1 : (a.getCreateTime() > b.getCreateTime() ? -1 : 0);
            }
        });
    }
}
