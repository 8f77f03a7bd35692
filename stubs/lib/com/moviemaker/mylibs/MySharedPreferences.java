package com.moviemaker.mylibs;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Stands in for the outside library class MySharedPreferences (com.moviemaker.mylibs); written from the
 * app's calls. String values in one private preferences file.
 */
public class MySharedPreferences {

    private final SharedPreferences preferences;

    public MySharedPreferences(Context context) {
        preferences = context.getSharedPreferences("mylibs_prefs", Context.MODE_PRIVATE);
    }

    public String get(String key, String def) {
        return preferences.getString(key, def);
    }

    /** apply() updates memory at once and writes the file later, so any thread may call it. */
    public void put(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }
}
