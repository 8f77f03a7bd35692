/*
 * Turns a JSON object whose "data" array holds objects with id, thumbnail and url_video into
 * EffectModel entries, in array order. A missing key or wrong type in any entry throws org.json's
 * JSONException, so one bad entry fails the whole list. An empty array gives an empty list.
 */
package com.belnotix.videoeffcts.slideshowmaker.download;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EffectReader {

    public static List<EffectModel> getHome(JSONObject jsonObject) throws JSONException {
        List<EffectModel> effects = new ArrayList<>();
        JSONArray jsonArray = jsonObject.getJSONArray(EffectModel.KEY_DATA);
        for (int i = 0; i < jsonArray.length(); i++) {
            EffectModel effect = new EffectModel();
            JSONObject effectObj = jsonArray.getJSONObject(i);
            effect.setId(effectObj.getInt(EffectModel.KEY_ID));
            effect.setThumbnail(effectObj.getString(EffectModel.KEY_THUMB));
            effect.setUrl_video(effectObj.getString(EffectModel.KEY_VIDEOURL));
            effects.add(effect);
        }

        return effects;
    }
}
