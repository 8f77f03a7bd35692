package com.moviemaker.mylibs;

import android.app.Activity;
import android.util.DisplayMetrics;

import java.util.Random;

/**
 * Stands in for the outside library class ConfigLibs (com.moviemaker.mylibs); written from the app's calls.
 * The server addresses come from one base, the Java system property "mylibs.server"
 * (default http://localhost:8080), and stay settable at run time.
 */
public class ConfigLibs {

    public static int SCREENWIDTH;
    public static int SCREENHEIGHT;

    private static final String SERVER = System.getProperty("mylibs.server", "http://localhost:8080");
    /** The promoted-apps list (JSON, see json.JsonReader). */
    public static String urlAds = SERVER + "/ads.json";
    /** Prefix of the promoted apps' relative url_image paths. */
    public static String urlImage = SERVER + "/images/";
    /** The effect list (JSON, see the app's download.EffectReader). */
    public static String json_effect = SERVER + "/effects.json";
    /** Prefix of the effect video file names. */
    public static String video_effect = SERVER + "/effects/";
    /** Store page prefix; the app appends a package name. */
    public static String linkPlay = "https://play.google.com/store/apps/details?id=";

    private static final Random RANDOM = new Random();

    /** Reads the screen size in pixels from the activity's display metrics. */
    public static void init(Activity activity) {
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        SCREENWIDTH = metrics.widthPixels;
        SCREENHEIGHT = metrics.heightPixels;
    }

    /** A random number from min to max, both included. */
    public static int getRandomIndex(int min, int max) {
        return min + RANDOM.nextInt(max - min + 1);
    }
}
