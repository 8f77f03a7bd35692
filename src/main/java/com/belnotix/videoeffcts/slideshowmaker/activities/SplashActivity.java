/*
 * Shows a splash screen with a geometric progress indicator, loads the ad list, then opens
 * MenuActivity after a one-second delay. When a connection is reported, RequestAdsTask fetches
 * JSON from ConfigLibs.urlAds, stores its text in shared preferences under keyData and parses it.
 * Without a connection, or when the fetch yields a null or empty list, addAdsLocal parses that
 * stored text instead. A usable list is handed to the application object through setAdsList before
 * moving on. A local broadcast receiver is registered in onResume and unregistered in onPause, and
 * on a registration broadcast it subscribes to a messaging topic.
 */
package com.belnotix.videoeffcts.slideshowmaker.activities;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.ImageView;

import com.google.firebase.messaging.FirebaseMessaging;
import com.moviemaker.mylibs.ConfigLibs;
import com.moviemaker.mylibs.MySharedPreferences;
import com.moviemaker.mylibs.json.AdsObject;
import com.moviemaker.mylibs.json.GetJSONObject;
import com.moviemaker.mylibs.json.JsonReader;
import com.moviemaker.mylibs.progressview.GeometricProgressView;
import com.moviemaker.mylibs.util.CheckNetworkConnection;
import com.moviemaker.mylibs.util.Logger;
import com.belnotix.videoeffcts.slideshowmaker.BaseAppCompat;
import com.belnotix.videoeffcts.slideshowmaker.MyApplication;
import com.belnotix.videoeffcts.slideshowmaker.R;
import com.belnotix.videoeffcts.slideshowmaker.notify.NotificationUtils;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SplashActivity extends BaseAppCompat {

    private static final String TAG = SplashActivity.class.getSimpleName();
    /**
     * Starts as an empty, non-null list and is replaced both by the background task and by
     * addAdsLocal, so its value depends on which path ran last.
     */
    private List<AdsObject> adsList = new ArrayList<>();
    private MyApplication application;
    private BroadcastReceiver mRegistrationBroadcastReceiver;
    private MySharedPreferences mySharedPreferences;
    /**
     * Preference key for the raw ads JSON from the last successful fetch; addAdsLocal reads it
     * back when the network path gives nothing.
     */
    private String keyData = "data_AdsApp";

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        ConfigLibs.init(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        // The receiver has to exist before onResume registers it, and onResume runs after
        // onCreate.
        initNotify();
        // The cast only works when the manifest declares MyApplication as the application class,
        // otherwise it throws ClassCastException.
        application = (MyApplication) getApplicationContext();
        Logger.IS_SHOW_LOG = false;
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
        setStatusBarTranslucent(true);


        final GeometricProgressView progressView = (GeometricProgressView) findViewById(R.id.progressView1);
        progressView.setColor(ContextCompat.getColor(this, R.color.colorAccent));
        progressView.setNumberOfAngles(3);

        final ImageView imgLogo = (ImageView) findViewById(R.id.imgLogo);
        // Sets the logo to half the screen width, e.g. 1080 px gives 540 px, before the first
        // layout pass, so no extra layout request is made.
        imgLogo.getLayoutParams().width = ConfigLibs.SCREENWIDTH / 2;
        // Only a value of 1 selects TRIANGLE; any other returned value falls through to KITE.
        int style = ConfigLibs.getRandomIndex(1, 2);
        if (style == 1) {
            progressView.setType(GeometricProgressView.TYPE.TRIANGLE);
        } else {
            progressView.setType(GeometricProgressView.TYPE.KITE);
        }

        mySharedPreferences = new MySharedPreferences(this);
        // This check alone decides between the remote fetch and the stored copy.
        boolean isInternet = CheckNetworkConnection.isConnectionAvailable(this);
        if (isInternet) {
            RequestAdsTask task = new RequestAdsTask(this);
            task.execute(ConfigLibs.urlAds);
        } else {
            addAdsLocal();
        }
    }

    /**
     * An empty string is the default for a missing key and means nothing is stored, so parsing is
     * skipped. A parse failure gives null and leaves the application's list unset. A parsed empty
     * list is still passed on. Every branch ends in startMainActivity.
     */
    private void addAdsLocal() {
        String data = mySharedPreferences.get(keyData, "");
        if (data.length() != 0) {
            adsList = jsonObjectToObjectAds(data);
            if (adsList != null) {
                application.setAdsList(adsList);
            }
        }
        startMainActivity();
    }

    /**
     * The Handler is built inside runOnUiThread so it binds to the main looper even when called
     * from elsewhere. After 1000 ms it opens MenuActivity and finishes the splash, so Back does
     * not return here.
     */
    private void startMainActivity() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent(SplashActivity.this, MenuActivity.class);
                        startActivity(intent);
                        finish();
                    }
                }, 1000);
            }
        });
    }


    /**
     * Non-static inner class, so it reads and writes the activity's mySharedPreferences, adsList
     * and application fields directly. Only the activity check goes through the weak reference.
     */
    private class RequestAdsTask extends AsyncTask<String, Void, List<AdsObject>> {

        private final WeakReference<Activity> activityWeakRef;
        Throwable error;

        private RequestAdsTask(Activity activity) {
            this.activityWeakRef = new WeakReference<>(activity);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        /**
         * The raw JSON is written to preferences before it is parsed, so text that getHome cannot
         * parse still replaces the stored copy. On any exception the current adsList field is
         * returned as it stands.
         */
        @Override
        protected List<AdsObject> doInBackground(String... params) {
            try {
                JSONObject jsonObject = getJsonObject(params[0]);
                if (jsonObject != null) {
                    mySharedPreferences.put(keyData, jsonObject.toString());
                    adsList = JsonReader.getHome(jsonObject);
                } else {
                    Logger.e(TAG, "doInBackground :jsonObject = null");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return adsList;
        }

        /**
         * Any exception from the fetch is logged and turned into null, which doInBackground treats
         * as "no data".
         */
        private JSONObject getJsonObject(String url) {
            JSONObject jsonObject = null;
            try {
                jsonObject = GetJSONObject.getJSONObject(url);
            } catch (Exception e) {
                Logger.e(TAG, "" + e.getMessage());
            }
            return jsonObject;
        }


        @Override
        protected void onPostExecute(List<AdsObject> result) {
            super.onPostExecute(result);
            // get() is null once the activity has been collected; nothing is done then.
            if (activityWeakRef.get() == null || activityWeakRef.get().isFinishing()) return;
            if (error != null && error instanceof IOException) {
                Logger.e(TAG, "Lỗi Timeout");
                addAdsLocal();
            } else if (error != null) {
                Logger.e(TAG, "Lỗi Null erroe");
                addAdsLocal();
            } else {
                adsList = result;
                // Success needs a non-null, non-empty list. For example, if the server cannot be
                // reached, getJsonObject gives null, doInBackground returns the initially empty
                // adsList, and size 0 sends control to addAdsLocal.
                if (adsList != null) {
                    if (adsList.size() != 0) {
                        application.setAdsList(adsList);
                        startMainActivity();
                    } else {
                        Logger.e(TAG, "Lỗi không có ads");
                        addAdsLocal();
                    }
                } else {
                    Logger.e(TAG, "Lỗi result = null");
                    addAdsLocal();
                }
            }
        }


    }

    /**
     * Returns null on any JSONException, whether the stored text is malformed or
     * JsonReader.getHome rejects its structure. Callers must check for null.
     */
    private List<AdsObject> jsonObjectToObjectAds(String strJsonObject) {
        JSONObject mJsonObject;
        List<AdsObject> home = null;
        try {
            mJsonObject = new JSONObject(strJsonObject);
            home = JsonReader.getHome(mJsonObject);
        } catch (JSONException e) {
            Logger.e(TAG, "JSONException jsonObjectToObjectAds");
        }
        return home;
    }


    /**
     * Only builds the receiver; registration happens in onResume. The "registrationComplete"
     * action triggers a subscription to the "make_video" topic.
     */
    private void initNotify() {
        mRegistrationBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent.getAction().equals("registrationComplete")) {
                    FirebaseMessaging.getInstance().subscribeToTopic("make_video");

                } else if (intent.getAction().equals("pushNotification")) {
                    // new push notification is received

                    intent.getStringExtra("message");
                }
            }
        };
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The same receiver is registered twice, once per action, each with its own filter.
        LocalBroadcastManager.getInstance(this).registerReceiver(mRegistrationBroadcastReceiver,
                new IntentFilter("registrationComplete"));
        LocalBroadcastManager.getInstance(this).registerReceiver(mRegistrationBroadcastReceiver,
                new IntentFilter("pushNotification"));
        // Pending notifications are cleared on every resume, not only the first.
        NotificationUtils.clearNotifications(getApplicationContext());
    }

    @Override
    protected void onPause() {
        // A single unregister call removes the receiver from both filters registered in onResume.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mRegistrationBroadcastReceiver);
        super.onPause();
    }

}
