/*
 * Loads a list of EffectModel entries, effects or frames depending on isEffect, and delivers it to
 * IDownloadList.onDownLoadDone. Construction starts the work. With a connection, RequestEffectTask
 * fetches ConfigLibs.json_effect or ResourceUltil.json_frames. Without one, the JSON stored under
 * keyData is parsed. onPostExecute falls back to that stored copy when the fetch gives null or an
 * empty list. If no stored text exists or it fails to parse, the callback is not invoked at all.
 */
package com.belnotix.videoeffcts.slideshowmaker.download;

import android.app.Activity;
import android.os.AsyncTask;
import android.util.Log;

import com.moviemaker.mylibs.ConfigLibs;
import com.moviemaker.mylibs.MySharedPreferences;
import com.moviemaker.mylibs.json.GetJSONObject;
import com.moviemaker.mylibs.util.CheckNetworkConnection;
import com.belnotix.videoeffcts.slideshowmaker.ultil.ResourceUltil;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class DownloadUtil {

    private String TAG = DownloadUtil.class.getSimpleName();
    private MySharedPreferences mySharedPreferences;
    private String keyDataEffects = "data_Efffect";
    private String keyDataFrames = "data_Frames";
    /**
     * Set once in the constructor to one of the two keys above, which keeps the effect and frame
     * copies apart.
     */
    private String keyData = "";
    /**
     * Only ever appended to, and the same list instance is what onDownLoadDone receives.
     */
    private List<EffectModel> listData = new ArrayList<>();
    private IDownloadList mIDownloadList;

    public DownloadUtil(Activity mActivity, MySharedPreferences mySharedPreferences, IDownloadList mIDownloadList, boolean isEffect) {
        this.mySharedPreferences = mySharedPreferences;
        this.mIDownloadList = mIDownloadList;
        // The network check runs synchronously on the constructor's calling thread.
        boolean isInternet = CheckNetworkConnection.isConnectionAvailable(mActivity);
        if (isEffect) {
            keyData = keyDataEffects;
        } else {
            keyData = keyDataFrames;
        }
        if (isInternet) {
            if (isEffect) {
                RequestEffectTask task = new RequestEffectTask(mActivity);
                task.execute(ConfigLibs.json_effect);
            } else {
                RequestEffectTask task = new RequestEffectTask(mActivity);
                task.execute(ResourceUltil.json_frames);
            }

        } else {
            addEffectLocal();
        }
    }

    /**
     * Returns silently when nothing is stored or the stored text does not parse. A stored but
     * empty "data" array still reaches the callback with whatever listData already holds.
     */
    private void addEffectLocal() {
        String data = mySharedPreferences.get(keyData, "");
        if (data.length() != 0) {
            List<EffectModel> models = jsonObjectToEffects(data);
            if (models != null) {
                listData.addAll(models);
                mIDownloadList.onDownLoadDone(listData);
            }
        }
    }

    /**
     * Non-static inner class, so it writes keyData's preference and listData of the enclosing
     * instance.
     */
    private class RequestEffectTask extends AsyncTask<String, Void, List<EffectModel>> {

        private final WeakReference<Activity> activityWeakRef;
        Throwable error;

        public RequestEffectTask(Activity context) {
            this.activityWeakRef = new WeakReference<>(context);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        /**
         * The fetched JSON is cached only once it parses. A parse error keeps the earlier cache and
         * returns null.
         */
        @Override
        protected List<EffectModel> doInBackground(String... params) {
            List<EffectModel> models = null;
            try {
                JSONObject jsonObject = getJsonObject(params[0]);
                if (jsonObject != null) {
                    models = EffectReader.getHome(jsonObject);
                    mySharedPreferences.put(keyData, jsonObject.toString());
                } else {
                    Log.e(TAG, "doInBackground :jsonObject = null");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Null when the fetch or the parse failed, which onPostExecute sends to the
            // stored-copy path.
            return models;
        }

        /**
         * Any exception from the fetch is logged and becomes null.
         */
        public JSONObject getJsonObject(String url) {
            JSONObject jsonObject = null;
            try {
                jsonObject = GetJSONObject.getJSONObject(url);
            } catch (Exception e) {
                Log.e(TAG, "" + e.getMessage());
            }
            return jsonObject;
        }

        @Override
        protected void onPostExecute(List<EffectModel> result) {
            super.onPostExecute(result);
            // get() is null if the activity was collected; nothing is delivered then.
            if (activityWeakRef.get() == null || activityWeakRef.get().isFinishing()) return;
            if (error != null && error instanceof IOException) {
                addEffectLocal();
            } else if (error != null) {
                addEffectLocal();
            } else {
                if (result != null) {
                    if (result.size() != 0) {
                        listData.addAll(result);
                        mIDownloadList.onDownLoadDone(listData);
                    } else {
                        addEffectLocal();
                    }
                } else {
                    addEffectLocal();
                }
            }
        }
    }

    /**
     * EffectReader.getHome throws JSONException for a missing "data" array or entry field, so
     * those cases also give null here.
     */
    private List<EffectModel> jsonObjectToEffects(String strJsonObject) {
        JSONObject mJsonObject;
        List<EffectModel> home = null;
        try {
            mJsonObject = new JSONObject(strJsonObject);
            home = EffectReader.getHome(mJsonObject);
        } catch (JSONException e) {
            Log.e(TAG, "JSONException jsonObjectToEffects");
        }
        return home;
    }
}
