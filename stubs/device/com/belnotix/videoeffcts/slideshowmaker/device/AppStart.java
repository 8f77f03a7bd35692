package com.belnotix.videoeffcts.slideshowmaker.device;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belnotix.videoeffcts.slideshowmaker.activities.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: runs the app as the device would, under Robolectric. It does the device's part (storage
 * mounted, storage permission granted as by a user who allowed it, a media store over the device's
 * storage), launches the launcher activity start.activity (default SplashActivity), lets it run and
 * follows each activity it starts. For each screen it prints the name and the visible texts and saves
 * a PNG under target/start/.
 * Settings (system properties): start.pictures and start.music, folders copied into the device's
 * Pictures and Music; start.clicks, view id names clicked in turn on the screen in front;
 * start.seconds, how long each screen is left to run (default 3).
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    private int shots;

    @Test
    public void start() throws Exception {
        Device.setUp();
        Application app = RuntimeEnvironment.getApplication();
        copyInto(System.getProperty("start.pictures", ""), Environment.DIRECTORY_PICTURES);
        copyInto(System.getProperty("start.music", ""), Environment.DIRECTORY_MUSIC);

        String launcher = System.getProperty("start.activity", SplashActivity.class.getName());
        Activity front = follow(open(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(app, launcher)));
        for (String name : System.getProperty("start.clicks", "").split(",")) {
            if (name.trim().isEmpty()) continue;
            int id = app.getResources().getIdentifier(name.trim(), "id", app.getPackageName());
            View view = id == 0 ? null : front.findViewById(id);
            if (view == null) {
                System.out.println("no view " + name + " on " + front.getClass().getSimpleName());
                break;
            }
            view.performClick();
            front = follow(front);
        }
    }

    /** Lets the activity run, shows it, and opens each activity it starts in turn. */
    private Activity follow(Activity activity) throws Exception {
        while (true) {
            run(Long.getLong("start.seconds", 3) * 1000);
            show(activity);
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next == null || next.getComponent() == null) return activity;
            activity = open(next);
        }
    }

    /** Creates, starts and resumes the activity the intent names. */
    private static Activity open(Intent intent) throws Exception {
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Runs the main looper for the given time, giving background threads time to post back. */
    private void run(long millis) throws InterruptedException {
        for (long t = 0; t < millis; t += 100) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            Thread.sleep(100);
        }
    }

    private void show(Activity activity) throws Exception {
        View root = activity.getWindow().getDecorView();
        System.out.println("== screen " + activity.getClass().getSimpleName());
        printTexts(root);
        if (root.getWidth() == 0) return;
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        root.draw(canvas);
        File dir = new File(System.getProperty("start.out", "target/start"));
        dir.mkdirs();
        File png = new File(dir, (++shots) + "-" + activity.getClass().getSimpleName() + ".png");
        try (OutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("   saved " + png.getAbsolutePath());
    }

    private void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("   text: " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) printTexts(group.getChildAt(i));
        }
    }

    /** Copies a folder of this machine, with its subfolders, into a folder of the device's storage. */
    private static void copyInto(String from, String deviceFolder) throws Exception {
        if (!from.isEmpty()) copy(new File(from), new File(Environment.getExternalStorageDirectory(), deviceFolder));
    }

    private static void copy(File from, File destDir) throws Exception {
        File dest = new File(destDir, from.getName());
        if (from.isDirectory()) {
            dest.mkdirs();
            for (File file : from.listFiles()) copy(file, dest);
            return;
        }
        try (InputStream in = new FileInputStream(from); OutputStream out = new FileOutputStream(dest)) {
            byte[] buf = new byte[65536];
            for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        }
    }
}
