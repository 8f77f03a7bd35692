package com.belnotix.videoeffcts.slideshowmaker.device;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.net.Uri;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * The device's media metadata reader, which Robolectric lacks (its own shadow answers null): it
 * replaces Robolectric's shadow (robolectric.properties, shadows=) and asks the machine's ffprobe,
 * named by the system property "ffprobe.path" (default "ffprobe" on the PATH), for the duration.
 */
@Implements(MediaMetadataRetriever.class)
public class ShadowMediaMetadataRetriever {
    private String path;

    @Implementation
    protected void setDataSource(String path) {
        if (path == null || !new File(path).isFile()) {
            throw new IllegalArgumentException("cannot open " + path);
        }
        this.path = path;
    }

    @Implementation
    protected void setDataSource(Context context, Uri uri) {
        setDataSource("file".equals(uri.getScheme()) ? uri.getPath() : uri.toString());
    }

    /** The duration in milliseconds as text; null for other keys or when it can't be read. */
    @Implementation
    protected String extractMetadata(int keyCode) {
        if (path == null || keyCode != MediaMetadataRetriever.METADATA_KEY_DURATION) {
            return null;
        }
        String seconds = probe(path, "format=duration").get("duration");
        try {
            return String.valueOf(Math.round(Double.parseDouble(seconds) * 1000));
        } catch (RuntimeException e) {
            return null;
        }
    }

    /**
     * Runs ffprobe -show_entries ENTRIES on the file and returns its key=value lines, keys in lower
     * case (tags as "tag:artist"); empty when ffprobe fails.
     */
    static Map<String, String> probe(String file, String entries) {
        Map<String, String> values = new HashMap<>();
        try {
            Process process = new ProcessBuilder(System.getProperty("ffprobe.path", "ffprobe"),
                    "-v", "error", "-show_entries", entries, "-of", "default=nw=1", file).start();
            process.getOutputStream().close();
            BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream(), "UTF-8"));
            String line;
            while ((line = reader.readLine()) != null) {
                int eq = line.indexOf('=');
                if (eq > 0) {
                    values.put(line.substring(0, eq).toLowerCase(Locale.US), line.substring(eq + 1));
                }
            }
            reader.close();
            if (process.waitFor() != 0) {
                values.clear();
            }
        } catch (IOException e) {
            values.clear();
        } catch (InterruptedException e) {
            values.clear();
        }
        return values;
    }
}
