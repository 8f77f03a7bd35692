package com.belnotix.videoeffcts.slideshowmaker;

import android.app.Application;

import com.moviemaker.mylibs.json.AdsObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The application: holds the promoted-apps list that the splash screen loads and the home
 * screens show.
 */
public class MyApplication extends Application {

    private List<AdsObject> adsList = new ArrayList<>();

    public List<AdsObject> getAdsList() {
        return adsList;
    }

    public void setAdsList(List<AdsObject> adsList) {
        this.adsList = adsList == null ? new ArrayList<AdsObject>() : adsList;
    }
}
