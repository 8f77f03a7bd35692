/*
 * Three media source kinds: gallery, photo and video.
 */
package com.belnotix.videoeffcts.slideshowmaker.gallerynew.enums;

public enum SourceType {
    Gallery,
    Photo,
    Video
}
