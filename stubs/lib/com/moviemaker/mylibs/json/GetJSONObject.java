package com.moviemaker.mylibs.json;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Stands in for the outside library class GetJSONObject (com.moviemaker.mylibs.json); written from the
 * app's calls. An HTTP GET whose body is parsed as a JSON object.
 */
public class GetJSONObject {

    private static final int TIMEOUT_MS = 5000;

    /** Throws IOException on a network failure or a non-2xx status, JSONException on a bad body. */
    public static JSONObject getJSONObject(String url) throws IOException, JSONException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(TIMEOUT_MS);
        connection.setReadTimeout(TIMEOUT_MS);
        try {
            int code = connection.getResponseCode();
            if (code < 200 || code >= 300) {
                throw new IOException("HTTP " + code + " for " + url);
            }
            InputStream in = connection.getInputStream();
            try {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
                return new JSONObject(out.toString("UTF-8"));
            } finally {
                in.close();
            }
        } finally {
            connection.disconnect();
        }
    }
}
