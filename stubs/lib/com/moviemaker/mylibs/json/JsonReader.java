package com.moviemaker.mylibs.json;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Stands in for the outside library class JsonReader (com.moviemaker.mylibs.json); written from the app's
 * calls. Reads the ads list in this shape:
 * {"data":[{"name":"..","packagename":"..","icon":"http://..","url_image":"banner.png","isapp":true}]}
 * A missing "data" or packagename throws; the other fields default to "" and false.
 */
public class JsonReader {

    public static List<AdsObject> getHome(JSONObject jsonObject) throws JSONException {
        List<AdsObject> list = new ArrayList<>();
        JSONArray data = jsonObject.getJSONArray("data");
        for (int i = 0; i < data.length(); i++) {
            JSONObject item = data.getJSONObject(i);
            list.add(new AdsObject(item.optString("name"), item.getString("packagename"),
                    item.optString("icon"), item.optString("url_image"), item.optBoolean("isapp")));
        }
        return list;
    }
}
