package com.belnotix.videoeffcts.slideshowmaker;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;

import com.belnotix.videoeffcts.slideshowmaker.device.Device;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;


import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.concurrent.Callable;

import static org.robolectric.Shadows.shadowOf;

/** The device's part for the tests: storage, permission, media store, and waiting for background work. */
public final class TestDevice {

    private TestDevice() {
    }

    /** The device's part: see Device. */
    public static void setUp() {
        Device.setUp();
        // a card whose name has a space, so every path the app hands to ffmpeg holds one
        ShadowEnvironment.setExternalStorageDirectory(RuntimeEnvironment.getTempDirectory().createIfNotExists("sd card"));
    }

    /** Runs the main looper (and lets background threads work) until the condition holds, at most 30 s. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 600; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (condition.call()) return;
            Thread.sleep(50);
        }
        throw new AssertionError("timed out");
    }

    /** Runs the main looper for the given time. */
    public static void run(long millis) throws Exception {
        for (long t = 0; t < millis; t += 50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
    }

    /** Writes a JPEG of the given size and colour. */
    public static File jpeg(File file, int width, int height, int color) throws Exception {
        file.getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        new Canvas(bitmap).drawColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    /** Runs a command (ffmpeg, ffprobe) and returns its output; fails on a non-zero exit. */
    public static String exec(String... cmd) throws Exception {
        Process process = new ProcessBuilder(cmd).redirectErrorStream(true).start();
        String out = new String(process.getInputStream().readAllBytes());
        if (process.waitFor() != 0) throw new AssertionError(out);
        return out;
    }

    /** Duration in seconds of a media file, by ffprobe. */
    public static double seconds(File file) throws Exception {
        return Double.parseDouble(exec("ffprobe", "-v", "error", "-show_entries", "format=duration",
                "-of", "default=nw=1:nk=1", file.getPath()).trim());
    }

    /** The device's storage folder. */
    public static File storage(String path) {
        return new File(Environment.getExternalStorageDirectory(), path);
    }
}
