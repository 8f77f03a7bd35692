package com.belnotix.videoeffcts.slideshowmaker;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.widget.ProgressBar;

import com.belnotix.videoeffcts.slideshowmaker.download.DownloadEffect;
import com.belnotix.videoeffcts.slideshowmaker.download.DownloadUtil;
import com.belnotix.videoeffcts.slideshowmaker.download.EffectModel;
import com.belnotix.videoeffcts.slideshowmaker.download.IDownLoadPath;
import com.belnotix.videoeffcts.slideshowmaker.ultil.FileUtil;
import com.belnotix.videoeffcts.slideshowmaker.ultil.ResourceUltil;
import com.moviemaker.mylibs.ConfigLibs;
import com.moviemaker.mylibs.MySharedPreferences;
import com.moviemaker.mylibs.download.ThinDownloadManager;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.List;
import java.util.Random;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DownloadTest {
    HttpServer server;
    String base;
    Activity activity;
    String got;

    @Before
    public void setUp() throws Exception {
        TestDevice.setUp();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    void serve(String path, byte[] body) {
        server.createContext(path, ex -> {
            ex.sendResponseHeaders(200, body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
    }

    void serveList(String path, int... ids) {
        StringBuilder s = new StringBuilder("{\"data\":[");
        for (int id : ids) s.append(id == ids[0] ? "" : ",").append("{\"id\":").append(id)
                .append(",\"thumbnail\":\"t").append(id).append("\",\"url_video\":\"v").append(id).append("\"}");
        serve(path, s.append("]}").toString().getBytes());
    }

    /** The ids and urls the listener got, or null with no callback. */
    String load(boolean effect, boolean online) throws Exception {
        got = null;
        new DownloadUtil(activity, new MySharedPreferences(activity), (List<EffectModel> models) -> {
            StringBuilder s = new StringBuilder();
            for (EffectModel m : models) s.append(m.getId()).append(m.getThumbnail()).append(m.getUrl_video()).append(' ');
            got = s.toString();
        }, effect);
        if (online) TestDevice.waitFor(() -> got != null);
        return got;
    }

    void offline() {
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    @Test
    public void effectListIsFetchedCachedAndUsedOffline() throws Exception {
        serveList("/effects.json", 1, 2);
        ConfigLibs.json_effect = base + "/effects.json";
        assertEquals("1t1v1 2t2v2 ", load(true, true));
        ConfigLibs.json_effect = base + "/missing.json";
        assertEquals("1t1v1 2t2v2 ", load(true, true));
        offline();
        assertEquals("1t1v1 2t2v2 ", load(true, false));
        new MySharedPreferences(activity).put("data_Efffect", "{\"data\":[{\"id\"");
        assertNull(load(true, false));
    }

    @Test
    public void frameListIsCachedUnderItsOwnKey() throws Exception {
        serveList("/frames.json", 7);
        ResourceUltil.json_frames = base + "/frames.json";
        assertEquals("7t7v7 ", load(false, true));
        offline();
        assertEquals("7t7v7 ", load(false, false));
        assertNull(load(true, false));
    }

    @Test
    public void downloadsOneFileOrCancels() throws Exception {
        byte[] body = new byte[200 * 1024];
        new Random(1).nextBytes(body);
        serve("/fx/a.mp4", body);
        ConfigLibs.video_effect = base + "/fx/";
        ResourceUltil.video_frame = base + "/fr/";
        ProgressBar bar = new ProgressBar(activity, null, android.R.attr.progressBarStyleHorizontal);
        ThinDownloadManager manager = new ThinDownloadManager();
        IDownLoadPath listener = new IDownLoadPath() {
            public void onCompleted(String path) { got = path; }
            public void onCancel() { got = "cancel"; }
        };
        new DownloadEffect(manager, listener, "a.mp4", bar, true);
        TestDevice.waitFor(() -> got != null);
        File file = new File(FileUtil.getEffectFolder(), ".a.mp4");
        assertEquals(file.getPath(), got);
        assertArrayEquals(body, Files.readAllBytes(file.toPath()));
        assertEquals(100, bar.getProgress());
        got = null;
        new DownloadEffect(manager, listener, "b.png", bar, false);
        TestDevice.waitFor(() -> got != null);
        assertEquals("cancel", got);
        assertFalse(new File(FileUtil.getImageBorder(), ".b.png").exists());
        assertEquals(0, bar.getProgress());
    }
}
