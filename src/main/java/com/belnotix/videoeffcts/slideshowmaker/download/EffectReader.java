package com.belnotix.videoeffcts.slideshowmaker.download;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EffectReader {

    /**
     * Expects a "data" array of objects with id, thumbnail and url_video. Any missing field throws
     * JSONException for the whole list. An empty array gives an empty list.
     */
    public static List<EffectModel> getHome(JSONObject jsonObject) throws JSONException {
        List<EffectModel> adslist = new ArrayList<>();
        JSONArray jsonArray = jsonObject.getJSONArray(EffectModel.KEY_DATA);
        for (int i = 0; i < jsonArray.length(); i++) {
            EffectModel ads = new EffectModel();
            JSONObject adsObj = jsonArray.getJSONObject(i);
            ads.setId(adsObj.getInt(EffectModel.KEY_ID));
            ads.setThumbnail(adsObj.getString(EffectModel.KEY_THUMB));
            ads.setUrl_video(adsObj.getString(EffectModel.KEY_VIDEOURL));
            adslist.add(ads);
        }

        return adslist;
    }
}
