package com.moviemaker.mylibs.json;

/**
 * Stands in for the outside library class AdsObject (com.moviemaker.mylibs.json); written from the app's
 * calls. One promoted app of the ads list.
 */
public class AdsObject {

    private final String name;
    private final String packagename;
    private final String icon;
    private final String urlImage;
    private final boolean isapp;

    public AdsObject(String name, String packagename, String icon, String urlImage, boolean isapp) {
        this.name = name;
        this.packagename = packagename;
        this.icon = icon;
        this.urlImage = urlImage;
        this.isapp = isapp;
    }

    public String getName() {
        return name;
    }

    public String getPackagename() {
        return packagename;
    }

    /** A full image address. */
    public String getIcon() {
        return icon;
    }

    /** A path relative to ConfigLibs.urlImage. */
    public String getUrlImage() {
        return urlImage;
    }

    public boolean isapp() {
        return isapp;
    }
}
