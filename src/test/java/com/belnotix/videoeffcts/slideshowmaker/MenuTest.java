/*
 * Covers the splash-to-menu flow, in which the ads list comes from a served JSON feed, the cached
 * copy in preferences, or nothing. It also checks the menu buttons, the push-message toast, the
 * back confirmation, the permission prompt and the About screen. Tests that start a local server
 * point ConfigLibs.urlAds and urlImage at it, and tearDown stops it.
 */
package com.belnotix.videoeffcts.slideshowmaker;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.belnotix.videoeffcts.slideshowmaker.activities.*;
import com.moviemaker.mylibs.ConfigLibs;
import com.moviemaker.mylibs.MySharedPreferences;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.net.InetSocketAddress;
import java.time.Duration;

import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MenuTest {
    static final String OTHER = "com.other.app";
    MyApplication app;
    HttpServer server;

    @Before
    public void setUp() {
        TestDevice.setUp();
        app = (MyApplication) RuntimeEnvironment.getApplication();
        // Points ads downloads at loopback port 1, so tests that start no server take the
        // failed-download path.
        ConfigLibs.urlAds = "http://127.0.0.1:1/ads.json";
    }

    @After
    public void tearDown() {
        if (server != null) server.stop(0);
    }

    SplashActivity splash() throws Exception {
        SplashActivity s = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Waits until the splash has started its next activity.
        TestDevice.waitFor(() -> shadowOf(s).peekNextStartedActivity() != null);
        return s;
    }

    MenuActivity menu(SplashActivity s) {
        // Consumes the started intent, checks that it targets MenuActivity and that the splash is
        // finishing, then builds the menu from that same intent.
        Intent i = shadowOf(s).getNextStartedActivity();
        assertEquals(MenuActivity.class.getName(), i.getComponent().getClassName());
        assertTrue(s.isFinishing());
        return Robolectric.buildActivity(MenuActivity.class, i).setup().get();
    }

    static void opens(MenuActivity m, int button, String expected) {
        m.findViewById(button).performClick();
        Intent i = shadowOf(m).getNextStartedActivity();
        // Explicit intents are compared by class name, and implicit ones as "action data".
        assertEquals(expected, i.getComponent() != null ? i.getComponent().getClassName() : i.getAction() + " " + i.getData());
    }

    @Test
    public void splashLoadsServedAppsAndMenuBannerOpensTheOtherApp() throws Exception {
        String json = "{\"data\":[{\"packagename\":\"" + app.getPackageName() + "\",\"isapp\":true},"
                + "{\"packagename\":\"" + OTHER + "\",\"url_image\":\"b.png\",\"isapp\":true}]}";
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            // /images/b.png gets the PNG, and every other path gets the JSON.
            byte[] body = ex.getRequestURI().getPath().equals("/images/b.png") ? png.toByteArray() : json.getBytes();
            ex.sendResponseHeaders(200, body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        server.start();
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        ConfigLibs.urlAds = base + "/ads.json";
        ConfigLibs.urlImage = base + "/images/";

        SplashActivity s = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Both entries are loaded, this app's own one included. The raw JSON is also cached under
        // data_AdsApp.
        TestDevice.waitFor(() -> app.getAdsList().size() == 2);
        assertTrue(new MySharedPreferences(app).get("data_AdsApp", "").contains(OTHER));
        // The splash does not move on at once. It opens the menu only after a second of
        // main-looper time.
        assertNull(shadowOf(s).peekNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        MenuActivity m = menu(s);
        ImageView img = m.findViewById(R.id.imgAds);
        TestDevice.waitFor(() -> img.getDrawable() != null);
        // Clicking the banner opens the store page for the other app.
        opens(m, R.id.imgAds, "android.intent.action.VIEW market://details?id=" + OTHER);
    }

    @Test
    public void splashFallsBackToCachedAppsWhenServerIsDown() throws Exception {
        // The cache is seeded before the splash starts. With the server unreachable, the cached
        // list is used and the banner shows.
        new MySharedPreferences(app).put("data_AdsApp", "{\"data\":[{\"packagename\":\"" + OTHER + "\",\"isapp\":true}]}");
        SplashActivity s = splash();
        assertEquals(OTHER, app.getAdsList().get(0).getPackagename());
        assertEquals(View.VISIBLE, menu(s).findViewById(R.id.includeMain).getVisibility());
    }

    @Test
    public void splashWithoutNetworkOrCacheOpensMenuWithoutBanner() throws Exception {
        // With no active network and no cache, the menu hides the banner block.
        shadowOf((ConnectivityManager) app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        assertEquals(View.GONE, menu(splash()).findViewById(R.id.includeMain).getVisibility());
    }

    @Test
    public void menuButtonsPushMessageAndBackConfirm() {
        ActivityController<MenuActivity> c = Robolectric.buildActivity(MenuActivity.class).setup();
        MenuActivity m = c.get();
        opens(m, R.id.btnPhotoVideo, PickImageActivity.class.getName());
        opens(m, R.id.btnMyVideo, StudioVideoActivity.class.getName());
        opens(m, R.id.btnMoreApp, "android.intent.action.VIEW market://search?q=pub:Belnotix");
        opens(m, R.id.btnAbout, AboutActivity.class.getName());

        LocalBroadcastManager lbm = LocalBroadcastManager.getInstance(m);
        // While the menu is resumed, a pushNotification broadcast is shown as a toast. After pause
        // the "Late" message produces no toast.
        lbm.sendBroadcast(new Intent("pushNotification").putExtra("message", "Hi"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Hi", ShadowToast.getTextOfLatestToast());
        c.pause();
        lbm.sendBroadcast(new Intent("pushNotification").putExtra("message", "Late"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Hi", ShadowToast.getTextOfLatestToast());
        c.resume();

        // The negative button keeps the menu open, and the positive one finishes it.
        m.onBackPressed();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.NEGATIVE).performClick();
        assertFalse(m.isFinishing());
        m.onBackPressed();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        assertTrue(m.isFinishing());
    }

    @Test
    public void photoWithoutPermissionAsksAndWarnsOnDenial() {
        MenuActivity m = Robolectric.buildActivity(MenuActivity.class).setup().get();
        shadowOf(app).denyPermissions(READ_EXTERNAL_STORAGE);
        assertNull(shadowOf(m).getLastRequestedPermission());
        m.findViewById(R.id.btnPhotoVideo).performClick();
        // Robolectric records the permission request as a started activity with the
        // REQUEST_PERMISSIONS action.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(m).getNextStartedActivity().getAction());
        assertArrayEquals(new String[]{READ_EXTERNAL_STORAGE}, shadowOf(m).getLastRequestedPermission().requestedPermissions);
        // -1 is PERMISSION_DENIED, which must bring up a warning dialog.
        m.onRequestPermissionsResult(shadowOf(m).getLastRequestedPermission().requestCode,
                new String[]{READ_EXTERNAL_STORAGE}, new int[]{-1});
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void aboutShowsNameAndVersion() {
        AboutActivity a = Robolectric.buildActivity(AboutActivity.class).setup().get();
        // The About screen shows the app name and the version line.
        assertEquals("SlideshowMaker", ((TextView) a.findViewById(R.id.tvAboutName)).getText().toString());
        assertEquals("Version 1.0", ((TextView) a.findViewById(R.id.tvAboutVersion)).getText().toString());
    }
}
