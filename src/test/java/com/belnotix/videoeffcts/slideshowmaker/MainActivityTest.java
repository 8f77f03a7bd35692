/*
 * Launches MainActivity the way a launcher does, with an injected ads list, and checks the banner
 * pager, the ads row, the buttons, the menu and the exit dialog. One test redirects
 * ConfigLibs.urlImage to a local HttpServer, so the banner downloads can be observed and answered.
 * Each test builds its own ads, because open() installs them on the application before the
 * activity is created.
 */
package com.belnotix.videoeffcts.slideshowmaker;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.belnotix.videoeffcts.slideshowmaker.activities.SplashActivity;
import com.moviemaker.mylibs.ConfigLibs;
import com.moviemaker.mylibs.json.AdsObject;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private static final String SELF = "com.belnotix.videoeffcts.slideshowmaker";
    private ActivityController<MainActivity> controller;

    /** Opens the old home as the device's launcher does, in a fresh process (no splash before it). */
    private MainActivity open(AdsObject... ads) {
        // A static value, reset so that one test's value does not leak into the next.
        ConfigLibs.SCREENWIDTH = 0;
        ((MyApplication) RuntimeEnvironment.getApplication()).setAdsList(new ArrayList<>(Arrays.asList(ads)));
        // Asks the package manager for this package's launcher activities. Exactly MainActivity
        // and SplashActivity must be listed. launch would stay null without MainActivity, but the
        // assertion fails first.
        List<ResolveInfo> launchers = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(SELF), 0);
        List<String> names = new ArrayList<>();
        Intent launch = null;
        for (ResolveInfo r : launchers) {
            names.add(r.activityInfo.name);
            if (r.activityInfo.name.equals(MainActivity.class.getName()))
                launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                        .setClassName(r.activityInfo.packageName, r.activityInfo.name);
        }
        names.sort(null);
        assertEquals(Arrays.asList(MainActivity.class.getName(), SplashActivity.class.getName()), names);
        controller = Robolectric.buildActivity(MainActivity.class, launch).setup();
        return controller.get();
    }

    private static AdsObject ad(String pkg, boolean app) {
        // ConfigLibs.urlImage is read when ad() is called, so ads made after the redirect point at
        // the local server.
        return new AdsObject(pkg, pkg, ConfigLibs.urlImage + "i.png", pkg + ".png", app);
    }

    private static String uri(ShadowActivity s) {
        return s.getNextStartedActivity().getDataString();
    }

    @Test
    public void pagerSlidesAndRowOpensStore() throws Exception {
        // A JPEG is served for every path. Port 0 lets the system choose a free port.
        byte[] png = Files.readAllBytes(TestDevice.jpeg(new File(RuntimeEnvironment.getApplication().getCacheDir(), "b.jpg"), 64, 32, 0xFF00AA00).toPath());
        List<String> served = new ArrayList<>();
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", x -> {
            // The handler runs on a server thread, so the list is guarded while the test thread
            // reads it.
            synchronized (served) { served.add(x.getRequestURI().getPath()); }
            x.sendResponseHeaders(200, png.length);
            x.getResponseBody().write(png);
            x.close();
        });
        http.start();
        String base = ConfigLibs.urlImage;
        ConfigLibs.urlImage = "http://127.0.0.1:" + http.getAddress().getPort() + "/images/";
        // Only app ads from other packages become banners (p.one and p.two), which gives a pager
        // count of 2.
        MainActivity a = open(ad("p.one", true), ad(SELF, true), ad("p.web", false), ad("p.two", true));
        ViewPager pager = a.findViewById(R.id.viewpagerImage);
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(View.VISIBLE, a.findViewById(R.id.indicator).getVisibility());
        // The pager advances after about 5 s and wraps from the last page back to 0.
        TestDevice.run(5100);
        assertEquals(1, pager.getCurrentItem());
        TestDevice.run(5000);
        assertEquals(0, pager.getCurrentItem());
        ImageView banner = pager.getChildAt(0).findViewById(R.id.image_display);
        Object placeholder = a.getDrawable(R.drawable.ic_load).getConstantState();
        // Loading has finished once the drawable's constant state differs from the ic_load
        // placeholder's.
        TestDevice.waitFor(() -> banner.getDrawable() != null && banner.getDrawable().getConstantState() != placeholder);
        synchronized (served) { assertTrue(served.containsAll(Arrays.asList("/images/p.one.png", "/images/i.png"))); }
        http.stop(0);
        ConfigLibs.urlImage = base;
        RecyclerView row = a.findViewById(R.id.recycler_ads);
        // The row holds every ad except this app's own package.
        assertEquals(3, row.getAdapter().getItemCount());
        List<String> seen = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            row.getChildAt(i).performClick();
            seen.add(uri(shadowOf(a)).replace("market://details?id=", ""));
        }
        // The clicks' target order is not asserted, so the ids are sorted before comparing.
        seen.sort(null);
        assertEquals(Arrays.asList("p.one", "p.two", "p.web"), seen);
        // the sliding ends with the screen
        controller.pause().stop().destroy();
        // Once destroyed, the pager must stay on page 0.
        TestDevice.run(5100);
        assertEquals(0, pager.getCurrentItem());
    }

    @Test
    public void oneBannerHidesIndicatorNoneHidesPager() {
        // A single banner hides the indicator. With no app ads at all, the whole includeMain block
        // is hidden.
        MainActivity a = open(ad("p.one", true), ad("p.web", false));
        assertEquals(View.GONE, a.findViewById(R.id.indicator).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.viewpagerImage).getVisibility());
        a = open(ad("p.web", false));
        assertEquals(View.GONE, a.findViewById(R.id.includeMain).getVisibility());
    }

    @Test
    public void buttonsMenuAndBack() {
        MainActivity a = open();
        ShadowActivity s = shadowOf(a);
        int[] ids = {R.id.btnPhotoVideo, R.id.btnMyStudio, R.id.btnVideoCutter, R.id.btnVideoMerge, R.id.btnMore, R.id.btnRate};
        // Only the first four buttons open activities. More and Rate open store links.
        Class<?>[] to = {GalleryActivity.class, StudioVideoActivity.class, SelectMyVideoActivity.class, SelectMyVideoActivity.class};
        for (int id : ids) assertTrue(a.findViewById(id).getHeight() > 0);
        for (int i = 0; i < to.length; i++) {
            a.findViewById(ids[i]).performClick();
            Intent in = s.getNextStartedActivity();
            assertEquals(to[i].getName(), in.getComponent().getClassName());
            // For the cutter (i=2) and merge (i=3) buttons, ISMERGE must equal i==3. The default
            // is the opposite value, so a missing extra fails.
            if (i > 1) assertEquals(i == 3, in.getBooleanExtra(Config.ISMERGE, !(i == 3)));
        }
        a.findViewById(R.id.btnMore).performClick();
        assertTrue(uri(s).startsWith("market://search"));
        a.findViewById(R.id.btnRate).performClick();
        assertEquals("market://details?id=" + SELF, uri(s));
        s.clickMenuItem(R.id.action_share);
        // Share starts a chooser, and the real share intent sits in EXTRA_INTENT.
        Intent share = s.getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith(SELF));
        s.clickMenuItem(R.id.action_rate);
        assertEquals("market://details?id=" + SELF, uri(s));
        s.clickMenuItem(R.id.action_more);
        assertTrue(uri(s).startsWith("market://search"));
        // Back only shows a confirm dialog. Its positive button finishes the activity.
        a.onBackPressed();
        assertFalse(a.isFinishing());
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        assertTrue(a.isFinishing());
    }
}
